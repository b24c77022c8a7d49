package com.alverio.tlv;

/**
 * BER-TLV data that is malformed or ends before a tag, length or value is complete.
 */
public class TlvException extends Exception {

    public TlvException(String message) {
        super(message);
    }
}
