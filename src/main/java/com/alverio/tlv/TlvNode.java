package com.alverio.tlv;

import java.util.ArrayList;

/**
 * One BER-TLV node. A constructed node holds its parsed children; a DOL entry has a length but
 * no value.
 */
public class TlvNode {
    private final String tag;
    private final int length;
    private final byte[] value;
    private final boolean constructed;
    private final ArrayList<TlvNode> children = new ArrayList<>();

    TlvNode(String tag, boolean constructed, int length, byte[] value) {
        this.tag = tag;
        this.constructed = constructed;
        this.length = length;
        this.value = value;
    }

    /** The tag in upper-case hex, e.g. "9F38". */
    public String getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    /** The value bytes; null for a DOL entry. */
    public byte[] getValue() {
        return value;
    }

    /** The child nodes of a constructed node, in order; empty for a primitive one. */
    public ArrayList<TlvNode> getChildren() {
        return children;
    }

    public boolean isConstructed() {
        return constructed;
    }
}
