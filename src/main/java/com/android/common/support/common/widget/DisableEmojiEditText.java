/*
 * An AppCompatEditText that installs an EmojiInputFilter from both constructors, which drops
 * inserted text containing surrogate or other-symbol characters.
 */
package com.android.common.support.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

public class DisableEmojiEditText extends AppCompatEditText {
    public DisableEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEmojiFilter();
    }

    public DisableEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmojiFilter();
    }

    private void initEmojiFilter() {
        // setFilters replaces the whole filter array, so filters set earlier, such as a maxLength
        // from XML, are discarded.
        setFilters(new InputFilter[]{new EmojiInputFilter(this)});
    }
}
