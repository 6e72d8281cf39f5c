/*
 * Checks that FourDigitCardFormatWatcher, attached as a span, inserts a space after every four
 * characters as text is typed and regroups after a deletion.
 */
package com.norradex.inforino.core;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.norradex.launcher74507.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/** A card or referral code typed in groups of four. */
@RunWith(AppTestRunner.class)
public class FourDigitCardFormatWatcherTest {

    @Test
    public void groupsTheCodeByFourWhileItIsTypedAndRegroupsItAfterADeletion() {
        Editable code = new SpannableStringBuilder();
        // SPAN_INCLUSIVE_INCLUSIVE makes the zero-length span grow over each appended character,
        // so the watcher covers the whole text and gets its change callbacks.
        code.setSpan(new FourDigitCardFormatWatcher(), 0, 0, android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        for (char digit : "74507002".toCharArray()) {
            code.append(digit);
        }
        assertEquals("7450 7002", code.toString());
        code.append('2');
        assertEquals("7450 7002 2", code.toString());

        // Removing the second digit, 4, shifts the later digits left; they are regrouped as 7507
        // 0022.
        code.delete(1, 2);
        assertEquals("7507 0022", code.toString());
    }
}
