package com.android.common.support.common.util;

/**
 *  Base64 解码
 *
 */
public class Base64Util {
    private Base64Util() {
    }

  /**
     * Base64-decode the given data and return a newly allocated
     * byte[] with the result.
     *  
     * @param str the data to decode
     * @param flags controls certain features of the decoded output.
     * Pass {@code DEFAULT} to decode standard Base64.
     *  
     * @throws IllegalArgumentException if the input contains
     * incorrect padding
     */
   
    public static byte[] decode(String str, int flags) {
        return decode(str.getBytes(), flags);
    }
 /** 
     * Base64-decode the given data and return a newly allocated 
     * byte[] with the result. 
     *   
     * @param input the data to decode 
     * @param flags controls certain features of the decoded output. 
     * Pass {@code DEFAULT} to decode standard Base64. 
     *   
     * @throws IllegalArgumentException if the input contains 
     * incorrect padding 
     */
    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    /**
     * Base64-decode the given data and return a newly allocated
     * byte[] with the result.
     *
     * @param input  the data to decode
     * @param offset the position within the input array at which to
     *               start
     * @param len    the number of bytes of input to decode
     * @param flags  controls certain features of the decoded output.
     *               Pass {@code DEFAULT} to decode standard Base64.
     *
     * @throws IllegalArgumentException if the input contains
     *                                  incorrect padding
     */
    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        byte[] result;
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3 / 4]);

        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got a bit lucky and the input only contained
        // valid data.
        if (decoder.length == decoder.buffer.length) {
            result = decoder.buffer;
        } else {
            // Copy the used portion of the buffer into a new array.
            result = new byte[decoder.length];
            System.arraycopy(decoder.buffer, 0, result, 0, decoder.length);
        }

        return result;
    }

}
