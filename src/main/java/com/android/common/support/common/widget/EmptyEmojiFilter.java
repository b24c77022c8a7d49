/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.android.common.support.common.widget;

class EmptyEmojiFilter {
}
