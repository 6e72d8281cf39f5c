/*
 * Drives the card form end to end. It first makes personal parameter personal_1 required in the
 * served settings, then fills the card and contact fields and presses submit again and again,
 * clearing one refusal at a time: the required field's error, the missing-recipient dialog and the
 * consent dialog. A cards/update post only reaches the test server once the consent dialog has
 * ticked the law checkbox. That post carries the typed parameter and the chosen recipient.
 */
package com.norradex.inforino.core.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.R;
import com.norradex.launcher74507.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The form refuses to send while a required parameter, recipient or the consent is missing. */
public class CardFragmentTest extends AppTestCase {

    @Test
    public void aRequiredPersonalParameterTheRecipientAndTheConsentAreAskedForBeforeSending() throws Exception {
        // The served settings are changed before the app starts, so the form is built with
        // personal_1 already required.
        editData("cards/settings.json", card -> card.getAsJsonObject("data").getAsJsonObject("personal")
                .getAsJsonObject("personal_1").addProperty("required", true));
        startAppAndClosePopup();
        Fragment form = open("card");
        // The form opens with a BaseDialog, and the test presses its second button before it
        // touches the fields.
        click(baseDialog().getView().findViewById(R.id.dialog_btn_2));
        View view = form.getView();
        // Every card field of the first module gets the same value, so none of them is the reason
        // a later submit is refused.
        for (CardFragment.CardField field : fields(view)) {
            field.setValue("Маргарита");
        }
        ((EditText) view.findViewById(R.id.checkout_name_first)).setText("Анна");
        ((EditText) view.findViewById(R.id.checkout_phone)).setText("9161234567");
        View submit = view.findViewById(R.id.card_item_submit_button);

        click(submit);
        EditText callTime = view.findViewById(R.id.addit_1);
        // addit_1 is the input for personal_1, as the posted personal_1 later equals the text
        // typed into it.
        assertEquals(form.getString(R.string.required_field), String.valueOf(callTime.getError()));

        callTime.setText("после 18:00");
        click(submit);
        MaterialDialog noRecipient = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(noRecipient.getView()).contains("Поле \"Ресторан\" обязательно к заполнению."));
        noRecipient.dismiss();

        click(view.findViewById(R.id.recipient));
        MaterialDialog recipients = (MaterialDialog) ShadowDialog.getLatestDialog();
        click(recipients.getRecyclerView().getChildAt(0));
        click(submit);
        BaseDialog consent = baseDialog();
        assertTrue(texts(consent.getView()).contains(form.getString(R.string.card_alert_invalidcheckbox)));
        // Three presses of submit have been refused so far, and none of them posted the form.
        assertTrue(mServer.posted("cards/update").isEmpty());

        // The consent dialog's second button ticks the law checkbox itself, which the next assert
        // confirms before the final submit.
        click(consent.getView().findViewById(R.id.dialog_btn_2));
        assertTrue(((CheckBox) view.findViewById(R.id.card_item_law_checkbox)).isChecked());
        click(submit);
        waitUntil("the form", () -> !mServer.posted("cards/update").isEmpty());
        assertEquals("после 18:00", lastPosted("cards/update").getAsJsonObject()
                .getAsJsonObject("personal").get("personal_1").getAsString());
        // The recipient id is the one of the row picked first in the recipient list.
        assertEquals(6301, lastPosted("cards/update").getAsJsonObject().get("recipient_id").getAsLong());
    }

    private BaseDialog baseDialog() {
        // The dialog is a fragment added through the fragment manager, so the helper waits for the
        // tag before casting.
        waitUntil("a dialog", () -> mActivity.getSupportFragmentManager().findFragmentByTag("BaseDialog") != null);
        return (BaseDialog) mActivity.getSupportFragmentManager().findFragmentByTag("BaseDialog");
    }

    /**
     * Only direct children of card_item_module_one that are CardFields are collected; fields
     * nested deeper are not reached.
     */
    private static java.util.List<CardFragment.CardField> fields(View view) {
        java.util.List<CardFragment.CardField> fields = new java.util.ArrayList<>();
        android.view.ViewGroup group = view.findViewById(R.id.card_item_module_one);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CardFragment.CardField) {
                fields.add((CardFragment.CardField) group.getChildAt(i));
            }
        }
        return fields;
    }
}
