/*
 * Stand-in for the contactless card reader device (SmartCardApi), which can't be had here. It
 * simulates one card in the reader's field: the card's data comes from a card file, hex values
 * keyed by EMV tag (see stubs/cards/qpboc.properties, the default card, and
 * stubs/cards/pboc.properties, a card answering in format 80). The system property
 * "smartcard.card" names another card file. The file is read when a session starts (reset);
 * a file that doesn't exist means no card in the field. Each answer is built from the card's
 * data and the command, and each command is logged under the tag "SmartCardApi".
 */
package com.alverio.emv;

import com.alverio.exception.SmartCardException;
import com.android.common.support.common.Logger;
import com.android.common.support.common.util.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SmartCardApi {
    /** The system property naming the card file. */
    public static final String CARD_PROPERTY = "smartcard.card";
    private static final String DEFAULT_CARD = "stubs/cards/qpboc.properties";
    private static final String TAG = "SmartCardApi";
    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();

    private static final SmartCardApi instance = new SmartCardApi();

    /** The card in the field, or null when there is none. */
    private Properties card;
    private String cardFile;
    /** The ATC of each card file, kept from session to session. */
    private final Map<String, Integer> atcs = new HashMap<>();

    private SmartCardApi() {
    }

    public static SmartCardApi getInstance() {
        return instance;
    }

    /** Starts a new session with the card whose file is named now. */
    public synchronized void reset() throws IOException {
        cardFile = System.getProperty(CARD_PROPERTY, DEFAULT_CARD);
        card = null;
        File file = new File(cardFile);
        if (!file.isFile()) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        card = p;
        if (!atcs.containsKey(cardFile)) {
            byte[] atc = data("9F36");
            atcs.put(cardFile, atc == null ? 0 : ((atc[0] & 0xFF) << 8) | (atc[1] & 0xFF));
        }
    }

    public synchronized byte[] readAtr() throws SmartCardException, IOException {
        log("ATR", new byte[0]);
        return present("atr");
    }

    /** SELECT by name: the PPSE, or the card's AID; any other name is not found. */
    public synchronized byte[] select(byte[] name) throws SmartCardException, IOException {
        log("SELECT", name);
        byte[] aid = present("4F");
        if (Arrays.equals(name, PPSE) && !"no".equals(card.getProperty("ppse"))) {
            byte[] entry = tlv("61", concat(tlv("4F", aid), tlv("50", data("50")), tlv("87", data("87"))));
            return tlv("6F", concat(tlv("84", name), tlv("A5", tlv("BF0C", entry))));
        }
        if (Arrays.equals(name, aid)) {
            return tlv("6F", concat(tlv("84", aid), tlv("A5", concat(tlv("50", data("50")), tlv("9F38", data("9F38"))))));
        }
        throw new SmartCardException("file not found (6A82)");
    }

    /** GET PROCESSING OPTIONS with 83, length and the PDOL values; the ATC counts up. */
    public synchronized byte[] getProcessingOptions(byte[] data) throws SmartCardException, IOException {
        log("GPO", data);
        byte[] aip = present("82");
        if (data.length < 2 || data[0] != (byte) 0x83 || (data[1] & 0xFF) != data.length - 2) {
            throw new SmartCardException("wrong length (6700)");
        }
        atcs.put(cardFile, atcs.get(cardFile) + 1);
        if ("80".equals(card.getProperty("gpo"))) {
            return tlv("80", concat(aip, data("94")));
        }
        return tlv("77", concat(tlv("82", aip), tlv("9F36", atc()), tlv("57", data("57")),
                tlv("9F10", data("9F10")), tlv("9F26", cryptogram(data)), tlv("5F34", data("5F34"))));
    }

    /** READ RECORD: template 70 with the tags the card file lists as record.SFI.NUMBER. */
    public synchronized byte[] readRecord(int sfi, int record) throws SmartCardException, IOException {
        log("READ RECORD", new byte[]{(byte) sfi, (byte) record});
        present("atr");
        String tags = card.getProperty("record." + sfi + "." + record);
        if (tags == null) {
            throw new SmartCardException("record not found (6A83)");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String tag : tags.trim().split("\\s+")) {
            out.write(tlv(tag, data(tag)));
        }
        return tlv("70", out.toByteArray());
    }

    /** GENERATE AC, answered in format 1: 80, length, 9F27, 9F36, 9F26, 9F10. */
    public synchronized byte[] generateAc(byte type, byte[] data) throws SmartCardException, IOException {
        log("GENERATE AC", data);
        present("atr");
        byte[] iad = data("9F10");
        byte[] body = concat(new byte[]{(byte) (type & 0xC0)}, atc(), cryptogram(data), iad);
        return concat(new byte[]{(byte) 0x80, (byte) body.length}, body);
    }

    /** The card's value of key, failing when no card is in the field. */
    private byte[] present(String key) throws SmartCardException {
        if (card == null) {
            throw new SmartCardException("no card in the field");
        }
        return data(key);
    }

    private byte[] data(String key) {
        String hex = card.getProperty(key);
        return hex == null ? null : Base64Encoder.decode(hex.replaceAll("\\s", ""));
    }

    private byte[] atc() {
        int atc = atcs.get(cardFile);
        return new byte[]{(byte) (atc >> 8), (byte) atc};
    }

    /** 8 bytes of a SHA-256 hash of the AID, the ATC and the command data. */
    private byte[] cryptogram(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data("4F"));
            md.update(atc());
            return Arrays.copyOf(md.digest(data), 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tag, length and value, as EmvTlvBuilder writes them; nothing for a null value. */
    private static byte[] tlv(String tag, byte[] value) {
        EmvTlvBuilder builder = new EmvTlvBuilder();
        builder.putTag(tag, value);
        return Base64Encoder.decode(builder.buildHex());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    private static void log(String command, byte[] data) {
        Logger.d(TAG, command + " " + Base64Encoder.encode(data));
    }
}
