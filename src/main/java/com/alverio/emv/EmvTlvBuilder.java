package com.alverio.emv;

import com.android.common.support.common.util.Base64Encoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gathers tag values of one transaction and writes them as a hex TLV string. A tag put again
 * keeps its first place and takes the new value; a null value drops the tag.
 */
public class EmvTlvBuilder {
    private final Map<String, byte[]> tags = new LinkedHashMap<>();

    public void putTag(String tag, byte[] value) {
        if (value == null) {
            tags.remove(tag.toUpperCase());
        } else {
            tags.put(tag.toUpperCase(), value);
        }
    }

    /** Tag, length (short form, or 81 / 82 long forms) and value of each tag, in order, as hex. */
    public String buildHex() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, byte[]> e : tags.entrySet()) {
            int len = e.getValue().length;
            sb.append(e.getKey());
            if (len > 0xFF) {
                sb.append("82").append(Base64Encoder.encode(new byte[]{(byte) (len >> 8), (byte) len}));
            } else if (len > 0x7F) {
                sb.append("81").append(Base64Encoder.encode(new byte[]{(byte) len}));
            } else {
                sb.append(Base64Encoder.encode(new byte[]{(byte) len}));
            }
            sb.append(Base64Encoder.encode(e.getValue()));
        }
        return sb.toString();
    }
}
