/*
 * Builds and submits a card form for the current card type: a photo strip with a dot indicator, a
 * set of custom text fields, a personal data group, privacy and terms checkboxes and an optional
 * recipient picker, all configured from Card.Data. onCreate loads a stored CardUpload record when
 * an id argument is given, which puts the form into update mode, and onCreateView then wires each
 * section through setUp. On submit the form is validated, confirmed through checkCardBeforeUpload
 * in update mode, and sent as a text request. The server id from that response is used to save the
 * record, its params and image paths to the local database, and any images then go out in a second
 * multipart request. The static cardUpdated flag and the two upload flags are shared between the
 * edit listeners, the submit handler and the confirmation dialogs, and every image added or
 * removed is paired with one dot added or removed.
 */
package com.norradex.inforino.core.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.BitmapHelper;
import com.norradex.inforino.core.Card;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.OnPreExitFragmentListener;
import com.norradex.inforino.core.PermissionRequestCallback;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.norradex.inforino.core.database.CardUpload;
import com.norradex.inforino.core.database.CardUploadImage;
import com.norradex.inforino.core.database.CardUploadParams;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.SnappyRecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

/**
 * The fragment also acts as the listener for the progress dialog, which decides whether to pop it
 * after an upload, and for the navigation pre-exit check, which can block leaving an unchanged
 * card in update mode.
 */
@SuppressWarnings({"WeakerAccess", "DanglingJavadoc", "CanBeFinal"})
public class CardFragment extends BaseFragment implements RequestProgressDialog.OnDialogClosedListener, OnPreExitFragmentListener {


    private static final String TAG = "CardFragment";

    // Dimensions are in dp and are converted with dpToPx before use; the dot size is only an upper
    // bound that DotAdapter may shrink.
    public static final int STANDARD_DOT_SIZE_DP = 12;
    public static final int STANDARD_DOT_RL_PADDING_DP = 2;
    public static final int STANDARD_VIEW_PADDING_DP = 16;

    // This default submit color is static, so a color parsed by setUpPage stays in place for later
    // instances until another valid color replaces it.
    static int mButtonBackgroundColor = Color.parseColor("#f44336");

    // Set to true by field edits, photo adds and photo removals, and reset to false at the end of
    // every onCreateView. Because it is static, one value is shared by all instances.
    public static boolean cardUpdated = false;

    // The request codes tell onActivityResult whether the result comes from the camera or from the
    // gallery picker.
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_LOAD = 2;

    // If this key is missing or holds -1, the fragment builds a new card instead of editing a
    // stored one.
    private static final String ARG_CARD_UPLOAD_ID = "ARG_CARD_UPLOAD_ID";
    // Every call to getOutputMediaFile reassigns this path, so it always names the most recently
    // created output file.
    String mCurrentPhotoPath;
    File mCurrentFile;

    // True when a stored CardUpload was loaded. Photo, field and submit setup all branch on it.
    private boolean isUpdating = false;

    ImageAdapter mImageAdapter;
    DotAdapter mDotAdapter;
    SnappyRecyclerView mImageRecycler;
    RecyclerView mDotRecycler;
    PersonalGroup mUserInfoRecycler;

    LinearLayout rootView;
    ImageView mPlaceholderImage;
    FrameLayout mAppToolBar;
    TextView mDummyView;
    Card mCard;
    Card.Data mCardData;

    private LinearLayout mModuleOne;
    private TextView mRecipientsTitle;
    private AppCompatButton mRecipients;
    // Selected index in the recipient dialog. The value -1 means no item is preselected.
    private int mSelectedRecipient = -1;
    // Stays null until the user picks a recipient, or until it is set automatically when exactly
    // one recipient exists. If recipients exist, submit rejects null or 0.
    private Long mRecipientId;
    // Read by Card.getInstance in onCreateView, so setCardTypeId must be called before the view is
    // created to take effect.
    private Integer mCardTypeId = 1;

    // The local record being edited, or null for a new card.
    CardUpload mCardUploadData;
    // Server id returned by the last successful text upload. A later submit of a new card from
    // this fragment sends it back as the card id.
    private Long mCardId;

    private CheckBox mPrivacyCheckbox;
    private RequestProgressDialog mProgressDialog;
    // Set only by the confirmation dialogs in checkCardBeforeUpload. Together they let the
    // re-triggered submit click skip the check; both are reset in onCreateView.
    private boolean uploadEvenIfNotUpdated;
    private boolean uploadUpdatedCard;

    public void setCardTypeId(Integer cardTypeId) {
        this.mCardTypeId = cardTypeId;
    }

    // Only a Long argument produces a Bundle. Any other object, including null, gives a fragment
    // without arguments, which builds a new card.
    public static CardFragment newInstance(Object obj) {

        if (obj instanceof Long) {

            Bundle args = new Bundle();
            args.putLong(ARG_CARD_UPLOAD_ID, (Long) obj);

            CardFragment fragment = new CardFragment();
            fragment.setArguments(args);
            return fragment;
        }

        return new CardFragment();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // getLong returns -1 when the key is absent; the boxed Long is unboxed for the
            // comparison below.
            Long cardUploadId = getArguments().getLong(ARG_CARD_UPLOAD_ID, -1);

            if(cardUploadId == -1) {
                mCardUploadData = null; //new card
            } else {
                // Whatever load returns becomes the edit target. A null result leaves isUpdating
                // false in onCreateView, so the form behaves as a new card.
                mCardUploadData = Core.getInstance().getDaoSession().getCardUploadDao().load(cardUploadId);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_card, container, false);

        StyleHelper.setBodyBackground(rootView);

        mPlaceholderImage = rootView.findViewById(R.id.card_item_photo_images_placeholder);
        mAppToolBar = rootView.findViewById(R.id.application_toolbar);
        mDummyView = rootView.findViewById(R.id.card_item_dummy_view);
        // The card configuration must be fetched before any section is set up, because every setUp
        // method reads mCardData.
        mCard = Card.getInstance(mCardTypeId);
        mCardData = mCard.getData();
        mRecipientsTitle = rootView.findViewById(R.id.recipient_title);

        // When the card gives no title, the title from the layout is kept.
        if (!TextUtils.isEmpty(mCardData.RecipientsTitle))
            mRecipientsTitle.setText(mCardData.RecipientsTitle);

        mRecipients = rootView.findViewById(R.id.recipient);
        mRecipients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mCardData.Recipients == null)
                    return;

                int size = mCardData.Recipients.size();
                String[] recipientNames = new String[size];

                for (int i = 0; i < size; i++) {
                    recipientNames[i] = mCardData.Recipients.get(i).Name;
                }

                // The item order in the dialog follows mCardData.Recipients, so the index which
                // maps straight back to that list.
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                dialogBuilder.title(mRecipientsTitle.getText())
                        .items(recipientNames)
                        .itemsCallbackSingleChoice(mSelectedRecipient, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                // Stores the index, the displayed name and the id together, so
                                // reopening the dialog shows the same recipient checked.
                                mSelectedRecipient = which;
                                Card.Recipient recipient = mCardData.Recipients.get(which);
                                mRecipients.setText(recipient.Name);
                                mRecipientId = recipient.Id;
                                dialog.dismiss();
                                // Returning true accepts the selection. The dialog is dismissed
                                // explicitly just above.
                                return true;
                            }
                        })
                        .show();

            }
        });

        // A picker is only useful for two or more recipients. With exactly one, its id is assigned
        // silently so the submit check passes. With none, mRecipientId stays null, and submit does
        // no check because the list is empty or null.
        if (mCardData.Recipients == null || mCardData.Recipients.size() < 2) {
            mRecipientsTitle.setVisibility(View.GONE);
            mRecipients.setVisibility(View.GONE);

            if (mCardData.Recipients != null && mCardData.Recipients.size() == 1) {
                mRecipientId = mCardData.Recipients.get(0).Id;
            }
        }

        // Must be set before setUp, because the photo, field and personal data sections read it
        // while building their views.
        isUpdating = mCardUploadData != null;

        setUp();

        // The flags are reset after setUp so the form starts out as unmodified. Since cardUpdated
        // is static, it would otherwise keep a value from an earlier instance.
        cardUpdated = false;
        uploadEvenIfNotUpdated = false;
        uploadUpdatedCard = false;

        return rootView;

    }

    // Looks up the file system path behind a content URI. A null cursor falls back to the URI's
    // own path; a missing DATA column or an empty cursor gives null; otherwise the first row's
    // DATA value is returned.
    public String getRealPathFromURI(Uri contentUri) {

        Cursor cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (idx < 0 || !cursor.moveToFirst()) return null;
            return cursor.getString(idx);
        }
    }

    // Both branches re-decode the chosen picture through BitmapHelper, save it as a JPEG at
    // quality 80 in a new file from getOutputMediaFile, and add that file's URI to the photo strip
    // with a matching dot.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File mp = null;

        // The camera wrote the full-size picture to mCurrentPhotoPath, which startPhotoIntent
        // prepared. That file is read here and then re-encoded into a second file.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {

            try {
                Bitmap bitmap = BitmapHelper.handleSamplingAndRotationBitmap(this.getContext(), Uri.fromFile(new File(mCurrentPhotoPath)));
                // This call also points mCurrentPhotoPath at the new output file, so galleryAddPic
                // below registers the re-encoded copy.
                mp = getOutputMediaFile();
                // If external storage is unavailable, the decoded bitmap is released and the photo
                // is dropped with no image or dot added.
                if (mp == null) {
                    bitmap.recycle();
                    return;
                }

                FileOutputStream out = new FileOutputStream(mp);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

                out.flush();
                out.close();

                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            Log.d(TAG, "mCurrentPhotoPath " + mp);

            // The image and its dot are added together so the two adapters keep the same count.
            mImageAdapter.addImage(Uri.fromFile(mp).toString());
            mDotAdapter.insertDot();
            galleryAddPic(mCurrentPhotoPath);
            cardUpdated = true;
        }

        if (requestCode == REQUEST_IMAGE_LOAD && resultCode == Activity.RESULT_OK) {
            // The real file path is preferred; if none is found, the picker's content URI is
            // decoded directly.
            String realPath = getRealPathFromURI(data.getData());
            Uri selectedImage = realPath != null ? Uri.fromFile(new File(realPath)) : data.getData();
            // The gallery picture is always copied into the app's own picture folder, so the
            // upload reads from a local file path.
            mp = getOutputMediaFile();
            if (mp == null) return;

            try {
                Bitmap bitmap = BitmapHelper.handleSamplingAndRotationBitmap(getActivity(), selectedImage);

                FileOutputStream out = new FileOutputStream(mp);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

                out.flush();
                out.close();

                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            Log.d(TAG, "Selected Image uri " + mp);

            mImageAdapter.addImage(Uri.fromFile(mp).toString());
            mDotAdapter.insertDot();
            cardUpdated = true;

        }

        // Returns focus to the photo strip after the picker or camera closes.
        mImageRecycler.requestFocus();

    }

    // Drops the adapter and view references, then undoes setUpCardHeader by showing the activity
    // logo again and hiding and clearing the header text.
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mImageAdapter = null;
        mDotAdapter = null;
        mImageRecycler = null;
        mDotRecycler = null;
        mUserInfoRecycler = null;

        getActivity().findViewById(R.id.ab_logo).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.ab_header).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.ab_header)).setText("");

    }

    // Called when the request progress dialog closes; the dialog decides through popFragment
    // whether the form is left.
    @Override
    public void onDialogClosed(boolean popFragment) {
        if (popFragment)
            ((BaseActivity) getActivity()).getNavigationManager().popTopFragment();
    }

    // Returning true lets navigation leave. Only in update mode with no changes does it return
    // false and show a confirmation instead; picking the second button then pops the fragment
    // itself.
    @Override
    public boolean onPreExitFragment(boolean forcePop) {

        if(isUpdating && !cardUpdated) {

            final BaseDialog dlg = BaseDialog.show(this, "Выйти без редактирования?", "", new String[] {"Отмена", "ОК"});
            if (dlg != null) {

                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface d) {

                        Object r = dlg.getSelectedButton();

                        if (r != null) {
                            // The selection is compared as a string; throughout this class "2" is
                            // treated as the second label in the button array.
                            if (r.equals("2")) {
                                ((BaseActivity) getActivity()).getNavigationManager().popTopFragment();
                            }
                        }

                    }

                });

            }

            return false;
        }

        return true;

    }

    // Runs only when the card has terms text. It applies the card's submit color to the static
    // default and then decides whether to show the terms dialog.
    private void setUpPage() {

        if (mCardData.getTerms().equals(""))
            return;

        //set submit button color
        String colorString = mCardData.getSubmitButtonColor();
        if (colorString != null) {
            try {
                // makeHexColor adds a leading '#' when missing. An unparsable value throws
                // IllegalArgumentException, which is logged here, and the previous color stays.
                mButtonBackgroundColor = Color.parseColor(makeHexColor(colorString));
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "Submit button background invalid color hex: " + colorString);
            }
        }

        // The terms are shown when the card asks for them every time, or when the activity flag
        // says they were not shown yet. For example, with TermsShowMultiple false, the first
        // opening shows them and sets the flag, so the next opening skips them.
        boolean showTerms = mCardData.getTermsShowMultiple()
                || !((BaseActivity) getActivity()).getmCardFragmentWasPopup() ? true : false;

        if (!showTerms)
            return;

        // The flag is set right after showing. showAlertTerms clears it again if the user
        // declines, so the terms come back on the next opening.
        showAlertTerms();
        ((BaseActivity) getActivity()).setmCardFragmentWasPopup(true);

    }

    // Replaces the activity's logo with the card header text. onDestroyView reverses this.
    private void setUpCardHeader() {
        getActivity().findViewById(R.id.ab_logo).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ab_header).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.ab_header)).setText(mCardData.getHeaderTitle());

    }

    // When photos are off, the whole photo block is hidden and the adapters stay null. Code that
    // touches them checks for null before use.
    private void setUpPhotoModule(boolean useCamera) {

        if (useCamera) {

            mImageRecycler = rootView.findViewById(R.id.card_item_photo_images);
            mImageRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            mImageRecycler.addOnScrollListener(new ImageScrollListener());
            // The adapter starts empty. Images from the camera, the gallery or a stored record are
            // added later through addImage.
            mImageAdapter = new ImageAdapter(new ArrayList<String>());
            mImageRecycler.setAdapter(mImageAdapter);

            mDotRecycler = rootView.findViewById(R.id.card_item_photo_dots);
            mDotRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            // The dot size comes from how many dots must fit across the screen at the card's photo
            // limit.
            mDotAdapter = new DotAdapter(calculateDotSize(mCardData.getMaxPhotos(), getResources()));
            mDotRecycler.setAdapter(mDotAdapter);


            setUpPlaceholderPhoto();

            Button makePhotoButton = rootView.findViewById(R.id.card_item_photo_makephoto);
            // Without a camera, the capture button is hidden and gets no listener. The
            // placeholder's forwarded click below then has no effect.
            if (getActivity().getPackageManager().
                    hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                makePhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The capacity check comes before the permission request, so a full strip
                        // never asks for permission. A denied permission does nothing.
                        if(!isPhotoCapacityReached()) {
                            getBaseActivity().requestCameraPermission(new PermissionRequestCallback() {
                                @Override
                                public void onPermissionGranted(Permission p) {
                                    startPhotoIntent();
                                }

                                @Override
                                public void onPermissionDenied(Permission p) {

                                }
                            });
                        } else {
                            showAlertPhotoCapacityReached();
                        }

                    }
                });
            } else {
                makePhotoButton.setVisibility(View.GONE);
            }

            final Button captureButton = makePhotoButton;

            // Tapping the empty placeholder acts like tapping the capture button.
            mPlaceholderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    captureButton.performClick();

                }
            });

            Button choosePhotoButton = rootView.findViewById(R.id.card_item_photo_choosephoto);
            choosePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same gate as the camera button, but it asks for storage permission before
                    // opening the picker.
                    if(!isPhotoCapacityReached()) {

                        getBaseActivity().requestStoragePermission(new PermissionRequestCallback() {
                            @Override
                            public void onPermissionGranted(Permission p) {
                                showGalleryIntent();
                            }

                            @Override
                            public void onPermissionDenied(Permission p) {

                            }
                        });
                    } else {
                        showAlertPhotoCapacityReached();
                    }
                }
            });

            // In update mode, the stored image URLs are added back with one dot each, and the
            // strip is scrolled to the first image because addImage scrolls to the last one.
            if (isUpdating && mCardUploadData.getImages() != null) {
                for (CardUploadImage image : mCardUploadData.getImages()) {
                    mImageAdapter.addImage(image.getPhotoUrl());
                    mDotAdapter.insertDot();
                }
                mImageRecycler.scrollToPosition(0);
            }

        } else
            rootView.findViewById(R.id.card_item_photo).setVisibility(View.GONE); //hide photo module

    }

    // Builds the custom text fields either from the stored params of the edited record or from the
    // card's item map, and adds each field to mModuleOne in the order it is iterated.
    private void setUpModuleOne(boolean useCardItems) {

        mModuleOne = rootView.findViewById(R.id.card_item_module_one);

        if (useCardItems) {

            TextView header = rootView.findViewById(R.id.card_item_module_one_header);
            if (mCardData.getShowTitle()) {
                header.setText(mCardData.getTitle());
                header.setVisibility(View.VISIBLE);
            } else
                header.setVisibility(View.GONE);

            LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The same params object and half-margin are shared by every field, so each field has
            // a top gap of that size.
            final int paddingSize = StyleHelper.getDimension(R.dimen.standard_margin_halve);
            fieldParams.setMargins(0, paddingSize, 0, 0);

            if (isUpdating) {
                for (CardUploadParams item : mCardUploadData.getParams()) {

                    final CardField cardField = new CardField(getContext());
                    // The stored numeric param id becomes the string field id, matching the key
                    // form used for new cards.
                    cardField.setCardItem(String.valueOf(item.getParamId()), item.getRequired(), item.getName());
                    cardField.setValue(item.getValue());
                    cardField.setLayoutParams(fieldParams);
                    cardField.setHintAnimationEnabled(false);
                    cardField.setBackgroundResource(StyleHelper.getThemedDrawable(R.attr.background_edit_text));
                    cardField.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

                    // The value is captured after setValue, so it is the stored value. Any focus
                    // change with a different value marks the card as updated. For example, stored
                    // "abc" edited to "abcd" sets the flag, and editing back to "abc" later does
                    // not clear it.
                    final String prevVal = cardField.getValue();

                    cardField.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if(!cardField.getValue().equals(prevVal))
                                cardUpdated = true;
                        }
                    });

                    mModuleOne.addView(cardField);
                }
            } else {
                // A card with no item map leaves the module visible but empty.
                if (mCardData.getCardItems() != null) {

                    for (Map.Entry<String, Card.CardItem> item : mCardData.getCardItems().entrySet()) {

                        CardField cardField = new CardField(getContext());
                        cardField.setCardItem(item.getKey(), item.getValue());

                        cardField.setLayoutParams(fieldParams);
                        cardField.setHintAnimationEnabled(false);
                        cardField.setBackgroundResource(StyleHelper.getThemedDrawable(R.attr.background_edit_text));
                        cardField.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                        mModuleOne.addView(cardField);
                    }
                }
            }

        } else
            mModuleOne.setVisibility(View.GONE);
    }

    // Configures the personal data group from the card's user info settings and extra fields. Only
    // in update mode is its edit-focus listener installed.
    private void setUpModuleTwo() {

        mUserInfoRecycler = (PersonalGroup) rootView.findViewById(R.id.card_item_module_two_content);
        mUserInfoRecycler.applyFieldsSettings(this.mCardData.getUserInfo());
        mUserInfoRecycler.setAdditionalFields(this.mCardData.getMoreUserInfo());

        if(isUpdating) {
            mUserInfoRecycler.setEditTextOnFocusChangedListener();
        }

        mUserInfoRecycler.setTitle(this.mCardData.getLeadTitle());
        mUserInfoRecycler.setTitleVisibility(this.mCardData.getShowLeadTitle() ? View.VISIBLE : View.GONE);
    }

    // An empty privacy text hides the privacy block and checks the box in advance, so the submit
    // check passes. Otherwise, tapping the text toggles the box and tapping the surrounding group
    // opens the full privacy text.
    private void setUpGeneralInfo() {
        //set privacy law text
        TextView privacyTitle = rootView.findViewById(R.id.card_item_law_header);
        TextView privacy = rootView.findViewById(R.id.card_item_law_text);
        // This local has the same name as the field. The field itself is assigned later, in the
        // submit handler, from the same view id.
        final CheckBox mPrivacyCheckbox = rootView.findViewById(R.id.card_item_law_checkbox);
        LinearLayout privacyCheckbox = rootView.findViewById(R.id.card_item_law_clickable);
        if (!mCardData.getPrivacy().equals("")) {

            privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPrivacyCheckbox.performClick();
                }
            });
            privacyCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertPrivacy(mCardData.getPrivacy());
                }
            });

        } else {
            privacyTitle.setVisibility(View.GONE);
            privacy.setVisibility(View.GONE);
            mPrivacyCheckbox.setVisibility(View.GONE);
            mPrivacyCheckbox.setChecked(true);
            privacyCheckbox.setVisibility(View.GONE);
        }

        //set terms of use
        TextView termsTitle = rootView.findViewById(R.id.card_item_terms_header);
        LinearLayout termsPageCheckbox = rootView.findViewById(R.id.card_item_terms_group);
        // Empty terms hide the terms group. Otherwise, tapping the group reopens the terms dialog,
        // whose decline choice leaves the form.
        if (mCardData.getTerms().equals("")) {

            termsTitle.setVisibility(View.GONE);
            termsPageCheckbox.setVisibility(View.GONE);

        } else {
            termsPageCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertTerms();
                }
            });
        }
    }

    // Styles the submit button and installs its handler. Validation runs in order (custom fields,
    // personal data, recipient, privacy checkbox), and the first failure stops the submit.
    private void setUpSubmitButton() {

        final InforinoButton submitButtonView = rootView.findViewById(R.id.card_item_submit_button);

        //set submit button color
        String colorString = mCardData.getSubmitButtonColor();
        if (colorString != null) {
            try {
                // The same parsing as setUpPage, but applied directly to this button.
                submitButtonView.setBackgroundColor(Color.parseColor(makeHexColor(colorString)));
            } catch (IllegalArgumentException ex) {
                Log.w(TAG, "Submit button background invalid color hex: " + colorString);
            }
        }

        //set submit button title
        String submitButtonTitle = mCardData.getSubmitButtonTitle();
        if (!TextUtils.isEmpty(submitButtonTitle)) {
            submitButtonView.setText(submitButtonTitle);
        }


        //set onclick listener
        submitButtonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ///check all required fields
                Map<String, String> values = new HashMap<>();

                //check module one
                for (int i = 0; i < mModuleOne.getChildCount(); i++) {
                    View v = mModuleOne.getChildAt(i);

                    if (v instanceof CardField) {
                        CardField f = (CardField) v;
                        values.put(f.getFieldId(), f.getValue());

                        // Stops at the first required field that is empty. It shows the
                        // required-field error and moves focus there, so later fields are not
                        // checked.
                        if (f.isRequired() && TextUtils.isEmpty(f.getValue())) {
                            f.setError(getString(R.string.required_field));
                            f.requestFocus();
                            return;
                        }

                    }
                }

                //check user info
                if (!mUserInfoRecycler.isValid()) {
                    return;
                }

                // The recipient check applies only when the card lists recipients. With a single
                // recipient, the id was already assigned in onCreateView.
                if (mCardData.Recipients != null && mCardData.Recipients.size() > 0) {
                    if (mRecipientId == null || mRecipientId == 0) {
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.error)
                                .content(String.format(Locale.getDefault(), "Поле \"%s\" обязательно к заполнению.", mRecipientsTitle.getText().toString()))
                                .positiveText(R.string.ok)

                                .show();

                        return;
                    }
                }

                //check that law is accepted
                mPrivacyCheckbox = rootView.findViewById(R.id.card_item_law_checkbox);
                if (!mPrivacyCheckbox.isChecked()) {
                    showAlertUncheckedLaw();
                    return;
                }

                // && binds tighter than ||, so this reads isUpdating && ((!cardUpdated &&
                // !uploadEvenIfNotUpdated) || !uploadUpdatedCard). Because uploadUpdatedCard
                // starts false, the first submit in update mode always goes to the check. After a
                // dialog confirms, uploadUpdatedCard is true and one of the other two flags is
                // true, so the re-triggered click falls through to the upload.
                if (isUpdating && (!cardUpdated && !uploadEvenIfNotUpdated || !uploadUpdatedCard)) {

                    //check card if it was updated
                    checkCardBeforeUpload(submitButtonView);
                    return;
                }

                AppsInforinoService apiService = ((BaseActivity) getActivity()).getApiService();

                mUserInfoRecycler.saveDataToStorage();
                // The fully qualified name picks the API transfer class, because the database
                // entity with the same simple name is imported.
                final com.norradex.inforino.core.CardUpload cardText = new com.norradex.inforino.core.CardUpload();

                //attach cardUpload Id for updated cards
                if(isUpdating && mCardUploadData != null) {
                    cardText.setCardId(mCardUploadData.getId());
                } else if(mCardId != null) {
                    cardText.setCardId(mCardId);
                }

                cardText.RecipientId = mRecipientId;
                cardText.setCardTypeId(mCardTypeId);
                cardText.setAddressId(Core.getInstance().getAddressId());
                cardText.setmCardItem(values);
                // The photo count is set only when the strip exists and holds at least one image.
                if(mImageAdapter != null && mImageAdapter.getItemCount() > 0) {
                    cardText.setPhotoCount(mImageAdapter.getItemCount());
                }
                cardText.setmUserInfo(mUserInfoRecycler.getUserDto());
                cardText.setmUserAdditionalInfo(mUserInfoRecycler.getPersonalResult());

                Log.d("CardUpload Dto: ", Core.getInstance().getGson().toJson(cardText));

                // The card's own messages for sending, success and failure are used when present;
                // empty ones fall back to built-in texts.
                mProgressDialog = RequestProgressDialog.show(CardFragment.this,
                        TextUtils.isEmpty(mCardData.getMessageSending()) ? "Отправляю заявку" : mCardData.getMessageSending(),
                        TextUtils.isEmpty(mCardData.getMessageSuccess()) ? "Заявка принята" : mCardData.getMessageSuccess(),
                        TextUtils.isEmpty(mCardData.getMessageFailed()) ? "Ошибка. Попробуйте позже" : mCardData.getMessageFailed()
                );

                // The first request sends only the text data. The images need the id from its
                // response.
                apiService.setCardDataText(Core.getInstance().getInforinoAppsId(), 1, "android", Core.getInstance().getAndroidDeviceId(), cardText).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                        android.util.Log.d(TAG, "uploadCardText: " + response.code());
                        // An unsuccessful status or an empty body ends in failure, and no local
                        // data is changed.
                        if (!response.isSuccessful() || response.body() == null) {
                            mProgressDialog.failure();
                            return;
                        }
                        // The payload is the server id of the card. It is kept in mCardId and used
                        // as the key for every local row saved below.
                        Long productId = (Long) response.body().getPayload(Long.class);
                        Log.d(TAG, "ProductId: " + productId);

                        mCardId = productId;

                        //assign payload Id to cardUpload entity
                        cardText.setCardId(mCardId);

                        // In update mode, the old params, images and record are deleted locally
                        // before saving under the returned id. The in-memory lists are cleared to
                        // match.
                        if(isUpdating) {
                            //delete existing card data from database for updated entry
                            Core.getInstance().getDaoSession().getCardUploadParamsDao().deleteInTx(mCardUploadData.getParams());
                            mCardUploadData.getParams().clear();
                            Core.getInstance().getDaoSession().getCardUploadImageDao().deleteInTx(mCardUploadData.getImages());
                            mCardUploadData.getImages().clear();
                            Core.getInstance().getDaoSession().getCardUploadDao().delete(mCardUploadData);
                        }

                        // The returned id is registered with CardListFragment before the local
                        // record is written.
                        CardListFragment.addEntityToUpdate(productId);

                        //save entity to local database
                        CardUpload cardUpload = new CardUpload();
                        cardUpload.setId(productId);

                        if(!TextUtils.isEmpty(mCardData.getHeaderTitle())) {
                            cardUpload.setHeader(mCardData.getHeaderTitle());
                        }

                        // The title is stored only when the card shows it and it is non-empty,
                        // which matches what the form displayed.
                        if(mCardData.getShowTitle() && !TextUtils.isEmpty(mCardData.getTitle())) {
                            cardUpload.setTitle(mCardData.getTitle());
                        }

                        cardUpload.setUpdated(isUpdating);
                        cardUpload.setDate(Calendar.getInstance().getTime());

                        DatabaseHelper.updateCardUpload(cardUpload);

                        //save additional ModuleOne data to local database
                        for(int i = 0; i < mModuleOne.getChildCount(); i++) {

                            View v = mModuleOne.getChildAt(i);

                            if(v instanceof CardField) {

                                CardUploadParams params = new CardUploadParams();
                                params.setCardUploadId(productId);
                                CardField f = (CardField) v;
                                params.setParamId(f.getFieldId());

                                boolean required = f.isRequired();
                                String hint = (String) f.getHint();

                                if(required) {
                                    if (hint != null) {
                                        params.setName(hint.replace(" *", ""));
                                    }
                                } else {
                                    params.setName(hint);
                                }

                                params.setRequired(required);
                                params.setValue(f.getValue());
                                DatabaseHelper.updateCardUploadParams(params);
                            }
                        }

                        //product was created and received product ID, now you can upload product images
                        if (mImageAdapter != null && mImageAdapter.getItemCount() > 0) {

                            List<String> listOfImagesPath = mImageAdapter.getImageStringList();
                            Map<String, RequestBody> map = new HashMap<>();

                            for (String imageUrlString : listOfImagesPath) {

                                Log.d(TAG, "createProductImage: product: " + productId + ", imageUrlString: " + imageUrlString);
                                File file = new File(imageUrlString.replaceFirst("^file:", ""));

                                CardUploadImage image = new CardUploadImage();
                                image.setPhotoUrl(imageUrlString);
                                image.setCardUploadId(productId);
                                DatabaseHelper.updateCardUploadImage(image);
                                RequestBody requestFile =
                                        RequestBody.create(MediaType.parse("image/jpeg"), file);

                                // The part key carries both a part name and a filename, and
                                // map.size() gives the running index. The first image gets the key
                                // file0"; filename="image0.jpg, the second file1";
                                // filename="image1.jpg, and so on.
                                map.put(String.format(Locale.getDefault(), "file%d\"; filename=\"image%d.jpg", map.size(), map.size()), requestFile);
                            }

                            // Any response from the image request, whatever its status, ends in
                            // success(). Only a failure of the call itself ends in failure().
                            apiService.setCardDataImages(Core.getInstance().getInforinoAppsId(), 1, mCardId, map).enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    android.util.Log.d(TAG, "uploadCardPhoto: " + response.code());

                                    mProgressDialog.success();

                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    android.util.Log.d(TAG, "uploadCardPhoto failed: ", t);

                                    mProgressDialog.failure();
                                }
                            });
                            // Returning here makes the image callback the only place that closes
                            // the dialog when photos exist.
                            return;
                        }

                        // With no photos, the upload is complete once the text request and local
                        // saves are done.
                        mProgressDialog.success();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        android.util.Log.d(TAG, "uploadCardText: failed", t);
                        // A transport failure shows a toast as well as the dialog's failure state,
                        // and the local database is not touched.
                        Toast.makeText(getContext(), R.string.card_item_submit_failed, Toast.LENGTH_LONG).show();

                        mProgressDialog.failure();
                    }
                });
            }
        });
    }

    // Only called from the submit handler in update mode. When changes exist but are not confirmed
    // yet, it asks whether to send them. When there are no changes, it asks whether to send
    // anyway. The second button sets the flags and clicks submit again, and the first button pops
    // the back stack.
    public void checkCardBeforeUpload(final InforinoButton submitButtonView) {

        // If this holds and uploadUpdatedCard is already true, nothing is shown and the submit
        // simply ends.
        if(cardUpdated || uploadEvenIfNotUpdated) {

            if (!uploadUpdatedCard) { //this card was updated notify user and give him choice

                final BaseDialog dlg = BaseDialog.show(this, getString(R.string.card_item_submit_with_upadtes_title), getString(R.string.card_item_submit_with_upadtes_desc), new String[]{"Отменить", "ОК"});
                if (dlg != null) {

                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        public void onDismiss(DialogInterface d) {

                            Object r = dlg.getSelectedButton();

                            if (r != null) {
                                if (r.equals("1")) {
                                    //slide back
                                    ((BaseActivity) getActivity()).getNavigationManager().getFragmentManager().popBackStackImmediate();
                                } else if (r.equals("2")) {
                                    // Setting this flag before performClick is what lets the
                                    // repeated submit pass the update-mode condition and reach the
                                    // upload.
                                    uploadUpdatedCard = true;
                                    submitButtonView.performClick();
                                }
                            }

                        }

                    });

                }
            }

        } else if(!uploadEvenIfNotUpdated) { //this card was NOT updated, notify user about it!

            final BaseDialog dlg = BaseDialog.show(this, getString(R.string.card_item_submit_no_updates), getString(R.string.card_item_submit_no_upadtes_desc), new String[]{"Отменить", "ОК"});
            if (dlg != null) {

                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface d) {

                        Object r = dlg.getSelectedButton();

                        if (r != null) {
                            if (r.equals("2")) {
                                // Both flags are needed, because the submit condition requires
                                // uploadUpdatedCard plus either a change or this override.
                                uploadEvenIfNotUpdated = true;
                                uploadUpdatedCard = true;
                                submitButtonView.performClick();
                            } else if(r.equals("1")) {
                                ((BaseActivity) getActivity()).getNavigationManager().getFragmentManager().popBackStackImmediate();//slide back
                            }
                        }

                    }

                });

            }
        }
    }

    // The picker is started only if some activity can handle it; otherwise the tap does nothing.
    public void showGalleryIntent() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        if (pickPhoto.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(pickPhoto, REQUEST_IMAGE_LOAD);
        }
    }

    // Creates the target file first. It then passes it to the camera through a FileProvider URI
    // whose authority is the package name plus ".provider", which must match a provider declared
    // by the app. The camera writes the full picture there, and onActivityResult reads it back
    // through mCurrentPhotoPath.
    protected void startPhotoIntent() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {

            mCurrentFile = getOutputMediaFile();
            // If external storage is unavailable, no camera is launched.
            if (mCurrentFile == null) return;
            String packageName = getContext().getPackageName();
            Uri photoURI = FileProvider.getUriForFile(getContext(), packageName + ".provider", mCurrentFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    // Returns a new file named IMG_ plus a to-the-second timestamp and .jpg, inside an app4b
    // folder under the public Pictures directory. It records that path in mCurrentPhotoPath. It
    // returns null when storage is not mounted or the folder cannot be created.
    @SuppressLint("SimpleDateFormat")
    private File getOutputMediaFile() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "app4b");

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    android.util.Log.d("app4b", "failed to create directory");
                    return null;
                }
            }

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
            Log.d(TAG, "Media file created: " + mediaFile.getPath());
            mCurrentPhotoPath = mediaFile.getAbsolutePath();

            return mediaFile;
        } else {
            Log.d(TAG, "Media file failed - no SD card");
            return null;
        }
    }

    // Uses the system display density and truncates. At density 2.75, 12 dp gives 33 px and 2 dp
    // gives 5 px, since 5.5 is cut to 5.
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // The inverse of dpToPx, also truncating. At density 2.75, 33 px gives 12 dp and 193 px gives
    // 70 dp.
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    private void setUpPlaceholderPhoto() {
        mPlaceholderImage.setVisibility(View.VISIBLE);
    }

    private void removePlaceholderPhoto() {
        mPlaceholderImage.setVisibility(View.GONE);
    }

    // Reuses the three-button alert layout with the body text and two buttons hidden. The
    // remaining middle button only dismisses the dialog.
    private void showAlertPhotoCapacityReached() {
        LinearLayout customView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        ((TextView) customView.findViewById(R.id.custom_alert_header)).setText(R.string.card_alert_photolimitreached_title);
        ((TextView) customView.findViewById(R.id.custom_alert_textView)).setVisibility(View.GONE);

        final InforinoButton photoBtn3 = customView.findViewById(R.id.custom_alert_button2);
        photoBtn3.setText(getResources().getString(R.string.card_alert_photolimitreached_button));
        (customView.findViewById(R.id.custom_alert_button1)).setVisibility(View.GONE);
        (customView.findViewById(R.id.custom_alert_button3)).setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(customView);
        final AlertDialog alert = builder.create();
        photoBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();


    }

    // Any choice other than the second button clears the activity's shown flag and pops the back
    // stack, so the user must accept the terms to stay on the form. A null selection does nothing.
    private void showAlertTerms() {

        final BaseDialog dlg = BaseDialog.show(this, getString(R.string.card_alert_pageinfo_title), mCardData.getTerms(), new String[]{getString(R.string.card_alert_pageinfo_negative), getString(R.string.card_alert_pageinfo_positive)});
        if (dlg != null) {

            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface d) {

                    Object r = dlg.getSelectedButton();

                    if (r != null) {
                        if(!r.equals("2")) {
                            ((BaseActivity) getActivity()).setmCardFragmentWasPopup(false);
                            ((BaseActivity) getActivity()).getNavigationManager().getFragmentManager().popBackStackImmediate();
                        }
                    }

                }

            });

        }
    }

    // The same alert layout, now showing the privacy text. Its single button only closes the
    // dialog and does not check the box.
    private void showAlertPrivacy(String privacy) {
        LinearLayout customView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        ((TextView) customView.findViewById(R.id.custom_alert_header)).setText(R.string.card_alert_law_titile);
        ((TextView) customView.findViewById(R.id.custom_alert_textView)).setText(privacy);
        final InforinoButton photoBtn3 = customView.findViewById(R.id.custom_alert_button2);
        photoBtn3.setText(getResources().getString(R.string.card_alert_law_negative));
        (customView.findViewById(R.id.custom_alert_button1)).setVisibility(View.GONE);
        (customView.findViewById(R.id.custom_alert_button3)).setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(customView);
        final AlertDialog alert = builder.create();
        photoBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    // Accepting checks the box and moves focus from the inputs to the button area. It does not
    // resubmit, so the user presses submit again.
    private void showAlertUncheckedLaw() {
        final BaseDialog dlg = BaseDialog.show(this, getString(R.string.card_alert_invalidfield_title), getString(R.string.card_alert_invalidcheckbox), new String[]{"Не принимаю", "Принимаю"});
        if (dlg != null) {

            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface d) {

                    Object r = dlg.getSelectedButton();

                    if (r != null) {
                        if (r.equals("2")) {
                            mPrivacyCheckbox.setChecked(true);

                            //drop focus from input fields
                            mModuleOne.clearFocus();
                            mUserInfoRecycler.clearFocus();
                            rootView.findViewById(R.id.card_item_buttons).requestFocus();
                        }
                    }

                }

            });

        }
    }

    // True once the strip holds the card's maximum; for example, with a limit of 3 and 3 images,
    // both photo buttons show the limit dialog.
    private boolean isPhotoCapacityReached() {
        return mImageAdapter.getItemCount() >= mCardData.getMaxPhotos();
    }

    // Subtracts the side padding and one gap per dot from the screen width, then divides by the
    // number of dots. For example, at 1080 px and density 2.75 with 5 photos: 1080 − 2×44 = 992,
    // minus 5×5 = 967, and 967 / 5 = 193 px. DotAdapter then limits this to 12 dp.
    public static int calculateDotSize(int maxPhotos, Resources resources) {
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        int screenWidthLessViewPadding = screenWidth - 2 * dpToPx(CardFragment.STANDARD_VIEW_PADDING_DP);
        int screenWidthLessDotSpacing = screenWidthLessViewPadding - maxPhotos * dpToPx(CardFragment.STANDARD_DOT_RL_PADDING_DP);

        return screenWidthLessDotSpacing / maxPhotos;

    }

    // Adds a leading '#' only when missing, so "f44336" and "#f44336" both give "#f44336".
    public static String makeHexColor(String d) {
        if (d.charAt(0) == '#')
            return d;
        else
            return "#" + d;

    }

    // setUpPage runs first, so the terms dialog can open before the rest of the form is built. The
    // photo module creates the adapters that later restored images rely on, and the submit button
    // is wired last.
    private void setUp() {

        setUpPage();
        setUpCardHeader();
        setUpPhotoModule(mCardData.getUseCamera());
        setUpModuleOne(mCardData.hasCardItemModule());
        setUpModuleTwo();
        setUpGeneralInfo();
        setUpSubmitButton();
    }

    // Broadcasts a media scan for the given file so it appears in the device's gallery.
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    private void focusDummyView() {
        mDummyView.requestFocus();
    }

    /**
     * An TextInputLayout object wapper that has fieldId param for CardField form
     */
    public static class CardField extends TextInputLayout {

        /**
         * The EditText is created in code and is the only child the constructor adds; getValue and
         * setValue go through it.
         */
        private EditText mEditText;
        private String mId;
        /**
         * Null until setCardItem runs, so setCardItem must be called before isRequired is used in
         * a boolean expression, including in the text watcher.
         */
        private Boolean mRequired;

        public CardField(Context context) {
            this(context, null);
        }

        public CardField(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CardField(Context context, AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);

            final int paddingSize = StyleHelper.getDimension(R.dimen.standard_padding_quarter);

            mEditText = new EditText(context);
            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The negative bottom margin pulls whatever follows the edit text up by the same
            // amount as the top gap.
            editTextParams.setMargins(0, paddingSize,0, -paddingSize);
            mEditText.setLayoutParams(editTextParams);

            mEditText.setPadding(paddingSize, 0, paddingSize, paddingSize * 2);

            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setSingleLine(false);

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Validates on every edit: a required field that becomes empty shows the
                    // required error at once, and any other text clears it.
                    if (CardField.this.isRequired()
                            && TextUtils.isEmpty(editable)) {
                        CardField.this.setError(getResources().getString(R.string.required_field));
                    } else {
                        CardField.this.setError(null);
                    }
                }
            });

            addView(mEditText);
        }


        public void setCardItem(String itemId, Card.CardItem item) {
            setCardItem(itemId, item.getRequired(), item.getTitle());
        }

        /**
         * The hint gets a " *" suffix for required fields; for example, "Phone" becomes "Phone *".
         * The submit handler removes this suffix again when it saves the field name.
         */
        public void setCardItem(String itemId, boolean required, String title) {
            mId = itemId;
            mRequired = required;
            setHint(String.format(Locale.getDefault(), "%s%s", title, mRequired ? " *" : ""));
        }

        public String getFieldId() {
            return mId;
        }

        public String getValue() {
            return mEditText.getText().toString();
        }

        public void setValue(String value) {
            mEditText.setText(value);
        }

        /**
         * Returns the boxed flag as set by setCardItem.
         */
        public Boolean isRequired() {
            return mRequired;
        }
    }


    // Holds the photo strip's image URIs as strings. Adding an image hides the placeholder and
    // scrolls to the new image. Removing the last one shows the placeholder again.
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        private List<String> mImages;

        public ImageAdapter(List<String> images) {
            mImages = images;
        }

        public void addImage(String uri) { //accepts String uris
            mImages.add(uri);
            // The new position is read after the add, so it is the last index.
            int addedPosition = getItemCount() - 1;
            notifyItemInserted(addedPosition);
            if (mPlaceholderImage.getVisibility() == View.VISIBLE) removePlaceholderPhoto();

            mImageRecycler.getLayoutManager().scrollToPosition(addedPosition);
        }

        /**
         * An out-of-range position is only logged. It returns before the placeholder check, so the
         * list stays unchanged.
         */
        public void removeImage(int position) {
            if (position >= 0 && position < mImages.size()) {
                mImages.remove(position);
                notifyItemRemoved(position);
            } else {
                Log.w(TAG, "Invalid index while trying to remove image");
                return;
            }

            if (mImages.size() == 0) {
                setUpPlaceholderPhoto();
            }
        }

        /**
         * Builds a new list of parsed URIs, one for each stored string, in the same order.
         */
        public List<Uri> getImageUris() {
            List<Uri> uris = new ArrayList<>(mImages.size());
            for (String uri : mImages) {
                uris.add(Uri.parse(uri));
            }
            return uris;
        }

        /**
         * Returns the backing list itself, so the caller sees any later adds and removes.
         */
        public List<String> getImageStringList() {
            return mImages;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_card_photo, parent, false);

            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position) {

            String uriString = mImages.get(position);
            // Scales each image to fit its cell. If a file or URL cannot be loaded, a no-image
            // drawable is shown.
            Core.getPicasso().load(uriString)
                    .fit()
                    .centerInside()
                    .error(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image_icon_6))
                    .into(holder.getImage());

            // The preview listener receives the live list and the position that applied when this
            // item was bound.
            holder.getImage().setOnClickListener(PhotoPreviewDialog.GetListener(CardFragment.this, mImages, position));

            holder.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final BaseDialog dlg = BaseDialog.show(CardFragment.this, getString(R.string.card_alert_deletephoto_message), "", new String[]{"Отменить", "Удалить"});
                    if (dlg != null) {

                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface d) {

                                Object r = dlg.getSelectedButton();

                                if (r != null) {
                                    if (r.equals("2")) {
                                        // The position is read when the dialog closes, because
                                        // earlier removals may have moved this item. The last dot
                                        // is removed because dots differ only in which one is
                                        // marked.
                                        mImageAdapter.removeImage(holder.getAdapterPosition());
                                        mDotAdapter.removeDot();
                                        cardUpdated = true;
                                    }
                                }

                            }

                        });

                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageButton button;
            private ImageView image;

            public ImageViewHolder(View itemView) {
                super(itemView);
                button = itemView.findViewById(R.id.card_item_photo_deletephoto);
                image = itemView.findViewById(R.id.card_item_photo_image);
            }

            public ImageButton getButton() {
                return button;
            }

            public ImageView getImage() {
                return image;
            }
        }
    }

    // Shows one dot per image and highlights the one at mMarkedDot. The count is kept in step with
    // ImageAdapter only by calling insertDot and removeDot alongside each image change.
    private class DotAdapter extends RecyclerView.Adapter<DotAdapter.DotViewHOlder> {


        private int mDotSizeDp = CardFragment.STANDARD_DOT_SIZE_DP;
        private int mDotSizePx;
        private int mDotCount = 0;
        private int mMarkedDot = -1;

        /*
            dotSize in px
         */
        public DotAdapter(int dotSize) {
            // Takes the smaller of the 12 dp default and the computed size. For example, 193 px is
            // about 70 dp at density 2.75, so 12 dp stays and becomes 33 px.
            if (pxToDp(dotSize) < mDotSizeDp)
                mDotSizeDp = pxToDp(dotSize);

            mDotSizePx = dpToPx(mDotSizeDp);
        }

        public void insertDot() {
            mDotCount++;
            // New dots are always appended at the end.
            notifyItemInserted(mDotCount - 1);
        }

        public void removeDot() {
            if (mDotCount == 0) {
                Log.w(TAG, "Attempt to remove dot when there are no dots left");
                return;
            }
            mDotCount--;
            // After the decrement, mDotCount is the index of the old last dot, which is the one
            // removed.
            notifyItemRemoved(mDotCount);
        }

        /**
         * Repaints the old and new dots directly when their holders are on screen. Off-screen ones
         * pick up the right state in onBindViewHolder through mMarkedDot. A position out of range,
         * such as -1 from a layout with no visible items, is ignored.
         */
        public void markDot(int position) {
            if (position >= 0 && position < mDotCount) {

                if (mMarkedDot >= 0) {
                    DotViewHOlder oldHolder = (DotViewHOlder) mDotRecycler.findViewHolderForAdapterPosition(mMarkedDot);
                    if (oldHolder != null) {
                        Core.getPicasso().load(R.drawable.ic_dot_inactive).resize(mDotSizePx, mDotSizePx).centerInside().into(oldHolder.getImage());
                    }
                }

                DotViewHOlder currentHolder = (DotViewHOlder) mDotRecycler.findViewHolderForAdapterPosition(position);
                if (currentHolder != null) {
                    Core.getPicasso().load(R.drawable.ic_dot).resize(mDotSizePx, mDotSizePx).centerInside().into(currentHolder.getImage());
                }
                mMarkedDot = position;
            }
        }

        /**
         * Only moves the index without redrawing; the change shows the next time the dots are
         * bound.
         */
        public void setMarkedDot(int position) {
            if (position >= 0 && position < mDotCount) {
                mMarkedDot = position;
            }
        }

        @Override
        public DotViewHOlder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_item_card_dot, parent, false);

            return new DotViewHOlder(view);
        }

        @Override
        public void onBindViewHolder(DotViewHOlder holder, int position) {
            // Binding uses mMarkedDot, so recycled views always show the current highlight.
            if (position == mMarkedDot) {
                Core.getPicasso().load(R.drawable.ic_dot).resize(mDotSizePx, mDotSizePx).into(holder.getImage());
            } else {
                Core.getPicasso().load(R.drawable.ic_dot_inactive).resize(mDotSizePx, mDotSizePx).into(holder.getImage());
            }
        }

        @Override
        public int getItemCount() {
            return mDotCount;
        }


        public class DotViewHOlder extends RecyclerView.ViewHolder {
            private ImageView image;

            public DotViewHOlder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.card_item_photo_dot);
                // The side padding is one sixth of the dot size in dp, but at least 1. For
                // example, 12 dp gives 2 dp, and 5 dp gives 0, which becomes 1.
                int paddingDp = mDotSizeDp / 6 == 0 ? 1 : mDotSizeDp / 6;
                image.setPadding(dpToPx(paddingDp), 0, dpToPx(paddingDp), 0);
            }

            public ImageView getImage() {
                return image;
            }
        }
    }

    // Keeps the dot highlight in step with the image strip while it scrolls.
    public class ImageScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            //light dot when scroll images
            if (dx > 0) { //scroll to right
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                mDotAdapter.markDot(lastVisibleItemPosition);
            } else { //scroll to left
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                mDotAdapter.markDot(firstVisibleItemPosition);
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The known scroll states need no action; any other value is only logged.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
                default:
                    Log.w(TAG, "onScrollStateChanged - invalid state received: " + newState);
            }
        }

    }
}
