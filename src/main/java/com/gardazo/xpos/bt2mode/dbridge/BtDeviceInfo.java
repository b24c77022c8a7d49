package com.gardazo.xpos.bt2mode.dbridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Parcelable snapshot of a remote Bluetooth device; equality uses only its address.
 */
public class BtDeviceInfo implements Parcelable {

    /** The Constant UUID for SPP */
    static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    /** Debug flag */
    private static boolean debugEnabled = true;

    private String name;
    private String address;
    private int rssi;
    private LinkDirection direction;

    private ConnectionStatus status;
    private BondState bondState;

    private BluetoothDevice device;

    private boolean autoConnect;

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    BtDeviceInfo(Parcel parcel) {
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
        autoConnect = in.readInt() == 1;
        int d = in.readInt();
        // Ordinals past the end of the enum fall back to a default; for example, direction 3
        // becomes DIRECTION_NONE.
        if(d < LinkDirection.values().length)
            direction = LinkDirection.values()[d];
        else
            direction = LinkDirection.DIRECTION_NONE;
        int s = in.readInt();
        if(s < ConnectionStatus.values().length)
            status = ConnectionStatus.values()[s];
        else
            status = ConnectionStatus.STATUS_DISCONNECTED;
        int b = in.readInt();
        if(b < BondState.values().length)
            bondState = BondState.values()[b];
        else
            bondState = BondState.STATE_BONDNONE;

        // The device object itself is not parcelled; it is looked up again from the address.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        DBridgeLog.log("readFromParcel:"+name);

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
     * Does this BtDeviceInfo match another BtDeviceInfo
     *
     * @param o
     *            Object The other element
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {

        // Not null and instance of the class ?
        if (o == null || !(o instanceof BtDeviceInfo)) {
            return false;
        }

        String thisAddress;
        String otherAddress;

        // Devices match by address; a null address counts as 00:00:00:00:00:00
        thisAddress = address == null ? "00:00:00:00:00:00" : address;
        // Two null addresses match each other, and also match a literal all-zero address.
        otherAddress = ((BtDeviceInfo) o).address == null ? "00:00:00:00:00:00"
                : ((BtDeviceInfo) o).address;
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
     * Writes the BtDeviceInfo to the Parcel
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
        parcel.writeInt(autoConnect ? 1 : 0);
        // Enum values are stored as ordinals, so reordering or inserting constants changes how
        // existing parcels read back.
        parcel.writeInt(direction.ordinal());
        parcel.writeInt(status.ordinal());
        parcel.writeInt(bondState.ordinal());

    }

    /** Static field used to regenerate object, individually or as arrays */
    public static final Parcelable.Creator CREATOR = new BtDeviceInfoCreator();

}
