package com.alverio.emv;

import com.alverio.tlv.TlvNode;
import com.android.common.support.common.util.Base64Encoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The card's tag values of the current read, shared by tag name (upper-case hex), and the
 * terminal data the read last produced.
 */
public class TagValueStore {
    private static final Map<String, byte[]> values = new HashMap<>();

    private static byte[] transactionDate;
    private static byte[] amount;
    private static byte[] transactionType;
    private static byte[] unpredictableNumber;
    private static byte[] cdolData;

    private TagValueStore() {
    }

    /** Empties the tag values, so that a new card's read finds none of an earlier card's. */
    public static synchronized void clear() {
        values.clear();
    }

    /** Keeps the value of every primitive node at or under node; a later value of a tag replaces an earlier one. */
    public static synchronized void loadTags(TlvNode node) {
        if (node.isConstructed()) {
            for (TlvNode child : node.getChildren()) {
                loadTags(child);
            }
        } else {
            values.put(node.getTag(), node.getValue());
        }
    }

    /** The value of the tag, or null if none is kept. */
    public static synchronized byte[] getValue(String tag) {
        return values.get(tag.toUpperCase());
    }

    public static synchronized void putValue(String tag, byte[] value) {
        values.put(tag.toUpperCase(), value);
    }

    /** The value of the tag as upper-case hex, or null if none is kept. */
    public static synchronized String getHexValue(String tag) {
        byte[] value = getValue(tag);
        return value == null ? null : Base64Encoder.encode(value);
    }

    public static synchronized void setTransactionDate(byte[] data) {
        transactionDate = data;
    }

    public static synchronized void setAmount(byte[] data) {
        amount = data;
    }

    public static synchronized void setTransactionType(byte[] data) {
        transactionType = data;
    }

    public static synchronized void setUnpredictableNumber(byte[] data) {
        unpredictableNumber = data;
    }

    public static synchronized void setCdolData(byte[] data) {
        cdolData = data;
    }
}
