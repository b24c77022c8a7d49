package com.alverio.emv;

import java.util.HashMap;
import java.util.Map;

/**
 * The terminal's fixed values for a card read.
 */
public class CardConstants {
    /** 9F66, terminal transaction qualifiers: qPBOC, online PIN and signature supported, online cryptogram required. */
    public static final byte[] terminalQualifiers = {0x26, (byte) 0x80, 0x00, 0x00};
    /** 9C of a purchase: ASCII "P". */
    public static final byte[] asciiP = {'P'};
    /** 9C of a zero-amount read: ASCII "1". */
    public static final byte[] asciiOne = {'1'};

    private static final Map<String, byte[]> terminalValues = new HashMap<>();

    static {
        // Country and currency codes (0156), terminal capabilities, TVR, interface device serial number.
        terminalValues.put("9F1A", new byte[]{0x01, 0x56});
        terminalValues.put("5F2A", new byte[]{0x01, 0x56});
        terminalValues.put("9F33", new byte[]{(byte) 0xA0, 0x40, 0x00});
        terminalValues.put("95", new byte[]{0x00, 0x00, 0x00, 0x08, 0x00});
        terminalValues.put("9F1E", new byte[]{'1', '2', '3', '4', '5', '6', '7', '8'});
    }

    private CardConstants() {
    }

    /**
     * The terminal's value of the tag, fitted to length (cut, or filled with zeros at the end);
     * zeros of that length for a tag the terminal has no value of.
     */
    public static byte[] getDefaultBytes(String tag, int length) {
        byte[] out = new byte[length];
        byte[] value = terminalValues.get(tag.toUpperCase());
        if (value != null) {
            System.arraycopy(value, 0, out, 0, Math.min(length, value.length));
        }
        return out;
    }
}
