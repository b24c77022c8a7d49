/*
 * Checks that BtDeviceInfo and BtIDeviceInfo read and write parcels in the same field order, and
 * how they treat equality and out-of-range enum ordinals. Each test builds a parcel by hand,
 * creates the object through its CREATOR, then writes it back and compares the trailing ints.
 */
package com.gardazo.xpos.bt2mode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardazo.xpos.bt2mode.dbridge.BtDeviceInfo;
import com.gardazo.xpos.bt2mode.dbridge4.BtIDeviceInfo;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BtDeviceInfoParcelTest {
    private static final String ADDRESS = "00:11:22:AA:BB:CC";

    /** A parcel laid out as readFromParcel reads it: name, address, rssi, then the given ints. */
    private static Parcel parcel(String address, int... ints) {
        // Name and rssi are fixed, so objects differ only by address and the trailing ints.
        // Rewinding to position 0 lets the CREATOR read from the start.
        Parcel p = Parcel.obtain();
        p.writeString("POS");
        p.writeString(address);
        p.writeInt(-60);
        for (int i : ints) {
            p.writeInt(i);
        }
        p.setDataPosition(0);
        return p;
    }

    /** Writes the object back and returns the ints after name, address and rssi. */
    private static int[] rewritten(Parcelable info, int count) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        assertEquals("POS", p.readString());
        assertEquals(ADDRESS, p.readString());
        assertEquals(-60, p.readInt());
        // count must match how many ints the class writes after rssi: four for BtDeviceInfo, three
        // for BtIDeviceInfo.
        int[] ints = new int[count];
        for (int i = 0; i < count; i++) {
            ints[i] = p.readInt();
        }
        return ints;
    }

    @Test
    public void btDeviceInfoRoundTrip() {
        // autoConnect, direction, status, bond state
        BtDeviceInfo info = (BtDeviceInfo) BtDeviceInfo.CREATOR.createFromParcel(parcel(ADDRESS, 1, 2, 1, 3));
        assertTrue(info.toString().endsWith("[POS - " + ADDRESS + "]"));
        assertArrayEquals(new int[] {1, 2, 1, 3}, rewritten(info, 4));
        // Equality goes by address only: all-zero fields still compare equal, while an address
        // differing in its last character does not.
        assertEquals(info, BtDeviceInfo.CREATOR.createFromParcel(parcel(ADDRESS, 0, 0, 0, 0)));
        assertNotEquals(info, BtDeviceInfo.CREATOR.createFromParcel(parcel("00:11:22:AA:BB:CD", 0, 0, 0, 0)));
        // newArray returns an array of exactly the requested length.
        assertEquals(3, ((Object[]) BtDeviceInfo.CREATOR.newArray(3)).length);
    }

    @Test
    public void btDeviceInfoOrdinalsPastTheEndFallBack() {
        // Direction 3 and status 8 are written back as 0, and bond state 6 as 2, while autoConnect
        // 0 passes through.
        BtDeviceInfo info = (BtDeviceInfo) BtDeviceInfo.CREATOR.createFromParcel(parcel(ADDRESS, 0, 3, 8, 6));
        // DIRECTION_NONE, STATUS_DISCONNECTED, STATE_BONDNONE
        assertArrayEquals(new int[] {0, 0, 0, 2}, rewritten(info, 4));
    }

    @Test
    public void btIDeviceInfoRoundTrip() {
        // connected, reversed, direction
        BtIDeviceInfo info = (BtIDeviceInfo) BtIDeviceInfo.CREATOR.createFromParcel(parcel(ADDRESS, 1, 0, 2));
        assertTrue(info.toString().endsWith("[POS - " + ADDRESS + "]"));
        assertArrayEquals(new int[] {1, 0, 2}, rewritten(info, 3));
        // Equal by address despite different flags, and hashCode agrees, so a set holding info
        // finds same.
        Object same = BtIDeviceInfo.CREATOR.createFromParcel(parcel(ADDRESS, 0, 1, 0));
        assertEquals(info, same);
        assertTrue(new HashSet<>(Arrays.asList(info)).contains(same));
        assertEquals(2, ((Object[]) BtIDeviceInfo.CREATOR.newArray(2)).length);
    }

    @Test
    public void btIDeviceInfoDirectionPastTheEndFallsBack() {
        // Direction 5 is written back as 0, and the two flags pass through unchanged.
        BtIDeviceInfo info = (BtIDeviceInfo) BtIDeviceInfo.CREATOR.createFromParcel(parcel(ADDRESS, 0, 1, 5));
        assertArrayEquals(new int[] {0, 1, 0}, rewritten(info, 3));
    }
}
