package cn.dorleno.util;

import com.android.common.support.common.util.Base64Encoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest used to sign the requests to the server.
 */
public class MD5Hash {

    /** Returns the MD5 of the text's UTF-8 bytes as 32 upper-case hex digits. */
    public String getMD5ofStr(String text) {
        try {
            return Base64Encoder.encode(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
