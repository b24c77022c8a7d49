/*
 * Checks the Base64 decoder, DesUtil's triple DES over hex text, and RsaUtil's block-wise
 * public-key encryption. The DES key repeats one part three times, and the DES checks compare
 * against a fixed ciphertext and round trips. The RSA output is decrypted with the matching
 * private key through the standard JCE cipher.
 */
package com.android.common.support.common.util.crypto;

import static org.junit.Assert.*;

import android.util.Base64;

import com.android.common.support.common.util.Base64Encoder;
import com.android.common.support.common.util.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    // K1 = K2 = K3, so 3DES gives single DES and the classic DES test vector applies
    private static final String KEY = "133457799BBCDFF1133457799BBCDFF1133457799BBCDFF1";

    @Test
    public void base64Decode() {
        // A line break inside the input is skipped, while five characters cannot form whole
        // four-character groups and are refused.
        assertEquals("hello", new String(Base64Util.decode("aGVs\nbG8=", 0)));
        assertEquals("hello!", new String(Base64Util.decode("aGVsbG8h", 0)));
        assertThrows(IllegalArgumentException.class, () -> Base64Util.decode("aGVsb", 0));
    }

    @Test
    public void tripleDesWithHexKey() {
        // Base64Encoder.decode reads hex text here: 48 digits give the 24-byte key, and 16 digits
        // give one 8-byte block.
        byte[] key = Base64Encoder.decode(KEY);
        byte[] plain = Base64Encoder.decode("0123456789ABCDEF");
        byte[] encrypted = DesUtil.encryptDesBytes(key, plain);
        assertEquals("85E813540F0AB405", Base64Encoder.encode(encrypted));
        assertArrayEquals(plain, DesUtil.decryptDesBytes(key, encrypted));

        // text is zero-padded to whole blocks; decryptDes gives back the text, or null for a bad key
        assertEquals("hello", DesUtil.decryptDes(KEY, DesUtil.encryptDes(KEY, "hello")));

        // A key too short for triple DES gives null on either side, whereas ciphertext of odd hex
        // length throws.
        assertNull(DesUtil.encryptDes("ABC", "hello"));
        assertNull(DesUtil.decryptDes("ABCD", DesUtil.encryptDes(KEY, "hello")));
        assertThrows(IllegalArgumentException.class, () -> DesUtil.decryptDes(KEY, "ABC"));
    }

    @Test
    public void rsaWithBase64PublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        String text = "x".repeat(200);

        // two blocks: 117 bytes fit one 1024-bit PKCS#1 block
        byte[] encrypted = Base64Encoder.decode(RsaUtil.encryptWithPublicKey(publicKey, text.getBytes()));
        // A 1024-bit key gives 128-byte blocks. The 200 bytes are split as 117 plus 83, the output
        // is 256 bytes, and it is decrypted as two halves.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals(text, new String(cipher.doFinal(encrypted, 0, 128)) + new String(cipher.doFinal(encrypted, 128, 128)));
    }
}
