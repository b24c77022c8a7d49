/*
 * Encrypts and decrypts strings with Triple DES in ECB mode without cipher padding, with Base64
 * text at both ends. The key arrives Base64-encoded and is decoded before use. encryptDes pads the
 * UTF-8 text with zero bytes to a multiple of 8, and decryptDes strips trailing zero bytes after
 * decrypting. The byte-level methods print any failure and return null.
 */
package com.android.common.support.common.util.crypto;

import com.android.common.support.common.util.Base64Encoder;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    /**
     * 3des加密
     *
     * @param key
     * @param txt
     */
    public static String encryptDes(String key, String txt) {
        String encryptTxt = null;
        try {
            byte[] keyBytes = Base64Encoder.decode(key);
            byte[] txtBytes = txt.getBytes("UTF-8");
            // This always adds 1 to 8 zero bytes: 5 bytes become 8, and 16 bytes become 24, not
            // 16.
            byte[] txtBytesBlock = new byte[txtBytes.length + (8 - txtBytes.length % 8)];
            Arrays.fill(txtBytesBlock, (byte) 0x00);
            System.arraycopy(txtBytes, 0, txtBytesBlock, 0, txtBytes.length);
            // If encryptDesBytes fails, it returns null and the encoder receives null.
            encryptTxt = Base64Encoder.encode(encryptDesBytes(keyBytes, txtBytesBlock));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptTxt;
    }

    /**
     * 3des加密
     *
     * @param byteKey
     * @param txtBytes
     */
    public static byte[] encryptDesBytes(byte[] byteKey, byte[] txtBytes) {

        try {
            SecretKey key = new SecretKeySpec(byteKey, "DESede");
            // NoPadding means the input length has to be a multiple of 8, which encryptDes ensures
            // before calling this.
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(txtBytes);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (java.lang.Exception e3) {
            e3.printStackTrace();
        }
        // Reached only after an exception, so null means the encryption failed.
        return null;
    }

    /**
     * 3des解密
     *
     * @param key
     * @param txt
     */
    public static String decryptDes(String key, String txt) {
        byte[] keyBytes = Base64Encoder.decode(key);
        byte[] txtBytes = Base64Encoder.decode(txt);
        // Key and ciphertext are decoded outside any try, so a Base64 decode failure reaches the
        // caller rather than returning null.
        byte[] plain = decryptDesBytes(keyBytes, txtBytes);
        if (plain == null) {
            return null;
        }
        // encryptDes 补的 0x00 不属于原文
        int len = plain.length;
        // Trailing zero bytes are removed from the end backwards; an all-zero result becomes an
        // empty string.
        while (len > 0 && plain[len - 1] == 0) {
            len--;
        }
        return new String(plain, 0, len, StandardCharsets.UTF_8);
    }

    /**
     * 3des解密
     *
     * @param byteKey
     * @param txtBytes
     */
    public static byte[] decryptDesBytes(byte[] byteKey, byte[] txtBytes) {
        try {
            SecretKey key = new SecretKeySpec(byteKey, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(txtBytes);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (java.lang.Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

}
