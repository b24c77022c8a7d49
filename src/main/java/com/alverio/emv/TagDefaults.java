package com.alverio.emv;

/**
 * The terminal's default values used to fill a card's CDOL; the same values as CardConstants.
 */
public class TagDefaults {

    private TagDefaults() {
    }

    public static byte[] getDefaultBytes(String tag, int length) {
        return CardConstants.getDefaultBytes(tag, length);
    }
}
