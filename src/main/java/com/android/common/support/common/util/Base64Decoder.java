package com.android.common.support.common.util;

import android.util.Base64;

/**
 * Base64 解码器：由平台的 android.util.Base64 解码，结果写入 buffer，length 为有效字节数
 */
/* package */ class Base64Decoder extends Base64Coder {
    private final int flags;

    /**
     * @param flags  android.util.Base64 的标志，DEFAULT 为标准 Base64
     * @param output 存放结果的数组，须能容纳输入可能表示的全部字节
     */
    Base64Decoder(int flags, byte[] output) {
        this.flags = flags;
        this.buffer = output;
    }

    /**
     * 解码 input 中从 offset 起的 len 个字节。平台解码一次处理整段输入，调用方须给出全部输入（finish 为 true）。
     *
     * @return 输入不是合法的 Base64（如填充错误）时返回 false
     */
    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] decoded;
        try {
            decoded = Base64.decode(input, offset, len, flags);
        } catch (IllegalArgumentException e) {
            return false;
        }
        System.arraycopy(decoded, 0, buffer, 0, decoded.length);
        length = decoded.length;
        return true;
    }
}
