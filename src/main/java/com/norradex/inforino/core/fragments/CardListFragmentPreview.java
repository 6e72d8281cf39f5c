/*
 * Shows a saved card submission loaded from the local database and lets the user reopen it for
 * editing or send it again. Its photos appear in a horizontal list with a row of position dots,
 * its parameter values in read-only labelled fields, and its title in the activity toolbar.
 * onCreateView resolves the stored entity from the key passed as an argument, then setUp wires the
 * header, photo module, field module and both buttons in turn. Submitting collects the field
 * values, may ask for confirmation once, and sends the text to the service. On reply it caches the
 * returned id, fields and photos locally, uploads the photos as a multipart map, and reports the
 * outcome through a RequestProgressDialog whose success callback pops this fragment.
 */
package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Card;
import com.norradex.inforino.core.Core;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Класс "Просмотр карточки".
 */
public class CardListFragmentPreview extends BaseFragment implements RequestProgressDialog.OnDialogClosedListener {
    private final static String TAG = CardListFragmentPreview.class.getSimpleName();
    /**
     * Bundle key for the id of the stored CardUpload entity; only newInstance writes it and only
     * onCreate reads it.
     */
    private final static String ARG_CARD_UPLOAD_ID = "ARG_CARD_UPLOAD_ID";

    /**
     * Устанавливается в false после первого показа алерта об отсутствии введённых данных. При повторном нажатии на кнопку "Отправить" диалог не показывается
     */
    public static boolean showAlertNoChanges = true;
    public static final int STANDARD_VIEW_PADDING_DP = 16;

    /**
     * Selects which Card definition supplies button colours, titles and messages; stays 1 unless
     * setCardTypeId is called before onCreateView reads it.
     */
    private Integer mCardTypeId = 1;
    /**
     * Card definition resolved from mCardTypeId in onCreateView; mCardData is its data, read for
     * button styling, progress messages and the title/header saved after upload.
     */
    Card mCard;
    Card.Data mCardData;
    /**
     * Locally stored submission being previewed; its title, images and params drive all the setUp
     * steps.
     */
    CardUpload mCardUploadData;

    public static final int STANDARD_DOT_SIZE_DP = 12;
    public static final int STANDARD_DOT_RL_PADDING_DP = 2;

    /**
     * upload completion dialog. don't forget to init before use.
     */
    private RequestProgressDialog mProgressDialog;

    /**
     * displayed when there are no card upload photos to display - simple placeholder photo
     */
    ImageView mPlaceholderImage;

    /**
     * toolbar that displays card title (if any)
     */
    FrameLayout mAppToolBar;

    LinearLayout rootView;
    SnappyRecyclerView mImageRecycler;
    RecyclerView mDotRecycler;
    private LinearLayout mModuleOne;

    /**
     * instance if ImageAdapter to populate rcv with photos
     */
    ImageAdapter mImageAdapter;

    /**
     * instance of DotAdapter to populate rcv with photo identifier dots
     */
    DotAdapter mDotAdapter;


    /**
     * Stays null until the first successful text upload returns an id; a later resubmit from the
     * same fragment then sends that id so the server can treat it as the same card.
     */
    private  Long mCardId;

    /**
     * -1 is the sentinel for no key: it is the default here and also what onCreate reads when the
     * argument is absent, which makes checkCardUploadDataKey show its error dialog.
     */
    private Long mCardUploadDataKey = -1L;

    /**
     * Must be called before the view is created, because onCreateView picks the Card definition
     * from this id.
     */
    public void setCardTypeId(Integer id) {
        mCardTypeId = id;
    }

    /**
     * Creates instance of the fragment
     *
     * @param cardDataKey - ID of the card upload data entity
     * @return new fragment instance
     */
    public static CardListFragmentPreview newInstance(Object cardDataKey) {
        // Only a Long key is stored as an argument. Any other object, including null, yields a
        // fragment without arguments, so mCardUploadDataKey stays -1 and the error dialog is shown
        // when the view is created.
        if (cardDataKey instanceof Long) {
            Bundle args = new Bundle();
            args.putLong(ARG_CARD_UPLOAD_ID, (Long) cardDataKey);
            CardListFragmentPreview fragment = new CardListFragmentPreview();
            fragment.setArguments(args);
            return fragment;
        } else {
            CardListFragmentPreview fragment = new CardListFragmentPreview();
            return fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        if (getArguments() != null) {
            // Falls back to -1 when the bundle lacks the key, matching the sentinel tested by
            // checkCardUploadDataKey.
            mCardUploadDataKey = getArguments().getLong(ARG_CARD_UPLOAD_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_card_list_preview, container, false);

        mPlaceholderImage = rootView.findViewById(R.id.card_fragment_list_photo_images_placeholder);
        mAppToolBar = rootView.findViewById(R.id.application_toolbar);

        // Only shows a dialog for the -1 key and does not stop this method; the lookup below still
        // runs, and the null check after it ends view creation.
        checkCardUploadDataKey();

        mCard = Card.getInstance(mCardTypeId);
        mCardData = mCard.getData();


        // Loads the stored submission by primary key through the application's DAO session.
        CardUpload resolfed = ((com.norradex.inforino.core.Core) com.norradex.inforino.core.Core.getInstance()).getDaoSession()
                .getCardUploadDao()
                .load(mCardUploadDataKey);
        mCardUploadData = resolfed;

        // When no entity exists for the key (for example the -1 sentinel), the top fragment is
        // popped and null is returned, so none of the setUp steps run against missing data.
        if (mCardUploadData == null) {
            ((BaseActivity) getActivity()).getNavigationManager().popTopFragment();
            return null;
        }

        // Refreshes the entity before setUp reads its title, images and params.
        mCardUploadData.refresh();
        setUp();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();

        // release references to adapters and recyclers
        mImageAdapter = null;
        mDotAdapter = null;
        mImageRecycler = null;
        mDotRecycler = null;

        // reset application toolbar
        getActivity().findViewById(R.id.ab_logo).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.ab_header).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(R.id.ab_header)).setText("");
    }

    @Override
    public void onDialogClosed(boolean success) {
        // Called by RequestProgressDialog when it closes; only a successful upload leaves the
        // preview, while a failure keeps the user here to retry.
        if (success) {
            ((BaseActivity) getActivity()).getNavigationManager().popTopFragment();
        }
    }

    /**
     * shows card title in the application toolbar, if any
     */
    private void setUpCardHeader() {
        // With no title, the toolbar keeps showing the logo; onDestroyView restores it either way.
        if (mCardUploadData.getTitle() != null) {
            getActivity().findViewById(R.id.ab_logo).setVisibility(View.GONE);
            getActivity().findViewById(R.id.ab_header).setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.ab_header)).setText(mCardUploadData.getTitle());
        }
    }

    /**
     * populates card layout with photo thumbnails and photo-identifying dots underneath
     */
    private void setUpPhotoModule() {
        // Only with at least one image are the recyclers and adapters created; otherwise
        // mImageAdapter and mDotAdapter stay null, which the submit path checks before counting or
        // uploading photos.
        if (mCardUploadData.getImages() != null && mCardUploadData.getImages().size() > 0) {
            // recycler for photo images:
            mImageRecycler = (SnappyRecyclerView) rootView.findViewById(R.id.card_fragment_list_preview_photo_images);
            mImageRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                    RecyclerView.HORIZONTAL,
                    false));
            // The listener calls mDotAdapter.markDot, so the dot adapter must exist before any
            // scroll event arrives.
            mImageRecycler.addOnScrollListener(new ImageScrollListener());
            // The adapter starts empty and is filled through addImage below, so each insert
            // notifies the recycler and hides the placeholder.
            mImageAdapter = new ImageAdapter(new ArrayList<String>());
            mImageRecycler.setAdapter(mImageAdapter);

            // recycler for photo dots:
            mDotRecycler = (RecyclerView) rootView.findViewById(R.id.card_fragment_list_preview_photo_dot);
            mDotRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                    RecyclerView.HORIZONTAL,
                    false));
            // Dot size is derived from the photo count, so the dots can shrink when many photos
            // must fit the row.
            mDotAdapter = new DotAdapter(CardFragment.calculateDotSize(mCardUploadData.getImages().size(), this.getResources()));
            mDotRecycler.setAdapter(mDotAdapter);

            // populate rcvs with photos and dots if necessary
            if (mCardUploadData.getImages() != null) {
                for (CardUploadImage image : mCardUploadData.getImages()) {
                    mImageAdapter.addImage(image.getPhotoUrl());
                    // Adds one dot per image, keeping dot position i paired with photo position i
                    // for markDot.
                    mDotAdapter.insertDot();
                }
                // addImage scrolls to the last photo after each insert; this returns the view to
                // the first photo once all are loaded.
                mImageRecycler.scrollToPosition(0);
            }
        } else {    // photo images are absent
            setUpPlaceholderPhoto();
        }
    }

    /**
     * sets up module with additional text information as entered by user
     */
    private void setUpModuleOne() {
        // Assigned even when params are null, because the submit handler iterates its children at
        // click time.
        mModuleOne = (LinearLayout) rootView.findViewById(R.id.card_fragment_list_preview_module_one);
        if (mCardUploadData.getParams() != null) {
            // One LayoutParams instance is shared by every field added below, giving each a
            // half-standard top margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, StyleHelper.getDimension(R.dimen.standard_margin_halve), 0, 0);

            CardField field;
            // Each stored param becomes one CardField whose id is the param id as a string; the
            // submit handler later reads id and value back from these views.
            for (CardUploadParams item : mCardUploadData.getParams()) {
                field = new CardField(getContext());
                // setCardItem must precede setValue: the field's text watcher calls isRequired,
                // which unboxes mRequired and needs it set.
                field.setCardItem(String.valueOf(item.getParamId()),
                        item.getRequired(),
                        item.getName());
                field.setValue(item.getValue());
                field.setLayoutParams(layoutParams);
                field.setHintAnimationEnabled(false);
                field.setBackgroundResource(StyleHelper.getThemedDrawable(R.attr.background_edit_text));
                mModuleOne.addView(field);
            }
        } else {
            // With no params the module is hidden and has no fields, so a submit sends an empty
            // parameter map.
            mModuleOne.setVisibility(View.GONE);
        }
    }

    /**
     * sets up and processes button that opens card edit functionality
     */
    private void setUpUpdateButton() {
        InforinoButton updateButtonView = (InforinoButton) rootView.findViewById(R.id.card_fragment_list_preview_update_button);

        // Uses the same colour string as the submit button. makeHexColor normalises it, and
        // Color.parseColor throws IllegalArgumentException for an unparseable value, which is
        // logged while the default background is kept.
        final String colorString = mCardData.getSubmitButtonColor();
        if (colorString != null) {
            try {
                int color = Color.parseColor(CardFragment.makeHexColor(colorString));
                updateButtonView.setBackgroundColor(color);
            } catch (IllegalArgumentException ignored) {
                // invalid hex color
                Log.w(TAG, "Update button background invalid color hex: " + colorString);
            }
        }

        // Hands the stored upload id to the activity under the "card" action to reopen the card
        // for editing.
        updateButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).performAction("card", mCardUploadData.getId());
            }
        });
    }


    /**
     * sets up submit button with correct button background color and processes its pushes
     */
    private void setUpSubmitButton() {
        final InforinoButton submitButtonView = (InforinoButton) rootView.findViewById(R.id.card_fragment_list_preview_submit_button);

        // Same parsing as in setUpUpdateButton: a bad colour is logged and the default background
        // stays.
        String colorString = mCardData.getSubmitButtonColor();
        if (colorString != null) {
            try {
                int color = Color.parseColor(CardFragment.makeHexColor(colorString));
                submitButtonView.setBackgroundColor(color);
            } catch (IllegalArgumentException ignored) {
                // invalid hex color
                Log.w(TAG, "Submit button background invalid color hex: " + colorString);
            }
        }

        String hint = mCardData.getSubmitButtonTitle();
        if (hint != null) {
            submitButtonView.setText(hint);
        }

        submitButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects every CardField value keyed by its field id; non-field children of the
                // module are skipped. A duplicate id would keep only the last value.
                Map<String, String> params = new HashMap<>();
                View cardItem;
                for (int i = 0; i < mModuleOne.getChildCount(); ++i) {
                    cardItem = mModuleOne.getChildAt(i);
                    if (cardItem instanceof CardField) {
                        CardField field = (CardField) cardItem;
                        params.put(field.getFieldId(), field.getValue());
                    }
                }

                /**
                 * 1/2 Начало. Работаем с алертом "Данные не изменились"   *****************
                 */
                if(showAlertNoChanges) {
                    // While the flag is set, a click only shows this confirmation and sends
                    // nothing.
                    final BaseDialog dlg = BaseDialog.show(CardListFragmentPreview.this
                            , getString(R.string.card_item_submit_no_updates)
                            , ""
                            , new String[]{"Отменить", "ОК"});

                    if (dlg != null) {
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Object selectedButton = dlg.getSelectedButton();
                                // Only when the dialog reports "2" as the selected button is the
                                // flag cleared; performClick then runs this handler again, which
                                // now takes the sending branch with freshly collected values.
                                if(selectedButton != null && selectedButton.equals(Integer.toString(2))){
                                    //1. Выключаем показ диалога
                                    showAlertNoChanges = false;
                                    // 2. Имитируем повторное нажатие на кнопку
                                    submitButtonView.performClick();
                                }
                            }
                        });
                    }
                    /**
                     * 1/2 Конец. Работаем с алертом "Данные не изменились"   *****************
                     */
                } else {

                    // Loads the stored personal data so the user DTO and the hidden personal
                    // results can travel with the card.
                    PersonalGroup personalGroup = new PersonalGroup(getContext());
                    personalGroup.loadDataFromStorage();

                    final AppsInforinoService service = ((BaseActivity) getActivity()).getApiService();
                    //region <CardUpload & HotFix>
                    final com.norradex.inforino.core.CardUpload cardText = new com.norradex.inforino.core.CardUpload();
                    if (mCardId != null) {
                        cardText.setCardId(mCardId);
                    }
                    cardText.setmCardItem(params);
                    if (mImageAdapter != null && mImageAdapter.getItemCount() > 0) {
                        cardText.setPhotoCount(mImageAdapter.getItemCount());
                    }
                    cardText.setmUserInfo(personalGroup.getUserDto());
                    cardText.setmUserAdditionalInfo(personalGroup.getPersonalInvisibleResults());

                    // Each message falls back to a built-in Russian text when the card data leaves
                    // it empty; the dialog is created before the request so the callbacks can
                    // report into it.
                    mProgressDialog = RequestProgressDialog.show(CardListFragmentPreview.this,
                            TextUtils.isEmpty(mCardData.getMessageSending()) ? "Отправляю заявку" : mCardData.getMessageSending(),
                            TextUtils.isEmpty(mCardData.getMessageSuccess()) ? "Заявка принята" : mCardData.getMessageSuccess(),
                            TextUtils.isEmpty(mCardData.getMessageFailed()) ? "Ошибка. Попробуйте позже" : mCardData.getMessageFailed());

                    //endregion </CardUpload & HotFix>
                    //region <setCardDataText>
                    service.setCardDataText(Core.getInstance().getInforinoAppsId()
                            , 1
                            , "android"
                            , Core.getInstance().getAndroidDeviceId()
                            , cardText)
                            .enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    android.util.Log.d(TAG, "uploadCardText: " + response.code());

                                    // Retrofit delivers error HTTP codes to onResponse with a null
                                    // body, so a missing body is treated as failure and nothing is
                                    // cached or uploaded.
                                    if (response.body() == null) {
                                        mProgressDialog.failure();
                                        return;
                                    }
                                    // Keeps the server id both in the fragment, for later
                                    // resubmits and the photo call, and in the DTO.
                                    Long cardId = (Long) (response.body()).getPayload(Long.class);
                                    mCardId = cardId;
                                    cardText.setCardId(cardId);

                                    /**
                                     * Указание для обновления списка. Соответсвенно алгоритму.
                                     */
                                    com.norradex.inforino.core.fragments.CardListFragment.navigateBack = true;
                                    CardListFragment.addEntityToUpdate(cardId);

                                    //region <adding server response>
                                    CardUpload cardDataUploadEntity = new CardUpload();
                                    cardDataUploadEntity.setId(cardId);
                                    if (mCardData.getShowTitle() && !TextUtils.isEmpty(mCardData.getTitle())) {
                                        cardDataUploadEntity.setTitle(mCardData.getTitle());
                                    }
                                    cardDataUploadEntity.setUpdated(false);
                                    cardDataUploadEntity.setDate(Calendar.getInstance().getTime());
                                    if (!TextUtils.isEmpty(mCardData.getHeaderTitle())) {
                                        cardDataUploadEntity.setHeader(mCardData.getHeaderTitle());
                                    }

                                    // update cached card upload data:
                                    DatabaseHelper.updateCardUpload(cardDataUploadEntity);
                                    //endregion </adding server response>

                                    //region <updating card text info>
                                    View cardItem;
                                    // Walks the same field views again so the cached params match
                                    // what was sent, each linked to the server card id.
                                    for (int i = 0; i < mModuleOne.getChildCount(); ++i) {
                                        cardItem = mModuleOne.getChildAt(i);
                                        if (cardItem instanceof CardField) {
                                            CardUploadParams cardUploadParamsEntity = new CardUploadParams();
                                            cardUploadParamsEntity.setCardUploadId(cardId);
                                            CardField field = (CardField) cardItem;
                                            boolean required = field.isRequired();
                                            String hint = (String) field.getHint();
                                            // For a required field the hint ends with the " *"
                                            // added by setCardItem, so it is removed here; for
                                            // example "Phone *" is stored as "Phone". Every
                                            // occurrence of " *" in the hint is removed, not just
                                            // the trailing one.
                                            if (required) {
                                                if (hint != null) {
                                                    // removing requred mark
                                                    cardUploadParamsEntity.setName(hint.replace(" *",
                                                            ""));
                                                }
                                            } else {
                                                cardUploadParamsEntity.setName(hint);
                                            }
                                            cardUploadParamsEntity.setParamId(field.getFieldId());
                                            cardUploadParamsEntity.setRequired(required);
                                            cardUploadParamsEntity.setValue(field.getValue());

                                            DatabaseHelper.updateCardUploadParams(cardUploadParamsEntity);
                                        }
                                    }
                                    //endregion </updating card text info>

                                    // uploading photos (if any):
                                    if (mImageAdapter != null && mImageAdapter.getItemCount() > 0) {
                                        // This is the adapter's own backing list, not a copy.
                                        List<String> images = mImageAdapter.getImageStringList();
                                        Map<String, RequestBody> photoForApiCall = new HashMap<>();
                                        for (String imageUrlString : images) {
                                            Log.d(TAG,
                                                    "createProductImage: product: " + cardId + ", imageUrlString: " + imageUrlString);
                                            // Strips a leading "file:" scheme so the path opens as
                                            // a local file; "file:/sdcard/a.jpg" becomes
                                            // "/sdcard/a.jpg", and a plain path is left unchanged.
                                            File data = new File(imageUrlString.replaceFirst("^file:", ""));

                                            // save product image in local db:
                                            CardUploadImage cardUploadImageEntity = new CardUploadImage();
                                            cardUploadImageEntity.setCardUploadId(cardId);
                                            cardUploadImageEntity.setPhotoUrl(imageUrlString);
                                            DatabaseHelper.updateCardUploadImage(cardUploadImageEntity);

                                            RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpeg"),
                                                    data);

                                            // The key uses the map's current size as a counter:
                                            // the first photo gets file0\"; filename=\"image0.jpg,
                                            // the second file1...image1.jpg, so keys never collide
                                            // within one request.
                                            photoForApiCall.put(String.format(Locale.getDefault(),
                                                    "file%d\"; filename=\"image%d.jpg",
                                                    photoForApiCall.size(),
                                                    photoForApiCall.size()),
                                                    imageBody);
                                        }
                                        // Uses mCardId, just set from this response, as the target
                                        // card.
                                        service.setCardDataImages(Core.getInstance().getInforinoAppsId(),
                                                1, //ToDo - привязать
                                                mCardId,
                                                photoForApiCall)
                                                .enqueue(new Callback<ApiResponse>() {
                                                    @Override
                                                    public void onResponse(Call<ApiResponse> call,
                                                                           Response<ApiResponse> response) {
                                                        android.util.Log.d(TAG, "uploadCardPhoto: " + response.code());

                                                        // Any HTTP response, including an error code, is
                                                        // reported as success here; only a transport failure
                                                        // reaches onFailure.
                                                        mProgressDialog.success();
                                                    }

                                                    @Override
                                                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                                                        android.util.Log.d(TAG, "uploadCardPhoto failed: ", t);

                                                        mProgressDialog.failure();
                                                    }
                                                });
                                    } else {
                                        mProgressDialog.success();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    android.util.Log.d(TAG, "uploadCardText: failed", t);
                                    // The toast needs a context, which is absent once the fragment
                                    // is detached; the progress dialog is told of the failure
                                    // either way.
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(),
                                                R.string.card_item_submit_failed,
                                                Toast.LENGTH_LONG).show();
                                    }
                                    mProgressDialog.failure();
                                }
                            });
                    //endregion </setCardDataText>
                }
            }
        });
    }

    /**
     * checks if there is data to display, otherwise shows an error dialog and navigates back
     */
    private void checkCardUploadDataKey() {
        // The -1 sentinel means no key was passed. Dismissing the error dialog navigates back,
        // while onCreateView separately pops the fragment once its lookup finds nothing.
        if (mCardUploadDataKey == -1) {
            Log.d(TAG,
                    "CardUpload DB entity failed, no parameters were given to CardListFragmentPreview fragment");
            BaseDialog dialog = BaseDialog.show(CardListFragmentPreview.this,
                    "Произошла ошибка при загрузке данных карточки.",
                    "",
                    new String[]{"ОК"});
            if (dialog != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // navigate back
                        ((BaseActivity) getActivity()).getNavigationManager()
                                .navigateBack(getActivity());
                    }
                });
            }
        }
    } // checkCardUploadDataKey

    /**
     * Order matters for shared state: setUpPhotoModule creates the image adapter the submit
     * handler counts, and setUpModuleOne assigns mModuleOne, which the submit handler reads.
     */
    private void setUp() {
        setUpCardHeader();
        setUpPhotoModule();
        setUpModuleOne();
        setUpUpdateButton();
        setUpSubmitButton();
    } // setUp

    /**
     * sets up placeholder photo shown when there are no card upload photos to show
     */
    private void setUpPlaceholderPhoto() {
        mPlaceholderImage.setVisibility(View.VISIBLE);
    }

    /**
     * removes placeholder photo on first photo upload so recycler can be shown
     */
    private void removePlaceholderPhoto() {
        // Called from ImageAdapter.addImage only while the placeholder is visible, so it runs at
        // most once per fill.
        mPlaceholderImage.setVisibility(View.GONE);
    }



    /**
     * "хвост" - ф-ци прокрутки картинок
     */
    public class ImageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Scrolling right marks the last visible photo's dot, and any other motion marks the
            // first visible one. With snapping, the marked dot follows the photo being brought
            // into view; dx of 0 also takes the first-visible branch.
            if (dx > 0) { // scrolling from left to right
                int dispalyedItemPosition =
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                mDotAdapter.markDot(dispalyedItemPosition);
                Log.d(TAG, "onScrolled, position: " + dispalyedItemPosition);
            } else {
                int displayedItemPosition =
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                mDotAdapter.markDot(displayedItemPosition);
                Log.d(TAG, "onScrolled, position: " + displayedItemPosition);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Each known state is handled with no action; only an unexpected state value is
            // logged.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
                default:
                    Log.w(TAG, "onScrollStateChanged - invalid state received: " + newState);
                    break;
            }
        }
    }


    /**
     * ViewGroup that displays label of card field and card field contents.
     */
    @SuppressWarnings("ViewConstructor")
    protected class CardField extends TextInputLayout {
        private String mId;
        private EditText mEditText;
        private Boolean mRequired;

        public CardField(Context context) {
            this(context, null);
        }

        public CardField(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CardField(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            int padding = StyleHelper.getDimension(R.dimen.standard_padding_quarter);

            mEditText = new EditText(context);
            LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The negative bottom margin offsets the positive top one, so the added space does not
            // change the field's total height.
            editTextParams.setMargins(0, padding, 0, -padding); // should compensate top margin
            mEditText.setLayoutParams(editTextParams);
            mEditText.setPadding(padding, 0, padding, padding * 2);
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setSingleLine(false);
            // Disabled so the preview shows values without letting the user edit them; edits
            // happen through the update button.
            mEditText.setEnabled(false);
            mEditText.setTextColor(Color.BLACK);
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Shows the required-field error whenever a required field's text is empty and
                    // clears it otherwise; this runs on setValue too, so an empty stored required
                    // value appears with its error.
                    if (isRequired() && TextUtils.isEmpty(s)) {
                        setError(getResources().getString(R.string.required_field));
                    } else {
                        setError(null);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            this.addView(mEditText);
        }

        /**
         * sets up this card field instance with actual values
         *
         * @param id   - card item ID
         * @param item - card item with actual data
         */
        public void setCardItem(String id, Card.CardItem item) {
            // Convenience overload that takes the required flag and title from a Card.CardItem.
            setCardItem(id, item.getRequired(), item.getTitle());
        }

        /**
         * sets up this card field instance with actual values
         *
         * @param id       - card item ID
         * @param required - card item mandatory flag value
         * @param title    - card item title
         */
        public void setCardItem(String id, boolean required, String title) {
            mId = id;
            mRequired = required;
            // The hint is the title plus " *" when required, e.g. "Name *"; the submit callback
            // strips this suffix again before caching the name.
            setHint(String.format(Locale.getDefault(),
                    "%s%s",
                    title,
                    (mRequired) ? " *" : ""));
        }

        /**
         * retrieves card item ID of this card item
         *
         * @return card item ID, string representation of int value
         */
        public String getFieldId() {
            return mId;
        }

        /**
         * returns current contents of card item EditText
         *
         * @return string
         */
        public String getValue() {
            return mEditText.getText().toString();
        }

        /**
         * sets value in card item EditText
         *
         * @param value - user value
         */
        public void setValue(String value) {
            mEditText.setText(value);
        }

        /**
         * Returns the boxed flag, which is null until setCardItem runs.
         */
        public Boolean isRequired() {
            return mRequired;
        }
    }


    /// ============ IMAGES ==============

    /**
     * List adapter for photo images to display in card photo recycler
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
        /**
         * Backing list of photo URL strings. It is returned as-is by getImageStringList, handed to
         * the preview dialog listener, and read by the submit callback for uploading.
         */
        private List<String> mImages;

        /**
         * view holder for images adapter
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageButton button;
            private ImageView image;

            ImageViewHolder(View view) {
                super(view);
                button = view.findViewById(R.id.card_item_photo_deletephoto);
                image = view.findViewById(R.id.card_item_photo_image);
            }

            public ImageButton getButton() {
                return button;
            }

            public ImageView getImage() {
                return image;
            }
        }

        ImageAdapter(List<String> data) {
            mImages = data;
        }

        /**
         * adds image to the list and scrolls to it
         */
        void addImage(String image) {
            mImages.add(image);
            // Notifies only the appended position, so existing items are not rebound.
            notifyItemInserted(getItemCount() - 1);

            // after we populate recycler view, we need to remove placeholder photo, and show recyclers
            if (mPlaceholderImage.getVisibility() == View.VISIBLE) {
                removePlaceholderPhoto();
            }

            // Scrolls to the newest photo; setUpPhotoModule scrolls back to the first after the
            // loop.
            mImageRecycler.getLayoutManager().scrollToPosition(getItemCount() - 1);
        }

        List<String> getImageStringList() {
            return mImages;
        }

        @Override
        public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View contactView = inflater.inflate(R.layout.list_item_card_photo, parent, false);

            ImageViewHolder ivc = new ImageViewHolder(contactView);

            return ivc;
        }

        @Override
        public void onBindViewHolder(ImageAdapter.ImageViewHolder holder, final int position) {
            String img = mImages.get(position);

            // Loads the photo scaled to fit inside its view, falling back to a no-image drawable
            // on error.
            Core.getPicasso().load(img)
                    .fit()
                    .centerInside()
                    .error(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image_icon_6))
                    .into(holder.getImage());
            (holder.getImage()).setOnClickListener(PhotoPreviewDialog.GetListener(CardListFragmentPreview.this, mImages, position));
            // The delete button in the shared photo item layout is hidden because this screen does
            // not edit photos.
            holder.getButton().setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }


    /// ========= DOTS ================

    /**
     * List adapter for dot items to show under photo images in card photo recycler
     */
    private class DotAdapter extends RecyclerView.Adapter<DotAdapter.DotViewHOlder> {
        private int mDotSizePx;
        private int mDotSizeDp = STANDARD_DOT_SIZE_DP;
        /**
         * Dots are counted, not stored: each position 0..mDotCount-1 stands for the photo at the
         * same position.
         */
        private int mDotCount = 0;
        /**
         * Position of the highlighted dot, -1 when none; onBindViewHolder uses it so a dot
         * recycled back into view keeps its state.
         */
        private int mMarkedDot = -1;

        class DotViewHOlder extends RecyclerView.ViewHolder {
            private ImageView image;

            DotViewHOlder(View view) {
                super(view);
                this.image = view.findViewById(R.id.card_item_photo_dot);

                // Horizontal padding is one sixth of the dot size in dp, at least 1: 12 dp gives 2
                // dp, and 5 dp gives 0, raised to 1.
                int dp = (mDotSizeDp / 6 == 0) ? 1 : mDotSizeDp / 6;
                image.setPadding(CardFragment.dpToPx(dp), 0, CardFragment.dpToPx(dp), 0);
            }

            public ImageView getImage() {
                return image;
            }
        }

        DotAdapter(int dotSizeInDp) {
            // The given size is converted with pxToDp and used only if smaller than the 12 dp
            // default, so dots can shrink but never grow; mDotSizePx is then derived from the
            // final dp size.
            if (CardFragment.pxToDp(dotSizeInDp) < mDotSizeDp) {// too many photos, resize dots:
                mDotSizeDp = CardFragment.pxToDp(dotSizeInDp);
            }

            mDotSizePx = CardFragment.dpToPx(mDotSizeDp);
        }

        void insertDot() {
            ++mDotCount;
            notifyItemInserted(mDotCount - 1);
        }

        /**
         * marks dot that corresponds to visible on screen photo image
         *
         * @param position - position of photo image/photo dot
         */
        void markDot(int position) {
            // Out-of-range positions, such as the -1 RecyclerView returns when nothing is visible,
            // are ignored.
            if (position >= 0 && position < mDotCount) {
                // unmark previously marked dot (if any)
                if (mMarkedDot >= 0) {
                    // Only on-screen dots have view holders; an off-screen old dot is redrawn as
                    // inactive by onBindViewHolder when it is rebound.
                    DotViewHOlder vh = (DotViewHOlder) mDotRecycler.findViewHolderForAdapterPosition(
                            mMarkedDot);
                    if (vh != null) {
                        Core.getPicasso().load(R.drawable.ic_dot_inactive)
                                .resize(mDotSizePx, mDotSizePx)
                                .centerInside()
                                .into(vh.getImage());
                    }
                }

                // mark new dot
                DotViewHOlder vh = (DotViewHOlder) mDotRecycler.findViewHolderForAdapterPosition(
                        position);
                if (vh != null) {
                    Core.getPicasso().load(R.drawable.ic_dot)
                            .resize(mDotSizePx, mDotSizePx)
                            .centerInside()
                            .into(vh.getImage());
                }
                // Recorded even when the new dot has no holder yet, so it is drawn as marked once
                // it is bound.
                mMarkedDot = position;
            }
        }

        @Override
        public DotAdapter.DotViewHOlder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View contactView = inflater.inflate(R.layout.list_item_card_dot, parent, false);

            DotViewHOlder dvc = new DotViewHOlder(contactView);

            return dvc;
        }

        @Override
        public void onBindViewHolder(DotAdapter.DotViewHOlder holder, int position) {
            // Dots are redrawn from mMarkedDot on every bind rather than from any stored per-view
            // state.
            if (position != mMarkedDot) {
                Core.getPicasso().load(R.drawable.ic_dot_inactive)
                        .resize(mDotSizePx, mDotSizePx)
                        .into(holder.getImage());
            } else {
                Core.getPicasso().load(R.drawable.ic_dot)
                        .resize(mDotSizePx, mDotSizePx)
                        .into(holder.getImage());
            }
        }

        @Override
        public int getItemCount() {
            return mDotCount;
        }
    }

} // CardListFragmentPreview
