package com.android.common.support.common.widget;

import android.text.InputFilter;
import android.text.Spanned;

class EmojiInputFilter implements InputFilter {
    final DisableEmojiEditText editText;

    EmojiInputFilter(DisableEmojiEditText editText) {
        this.editText = editText;
    }

    // Rejects input containing surrogate (19) or other-symbol (28) characters
    @Override
    public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
        // Only the newly inserted range of source, from i up to i1, is checked.
        for (int j = i; j < i1; j++) {
            int type = Character.getType(source.charAt(j));
            if (type == 19 || type == 28) {
                // An empty result drops the whole insertion, not just the matching character.
                return "";
            }
        }
        // Null keeps the inserted text unchanged.
        return null;
    }
}
