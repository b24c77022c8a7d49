/*
 * Static helpers over upper-case hex: encode turns each byte into two digits, decode reverses it,
 * and the rest give random hex strings and the current date or time as digits.
 */
package com.android.common.support.common.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 十六进制编解码：encode 输出大写十六进制，decode 每两个字符还原一个字节
 */
public class Base64Encoder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // High nibble first, masked so a negative byte indexes 0..15: byte 0xA5 (-91) gives
            // "A5".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * @throws IllegalArgumentException 长度为奇数或含非十六进制字符
     */
    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit takes either case and gives -1 for any other character; "1f" gives
            // hi 1, lo 15, byte 0x1F.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("bad hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * n 位随机十六进制字符
     */
    public static String randomString(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // Each digit is drawn on its own from SecureRandom, so n digits carry 4n random bits.
            sb.append(HEX[RANDOM.nextInt(16)]);
        }
        return sb.toString();
    }

    /**
     * 当前日期 yyMMdd
     */
    public static String currentDate() {
        // Uses the device's default time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
    }

    /**
     * 当前时间 HHmmss
     */
    public static String currentTime() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }
}
