package com.alverio.emv;

/**
 * One 4-byte AFL entry: the SFI in the first byte's upper five bits, then the first and the last
 * record number, then the count of records for offline authentication.
 */
public class Record {
    private final byte[] entry;

    Record(byte[] entry) {
        this.entry = entry;
    }

    public int getSfi() {
        return (entry[0] & 0xFF) >> 3;
    }

    public int getFirstRecord() {
        return entry[1] & 0xFF;
    }

    public int getLastRecord() {
        return entry[2] & 0xFF;
    }
}
