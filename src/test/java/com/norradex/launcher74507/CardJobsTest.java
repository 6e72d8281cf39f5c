/*
 * Runs the card features end to end from the app's start: discount, bonus and loyalty cards,
 * personal offers, the offer list and enrolment, and the referral code. Each test opens a screen
 * by its action name, fills forms through view and type, and checks the fragment now shown, the
 * texts on screen and the JSON the app posted to mServer, read with lastPosted. Flows that need an
 * SMS code go through confirmSms, which answers the confirmation screen with the code mServer
 * recorded for the phone. MeasuringPaint is installed for the whole class so text sizing behaves.
 * After each test the discount card singleton is reset.
 */
package com.norradex.launcher74507;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.fragments.BaseAgreementFragment;
import com.norradex.inforino.core.fragments.BonusCardFragment;
import com.norradex.inforino.core.fragments.BonusCardInitFragment;
import com.norradex.inforino.core.fragments.BonusCardRegisterFragment;
import com.norradex.inforino.core.fragments.DiscountCardAgreementFragment;
import com.norradex.inforino.core.fragments.DiscountCardAttachFragment;
import com.norradex.inforino.core.fragments.DiscountCardRegisterCodeFragment;
import com.norradex.inforino.core.fragments.DiscountCardRegisterFragment;
import com.norradex.inforino.core.fragments.EnrollFragment;
import com.norradex.inforino.core.fragments.LayoutCardCodeFragment;
import com.norradex.inforino.core.fragments.LayoutCardGiftFragment;
import com.norradex.inforino.core.fragments.LoyaltyCardFragment;
import com.norradex.inforino.core.fragments.OfferFragment;
import com.norradex.inforino.core.fragments.OfferListFragment;
import com.norradex.inforino.core.fragments.PersonalOfferDetails;
import com.norradex.inforino.core.fragments.PersonalOffers;
import com.norradex.inforino.core.fragments.ReferrerFragment;
import com.norradex.inforino.core.loyalty.DiscountCardActionSelectFragment;
import com.norradex.inforino.core.loyalty.DiscountCardTableFragment;
import com.norradex.inforino.core.loyalty.DiscountCardViewFragment;
import com.norradex.inforino.core.ui.DiscountProgramView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card jobs: discount, bonus and loyalty cards, personal offers, promotions and enrolling, referral. */
@Config(shadows = CardJobsTest.MeasuringPaint.class)
public class CardJobsTest extends AppTestCase {

    @Test
    public void aDiscountCardIsRegisteredWithTheSmsCodeAndShownWithItsNumberDiscountAndBarcode() throws Exception {
        // Style flags are set before startApp, so the app starts with them.
        setStyle("accounts_enabled", false);
        startApp();

        open("discount_cards");
        assertTrue(currentFragment() instanceof DiscountCardAgreementFragment);
        // Checks only the start of the first text on the agreement screen.
        assertTrue(texts(currentFragment().getView()).get(0).startsWith("Дисконтная карта даёт скидку 5%"));
        click(view(R.id.f_agreement_accept));
        assertTrue(currentFragment() instanceof DiscountCardActionSelectFragment);
        click(view(R.id.btn_register_card));
        assertTrue(currentFragment() instanceof DiscountCardRegisterFragment);

        type(R.id.checkout_name_first, "Ольга");
        // The phone is typed without the leading 7. confirmSms then looks up the code under "7"
        // plus the typed digits.
        type(R.id.checkout_phone, "9035550101");
        ((CompoundButton) view(R.id.bonus_card_privacy)).setChecked(true);
        click(view(R.id.bonus_card_register));
        confirmSms("79035550101");

        // Registering waits on the network, so the test polls until the card screen is shown.
        waitUntil("the discount card", () -> currentFragment() instanceof DiscountCardViewFragment);
        JsonObject created = lastPosted("account/create_card").getAsJsonObject();
        assertEquals("Ольга", created.getAsJsonObject("user").get("name_first").getAsString());
        // The code typed on the SMS screen must reach the create_card request unchanged.
        assertEquals(mServer.lastSmsCode("79035550101"), created.get("confirmation_code").getAsString());
        String number = ((TextView) view(R.id.barcode_number)).getText().toString();
        // The shown number must be "20" followed by 11 digits, 13 digits in all. The number itself
        // is not fixed.
        assertTrue(number, number.matches("20\\d{11}"));
        assertEquals("5%", ((TextView) view(R.id.discount_card_percent)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) view(R.id.barcode)).getDrawable()).getBitmap());

        // a receipt code the server does not know is refused
        click(view(R.id.f_dc_btn_register_code));
        assertTrue(currentFragment() instanceof DiscountCardRegisterCodeFragment);
        type(R.id.code, "12345");
        click(view(R.id.send));
        // The receipt-code request carries the number of the card on screen.
        assertEquals(number, lastPosted("account/discount_card_code").getAsJsonObject().get("card").getAsString());
        // The server's refusal is shown as the content of the latest MaterialDialog.
        assertEquals("Код не найден", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void anAttachedDiscountCardShowsTheSumToTheNextTierAndTheTierTable() throws Exception {
        setStyle("accounts_enabled", false);
        startApp();

        open("discount_cards");
        click(view(R.id.f_agreement_accept));
        click(view(R.id.btn_add_card));
        assertTrue(currentFragment() instanceof DiscountCardAttachFragment);
        type(R.id.phone, "9161234567");
        click(view(R.id.send));
        confirmSms("79161234567");

        waitUntil("the discount card", () -> currentFragment() instanceof DiscountCardViewFragment);
        // A card attached by phone shows the fixed number mServer returns for that phone.
        assertEquals("2000000123455", ((TextView) view(R.id.barcode_number)).getText().toString());
        assertEquals("7%", ((TextView) view(R.id.discount_card_percent)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) view(R.id.barcode)).getDrawable()).getBitmap());
        assertEquals("До скидки 10% вам необходимо сделать покупок на сумму",
                ((TextView) view(R.id.next_discount_tier)).getText().toString());
        // Only the leading digits of the remaining sum are checked.
        assertTrue(((TextView) view(R.id.next_discount_tier_sum)).getText().toString().startsWith("11"));

        click(view(R.id.f_dc_btn_table));
        assertTrue(currentFragment() instanceof DiscountCardTableFragment);
        List<String> table = texts(view(R.id.f_dc_t_table));
        // The tier table yields six texts. The last one is the top tier, 10%.
        assertEquals(table.toString(), 6, table.size());
        assertEquals("10%", table.get(5));
    }

    @Test
    public void aDiscountCardEnteredByNumberShowsItsDiscountInTheCircleAtOnce() throws Exception {
        startApp();

        open("discount_card_entry");
        // The three fields hold 1 + 6 + 6 = 13 digits of the card number.
        type(R.id.code_first, "2");
        type(R.id.code_second, "000000");
        type(R.id.code_third, "345673");
        click(view(R.id.save_button));

        assertEquals("3%", ((TextView) view(R.id.discount_card_percent)).getText().toString());
        // The circle's private mValue is read by reflection. It must already hold "3", without the
        // percent sign, right after saving.
        java.lang.reflect.Field value = DiscountProgramView.class.getDeclaredField("mValue");
        value.setAccessible(true);
        assertEquals("3", value.get(find(currentFragment().getView(), DiscountProgramView.class)));
    }

    @Test
    public void aBonusCardIsRegisteredWithTheSmsCodeShowsBalanceHistoryAndTierAndIsDetached() throws Exception {
        startApp();

        open("bonus_card");
        assertTrue(currentFragment() instanceof BaseAgreementFragment);
        click(view(R.id.f_agreement_accept));
        assertTrue(currentFragment() instanceof BonusCardInitFragment);
        // On the init screen this button opens the register form. The same id on the form then
        // submits it.
        click(view(R.id.bonus_card_register));
        assertTrue(currentFragment() instanceof BonusCardRegisterFragment);
        type(R.id.checkout_name_first, "Павел");
        type(R.id.checkout_phone, "9035550202");
        click(view(R.id.bonus_card_register));
        // nothing is sent before the personal data agreement is ticked
        assertEquals(currentFragment().getString(R.string.required_field), ((CompoundButton) view(R.id.bonus_card_privacy)).getError());
        // mServer.posted returns every request to that path, so an empty list means nothing was
        // sent.
        assertTrue(mServer.posted("loyalty/bonus_card_register").isEmpty());
        ((CompoundButton) view(R.id.bonus_card_privacy)).setChecked(true);
        click(view(R.id.bonus_card_register));
        confirmSms("79035550202");

        waitUntil("the bonus card", () -> currentFragment() instanceof BonusCardFragment);
        assertEquals("Павел", lastPosted("loyalty/bonus_card_register").getAsJsonObject()
                .getAsJsonObject("user").get("name_first").getAsString());
        List<String> shown = texts(currentFragment().getView());
        // The balance and the tier amounts are shown with two decimals.
        assertTrue(shown.toString(), shown.contains("300.00") && shown.contains("5000.00"));

        click(view(R.id.bonus_card_page_history));
        waitUntil("the history", () -> texts(currentFragment().getView()).contains("Приветственные бонусы"));

        click(view(R.id.bonus_card_page_detach));
        click(view(R.id.bonus_card_detach));
        assertNotNull(lastPosted("loyalty/bonus_card_detach"));
        // Detaching leaves the card screen. Reopening bonus_card then shows the agreement again,
        // so the card was forgotten.
        waitUntil("the home screen", () -> !(currentFragment() instanceof BonusCardFragment));
        open("bonus_card");
        assertTrue(currentFragment() instanceof BaseAgreementFragment);
    }

    @Test
    public void aLoyaltyCardIsCreatedAndShowsItsQrCodeAndGift() throws Exception {
        startApp();

        open("loyalty_card");
        assertTrue(currentFragment() instanceof BaseAgreementFragment);
        click(view(R.id.f_agreement_accept));
        waitUntil("the loyalty card", () -> currentFragment() instanceof LoyaltyCardFragment);
        assertNotNull(lastPosted("loyalty/create_card"));
        // The new card shows two windows, and no gift button.
        assertEquals(2, ((android.view.ViewGroup) view(R.id.f_lc_windows)).getChildCount());
        assertEquals(View.GONE, view(R.id.f_lc_btn_gift).getVisibility());

        click(view(R.id.f_lc_btn_code));
        assertTrue(currentFragment() instanceof LayoutCardCodeFragment);
        assertNotNull(((ImageView) view(R.id.f_lc_code_qr)).getDrawable());

        // The gift is opened by its action directly and shows its own QR code.
        open("loyalty_gift");
        assertTrue(currentFragment() instanceof LayoutCardGiftFragment);
        assertTrue(texts(currentFragment().getView()).contains("Кофе любого размера"));
        assertNotNull(((ImageView) view(R.id.f_lc_code_qr)).getDrawable());
    }

    @Test
    public void personalOffersAreListedAnExpiredOneCannotBeTakenAndAnOpenedOneIsReportedRead() throws Exception {
        startApp();

        open("personal_offer");
        assertTrue(currentFragment() instanceof PersonalOffers);
        RecyclerView list = (RecyclerView) view(R.id.offers_recycler);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Маргарита в подарок") && shown.contains("Четыре сыра со скидкой"));

        // Offer 5103 can't be taken. idle lets the app send the read report for the opened offer.
        open("personal_offer", 5103L);
        assertTrue(currentFragment() instanceof PersonalOfferDetails);
        assertFalse(view(R.id.offer_accept).isEnabled());
        idle();
        assertEquals("5103", lastPosted("account/personal_offer_read").getAsJsonObject().get("id").getAsString());

        // Offer 5101 is still open, so it can be taken.
        open("personal_offer", 5101L);
        assertTrue(view(R.id.offer_accept).isEnabled());
    }

    @Test
    public void theOfferListOpensAnOfferAndTheEnrolFormIsPostedOnlyWhenComplete() throws Exception {
        startApp();

        open("actions");
        assertTrue(currentFragment() instanceof OfferListFragment);
        RecyclerView list = (RecyclerView) view(R.id.simple_recycler);
        assertTrue(texts(list).toString(), texts(list).contains("Вторая пицца со скидкой 30%"));
        // The first row of the list opens that offer's page.
        click(list.getChildAt(0));
        assertTrue(currentFragment() instanceof OfferFragment);

        open("enroll_offer", "3203");
        assertTrue(currentFragment() instanceof EnrollFragment);
        type(R.id.checkout_name, "Ирина");
        type(R.id.checkout_phone, "+7 916 555-01-02");
        // An empty email blocks the form: nothing is posted and the email field shows an error.
        type(R.id.checkout_email, "");
        ((CompoundButton) view(R.id.checkout_privacy)).setChecked(true);
        click(view(R.id.checkout_button));
        assertTrue(mServer.posted("legacy/EnrollOffer").isEmpty());
        assertNotNull(((EditText) view(R.id.checkout_email)).getError());

        type(R.id.checkout_email, "irina@mail.example");
        click(view(R.id.checkout_button));
        JsonObject enrolled = lastPosted("legacy/EnrollOffer").getAsJsonObject();
        // The offer id passed to open is the one posted as offer_id.
        assertEquals("3203", enrolled.get("offer_id").getAsString());
        assertEquals("Ирина", enrolled.getAsJsonObject("user_data").get("name").getAsString());
    }

    @Test
    public void theReferralCodeIsPostedAndTheShareLinkShownAsQrAndShared() throws Exception {
        setStyle("referrer", false);
        startApp();

        open("referrer");
        assertTrue(currentFragment() instanceof ReferrerFragment);
        assertNotNull(((ImageView) view(R.id.referrer_qrcode)).getDrawable());
        // The user's own code is shown in groups of four, joined by dashes.
        assertEquals("7450-7001-2024", ((TextView) view(R.id.referrer_my_code)).getText().toString());

        type(R.id.promo_code, "745070022024");
        // The field regroups the typed digits into fours with spaces: 745070022024 becomes "7450
        // 7002 2024". That spaced form is what gets posted.
        assertEquals("7450 7002 2024", ((EditText) view(R.id.promo_code)).getText().toString());
        click(view(R.id.referrer_save_btn));
        assertEquals("7450 7002 2024", lastPosted("loyalty/referrer").getAsJsonObject().get("referrer_code").getAsString());
        // Once a code is saved, the code entry group is hidden.
        assertEquals(View.GONE, view(R.id.referrer_group_enter_code).getVisibility());

        click(view(R.id.referrer_share_btn));
        // Sharing starts a chooser. The real send intent travels in its EXTRA_INTENT.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://account.appvendor.example/getApp/74507", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The discount card lives in a singleton, which outlasts the test; the next app starts without a card. */
    @After
    public void detachDiscountCard() {
        // Empty values clear the card, so the next test starts without one.
        DiscountCard.getInstance().update("", 0f, null, null);
    }

    private View view(int id) {
        // Fails with the id and the fragment named, instead of a NullPointerException later.
        View view = currentFragment().getView().findViewById(id);
        assertNotNull("no view " + id + " in " + currentFragment(), view);
        return view;
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Answers the SMS confirmation the app started with the code the stand-in sent to the phone. */
    private void confirmSms(String phone) {
        // Takes the activity the app started for a result. Its intent carries what
        // SmsConfirmationActivity needs, so the screen is built from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        assertNotNull("no SMS confirmation started", started);
        ActivityController<SmsConfirmationActivity> sms =
                Robolectric.buildActivity(SmsConfirmationActivity.class, started.intent).setup();
        ((TextView) sms.get().findViewById(R.id.sms_confirm_code)).setText(mServer.lastSmsCode(phone));
        click(sms.get().findViewById(R.id.sms_confirm_ok));
        // Checking the code is asynchronous. The test waits until the activity finishes itself.
        waitUntil("the code checked", () -> sms.get().isFinishing());
        // Hands the SMS screen's result code and data back to the app's activity as the answer to
        // that request. The app's result handler then runs.
        shadowOf(mActivity).receiveResult(started.intent, shadowOf(sms.get()).getResultCode(),
                shadowOf(sms.get()).getResultIntent());
        // Runs the work the result queued, such as the next request.
        idle();
    }

    /**
     * Text bounds that grow with the text size, as on a device: Robolectric's Paint measures nothing, and
     * DiscountProgramView grows its text until it fills its circle.
     */
    @Implements(Paint.class)
    public static class MeasuringPaint extends ShadowPaint {
        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            // The width grows by 0.6 of the text size per character, and the height equals the
            // text size. Two characters at size 40 measure 48 by 40.
            bounds.set(0, 0, Math.round((end - start) * getTextSize() * 0.6f), Math.round(getTextSize()));
        }
    }
}
