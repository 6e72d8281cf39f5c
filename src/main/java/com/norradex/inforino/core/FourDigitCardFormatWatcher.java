/*
 * Reformats the field after every edit by stripping its spaces and inserting one before every
 * fourth remaining character.
 */
package com.norradex.inforino.core;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps a card number or code typed in groups of four characters separated by spaces ("1234 5678 9012"). */
public class FourDigitCardFormatWatcher implements TextWatcher {
    private static final char SPACE = ' ';

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = s.toString().replace(String.valueOf(SPACE), "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(SPACE);
            }
            formatted.append(code.charAt(i));
        }
        // Replacing the text fires afterTextChanged again. On that pass the text already equals
        // its formatted form, so this check ends the recursion, e.g. 12345 becomes 1234 5 and then
        // stays.
        if (!formatted.toString().equals(s.toString())) {
            s.replace(0, s.length(), formatted);
        }
    }
}
