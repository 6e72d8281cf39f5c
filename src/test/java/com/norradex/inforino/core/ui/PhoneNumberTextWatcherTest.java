/*
 * Attaches PersonalGroup.PhoneNumberTextWatcher for region RU to a plain EditText, types keys one
 * at a time and checks the text after each batch.
 */
package com.norradex.inforino.core.ui;

import android.widget.EditText;

import com.norradex.launcher74507.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The phone field's formatting with libphonenumber as the user types (registration, checkout). */
@RunWith(AppTestRunner.class)
public class PhoneNumberTextWatcherTest {

    private EditText mField;

    @Before
    public void createField() {
        mField = new EditText(RuntimeEnvironment.getApplication());
        mField.addTextChangedListener(new PersonalGroup.PhoneNumberTextWatcher("RU", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void digitsAreGroupedAsTheyAreTyped() {
        type("916");
        // Three digits are not yet grouped; after seven more the ten digits read "916 111-22-33".
        assertEquals("916", mField.getText().toString());
        type("1112233");
        assertEquals("916 111-22-33", mField.getText().toString());
    }

    @Test
    public void aSeparatorTypedByTheUserStopsTheFormattingUntilTheFieldIsCleared() {
        type("916-11");
        // The typed hyphen is kept and no space is inserted. Clearing the field resets this, and
        // ten plain digits are grouped again.
        assertEquals("916-11", mField.getText().toString());

        mField.setText("");
        type("9161112233");
        assertEquals("916 111-22-33", mField.getText().toString());
    }

    private void type(String keys) {
        for (char key : keys.toCharArray()) {
            // Each key is appended on its own, so the watcher runs after every character, as it
            // does when a user types.
            mField.getText().append(key);
        }
    }
}
