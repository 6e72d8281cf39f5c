/*
 * Shows a loyalty discount card screen. The user types a card number across three fields, the
 * number is checked with a loyalty service, and the screen then shows the card's barcode, discount
 * percentage, up to three discount program views and progress toward the next discount tier.
 * onCreate builds the service client, and onCreateView wires the views and defines the save and
 * refresh handlers. onResume either prompts for a number or paints cached card data, then starts a
 * five-minute refresh loop that onPause cancels. Card state passes between these paths through the
 * DiscountCard singleton and the response DTO stored on Core, and generateBarCode turns the card
 * number into an image.
 */
package com.norradex.inforino.core.loyalty;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.DiscountCard;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.api.v2.DiscountCardResponseDto;
import com.norradex.inforino.core.api.v2.DiscountProgramDto;
import com.norradex.inforino.core.fragments.BaseFragment;
import com.norradex.inforino.core.ui.DiscountProgramView;
import com.norradex.inforino.core.ui.InforinoButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DiscountCardViewFragment extends BaseFragment {
    /**
     * Map key for the first program slot, which also shows the card's own discount and title when
     * the server sends no programs.
     */
    private static final String PROGRAM_DISCOUNT = "INFORINO_PROGRAM_DISCOUNT";
    private ImageView mBarCodeView;
    private LinearLayout mOldStyle;
    private LinearLayout mNewStyle;
    /**
     * Program views keyed by slot in insertion order; index 0, 1 and 2 of the server's program
     * list fill PROGRAM_DISCOUNT, "fixed" and "spec" respectively, and any later entries are
     * ignored.
     */
    private Map<String, DiscountProgramView> mPrograms = new LinkedHashMap<>();
    /**
     * Card number read from contact preferences in onCreate; it is an empty string when none has
     * been saved.
     */
    private String mDiscountCard;
    private ImageView mBarCode;
    private TextView mBarCodeNumber;
    private TextView mDiscountPercent;
    private TextView mDiscountPercentText;
    private TextView mNextDiscountTier;
    private TextView mNextDiscountSum;
    /**
     * Entry page and card page; every shown path that has card data hides the entry page and shows
     * the card page.
     */
    private View mPageCardEntry;
    private View mPageCardView;
    /**
     * The three code fields are joined without separators to form the number sent by the save
     * button.
     */
    private EditText mCodeFirstField;
    private EditText mCodeSecondField;
    private EditText mCodeThirdField;
    private InforinoButton mSaveButton;
    /**
     * Handler driving the periodic refresh; it is null whenever no refresh loop is scheduled,
     * which is how onResume decides whether to start one.
     */
    private Handler mRefresher;
    /**
     * Refresh handler created in onCreateView; onResume and the refresh loop call it directly with
     * a null view, so its body must not depend on its argument.
     */
    private View.OnClickListener mRefresh;
    /**
     * The Runnable currently posted on mRefresher, kept so onPause can remove it from the queue.
     */
    private Runnable mRefreshCallback;
    /**
     * Retrofit service built in onCreate and used by the save button; the refresh handler goes
     * through the host activity's API service instead.
     */
    private AppsInforinoService mService;
    /**
     * Table button, shown only for cards of type 2; it is assigned near the end of onCreateView,
     * before any network callback can read it.
     */
    private InforinoButton mDiscountTableButton;
    private TextView mDiscountAdded;
    private static final String TAG = "DiscountCard";

    /**
     * Factory that attaches an empty argument bundle; nothing shown here reads the arguments back.
     */
    public static DiscountCardViewFragment newInstance() {
        Bundle args = new Bundle();

        DiscountCardViewFragment fragment = new DiscountCardViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the saved card number, with "" as the default when the preference is missing.
        mDiscountCard = PreferencesHelper.getContactPreferences().getString("discount_card", "");

        // Builds a Retrofit instance on the app-wide HTTP client from Core, with Gson mapping JSON
        // bodies onto response objects such as ApiResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .client(Core.getInstance().getHttpClient())
                .baseUrl("https://api.loyalty.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mService = retrofit.create(AppsInforinoService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discount_card, container, false);

        StyleHelper.setBodyBackground(v);
        mPageCardEntry = v.findViewById(R.id.page_card_entry);
        mPageCardView = v.findViewById(R.id.page_card_view);

        DisplayMetrics display = getContext().getResources().getDisplayMetrics();
        // Converts the screen width to dp, subtracts 42 dp of horizontal space and converts back
        // to pixels. For a 1080 px screen at density 2.625 this gives 1080 / 2.625 = 411.4 dp,
        // minus 42 = 369.4 dp, times 2.625 = 969.8, rounded to 970 px. The save and refresh
        // callbacks below capture this value.
        int barCodeImageWidth = Math.round((display.widthPixels / display.density - 32 - 10) * display.density);
        // The height is 30% of the width, so a 970 px wide image is 291 px tall; only the EAN-13
        // branch of generateBarCode uses it.
        int barCodeImageHeight = Math.round(0.3f * barCodeImageWidth);
        int barCodeImageLeftMargin = barCodeImageWidth / 13;

        mBarCodeView = (ImageView) v.findViewById(R.id.discount_card_barcode);
        mBarCodeView.setOnClickListener(v1 -> {

        });

        mOldStyle = (LinearLayout) v.findViewById(R.id.old_style);
        mNewStyle = (LinearLayout) v.findViewById(R.id.new_style);
        mDiscountAdded = (TextView) v.findViewById(R.id.discount_not_adding);
        // The DiscountNewStyle flag shows exactly one of the two layouts: the program views in the
        // new style, or the percentage text in the old style.
        mOldStyle.setVisibility(Core.getInstance().getApplicationStyle().DiscountNewStyle ? View.GONE : View.VISIBLE);
        mNewStyle.setVisibility(Core.getInstance().getApplicationStyle().DiscountNewStyle ? View.VISIBLE : View.GONE);
        // For this one app id the notice is always shown, with its own text and the style's text
        // colour; for every other app it follows the new-style flag.
        if (Core.getInstance().getInforinoAppsId() == 56777) {
            mDiscountAdded.setVisibility(View.VISIBLE);
            mDiscountAdded.setText(R.string.discount_not_adding_vobla);
            mDiscountAdded.setTextColor(StyleHelper.getTextColor());
        } else {
            mDiscountAdded.setVisibility(Core.getInstance().getApplicationStyle().DiscountNewStyle ? View.VISIBLE : View.GONE);
        }

        // The three program views are created in a fixed order, registered in mPrograms and
        // appended to the new-style layout. Each starts with the app's first colour and a default
        // type (Percent, FixedSum or Sum), which server data may replace.
        DiscountProgramView programDiscount = new DiscountProgramView(getContext());
        programDiscount.setType(DiscountProgramView.Type.Percent);
        programDiscount.setColor(Core.getInstance().getApplicationStyle().getColor1());
        mPrograms.put(PROGRAM_DISCOUNT, programDiscount);
        mNewStyle.addView(programDiscount);

        DiscountProgramView programFixed = new DiscountProgramView(getContext());
        programFixed.setType(DiscountProgramView.Type.FixedSum);
        programFixed.setColor(Core.getInstance().getApplicationStyle().getColor1());
        // This fixed description and the one for "spec" stay in place until a response with enough
        // programs overwrites them.
        programFixed.setDescription("Скидка по вашей карте");
        mPrograms.put("fixed", programFixed);
        mNewStyle.addView(programFixed);

        DiscountProgramView programSpec = new DiscountProgramView(getContext());
        programSpec.setType(DiscountProgramView.Type.Sum);
        programSpec.setColor(Core.getInstance().getApplicationStyle().getColor1());
        programSpec.setDescription("Спец-цена на товары");
        mPrograms.put("spec", programSpec);
        mNewStyle.addView(programSpec);

        mDiscountPercent = v.findViewById(R.id.discount_card_percent);
        mDiscountPercent.setTextColor(Core.getInstance().getApplicationStyle().getColor1());

        mDiscountPercentText = v.findViewById(R.id.discount_card_text);
        mDiscountPercentText.setTextColor(Core.getInstance().getApplicationStyle().getColor1());

        mBarCode = v.findViewById(R.id.barcode);
        mBarCodeNumber = v.findViewById(R.id.barcode_number);
        mCodeFirstField = v.findViewById(R.id.code_first);
        mCodeSecondField = v.findViewById(R.id.code_second);
        mCodeThirdField = v.findViewById(R.id.code_third);
        mNextDiscountTier = v.findViewById(R.id.next_discount_tier);
        mNextDiscountSum = v.findViewById(R.id.next_discount_tier_sum);


        mSaveButton = v.findViewById(R.id.save_button);

        // Sends the joined fields to checkDiscountCard together with the app id, the literal 4,
        // "android" and the device id. For example, "1" + "234567" + "890123" is sent as
        // "1234567890123".
        mSaveButton.setOnClickListener(view1 -> {
            mService.checkDiscountCard(Core.getInstance().getInforinoAppsId(), 4, String.format("%s%s%s", mCodeFirstField.getText(), mCodeSecondField.getText(), mCodeThirdField.getText()), "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    Log.d(TAG, "onResponse: ");
                    // Drops the response when there is no body or the fragment is no longer
                    // attached, because the code below needs getActivity and the views.
                    if (response.body() == null || !isAdded()) return;
                    DiscountCardResponseDto dto = response.body().getPayload(DiscountCardResponseDto.class);

                    // A valid card is stored on Core and in the DiscountCard singleton so that
                    // onResume can rebuild the screen later without waiting for a request; an
                    // invalid one only shows an error dialog and leaves the entry page up.
                    if (dto.isValid()) {
                        Core.getInstance().setDiscountCardDto(dto);

                        // Hides the keyboard from whichever view has focus, usually a code field;
                        // with nothing focused there is no window token, so the step is skipped.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        DiscountCard discountCard = DiscountCard.getInstance();
                        // The getters read below come after update, so they return this response's
                        // values.
                        discountCard.update(dto.getNumber(), dto.getPurchasesSum().floatValue(), dto.getPersonalDiscount(), dto.getDiscountTitle());

                        // "%.0f%%" rounds to a whole number and appends a percent sign, so a
                        // discount of 7.5 displays as "8%".
                        mDiscountPercent.setText(String.format("%.0f%%", discountCard.getDiscount()));

                        // The first slot is seeded with the card's own discount and title; if the
                        // server sends at least one program, the block below overwrites them.
                        mPrograms.get(PROGRAM_DISCOUNT).setValue(discountCard.getDiscount());
                        mPrograms.get(PROGRAM_DISCOUNT).setDescription(discountCard.getDiscountTitle());

                        // With a list of size 1 only PROGRAM_DISCOUNT is filled, size 2 also fills
                        // "fixed", and size 3 or more fills all three. A null or empty list hides
                        // "fixed" and "spec" but leaves the first slot's visibility unchanged.
                        if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 0) {
                            DiscountProgramDto programDto = dto.getDiscountPrograms().get(0);
                            mPrograms.get(PROGRAM_DISCOUNT).setType(programDto.getType());
                            mPrograms.get(PROGRAM_DISCOUNT).setValue(programDto.DiscountValue);
                            mPrograms.get(PROGRAM_DISCOUNT).setVisibility(View.VISIBLE);
                            mPrograms.get(PROGRAM_DISCOUNT).setTitle(programDto.DiscountTitle);
                            mPrograms.get(PROGRAM_DISCOUNT).setDescription(programDto.DiscountDescription);
                        }

                        if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 1) {
                            DiscountProgramDto programDto = dto.getDiscountPrograms().get(1);
                            mPrograms.get("fixed").setType(programDto.getType());
                            mPrograms.get("fixed").setValue(programDto.DiscountValue);
                            mPrograms.get("fixed").setVisibility(View.VISIBLE);
                            mPrograms.get("fixed").setTitle(programDto.DiscountTitle);
                            mPrograms.get("fixed").setDescription(programDto.DiscountDescription);
                        } else {
                            mPrograms.get("fixed").setVisibility(View.GONE);
                        }

                        if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 2) {
                            DiscountProgramDto programDto = dto.getDiscountPrograms().get(2);
                            mPrograms.get("spec").setType(programDto.getType());
                            mPrograms.get("spec").setValue(programDto.DiscountValue);
                            mPrograms.get("spec").setVisibility(View.VISIBLE);
                            mPrograms.get("spec").setTitle(programDto.DiscountTitle);
                            mPrograms.get("spec").setDescription(programDto.DiscountDescription);
                        } else {
                            mPrograms.get("spec").setVisibility(View.GONE);
                        }

                        // A null or empty title falls back to the default string resource.
                        if (!TextUtils.isEmpty(discountCard.getDiscountTitle())) {
                            mDiscountPercentText.setText(discountCard.getDiscountTitle());
                        } else {
                            mDiscountPercentText.setText(R.string.discount_title);
                        }

                        // Draws the barcode at the size computed in onCreateView; generateBarCode
                        // returns null on failure, and setImageBitmap(null) leaves the ImageView
                        // empty.
                        Bitmap result = generateBarCode(discountCard.getNumber(), barCodeImageWidth, barCodeImageHeight);

                        mBarCode.setImageBitmap(result);
                        mBarCodeNumber.setText(discountCard.getNumber());

                        // The next-tier hint applies only to type 2 cards with a positive next
                        // discount and no personal discount. A next discount of 10 renders
                        // "<b>10%</b>" inside the sentence, and the sum comes from
                        // getBalanceToNextTier formatted as a price. isNextTierHidden hides both
                        // views instead.
                        if (discountCard.getType() == 2 && discountCard.getNextDiscount() > 0f && !discountCard.hasPersonalDiscount()) {
                            if (discountCard.isNextTierHidden()) {
                                mNextDiscountTier.setVisibility(View.GONE);
                                mNextDiscountSum.setVisibility(View.GONE);
                            } else {
                                mNextDiscountTier.setText(Html.fromHtml(String.format("До скидки <b>%.0f%%</b> вам необходимо сделать покупок на сумму", discountCard.getNextDiscount())));
                                mNextDiscountSum.setText(StyleHelper.getFormattedPrice(discountCard.getBalanceToNextTier(), true));
                            }
                        } else {
                            mNextDiscountTier.setVisibility(View.GONE);
                            mNextDiscountSum.setVisibility(View.GONE);
                        }

                        // The table button is shown only for type 2 cards and hidden for any other
                        // type.
                        mDiscountTableButton.setVisibility(discountCard.getType() == 2 ? View.VISIBLE : View.GONE);

                        // Leaves the entry page and shows the card page now that card data is
                        // filled in.
                        mPageCardEntry.setVisibility(View.GONE);
                        mPageCardView.setVisibility(View.VISIBLE);

                    } else {
                        // The dialog is attached to this fragment, and the entry page stays
                        // visible so the user can correct the number.
                        BaseDialog.show(DiscountCardViewFragment.this, "Ошибка", "Неверный номер дисконтной карты");
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    t.printStackTrace();
                    // Network failures are printed and reported to Crashlytics only; the user sees
                    // no message and the page does not change.
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            });
        });

        mCodeFirstField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit: whenever the first field holds exactly one character,
                // focus moves on to the second field.
                if (s.length() == 1) {
                    mCodeSecondField.requestFocus();
                }
            }
        });

        mCodeSecondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters move focus forward and an empty field moves it back to the first
                // field; lengths from 1 to 5 keep focus here.
                if (s.length() == 6) {
                    mCodeThirdField.requestFocus();
                } else if (s.length() == 0) {
                    mCodeFirstField.requestFocus();
                }
            }
        });

        mCodeThirdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the third field returns focus to the second; this field has no forward
                // jump.
                if (s.length() == 0) {
                    mCodeSecondField.requestFocus();
                }
            }
        });

        // The host activity must be a BaseActivity, or this cast throws ClassCastException; the
        // refresh handler captures it.
        BaseActivity activity = (BaseActivity) getActivity();

        InforinoButton refreshButton = (InforinoButton) v.findViewById(R.id.f_dc_btn_refresh);
        // The handler is stored in mRefresh inside this call, so the button, onResume and the
        // timer share one instance. It reads the number from preferences each time rather than
        // from the fields, and it does nothing when no number is saved.
        refreshButton.setOnClickListener((mRefresh = v1 -> {
            String discountCard = PreferencesHelper.getContactPreferences().getString("discount_card", "");
            if (! TextUtils.isEmpty(discountCard)) {
                activity.getApiService().checkDiscountCard(Core.getInstance().getInforinoAppsId(), 4, discountCard, "android", Core.getInstance().getAndroidDeviceId()).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        Log.d(TAG, "onResponse: ");
                        // Returns quietly when the response carries no body, leaving the screen as
                        // it was.
                        if (response.body() == null) return;
                        DiscountCardResponseDto dto = response.body().getPayload(DiscountCardResponseDto.class);
                        if (dto.isValid()) {

                            // Stores the fresh DTO and card state exactly as the save handler
                            // does, so the next onResume paints this data.
                            Core.getInstance().setDiscountCardDto(dto);

                            DiscountCard discountCard = DiscountCard.getInstance();
                            discountCard.update(dto.getNumber(), dto.getPurchasesSum().floatValue(), dto.getPersonalDiscount(), dto.getDiscountTitle());

                            // Redraws the barcode, since the number may differ from the one drawn
                            // before.
                            Bitmap result = generateBarCode(DiscountCard.getInstance().getNumber(), barCodeImageWidth, barCodeImageHeight);

                            mBarCode.setImageBitmap(result);
                            mBarCodeNumber.setText(discountCard.getNumber());

                            mDiscountPercent.setText(String.format("%.0f%%", discountCard.getDiscount()));

                            mPrograms.get(PROGRAM_DISCOUNT).setValue(discountCard.getDiscount());
                            mPrograms.get(PROGRAM_DISCOUNT).setDescription(discountCard.getDiscountTitle());


                            // Uses the same slot mapping as the save handler: list indexes 0, 1
                            // and 2 go to PROGRAM_DISCOUNT, "fixed" and "spec".
                            if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 0) {
                                DiscountProgramDto programDto = dto.getDiscountPrograms().get(0);
                                mPrograms.get(PROGRAM_DISCOUNT).setType(programDto.getType());
                                mPrograms.get(PROGRAM_DISCOUNT).setValue(programDto.DiscountValue);
                                mPrograms.get(PROGRAM_DISCOUNT).setVisibility(View.VISIBLE);
                                mPrograms.get(PROGRAM_DISCOUNT).setTitle(programDto.DiscountTitle);
                                mPrograms.get(PROGRAM_DISCOUNT).setDescription(programDto.DiscountDescription);
                            }

                            if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 1) {
                                DiscountProgramDto programDto = dto.getDiscountPrograms().get(1);
                                mPrograms.get("fixed").setType(programDto.getType());
                                mPrograms.get("fixed").setValue(programDto.DiscountValue);
                                mPrograms.get("fixed").setVisibility(View.VISIBLE);
                                mPrograms.get("fixed").setTitle(programDto.DiscountTitle);
                                mPrograms.get("fixed").setDescription(programDto.DiscountDescription);
                            } else {
                                mPrograms.get("fixed").setVisibility(View.GONE);
                            }

                            if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 2) {
                                DiscountProgramDto programDto = dto.getDiscountPrograms().get(2);
                                mPrograms.get("spec").setType(programDto.getType());
                                mPrograms.get("spec").setValue(programDto.DiscountValue);
                                mPrograms.get("spec").setVisibility(View.VISIBLE);
                                mPrograms.get("spec").setTitle(programDto.DiscountTitle);
                                mPrograms.get("spec").setDescription(programDto.DiscountDescription);
                            } else {
                                mPrograms.get("spec").setVisibility(View.GONE);
                            }

                            mPageCardEntry.setVisibility(View.GONE);
                            mPageCardView.setVisibility(View.VISIBLE);

                            // The same conditions as in the save handler choose the hint; this
                            // branch also makes both hint views visible, so a hint hidden by an
                            // earlier response reappears.
                            if (discountCard.getType() == 2 && discountCard.getNextDiscount() > 0f && ! discountCard.hasPersonalDiscount()) {
                                if (discountCard.isNextTierHidden()) {
                                    mNextDiscountTier.setVisibility(View.GONE);
                                    mNextDiscountSum.setVisibility(View.GONE);
                                } else {
                                    mNextDiscountTier.setText(Html.fromHtml(String.format("До скидки <b>%.0f%%</b> вам необходимо сделать покупок на сумму", discountCard.getNextDiscount())));
                                    mNextDiscountSum.setText(StyleHelper.getFormattedPrice(discountCard.getBalanceToNextTier(), true));
                                    mNextDiscountTier.setVisibility(View.VISIBLE);
                                    mNextDiscountSum.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mNextDiscountTier.setVisibility(View.GONE);
                                mNextDiscountSum.setVisibility(View.GONE);
                            }

                            // Short blink of the card to show that the data has been refreshed
                            Animation animation = new AlphaAnimation(1.0f, 0.0f);
                            // Alpha runs from 1 to 0 over 100 ms, and REVERSE with one repeat
                            // plays it back from 0 to 1. The card therefore fades out and back in
                            // over about 200 ms and ends fully opaque.
                            animation.setDuration(100);
                            animation.setStartOffset(0);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setRepeatCount(1);
                            mPageCardView.startAnimation(animation);
                        } else {
                            // A card the server now rejects is cleared from the singleton (empty
                            // number, zero sum, null discount fields), and the activity is asked
                            // to run its "start" action.
                            DiscountCard.getInstance().update("", 0f, null, null);
                            getBaseActivity().performAction("start");
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        t.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
            }
        }));

        InforinoButton registerCodeButton = (InforinoButton) v.findViewById(R.id.f_dc_btn_register_code);
        // Shown only when the style allows registering checks. The tag carries the action name and
        // the host activity is the click listener, the same pattern the table and terms buttons
        // follow.
        registerCodeButton.setVisibility(Core.getInstance().getApplicationStyle().canRegisterChecks() ? View.VISIBLE : View.GONE);
        registerCodeButton.setTag(R.id.inforino_action_name, "discount_register_code");
        registerCodeButton.setOnClickListener(getBaseActivity());

        mDiscountTableButton = (InforinoButton) v.findViewById(R.id.f_dc_btn_table);
        mDiscountTableButton.setTag(R.id.inforino_action_name, "discount_table");
        mDiscountTableButton.setOnClickListener((BaseActivity) getActivity());

        InforinoButton termsButton = (InforinoButton) v.findViewById(R.id.f_dc_btn_terms);
        termsButton.setTag(R.id.inforino_action_name, "discount_terms");
        termsButton.setOnClickListener((BaseActivity) getActivity());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the title on every resume, because the activity's title may have changed while
        // another screen was shown.
        getBaseActivity().setTitle("Дисконтная карта");

        // With no active card the user has to type a number, so focus goes to the first code field
        // and the keyboard is requested with SHOW_IMPLICIT.
        if (! DiscountCard.getInstance().isActive()) {
            mCodeFirstField.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mCodeFirstField, InputMethodManager.SHOW_IMPLICIT);
        } else {
            DisplayMetrics display = getContext().getResources().getDisplayMetrics();
            // Recomputes the same barcode sizes as onCreateView, because that method's locals are
            // not reachable here; 1080 px at density 2.625 again gives 970 x 291.
            int barCodeImageWidth = Math.round((display.widthPixels / display.density - 32 - 10) * display.density);
            int barCodeImageHeight = Math.round(0.3f * barCodeImageWidth);
            int barCodeImageLeftMargin = barCodeImageWidth / 13;
            // Starts an asynchronous refresh. The code below paints the cached state first so the
            // screen fills at once, and the refresh response overwrites it when it arrives.
            mRefresh.onClick(null);
            DiscountCard discountCard = DiscountCard.getInstance();
            Bitmap result = generateBarCode(discountCard.getNumber(), barCodeImageWidth, barCodeImageHeight);

            mBarCode.setImageBitmap(result);
            mBarCodeNumber.setText(discountCard.getNumber());

            mDiscountPercent.setText(String.format("%.0f%%", discountCard.getDiscount()));

            // The DTO from the last successful check; when it is null the program views keep
            // whatever they showed before.
            DiscountCardResponseDto dto = Core.getInstance().getDiscountCardDto();

            if (dto != null) {
                // Here the first slot takes its description from the DTO's title rather than from
                // DiscountCard, then applies the same slot mapping as the callbacks.
                mPrograms.get(PROGRAM_DISCOUNT).setDescription(dto.getDiscountTitle());
                mPrograms.get(PROGRAM_DISCOUNT).setValue(discountCard.getDiscount());

                if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 0) {
                    DiscountProgramDto programDto = dto.getDiscountPrograms().get(0);
                    mPrograms.get(PROGRAM_DISCOUNT).setType(programDto.getType());
                    mPrograms.get(PROGRAM_DISCOUNT).setValue(programDto.DiscountValue);
                    mPrograms.get(PROGRAM_DISCOUNT).setVisibility(View.VISIBLE);
                    mPrograms.get(PROGRAM_DISCOUNT).setTitle(programDto.DiscountTitle);
                    mPrograms.get(PROGRAM_DISCOUNT).setDescription(programDto.DiscountDescription);
                }

                if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 1) {
                    DiscountProgramDto programDto = dto.getDiscountPrograms().get(1);
                    mPrograms.get("fixed").setType(programDto.getType());
                    mPrograms.get("fixed").setValue(programDto.DiscountValue);
                    mPrograms.get("fixed").setVisibility(View.VISIBLE);
                    mPrograms.get("fixed").setTitle(programDto.DiscountTitle);
                    mPrograms.get("fixed").setDescription(programDto.DiscountDescription);
                } else {
                    mPrograms.get("fixed").setVisibility(View.GONE);
                }

                if (dto.getDiscountPrograms() != null && dto.getDiscountPrograms().size() > 2) {
                    DiscountProgramDto programDto = dto.getDiscountPrograms().get(2);
                    mPrograms.get("spec").setType(programDto.getType());
                    mPrograms.get("spec").setValue(programDto.DiscountValue);
                    mPrograms.get("spec").setVisibility(View.VISIBLE);
                    mPrograms.get("spec").setTitle(programDto.DiscountTitle);
                    mPrograms.get("spec").setDescription(programDto.DiscountDescription);
                } else {
                    mPrograms.get("spec").setVisibility(View.GONE);
                }
            }

            mPageCardEntry.setVisibility(View.GONE);
            mPageCardView.setVisibility(View.VISIBLE);

            // Applies the same next-tier rules as the save handler, using the cached card state.
            if (discountCard.getType() == 2 && discountCard.getNextDiscount() > 0f && ! discountCard.hasPersonalDiscount()) {
                if (discountCard.isNextTierHidden()) {
                    mNextDiscountTier.setVisibility(View.GONE);
                    mNextDiscountSum.setVisibility(View.GONE);
                } else {
                    mNextDiscountTier.setText(Html.fromHtml(String.format("До скидки <b>%.0f%%</b> вам необходимо сделать покупок на сумму", discountCard.getNextDiscount())));
                    mNextDiscountSum.setText(StyleHelper.getFormattedPrice(discountCard.getBalanceToNextTier(), true));
                }
            } else {
                mNextDiscountTier.setVisibility(View.GONE);
                mNextDiscountSum.setVisibility(View.GONE);
            }

            mDiscountTableButton.setVisibility(discountCard.getType() == 2 ? View.VISIBLE : View.GONE);

            mPageCardEntry.setVisibility(View.GONE);
            mPageCardView.setVisibility(View.VISIBLE);

            // Refresh the card data every 5 minutes while the screen is shown
            if (mRefresher == null) {
                // The no-argument Handler posts to the current thread's looper, which is the main
                // thread in onResume. The first run comes after 300000 ms (5 minutes), and each
                // run reposts itself with 5 * 60000 = 300000 ms. The null check keeps a second
                // resume from starting a second loop.
                mRefresher = new Handler();
                mRefresher.postDelayed(mRefreshCallback = new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.onClick(null);
                        mRefresher.postDelayed(this, 5 * 60000);
                    }
                }, 300000);
            }

            // Reports that the card screen was opened, with the app id, the literal 2, "android",
            // the device id and "discount"; both callbacks ignore the outcome. The report is sent
            // on every resume with an active card.
            getBaseActivity().getApiService().notifyCardOpened(Core.getInstance().getInforinoAppsId(), 2, "android", Core.getInstance().getAndroidDeviceId(), "discount").enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {

                }
            });

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the pending run and nulls the handler so the next onResume schedules a fresh
        // loop; requests already in flight are not cancelled and may still update the views.
        if (mRefresher != null && mRefreshCallback != null) {
            mRefresher.removeCallbacks(mRefreshCallback);
            mRefresher = null;
        }
    }

    /**
     * Returns a bitmap for the card number, or null when encoding fails. Requires the fragment to
     * be attached, because the colour lookups go through the activity.
     */
    protected Bitmap generateBarCode(String number, int barCodeImageWidth, int barCodeImageHeight) {
        List<Integer> qrCodeAppIds = Arrays.asList(74843);
        // A 10-character number, or an app id in the list, gives a plain QR code of the number, so
        // "1234567890" becomes a QR code. Otherwise the secure-card style gives a QR code of a
        // signed JSON payload, and anything else is drawn as EAN-13.
        if (number.length() == 10 || qrCodeAppIds.contains(Core.getInstance().getInforinoAppsId())) {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            Map<EncodeHintType, Object> hintsMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hintsMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Error correction level L gives the smallest symbol for the data, and UTF-8 sets how
            // the text is encoded into bytes.
            hintsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

            try {
                // Requesting a 1 x 1 size makes the writer return the symbol at its natural size,
                // one pixel per module plus the quiet zone; scaling happens afterwards.
                BitMatrix bitMatrix = qrCodeWriter.encode(number, BarcodeFormat.QR_CODE, 1, 1, hintsMap);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                // Fills a row-major pixel array, where (x, y) is stored at y * width + x; in a
                // 29-wide matrix, (3, 2) lands at index 61.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        pixels[offset + x] = bitMatrix.get(x, y) ? ContextCompat.getColor(requireActivity(), android.R.color.black) : ContextCompat.getColor(requireActivity(), android.R.color.white);
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                // Scales to a fixed 500 x 500 whatever the computed image size; passing false
                // skips filtering, so module edges stay sharp instead of blurring.
                bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if (Core.getInstance().getApplicationStyle().isSecureDiscountCard()) {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            Map<EncodeHintType, Object> hintsMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hintsMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hintsMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);

            try {
                // The payload holds the app id, the number and the current time, wrapped in
                // SignedContainer and serialized with Core's Gson. Because of the time field, each
                // redraw, including those from the refresh loop, encodes different content.
                SecureDiscountCard dc = new SecureDiscountCard();
                dc.AppId = Core.getInstance().getInforinoAppsId();
                dc.Number = number;
                dc.TimeCode = new Date();

                String data = Core.getInstance().getGson().toJson(new SignedContainer(dc));

                BitMatrix bitMatrix = qrCodeWriter.encode(data, BarcodeFormat.QR_CODE, 1, 1, hintsMap);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        pixels[offset + x] = bitMatrix.get(x, y) ? ContextCompat.getColor(getActivity(), android.R.color.black) : ContextCompat.getColor(getActivity(), android.R.color.white);
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            EAN13Writer writer = new EAN13Writer();
            try {
                // Encodes EAN-13 at the requested width with a height of one row, which the
                // scaling below stretches. A number the writer rejects throws, and the catch
                // returns null.
                BitMatrix bitMatrix = writer.encode(number, BarcodeFormat.EAN_13, barCodeImageWidth, 1);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        // Uses Resources.getColor for the same black and white as the QR branches.
                        pixels[offset + x] = bitMatrix.get(x, y) ? getActivity().getResources().getColor(android.R.color.black) : getActivity().getResources().getColor(android.R.color.white);
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                // Stretches the single row to the computed size, for example 970 x 291.
                bitmap = Bitmap.createScaledBitmap(bitmap, barCodeImageWidth, barCodeImageHeight, false);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Writes the bitmap as barcode.png in the app-private "imageDir" directory, replacing any
     * earlier file. It returns the directory path, not the file path, so a reader must append
     * "barcode.png" itself, as loadImageFromStorage does. Write errors are printed and the path is
     * still returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "barcode.png");

        try {
            // PNG is lossless, so the quality argument of 100 passed to compress has no effect on
            // the output.
            FileOutputStream fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }

    /**
     * Reads the file written by saveToInternalStorage from the same directory and name. It throws
     * FileNotFoundException when nothing was saved, and decodeStream returns null for data it
     * cannot decode, which clears the image.
     */
    private void loadImageFromStorage() throws FileNotFoundException {
        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File f = new File(directory, "barcode.png");
        Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
        mBarCode.setImageBitmap(b);
    }
}
