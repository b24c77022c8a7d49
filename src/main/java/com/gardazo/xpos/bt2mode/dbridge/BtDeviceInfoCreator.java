package com.gardazo.xpos.bt2mode.dbridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds BtDeviceInfo objects from a Parcel, individually or as arrays.
 */
class BtDeviceInfoCreator implements Parcelable.Creator<BtDeviceInfo> {

    @Override
    public BtDeviceInfo createFromParcel(Parcel source) {
        return new BtDeviceInfo(source);
    }

    @Override
    public BtDeviceInfo[] newArray(int size) {
        return new BtDeviceInfo[size];
    }
}
