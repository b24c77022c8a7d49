package com.alverio.tlv;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads BER-TLV data from a stream: tags of one or more bytes (a first byte whose low five bits
 * are all set is followed by more bytes while bit 8 is set), lengths in the short form or the
 * 0x81 / 0x82 long forms.
 */
public class TlvParser {
    private final InputStream in;

    public TlvParser(InputStream in) {
        this.in = in;
    }

    /** Parses one node; a constructed node has its value parsed into children. */
    public TlvNode parseNode() throws TlvException {
        int first = readByte();
        if (first < 0) {
            throw new TlvException("no TLV data");
        }
        return parseNode(first);
    }

    private TlvNode parseNode(int first) throws TlvException {
        String tag = readTag(first);
        boolean constructed = (first & 0x20) != 0;
        int length = readLength();
        byte[] value = new byte[length];
        int off = 0;
        while (off < length) {
            int n;
            try {
                n = in.read(value, off, length - off);
            } catch (IOException e) {
                throw new TlvException(e.getMessage());
            }
            if (n < 0) {
                throw new TlvException("value of " + tag + " is short: " + off + " of " + length);
            }
            off += n;
        }
        TlvNode node = new TlvNode(tag, constructed, length, value);
        if (constructed) {
            node.getChildren().addAll(new TlvParser(new ByteArrayInputStream(value)).parseList());
        }
        return node;
    }

    /** Parses every node up to the end of the data. */
    public Vector parseList() throws TlvException {
        Vector<TlvNode> nodes = new Vector<>();
        while (true) {
            int first = readByte();
            if (first < 0) {
                return nodes;
            }
            nodes.add(parseNode(first));
        }
    }

    /** Parses a data object list: tag and length entries with no values. */
    public Vector parseDol() throws TlvException {
        Vector<TlvNode> entries = new Vector<>();
        while (true) {
            int first = readByte();
            if (first < 0) {
                return entries;
            }
            String tag = readTag(first);
            entries.add(new TlvNode(tag, (first & 0x20) != 0, readLength(), null));
        }
    }

    private String readTag(int first) throws TlvException {
        StringBuilder tag = new StringBuilder(hex(first));
        if ((first & 0x1F) == 0x1F) {
            int b;
            do {
                b = readByte();
                if (b < 0) {
                    throw new TlvException("tag " + tag + " is short");
                }
                tag.append(hex(b));
            } while ((b & 0x80) != 0);
        }
        return tag.toString();
    }

    private int readLength() throws TlvException {
        int b = readByte();
        if (b < 0) {
            throw new TlvException("length is missing");
        }
        if (b < 0x80) {
            return b;
        }
        int count = b & 0x7F;
        if (count == 0 || count > 2) {
            throw new TlvException("unsupported length form " + hex(b));
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            int next = readByte();
            if (next < 0) {
                throw new TlvException("length is short");
            }
            length = (length << 8) | next;
        }
        return length;
    }

    private int readByte() throws TlvException {
        try {
            return in.read();
        } catch (IOException e) {
            throw new TlvException(e.getMessage());
        }
    }

    private static String hex(int b) {
        return String.format("%02X", b & 0xFF);
    }
}
