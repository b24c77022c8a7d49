package com.gardazo.xpos.bt2mode.dbridge4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds BtIDeviceInfo objects from a Parcel, individually or as arrays.
 */
class BtIDeviceInfoCreator implements Parcelable.Creator<BtIDeviceInfo> {

    @Override
    public BtIDeviceInfo createFromParcel(Parcel source) {
        return new BtIDeviceInfo(source);
    }

    @Override
    public BtIDeviceInfo[] newArray(int size) {
        return new BtIDeviceInfo[size];
    }
}
