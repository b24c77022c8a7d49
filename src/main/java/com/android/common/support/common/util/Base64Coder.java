/*
 * Declares a public byte buffer and an int length for subclasses to share.
 */
package com.android.common.support.common.util;

  /* package */ abstract class Base64Coder {
        public byte[] buffer;
        public int length;
    }
