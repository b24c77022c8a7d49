package com.android.common.support.common.widget;

import android.text.InputFilter;
import android.text.Spanned;

class EmojiInputFilter implements InputFilter {
    final DisableEmojiEditText editText;

    EmojiInputFilter(DisableEmojiEditText editText) {
        this.editText = editText;
    }

    // Rejects input containing surrogate or other-symbol characters
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the newly inserted range of source, from start up to end, is checked.
        for (int j = start; j < end; j++) {
            int type = Character.getType(source.charAt(j));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                // An empty result drops the whole insertion, not just the matching character.
                return "";
            }
        }
        // Null keeps the inserted text unchanged.
        return null;
    }
}
