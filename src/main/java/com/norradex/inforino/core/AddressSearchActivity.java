/*
 * Lets the user pick a street and a house and returns them to the calling activity as a result.
 * Each of the two autocomplete fields has its own StreetSearchAdapter, whose Filter queries a
 * remote search service on a background thread and shows up to ten KladrRecord matches. Picking a
 * street from the dropdown stores it in mSelectedStreet, and house lookups only run while that is
 * set; deleting a single character from the street text clears it again. The set button copies the
 * header, street and house texts into the launching intent and finishes with RESULT_SUCCESS, while
 * the back button finishes with RESULT_CANCELLED.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.AppsInforinoService;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddressSearchActivity extends AppCompatActivity {

    /**
     * Request code for launching this screen; the activity itself finishes with either
     * RESULT_SUCCESS or RESULT_CANCELLED.
     */
    public static final int REQUEST_CODE = 237;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCELLED = 3;

    /**
     * Extra keys under which the city, street and house texts are returned in the result intent.
     */
    public static final String ARG_CITY = "ARG_CITY";
    public static final String ARG_STREET = "ARG_STREET";
    public static final String ARG_HOUSE = "ARG_HOUSE";

    /**
     * Private key for the city id, which is set only through intent(Context, Long).
     */
    private static final String ARG_CITY_ID = "ARG_CITY_ID";

    private ImageButton mBackButton;
    private TextView mAddressHeader;
    private AppCompatAutoCompleteTextView mStreetField, mHouseField;
    private AppCompatButton mSetAddressButton;

    private long mCityId;
    /**
     * Street picked from the dropdown. It is null until a pick is made or after a one-character
     * deletion, and house searches return nothing while it is null.
     */
    private KladrRecord mSelectedStreet;

    /**
     * Shows a modal error dialog with the given message and a single OK button.
     */
    public void showErrorDialog(String message) {
        new MaterialDialog.Builder(this)
                .title(R.string.error)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);

        StyleHelper.setBodyBackground(findViewById(R.id.root));
        findViewById(R.id.address_toolbar).setBackgroundColor(Core.getInstance().getApplicationStyle().getColor1());

        // Falls back to a fixed default id when the launching intent carries no city id; the
        // header text below is fixed and does not follow this id.
        mCityId = getIntent().getLongExtra(ARG_CITY_ID, 5500000100000L);
        mAddressHeader = (TextView) findViewById(R.id.address_header);
        mAddressHeader.setText("Омск");

        mBackButton = (ImageButton) findViewById(R.id.address_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELLED);
                finish();
            }
        });

        mSetAddressButton = (AppCompatButton) findViewById(R.id.address_set);
        mSetAddressButton.setBackgroundDrawable(StyleHelper.getPrimaryColorTintedDrawable(R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
        // The listener reads mStreetField and mHouseField, which are assigned further down; this
        // works because clicks can only arrive after onCreate returns.
        mSetAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launching intent as the result, so any extras it already carried,
                // such as the city id, are returned as well.
                Intent intent = getIntent();

                intent.putExtra(ARG_CITY, mAddressHeader.getText().toString());
                intent.putExtra(ARG_STREET, mStreetField.getText().toString());
                intent.putExtra(ARG_HOUSE, mHouseField.getText().toString());

                setResult(RESULT_SUCCESS, intent);
                finish();
            }
        });

        mStreetField = (AppCompatAutoCompleteTextView) findViewById(R.id.address_street_search);
        mStreetField.setAdapter(new StreetSearchAdapter(this, "street"));
        mStreetField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the chosen record so that the house adapter can send its Id as the street
                // to search within.
                mSelectedStreet = (KladrRecord) mStreetField.getAdapter().getItem(position);
            }
        });
        mStreetField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before - count == 1 means exactly one character was removed, e.g. a backspace
                // turning "Lenina" into "Lenin" gives before 1 and count 0. The stored street is
                // then dropped, so houses are no longer searched under a street the text no longer
                // names. Typing or replacing text leaves it set.
                if (before - count == 1) {
                    AddressSearchActivity.this.mSelectedStreet = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mHouseField = (AppCompatAutoCompleteTextView) findViewById(R.id.address_house);
        mHouseField.setAdapter(new StreetSearchAdapter(this, "building"));
    }

    public static Intent intent(Context context, Long cityId) {
        Intent intent = new Intent(context, AddressSearchActivity.class);
        intent.putExtra(ARG_CITY_ID, cityId);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focuses the street field and toggles the soft keyboard, so typing can start at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStreetField.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
    }

    /**
     * Toggles the keyboard a second time, flipping the state set in onResume as the screen is
     * left.
     */
    @Override
    protected void onPause() {
        super.onPause();

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Autocomplete adapter used by both fields. mScope selects whether it searches streets or
     * buildings, and the list it shows is replaced only by non-empty filter results.
     */
    private class StreetSearchAdapter extends BaseAdapter implements Filterable {

        /**
         * Maximum number of matches requested from the service for each query.
         */
        private final int MAX_RESULT = 10;

        private final Context mContext;
        private final String mScope;
        private List<KladrRecord> mResultList = new ArrayList<KladrRecord>();

        public StreetSearchAdapter(Context context, String scope) {
            mContext = context;
            mScope = scope;
        }

        @Override
        public int getCount() {
            return mResultList.size();
        }

        @Override
        public KladrRecord getItem(int index) {
            return mResultList.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, because KladrRecord.Id is a string.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered, then sets its text from
            // KladrRecord.toString().
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_simple, parent, false);
            }

            KladrRecord item = getItem(position);
            ((TextView)convertView.findViewById(R.id.simple_text)).setText(item.toString());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Runs on the Filter's worker thread, which is why searchStreet may block on a
                    // network call. A null constraint yields zero results.
                    FilterResults filterResults = new FilterResults();

                    if (constraint != null) {
                        List<KladrRecord> streetList = searchStreet(mContext, constraint.toString());

                        // Assign the data to the FilterResults
                        filterResults.values = streetList;
                        filterResults.count = streetList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    // Runs on the UI thread. A non-empty result replaces the list, while an empty
                    // one leaves mResultList as it was and only invalidates the adapter.
                    if (results != null && results.count > 0) {
                        mResultList = (List<KladrRecord>) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }

        private List<KladrRecord> searchStreet(Context context, String query) {
            // Builds a fresh Retrofit instance on every query, reusing the app's shared HTTP
            // client and parsing with Gson.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(Core.getInstance().getHttpClient())
                    .baseUrl("http://api.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            AppsInforinoService service = retrofit.create(AppsInforinoService.class);
            List<KladrRecord> list;
            try {
                String streetId = "";
                // Street scope sends an empty street id, while building scope needs the selected
                // street's Id.
                if (mScope.equals("building")) {
                    // Houses can only be looked up within a chosen street
                    if (mSelectedStreet == null) {
                        return new ArrayList<>();
                    }

                    streetId = mSelectedStreet.Id;
                }

                // execute() is synchronous, so this worker thread blocks until the response
                // arrives.
                retrofit2.Response<ApiResponse> response = service.searchStreet(Core.getInstance().getInforinoAppsId(),
                        1, mCityId, streetId, query,  mScope, MAX_RESULT).execute();
                // A missing body or payload throws here and lands in the catch, which gives an
                // empty list.
                KladrRecord[] loaded = response.body().getPayload(KladrRecord[].class);
                list = Arrays.asList(loaded);
            }
            catch (Exception ex) {
                // Any failure, whether in the network call or in parsing, is logged and turned
                // into an empty result instead of being passed on to the filter.
                ex.printStackTrace();
                list = new ArrayList<>();
            }
            return list;
        }
    }

    /**
     * One search hit as returned by the service; Gson fills each field from the serialized name
     * shown beside it.
     */
    public class KladrRecord {
        @Expose
        @SerializedName("fullName")
        public String FullName;
        @Expose
        @SerializedName("id")
        public String Id;
        @Expose
        @SerializedName("name")
        public String Name;
        @Expose
        @SerializedName("type")
        public String Type;
        @Expose
        @SerializedName("typeShort")
        public String ShortType;
        @Expose
        @SerializedName("zip")
        public int ZipCode;
        @Expose
        @SerializedName("contentType")
        public String ContentType;
        @Expose
        @SerializedName("okato")
        public String Okato;

        @Override
        public String toString() {
            // When ShortType is exactly "д", only the name is shown. Otherwise the type is
            // appended, e.g. Name "Lenina" with ShortType "ul" gives "Lenina ul".
            if (ShortType.equals("д")) {
                return Name;
            }
            else {
                return String.format(Locale.getDefault(), "%s %s", Name, ShortType);
            }
        }
    }
}
