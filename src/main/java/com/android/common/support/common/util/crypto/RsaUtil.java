/*
 * Encrypts bytes with an RSA public key that arrives as Base64-encoded X.509 data and returns the
 * ciphertext as Base64. encryptWithPublicKey decodes the key with getPublicKey, encrypts with
 * rsaEncrypt, then encodes the result. rsaEncrypt splits input longer than one cipher block into
 * chunks and writes each chunk's output into its own fixed-size slot.
 */
package com.android.common.support.common.util.crypto;

import android.util.Base64;

import com.android.common.support.common.util.Base64Util;
import com.android.common.support.common.util.Base64Encoder;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    private static KeyFactory keyFactory = null;

    static {
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            // 不会出现这种情况
            e.printStackTrace();
        }
    }

    /**
     * 用Base64编码的公钥加密, 返回Base64编码的密文
     */
    public static String encryptWithPublicKey(String key,
                                              byte[] input) throws Exception {
        try {
            RSAPublicKey publicKey = getPublicKey(key);
            byte[] encrypted = rsaEncrypt(publicKey, input);

            return Base64Encoder.encode(encrypted);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 从Base64编码的X.509数据生成公钥
     */
    public static RSAPublicKey getPublicKey(String publicKeyEncoded) throws Exception {
        // Base64Util.decode throws IllegalArgumentException on bad padding, and that exception
        // reaches the caller.
        byte[] keyBytes = Base64Util.decode(publicKeyEncoded, Base64.DEFAULT);
        X509EncodedKeySpec rsaPublicKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return (RSAPublicKey) keyFactory.generatePublic(rsaPublicKeySpec);
    }

    /**
     * 按块进行RSA加密
     */
    public static byte[] rsaEncrypt(Key encryKey, byte[] input) throws Exception {
        byte[] cipherText = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, encryKey);
            int blockSize = cipher.getBlockSize();
            int dataSize = input.length;
            int outterSize = cipher.getOutputSize(input.length);
            // This is the ceiling of dataSize / blockSize; with a block size of 117, 300 bytes
            // give 3 blocks.
            int blockCount = (dataSize % blockSize != 0) ? (dataSize / blockSize + 1) : (dataSize / blockSize);
            // Each block gets an outterSize slot; if that is 128, three blocks need 384 bytes.
            // Empty input gives 0 blocks and an empty result.
            int length = blockCount * outterSize;
            cipherText = new byte[length];
            int count = 0;
            // Full blocks are encrypted one at a time and the last, shorter chunk takes what is
            // left; 300 bytes are split as 117, 117 and 66.
            while (input.length - count * blockSize > 0) {
                if ((input.length - count * blockSize) > blockSize) {
                    cipher.doFinal(input, count * blockSize, blockSize, cipherText, count * outterSize);
                } else {
                    cipher.doFinal(input, count * blockSize, input.length - count * blockSize, cipherText, count
                            * outterSize);
                }
                count++;
            }
        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception that carries only the message, not the
            // cause.
            throw new Exception(e.getMessage());
        }
        return cipherText;
    }

}
