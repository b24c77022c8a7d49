/*
 * Checks that DisableEmojiEditText, built either from layout attributes or with a default style,
 * drops any insertion containing an emoji as a whole. Plain text, including Chinese characters and
 * spaces, is kept.
 */
package com.android.common.support.common.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisableEmojiEditTextTest {

    @Test
    public void emojiInsertionDroppedWholePlainTextKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as a layout would give it; the emoji filter replaces the length limit
        AttributeSet layout = Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLength, "3").build();
        DisableEmojiEditText[] texts = {new DisableEmojiEditText(activity, layout),
                new DisableEmojiEditText(activity, null, android.R.attr.editTextStyle)};
        for (DisableEmojiEditText text : texts) {
            text.setText("付款 ok");
            // The a and b around the surrogate pair vanish with it. The five-character text stays
            // intact even though maxLength is 3.
            text.getText().append("a\uD83D\uDE00b");
            text.getText().insert(0, "\u263A");
            assertEquals("付款 ok", text.getText().toString());
        }
    }
}
