package com.alverio.emv;

/**
 * One application entry (template 61) of a PPSE answer.
 */
public class DataElement {
    private byte[] data4F;
    private byte[] data87;

    /** Keeps the entry's 4F (AID) and 87 values; other tags are not used. */
    public void setTagData(String tag, byte[] value) {
        if ("4F".equalsIgnoreCase(tag)) {
            data4F = value;
        } else if ("87".equalsIgnoreCase(tag)) {
            data87 = value;
        }
    }

    public byte[] getData4F() {
        return data4F;
    }

    /** The first byte of the entry's 87, or 0 without one. */
    public byte getSfi() {
        return data87 == null ? 0 : data87[0];
    }

    /** Whether the entry carries 87. */
    public boolean getPlain() {
        return data87 != null;
    }
}
