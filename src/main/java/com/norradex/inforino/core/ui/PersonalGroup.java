/*
 * A vertical form widget for a person's contact details: last, first and middle name, phone,
 * email, birthday, gender, three "personal_N" fields and ten "addit_param_N" fields. The
 * constructor inflates the layout, fills every field from the contact SharedPreferences, then
 * shows, hides and marks fields required from Core's ClientFields. Callers use isValid() to flag
 * errors and move focus, then read the values through getUserDto(), the getters or the
 * personal-result maps, and can persist them with saveDataToStorage(). The nested
 * PhoneNumberTextWatcher formats the phone field as the user types, and its PhoneNumberUtil
 * instance is also used by isValid() to parse and check the number.
 */
package com.norradex.inforino.core.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.norradex.inforino.core.Card;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.v2.ClientFields;
import com.norradex.inforino.core.api.v2.OrderUserDto;
import com.norradex.inforino.core.fragments.CardFragment;

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalGroup extends LinearLayout {

	/**
	 * Header text above the form, changed only through setTitle and setTitleVisibility.
	 */
	private TextView mTitleView;
    private final PrefixedEditText mNameLast;
    private final PrefixedEditText mNameFirst;
    private final PrefixedEditText mNameFather;
	/**
	 * The phone field holds only the part after the country code; the code is shown as the field
	 * prefix and added back in getUserDto and isValid.
	 */
	private final PrefixedEditText mPhone;
	private final PrefixedEditText mEmail;
	private PrefixedEditText mBirthDay;
	private PrefixedEditText mGender;
	/**
	 * The three personal fields use the keys "personal_1".."personal_3". Their visibility is set
	 * by setAdditionalFields, not by applyFieldsSettings.
	 */
	private PrefixedEditText mAddit1;
	private PrefixedEditText mAddit2;
	private PrefixedEditText mAddit3;
    /**
     * Heading for the addit_param block, shown only under the conditions checked in
     * applyFieldsSettings.
     */
    private TextView mAdditTitle;
	/**
	 * The ten parameter fields map one-to-one to the keys "addit_param_1".."addit_param_10" in
	 * ClientFields, in the DTO and in preferences.
	 */
	public PrefixedEditText mAdditParam1;
	private PrefixedEditText mAdditParam2;
	private PrefixedEditText mAdditParam3;
	private PrefixedEditText mAdditParam4;
	private PrefixedEditText mAdditParam5;
	private PrefixedEditText mAdditParam6;
	private PrefixedEditText mAdditParam7;
	private PrefixedEditText mAdditParam8;
	private PrefixedEditText mAdditParam9;
	private PrefixedEditText mAdditParam10;

	/**
	 * Kept as a field so isValid can reuse its PhoneNumberUtil and reformat() after the user
	 * finishes typing.
	 */
	private PhoneNumberTextWatcher mTextWatcher;

	/**
	 * All twenty edit fields in a fixed order. isValid walks this list, so the order decides which
	 * required field gets focus first.
	 */
	private ArrayList<View> mViews;

	public PersonalGroup(Context context) {
		this(context, null);
	}

	public PersonalGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonalGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.setOrientation(LinearLayout.VERTICAL);
		((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.component_personal_group, this);
		mTitleView = (TextView) findViewById(R.id.c_pg_title);
        mNameLast = (PrefixedEditText) findViewById(R.id.checkout_name_last);
        mNameFirst = (PrefixedEditText) findViewById(R.id.checkout_name_first);
        mNameFather = (PrefixedEditText) findViewById(R.id.checkout_name_father);

		mPhone = (PrefixedEditText) findViewById(R.id.checkout_phone);
		// The prefix is the country code plus a space, so the edit text itself never contains the
		// code.
		mPhone.setPrefix(Core.getInstance().getApplicationStyle().getCountryCode() + " ");
		mPhone.setShowOnFocus(true);

		// The formatter is built for the application's region, upper-cased because libphonenumber
		// region codes are upper-case letters.
		String mLocale = Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase();
		mTextWatcher = new PhoneNumberTextWatcher(mLocale, context);
		mPhone.addTextChangedListener(mTextWatcher);

		mEmail = (PrefixedEditText) findViewById(R.id.checkout_email);
		mBirthDay = (PrefixedEditText) findViewById(R.id.checkout_bday);

		// Opens a date picker that starts ten years before today. If the current year is Y, the
		// picker opens on Y-10 and allows years Y-100 through Y-10.
		mBirthDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar cl = Calendar.getInstance();
				cl.add(Calendar.YEAR, -10);
				DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog mDatePickerDialog, int year, int month, int day) {
						// The picker's month is zero-based, like Calendar.MONTH passed in above,
						// so it is shifted by one. Day 5, month 2, year 1990 is written as
						// "05.03.1990".
						mBirthDay.setText(String.format("%02d.%02d.%04d", day, month + 1, year));
					}
				}, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH), cl.get(Calendar.DAY_OF_MONTH), false);
				dialog.setYearRange(cl.get(Calendar.YEAR)-90, cl.get(Calendar.YEAR));
				// The dialog is hosted by the activity Core holds, so that activity must be
				// available when the field is clicked.
				dialog.show(Core.getInstance().getActivity().getSupportFragmentManager(), null);
			}
		});

		mGender = (PrefixedEditText) findViewById(R.id.checkout_sex);
		// Gender is picked from two fixed labels, and the chosen label text is stored as the field
		// value unchanged.
		mGender.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String[] values = new String[]{
						"Муж.",
						"Жен."
				};
				new AlertDialog.Builder(Core.getInstance().getActivity()).setItems(values, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mGender.setText(values[which]);
					}
				}).show();
			}
		});

		mAddit1 = (PrefixedEditText) findViewById(R.id.addit_1);
		mAddit2 = (PrefixedEditText) findViewById(R.id.addit_2);
		mAddit3 = (PrefixedEditText) findViewById(R.id.addit_3);

        mAdditTitle = (TextView) findViewById(R.id.addit_title);
        mAdditParam1 = (PrefixedEditText) findViewById(R.id.addit_param_1);
        mAdditParam2 = (PrefixedEditText) findViewById(R.id.addit_param_2);
        mAdditParam3 = (PrefixedEditText) findViewById(R.id.addit_param_3);
        mAdditParam4 = (PrefixedEditText) findViewById(R.id.addit_param_4);
        mAdditParam5 = (PrefixedEditText) findViewById(R.id.addit_param_5);
        mAdditParam6 = (PrefixedEditText) findViewById(R.id.addit_param_6);
        mAdditParam7 = (PrefixedEditText) findViewById(R.id.addit_param_7);
        mAdditParam8 = (PrefixedEditText) findViewById(R.id.addit_param_8);
        mAdditParam9 = (PrefixedEditText) findViewById(R.id.addit_param_9);
        mAdditParam10 = (PrefixedEditText) findViewById(R.id.addit_param_10);

		// Stored values are loaded into every field, hidden ones too, before ClientFields decides
		// which fields are visible.
		loadDataFromStorage();

		ClientFields clientFields = Core.getInstance().getClientFields();
		// Required flags are set here, before the required-field listeners below are attached, so
		// those listeners see the configured flags.
		applyFieldsSettings(clientFields);

		List<PrefixedEditText> arrayEditText = Arrays.asList(new PrefixedEditText[]{
				mNameLast, mNameFirst, mNameFather, mPhone, mEmail, mBirthDay, mGender, mAddit1, mAddit2, mAddit3, mAdditParam1, mAdditParam2, mAdditParam3, mAdditParam4, mAdditParam5, mAdditParam6, mAdditParam7, mAdditParam8, mAdditParam9, mAdditParam10
		});

		// A copy of the fixed-size list, so callers of getViews get a growable list.
		mViews = new ArrayList<View>(arrayEditText);

		// Only these five fields show or clear the required-field error while the user types. The
		// other fields are flagged only by isValid.
		List<PrefixedEditText> arrayRequiredEditText = Arrays.asList(new PrefixedEditText[]{
				mNameLast, mNameFirst, mNameFather, mPhone, mEmail
		});

		for (final PrefixedEditText field: arrayRequiredEditText) {
			field.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The error appears when a required field is emptied and is cleared as soon as
					// it holds any text. A field that is not required never shows this error.
					if(field.isRequired() && TextUtils.isEmpty(s)) {
						field.setError(getResources().getString(R.string.required_field));
					} else {
						field.setError(null);
					}
				}
			});
		}
	}

	/**
	 * Takes the enabled and required flags of the seven core fields from ClientFields, then
	 * configures the addit_param block from its additional-params map. It can be called again
	 * later to apply new settings.
	 */
	public void applyFieldsSettings(ClientFields clientFields) {
		mNameLast.setVisibility(clientFields.isNameLastEnabled());
		mNameLast.setRequired(clientFields.isNameLastRequired());

		mNameFirst.setVisibility(clientFields.isNameFirstEnabled());
		mNameFirst.setRequired(clientFields.isNameFirstRequired());

		mNameFather.setVisibility(clientFields.isNameFatherEnabled());
		mNameFather.setRequired(clientFields.isNameFatherRequired());

		mPhone.setVisibility(clientFields.isPhoneEnabled());
		mPhone.setRequired(clientFields.isPhoneRequired());

		mEmail.setVisibility(clientFields.isEmailEnabled());
		mEmail.setRequired(clientFields.isEmailRequired());

		mBirthDay.setVisibility(clientFields.isBDayEnabled());
		mBirthDay.setRequired(clientFields.isBDayRequired());

		mGender.setVisibility(clientFields.isGenderEnabled());
		mGender.setRequired(clientFields.isGenderRequired());

		// A null map hides the whole additional block. A non-null map shows only the keys it
		// contains.
		if(clientFields.getAdditionalParams() != null) {

            mAdditTitle.setText(clientFields.getAdditionalTitle());
            // The title is shown only when it is non-empty, the settings ask for it, and at least
            // one parameter exists. For example, an empty map hides the title even when
            // shouldShowAdditionalTitle() is true.
            mAdditTitle.setVisibility(!TextUtils.isEmpty(clientFields.getAdditionalTitle())
                    && clientFields.shouldShowAdditionalTitle()
                    && clientFields.getAdditionalParams().size() != 0
                    ? View.VISIBLE : View.GONE);

            // The hint and required flag are read only after the field is made visible, so get()
            // is called only for keys the map contains.
            mAdditParam1.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_1") ? View.VISIBLE : View.GONE);
            if(mAdditParam1.getVisibility() == View.VISIBLE) {
                mAdditParam1.setHintCompat(clientFields.getAdditionalParams().get("addit_param_1").getTitle());
                mAdditParam1.setRequired(clientFields.getAdditionalParams().get("addit_param_1").getRequired());
            }

            mAdditParam2.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_2") ? View.VISIBLE : View.GONE);
            if(mAdditParam2.getVisibility() == View.VISIBLE) {
                mAdditParam2.setHintCompat(clientFields.getAdditionalParams().get("addit_param_2").getTitle());
                mAdditParam2.setRequired(clientFields.getAdditionalParams().get("addit_param_2").getRequired());
            }

            mAdditParam3.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_3") ? View.VISIBLE : View.GONE);
            if(mAdditParam3.getVisibility() == View.VISIBLE) {
                mAdditParam3.setHintCompat(clientFields.getAdditionalParams().get("addit_param_3").getTitle());
                mAdditParam3.setRequired(clientFields.getAdditionalParams().get("addit_param_3").getRequired());
            }

            mAdditParam4.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_4") ? View.VISIBLE : View.GONE);
            if(mAdditParam4.getVisibility() == View.VISIBLE) {
                mAdditParam4.setHintCompat(clientFields.getAdditionalParams().get("addit_param_4").getTitle());
                mAdditParam4.setRequired(clientFields.getAdditionalParams().get("addit_param_4").getRequired());
            }

            mAdditParam5.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_5") ? View.VISIBLE : View.GONE);
            if(mAdditParam5.getVisibility() == View.VISIBLE) {
                mAdditParam5.setHintCompat(clientFields.getAdditionalParams().get("addit_param_5").getTitle());
                mAdditParam5.setRequired(clientFields.getAdditionalParams().get("addit_param_5").getRequired());
            }

            mAdditParam6.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_6") ? View.VISIBLE : View.GONE);
            if(mAdditParam6.getVisibility() == View.VISIBLE) {
                mAdditParam6.setHintCompat(clientFields.getAdditionalParams().get("addit_param_6").getTitle());
                mAdditParam6.setRequired(clientFields.getAdditionalParams().get("addit_param_6").getRequired());
            }

            mAdditParam7.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_7") ? View.VISIBLE : View.GONE);
            if(mAdditParam7.getVisibility() == View.VISIBLE) {
                mAdditParam7.setHintCompat(clientFields.getAdditionalParams().get("addit_param_7").getTitle());
                mAdditParam7.setRequired(clientFields.getAdditionalParams().get("addit_param_7").getRequired());
            }

            mAdditParam8.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_8") ? View.VISIBLE : View.GONE);
            if(mAdditParam8.getVisibility() == View.VISIBLE) {
                mAdditParam8.setHintCompat(clientFields.getAdditionalParams().get("addit_param_8").getTitle());
                mAdditParam8.setRequired(clientFields.getAdditionalParams().get("addit_param_8").getRequired());
            }

            mAdditParam9.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_9") ? View.VISIBLE : View.GONE);
            if(mAdditParam9.getVisibility() == View.VISIBLE) {
                mAdditParam9.setHintCompat(clientFields.getAdditionalParams().get("addit_param_9").getTitle());
                mAdditParam9.setRequired(clientFields.getAdditionalParams().get("addit_param_9").getRequired());
            }

            mAdditParam10.setVisibility(clientFields.getAdditionalParams().containsKey("addit_param_10") ? View.VISIBLE : View.GONE);
            if(mAdditParam10.getVisibility() == View.VISIBLE) {
                mAdditParam10.setHintCompat(clientFields.getAdditionalParams().get("addit_param_10").getTitle());
                mAdditParam10.setRequired(clientFields.getAdditionalParams().get("addit_param_10").getRequired());
            }
		} else {
            // Required flags are left as they were here, but isValid skips hidden fields, so they
            // have no effect.
            mAdditTitle.setVisibility(View.GONE);
            mAdditParam1.setVisibility(View.GONE);
            mAdditParam2.setVisibility(View.GONE);
            mAdditParam3.setVisibility(View.GONE);
            mAdditParam4.setVisibility(View.GONE);
            mAdditParam5.setVisibility(View.GONE);
            mAdditParam6.setVisibility(View.GONE);
            mAdditParam7.setVisibility(View.GONE);
            mAdditParam8.setVisibility(View.GONE);
            mAdditParam9.setVisibility(View.GONE);
            mAdditParam10.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the DTO from the current field texts. Empty fields are sent as empty strings, not
	 * left out.
	 */
	public OrderUserDto getUserDto() {
		OrderUserDto dto = new OrderUserDto();
		dto.setFirstName(getNameFirst());
		dto.setLastName(getNameLast());
		dto.setMiddleName(getNameFather());
		// The country code is added back with the same single space used as the field prefix. With
		// code C and field text T, the DTO phone is "C T".
		dto.setPhone(Core.getInstance().getApplicationStyle().getCountryCode() + " " + getPhone());
		dto.setEmail(getEmail());
		dto.setBirthday(getBirthday());
		dto.setGender(getGender());

        // Each parameter is sent only while visible, which after applyFieldsSettings means its key
        // was present in ClientFields. A visible but empty field is sent as an empty string.
        if(mAdditParam1.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_1", mAdditParam1.getText().toString());
        }

        if(mAdditParam2.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_2", mAdditParam2.getText().toString());
        }

        if(mAdditParam3.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_3", mAdditParam3.getText().toString());
        }

        if(mAdditParam4.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_4", mAdditParam4.getText().toString());
        }

        if(mAdditParam5.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_5", mAdditParam5.getText().toString());
        }

        if(mAdditParam6.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_6", mAdditParam6.getText().toString());
        }

        if(mAdditParam7.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_7", mAdditParam7.getText().toString());
        }

        if(mAdditParam8.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_8", mAdditParam8.getText().toString());
        }

        if(mAdditParam9.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_9", mAdditParam9.getText().toString());
        }

        if(mAdditParam10.getVisibility() == View.VISIBLE) {
            dto.setAdditional("addit_param_10", mAdditParam10.getText().toString());
        }

		return dto;
	}

	/**
	 * Restores every field from the contact preferences. Missing keys give empty text, so a first
	 * run shows a blank form.
	 */
	public void loadDataFromStorage() {
		SharedPreferences contacts = PreferencesHelper.getContactPreferences();
		mNameLast.setText(contacts.getString("last", ""));
		mNameFirst.setText(contacts.getString("name", ""));
		mNameFather.setText(contacts.getString("middle", ""));
        String phone = contacts.getString("phone", "");
        // Guards the replace() below against a null stored value.
        if (null == phone) {
            phone = "";
        }
        // Stored phones may include the country code. Every occurrence of the code is removed and
        // the rest trimmed, so "C 123" becomes "123" behind the prefix.
        phone = phone.replace(Core.getInstance().getApplicationStyle().getCountryCode(), "").trim();
		mPhone.setText(phone);
		mEmail.setText(contacts.getString("email", ""));
		mBirthDay.setText(contacts.getString("bday", ""));
		mGender.setText(contacts.getString("gender", ""));
		mAddit1.setText(contacts.getString("personal_1", ""));
		mAddit2.setText(contacts.getString("personal_2", ""));
		mAddit3.setText(contacts.getString("personal_3", ""));

        mAdditParam1.setText(contacts.getString("addit_param_1", ""));
        mAdditParam2.setText(contacts.getString("addit_param_2", ""));
        mAdditParam3.setText(contacts.getString("addit_param_3", ""));
        mAdditParam4.setText(contacts.getString("addit_param_4", ""));
        mAdditParam5.setText(contacts.getString("addit_param_5", ""));
        mAdditParam6.setText(contacts.getString("addit_param_6", ""));
        mAdditParam7.setText(contacts.getString("addit_param_7", ""));
        mAdditParam8.setText(contacts.getString("addit_param_8", ""));
        mAdditParam9.setText(contacts.getString("addit_param_9", ""));
        mAdditParam10.setText(contacts.getString("addit_param_10", ""));
	}

    @SuppressWarnings("ResourceType")
	public void saveDataToStorage() {
		SharedPreferences.Editor editor = PreferencesHelper.getContactPreferences().edit();
		editor.putString("last", getNameLast());
		editor.putString("name", getNameFirst());
		editor.putString("middle", getNameFather());
		editor.putString("phone", getPhone());
		editor.putString("email", getEmail());
		editor.putString("bday", getBirthday());
		editor.putString("gender", getGender());

		// Personal fields are written only while visible, so a hidden one keeps whatever value was
		// stored earlier.
		if(mAddit1.getVisibility() == View.VISIBLE){
			editor.putString("personal_1", mAddit1.getText().toString());
		}

		if(mAddit2.getVisibility() == View.VISIBLE){
			editor.putString("personal_2", mAddit2.getText().toString());
		}

		if(mAddit3.getVisibility() == View.VISIBLE){
			editor.putString("personal_3", mAddit3.getText().toString());
		}

        // The addit_param fields are written whether visible or not, including empty text.
        editor.putString("addit_param_1", mAdditParam1.getText().toString());
        editor.putString("addit_param_2", mAdditParam2.getText().toString());
        editor.putString("addit_param_3", mAdditParam3.getText().toString());
        editor.putString("addit_param_4", mAdditParam4.getText().toString());
        editor.putString("addit_param_5", mAdditParam5.getText().toString());
        editor.putString("addit_param_6", mAdditParam6.getText().toString());
        editor.putString("addit_param_7", mAdditParam7.getText().toString());
        editor.putString("addit_param_8", mAdditParam8.getText().toString());
        editor.putString("addit_param_9", mAdditParam9.getText().toString());
        editor.putString("addit_param_10", mAdditParam10.getText().toString());
		// apply() commits to memory at once and writes to disk in the background, without
		// reporting errors.
		editor.apply();
	}

    @SuppressWarnings("ResourceType")
	public boolean isValid() {
        View firstWithError = null;
        boolean isValid = true;

        // Hidden fields are skipped entirely, so a required field that is not shown never blocks
        // submission.
        for(View view: mViews){
            if(view instanceof PrefixedEditText){
                PrefixedEditText field = (PrefixedEditText) view;
                if(field.getVisibility() == View.VISIBLE) {

                // check only visible (and all that user can see) fields according to ClientFields


                if(field.isRequired() && TextUtils.isEmpty(field.getText())) {
                    field.setError(getResources().getString(R.string.required_field));
                    if(firstWithError == null) {
                        firstWithError = field;
                    }
                    isValid = false;
                }
                }
            }
        }

        // An empty phone is left to the required check. Only non-empty text is parsed, with the
        // country code prepended and the upper-cased region as the default.
        if(mPhone.getVisibility() == View.VISIBLE &&  !TextUtils.isEmpty(mPhone.getText())) {
            boolean valid = false;
            try {
                // Any parse exception is swallowed and leaves valid false, so unparseable text
                // gets the format error.
                Phonenumber.PhoneNumber numberProto = mTextWatcher.getPhoneUtil().parse(
                    Core.getInstance().getApplicationStyle().getCountryCode() + mPhone.getText().toString(),
                    Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase());
                valid = mTextWatcher.getPhoneUtil().isValidNumber(numberProto);
                // On a successful parse the field is rewritten to the national number formatted
                // from scratch. This happens even when isValidNumber returned false. The setText
                // also passes through mTextWatcher.
                String temp = mTextWatcher.reformat(Long.toString(numberProto.getNationalNumber()), 1);
                mPhone.setText(temp);
            } catch (Exception ignored) {}
            if(!valid){
                mPhone.setError(getContext().getString(R.string.invalid_phone_format));
                if(firstWithError == null)
                    firstWithError = mPhone;
                isValid = false;
            }
        }

        if(mEmail.getVisibility() == View.VISIBLE) {
            // Email format is checked only for non-empty text, because emptiness is handled by the
            // required check above.
            if (!TextUtils.isEmpty(mEmail.getText()) && !Patterns.EMAIL_ADDRESS.matcher(mEmail.getText().toString()).matches()) {
                mEmail.setError(getContext().getString(R.string.invalid_email_format));
                if(firstWithError == null)
                    firstWithError = mEmail;
                isValid = false;
            }
        }
        // Focus goes to the earliest failure: first in mViews order, then the phone, then the
        // email.
        if(firstWithError != null){
            firstWithError.requestFocus();
        }
        return isValid;
	}

    /**
     * Marks the card as updated when a field's text differs from its text at the moment this
     * method ran. The baseline is captured per field here, so call it after the fields have been
     * filled.
     */
    public void setEditTextOnFocusChangedListener(){
        for(final View view : mViews) {
            if(view instanceof PrefixedEditText) {
                final PrefixedEditText field = (PrefixedEditText) view;
                final String prevVal = field.getText().toString();
                // This replaces any focus listener set on the field before. The comparison runs on
                // both gaining and losing focus.
                field.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(!field.getText().toString().equals(prevVal)){
                            // Only sets the static flag to true; nothing in this class clears it.
                            CardFragment.cardUpdated = true;
                        }
                    }
                });
            }
        }

    }

	/**
	 * Returns the internal list itself, so changes made by the caller affect isValid and the focus
	 * listeners.
	 */
	public ArrayList<View> getViews() {
		return mViews;
	}

	public String getNameFirst() {
		return mNameFirst.getText().toString();
	}

	public String getNameLast() {
		return mNameLast.getText().toString();
	}

	public String getNameFather() {
		return mNameFather.getText().toString();
	}

	public String getPhone() {
		return mPhone.getText().toString();
	}

	public String getEmail() {
		return mEmail.getText().toString();
	}

	/**
	 * Joins last, first and middle names with single spaces. Empty parts still keep their spaces,
	 * so "A", "B", "" gives "A B ".
	 */
	public String getName() {
        return String.format("%s %s %s", getNameLast(), getNameFirst(), getNameFather());
	}

	public String getBirthday() {
		return mBirthDay.getText().toString();
	}

	public String getGender() {
		return mGender.getText().toString();
	}

	/**
	 * Resolves only the three personal keys; any other key returns null.
	 */
	public PrefixedEditText getPersonalField(String key){
		switch (key) {
			case "personal_1":
				return mAddit1;
			case "personal_2":
				return mAddit2;
			case "personal_3":
				return mAddit3;
			default:
				return null;
		}
	}

	public void setTitle(String title){
		mTitleView.setText(title);
	}

	/**
	 * returns map with visible personal results (inside card)
	 * @return map with result
	 */
	public Map<String, String> getPersonalResult() {
		Map<String, String> result = new HashMap<>();
		if (!TextUtils.isEmpty(mAddit1.getText()) && mAddit1.getVisibility() == View.VISIBLE){
			result.put("personal_1", mAddit1.getText().toString());
		}
		if (!TextUtils.isEmpty(mAddit2.getText()) && mAddit2.getVisibility() == View.VISIBLE){
			result.put("personal_2", mAddit2.getText().toString());
		}
		if (!TextUtils.isEmpty(mAddit3.getText()) && mAddit3.getVisibility() == View.VISIBLE){
			result.put("personal_3", mAddit3.getText().toString());
		}
		return result;
	}

	/**
	 * return map with personal results (inside card)
	 * @return map with result
	 */
	public Map<String, String> getPersonalInvisibleResults() {
		Map<String, String> result = new HashMap<>();
		if (!TextUtils.isEmpty(mAddit1.getText())){
			result.put("personal_1", mAddit1.getText().toString());
		}
		if (!TextUtils.isEmpty(mAddit2.getText())){
			result.put("personal_2", mAddit2.getText().toString());
		}
		if (!TextUtils.isEmpty(mAddit3.getText())){
			result.put("personal_3", mAddit3.getText().toString());
		}
		return result;
	}

	public void setAdditionalFields(Map<String, Card.MoreUserInfo> data) {
		// A null map leaves the personal fields untouched.
		if (data == null) return;
		for (Map.Entry<String, Card.MoreUserInfo> entry : data.entrySet()) {
			// Keys are expected to be "personal_1".."personal_3", since getPersonalField returns
			// null for any other key and the next line dereferences the result.
			PrefixedEditText field = getPersonalField(entry.getKey());
			field.setHintCompat(entry.getValue().getTitle());
			field.setRequired(entry.getValue().getRequired());
			field.setVisibility(entry.getValue().getShow());

		}
	}

	public void setTitleVisibility(int visibility) {
		mTitleView.setVisibility(visibility);
	}

	/**
	 * Fills the phone and hides it. isValid then skips both the required and the format check for
	 * it, while getPhone and getUserDto still return the text.
	 */
	public void setFixedPhone(Editable phone){
		mPhone.setText(phone);
		mPhone.setVisibility(GONE);
	}

	/**
	 * Reformats the phone as the user types, using libphonenumber's AsYouTypeFormatter.
	 * mSelfChange stops the watcher from reacting to its own replace(). mStopFormatting switches
	 * formatting off once the user types or deletes a separator character, until the field is
	 * emptied.
	 */
	public static class PhoneNumberTextWatcher implements TextWatcher {
		private final PhoneNumberUtil mPhoneUtil;
		private boolean mSelfChange = false;
		private boolean mStopFormatting;
		private AsYouTypeFormatter mFormatter;

		/**
		 * The string passed in is used as the formatter's region.
		 */
		public PhoneNumberTextWatcher(String countryCode, Context context) {
			mPhoneUtil = PhoneNumberUtil.createInstance(context);
			mFormatter = mPhoneUtil.getAsYouTypeFormatter(countryCode);
		}

		public PhoneNumberUtil getPhoneUtil() {
			return mPhoneUtil;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// count > 0 means characters are about to be removed. Deleting a separator the
			// formatter inserted is treated as manual editing.
			if (mSelfChange || mStopFormatting) {
				return;
			}
			// If the user manually deleted any non-dialable characters, stop formatting
			if (count > 0 && hasSeparator(s, start, count)) {
				stopFormatting();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// count here is the number of inserted characters. Typing a separator such as '-'
			// turns formatting off.
			if (mSelfChange || mStopFormatting) {
				return;
			}
			// If the user inserted any non-dialable characters, stop formatting
			if (count > 0 && hasSeparator(s, start, count)) {
				stopFormatting();
			}
		}

		@Override
		public synchronized void afterTextChanged(Editable s) {
			// Once stopped, formatting resumes only after the text becomes empty. The next
			// afterTextChanged then sees length 0 and clears the flag.
			if (mStopFormatting) {
				// Formatting stays off until the field is cleared.
				mStopFormatting = (s.length() != 0);
				return;
			}
			if (mSelfChange) {
				// Ignore the change caused by s.replace().
				return;
			}
			// reformat returns null when the text has no dialable characters, and the text is then
			// left as it is.
			String formatted = reformat(s, Selection.getSelectionEnd(s));
			if (formatted != null) {
				// The remembered cursor position must be read before replace(), and is applied
				// only if the text still matches.
				int rememberedPos = mFormatter.getRememberedPosition();
				// The flag is raised around replace() so the nested callbacks it triggers return
				// early, with no recursive reformat.
				mSelfChange = true;
				s.replace(0, s.length(), formatted, 0, formatted.length());
				// The text could be changed by other TextWatchers after we changed it. If we found the
				// text is not the one we were expecting, just give up calling setSelection().
				if (formatted.equals(s.toString())) {
					Selection.setSelection(s, rememberedPos);
				}
				mSelfChange = false;
			}
		}

		/**
		 * Generate the formatted number by ignoring all non-dialable chars and rerun the formatter.
		 * If current cursor position is at the end of input, move cursor to the end of formatted number,
		 * Otherwise try to keep cursor at its old place.
		 */
		public String reformat(CharSequence s, int cursor) {
			// The index of char to the leftward of the cursor.
			int curIndex = cursor - 1;
			// Feeds the formatter each dialable character one step late, so it knows whether the
			// cursor sits after that character. The cursor position is remembered at the last
			// dialable character before the cursor. For "12 3" with cursor 3, index 2 is the
			// space, so the position is remembered after '2'.
			String formatted = null;
			// The formatter keeps state between calls, so it is reset and fed the whole number
			// again each time.
			mFormatter.clear();
			char lastNonSeparator = 0;
			boolean hasCursor = false;
			int len = s.length();
			for (int i = 0; i < len; i++) {
				char c = s.charAt(i);
				if (PhoneNumberUtils.isNonSeparator(c)) {
					// Inputs the previous dialable character, now that it is known whether the
					// cursor index was passed since it was seen.
					if (lastNonSeparator != 0) {
						formatted = getFormattedNumber(lastNonSeparator, hasCursor);
						hasCursor = false;
					}
					lastNonSeparator = c;
				}
				// A cursor of 0 gives index -1, which never matches, so no position is remembered
				// and the result is plain formatting.
				if (i == curIndex) {
					hasCursor = true;
				}
			}
			// The final dialable character is input after the loop. Its output is the formatted
			// full number that gets returned.
			if (lastNonSeparator != 0) {
				formatted = getFormattedNumber(lastNonSeparator, hasCursor);
			}
			return formatted;
		}

		/**
		 * Only the character whose output carries the cursor uses the remembering call, and that
		 * sets getRememberedPosition for afterTextChanged.
		 */
		private String getFormattedNumber(char lastNonSeparator, boolean hasCursor) {
			return hasCursor ? mFormatter.inputDigitAndRememberPosition(lastNonSeparator)
					: mFormatter.inputDigit(lastNonSeparator);
		}

		/**
		 * Clearing the formatter drops its partial state, so formatting starts fresh when it
		 * resumes.
		 */
		private void stopFormatting() {
			mStopFormatting = true;
			mFormatter.clear();
		}

		/**
		 * True if any character in [start, start + count) is not dialable according to
		 * PhoneNumberUtils.isNonSeparator.
		 */
		private boolean hasSeparator(final CharSequence s, final int start, final int count) {
			for (int i = start; i < start + count; i++) {
				char c = s.charAt(i);
				if (!PhoneNumberUtils.isNonSeparator(c)) {
					return true;
				}
			}
			return false;
		}
	}

}
