package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Parcelable snapshot of a remote Bluetooth device; equality uses only its address.
 */
public class BtIDeviceInfo implements Parcelable {

    /** The Constant UUID for SPP */
    static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    /** Debug flag */
    private static boolean debugEnabled = true;

    private String name;
    private String address;
    private int rssi;
    private boolean connected;

    private BridgeDirection direction;
    /**
     * The false default is always overwritten when the object is built from a parcel.
     */
    private boolean reversed = false;

    private BluetoothDevice device;

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    BtIDeviceInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Read from a Parcel
     *
     * @param in
     *            Parcel
     */
    private void readFromParcel(Parcel in) {
        name = in.readString();
        address = in.readString();
        rssi = in.readInt();
        // Booleans travel as ints, and only 1 reads back as true.
        connected = in.readInt() == 1;
        reversed = in.readInt() == 1;
        int d = in.readInt();
        // Ordinals past the end of the enum fall back to DIRECTION_NONE; for example, 5 maps
        // there.
        if(d < BridgeDirection.values().length)
            direction = BridgeDirection.values()[d];
        else
            direction = BridgeDirection.DIRECTION_NONE;

        // The device object itself is not parcelled; it is looked up again from the address.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        IBridgeLog.log("readFromParcel:"+name);

    }

    /**
     * Describe the kinds of special objects contained in this Parcel's marshaled
     * representation.
     *
     * @return int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Does this BtIDeviceInfo match another BtIDeviceInfo
     *
     * @param o
     *            Object The other element
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {

        // Not null and instance of the class ?
        if (o == null || !(o instanceof BtIDeviceInfo)) {
            return false;
        }

        String thisAddress;
        String otherAddress;

        // Devices match by address; a null address counts as 00:00:00:00:00:00
        thisAddress = address == null ? "00:00:00:00:00:00" : address;
        // Two null addresses match each other, and also match a literal all-zero address.
        otherAddress = ((BtIDeviceInfo) o).address == null ? "00:00:00:00:00:00"
                : ((BtIDeviceInfo) o).address;
        return thisAddress.equals(otherAddress);
    }

    /**
     * Hash of the address that equals compares, so equal devices hash alike
     *
     * @return int
     */
    @Override
    public int hashCode() {
        return (address == null ? "00:00:00:00:00:00" : address).hashCode();
    }

    /**
     * Readable description with name and address
     *
     * @return String
     */
    @Override
    public String toString() {
        String shownName = name == null ? "Device" : name;
        String shownAddress = address == null ? "00:00:00:00:00:00" : address;
        return super.toString() + " [" + shownName + " - " + shownAddress + "]";
    }

    /**
     * Writes the BtIDeviceInfo to the Parcel
     *
     * @param parcel
     *            Parcel
     * @param flags
     *            Additional flags about how the object should be written
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write members in same order as read from Parcel
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeInt(rssi);
        parcel.writeInt(connected ? 1 : 0);
        parcel.writeInt(reversed ? 1 : 0);
        // The direction is stored as its ordinal, so reordering the enum changes how existing
        // parcels read back.
        parcel.writeInt(direction.ordinal());

    }

    /** Static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator CREATOR = new BtIDeviceInfoCreator();

}
