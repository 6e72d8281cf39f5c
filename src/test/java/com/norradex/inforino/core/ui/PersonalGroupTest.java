/*
 * Configures the country code and locale and the client-field flags in Core, builds a
 * PersonalGroup in a themed application context and checks isValid together with the errors it
 * sets on the fields. Each test gets a fresh group built after Core is configured.
 */
package com.norradex.inforino.core.ui;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The contact fields' checks of the checkout forms: required fields that show, the phone and the e-mail. */
@RunWith(AppTestRunner.class)
public class PersonalGroupTest {

    private PersonalGroup mGroup;

    @Before
    public void createGroup() {
        Core core = Core.getInstance();
        core.getApplicationStyle();
        core.applyApplicationStyle(core.getGson().fromJson("{\"country_code\":\"+7\",\"country_locale\":\"ru\"}",
                ApplicationStyle.class));
        // The father's name is required but hidden, so it must not be checked. The e-mail shows
        // but is optional, yet a typed one must still be well formed.
        core.setClientFields(core.getGson().fromJson("{\"name_first_show\":true,\"name_first_req\":true,"
                + "\"name_father_show\":false,\"name_father_req\":true,\"phone_show\":true,\"phone_req\":true,"
                + "\"email_show\":true,\"email_req\":false}", ClientFields.class));
        mGroup = new PersonalGroup(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @Test
    public void requiredFieldsThatShowMustBeFilled() {
        // All fields are empty, so only the shown required ones get an error.
        assertFalse(mGroup.isValid());
        assertEquals(string(R.string.required_field), error(R.id.checkout_name_first));
        assertEquals(string(R.string.required_field), error(R.id.checkout_phone));
        // No error on the hidden father-name field, despite name_father_req being true.
        assertNull(error(R.id.checkout_name_father));
    }

    @Test
    public void aPhoneOfTheCountryAndAWellFormedEmailAreNeeded() {
        field(R.id.checkout_name_first).setText("Иван");
        // Five digits are not a valid number for +7, and "ivan@" lacks a domain.
        field(R.id.checkout_phone).setText("12345");
        field(R.id.checkout_email).setText("ivan@");
        assertFalse(mGroup.isValid());
        assertEquals(string(R.string.invalid_phone_format), error(R.id.checkout_phone));
        assertEquals(string(R.string.invalid_email_format), error(R.id.checkout_email));

        field(R.id.checkout_phone).setText("9161234567");
        field(R.id.checkout_email).setText("ivan@example.com");
        assertTrue(mGroup.isValid());
        // getPhone gives the national number grouped without the country code: "9161234567"
        // becomes "916 123-45-67".
        assertEquals("916 123-45-67", mGroup.getPhone());
    }

    private TextView field(int id) {
        return mGroup.findViewById(id);
    }

    private String error(int id) {
        CharSequence error = field(id).getError();
        // A missing error becomes null, so the hidden field can be checked with assertNull.
        return error == null ? null : error.toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
