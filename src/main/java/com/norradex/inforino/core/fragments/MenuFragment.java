/*
 * Shows a three-level menu: a list of categories, the types inside one category, or the dishes of
 * one type. The level comes from the category and type ids in the fragment arguments, which
 * onResume resolves against the local greenDAO database. onResume also starts one request each for
 * categories and for positions. Each response is written to the database and then calls onResume
 * again, which rebuilds the list only while it is still empty. Moving to another category or type
 * is handed to the hosting BaseActivity via performAction("service_menu", "category,type",
 * address). A call button dials either the promo phone or the phone of an address chosen in
 * onResume.
 */
package com.norradex.inforino.core.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.MenuCategoriesDto;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.MenuCategory;
import com.norradex.inforino.core.database.MenuCategoryDao;
import com.norradex.inforino.core.database.MenuItem;
import com.norradex.inforino.core.database.MenuItemDao;
import com.norradex.inforino.core.database.MenuType;
import com.norradex.inforino.core.database.MenuTypeDao;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoButtonTopIconRight;
import com.norradex.inforino.core.ui.InforinoCartButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag for every trikita log call in this fragment, including those in the inner adapters.
     */
    private static final String TAG = "MenuFragment";


    /**
     * Argument keys under which newInstance stores the requested type and category ids as longs.
     */
    public static final String ARG_TYPE_ID = "menu_type_id";
    public static final String ARG_CATEGORY_ID = "menu_category_id";

    /**
     * ITEM_NONE means "not chosen": a category id of ITEM_NONE shows the category list, and a type
     * id of ITEM_NONE lets onResume pick a type or show the type list. ITEM_FIRST means "use the
     * first category". Both are negative, so neither can match a database id.
     */
    public static final long ITEM_NONE = -2;
    public static final long ITEM_FIRST = -1;

    /**
     * Argument key for the provider address. When it holds ITEM_NONE, the header is hidden and
     * items are not limited to one address.
     */
    private static final String ARG_ADDRESS_ID = "ARG_ADDRESS_ID";

    private RecyclerView mRecyclerView;
    private List<MenuCategory> mCategories;
    private InforinoButtonTopIconRight mCategoryButton;
    private InforinoButtonTopIconRight mTypeButton;
    private InforinoButton mFirstButton;

    /**
     * Copied from the arguments in onCreate. onResume may overwrite mCategoryId and mTypeId with
     * the ids it actually resolved.
     */
    private long mCategoryId;
    private long mTypeId;
    private long mAddressId;
    private MenuCategory mCurrentCategory;
    /**
     * Null when no single type could be resolved, which makes onResume show the type list instead
     * of the item list.
     */
    private MenuType mCurrentCategoryType;
    private TextView mCurrentAddressView;
    /**
     * Starts as the globally selected address and is reset to 0 in onCreate when that address has
     * no menu types of its own.
     */
    private long mCurrentAddressId;


    /**
     * Tells showChooserDialog whether the picked id replaces the category or the type.
     */
    private static final int KIND_CATEGORY = 1;
    private static final int KIND_TYPE = 2;
    /**
     * Non-null while a chooser is open, so a second tap on either button does not open another
     * dialog. It is cleared when a row is picked or the dialog is cancelled.
     */
    private AlertDialog mChooserDialog;
    private Dialog mDishDialog;
    private Cart.OnTotalChangeListener mCartOnChangeListener;

    private MenuItem mMenuItem;
    /**
     * Makes the category request in onResume run once per fragment instance. Because it is already
     * set when the response re-enters onResume, the request is not repeated.
     */
    private boolean mOnlyOnce;

    /**
     * Android re-creates fragments through a public no-argument constructor, so state travels in
     * the arguments Bundle from newInstance, not in constructor parameters.
     */
    public MenuFragment() {
    }

    /**
     * With both ids at ITEM_NONE the fragment opens on the plain category list.
     */
    public static MenuFragment newInstance() {
        return newInstance(ITEM_NONE, ITEM_NONE);
    }

    public static MenuFragment newInstance(long category_id, long type_id) {
        return newInstance(category_id, type_id, ITEM_NONE);
    }

    /**
     * Stores all three ids in the arguments, so they survive re-creation and are read back in
     * onCreate.
     */
    public static MenuFragment newInstance(long category_id, long type_id, long addressId) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CATEGORY_ID, category_id);
        args.putLong(ARG_TYPE_ID, type_id);
        args.putLong(ARG_ADDRESS_ID, addressId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPostOpen(MenuItem menuItem) {
        mMenuItem = menuItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments all three ids stay 0, which is neither sentinel and is treated as a
        // real id.
        if (getArguments() != null) {
            mCategoryId = getArguments().getLong(ARG_CATEGORY_ID);
            mTypeId = getArguments().getLong(ARG_TYPE_ID);
            mAddressId = getArguments().getLong(ARG_ADDRESS_ID);
        }
        // The greenDAO count below checks for at least one live type with positions for this
        // address before the value is kept.
        mCurrentAddressId = Core.getInstance().getAddressId();

        // No menu of its own for this address: fall back to the shared one
        if (Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                .where(MenuTypeDao.Properties.AddressId.eq(mCurrentAddressId),
                        MenuTypeDao.Properties.Deleted.eq(false),
                        MenuTypeDao.Properties.Positions.gt(0))
                .limit(1).count() == 0) {
            mCurrentAddressId = 0L;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        mCurrentAddressView = view.findViewById(R.id.current_address);
        StyleHelper.setBodyBackground(view);
        mCategoryButton = view.findViewById(R.id.menu_fragment_category_button);
        mTypeButton = view.findViewById(R.id.menu_fragment_subcategory_button);
        // The provider header is shown only when an address id was passed. The code then expects
        // that address to exist, since load's result is used without a null check.
        if (mAddressId != ITEM_NONE) {
            View addressGroup = view.findViewById(R.id.address_group);
            addressGroup.setVisibility(View.VISIBLE);

            Address address = Core.getInstance().getDaoSession().getAddressDao().load(mAddressId);
            ImageView image = addressGroup.findViewById(R.id.list_item_image);
            TextView title = addressGroup.findViewById(R.id.list_item_title);
            // Picasso resizes the photo to the list image dimension and center-crops it, so it
            // fills the square view. The same placeholder is used while loading and on error.
            int size = getResources().getDimensionPixelSize(R.dimen.image_size_list);
            Core.getPicasso()
                    .load(address.getPhoto())
                    .resize(size, size)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_gallery)
                    .error(R.drawable.placeholder_gallery)
                    .into(image);
            title.setText(address.getTitle());
        }
        mFirstButton = view.findViewById(R.id.menu_fragment_first_button);
        // Apps with separate providers hide the call button entirely; otherwise the button gets
        // its icon, text and this fragment as click handler.
        if (Core.getInstance().getApplicationStyle().hasSeparateProviders()) {
            mFirstButton.setVisibility(View.GONE);
        } else {
            mFirstButton.setImage(R.drawable.ic_call);
            mFirstButton.setText(getString(R.string.call_us));
            mFirstButton.setOnClickListener(this);
        }
        mRecyclerView = view.findViewById(R.id.simple_recycler);
        Log.d(TAG, "onCreateView complete");
        return view;
    }

    /**
     * Same once-per-instance guard as mOnlyOnce, but for the positions request of the resolved
     * category and type.
     */
    private boolean mOnlyOncePositions;

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        if (!mOnlyOnce) {
            mOnlyOnce = true;
            // Requests the category list for this app id. On success the payload is saved through
            // DatabaseHelper, and the list is rebuilt from the database rather than from the
            // response.
            Core.getInstance().getApiService()
                    .getMenuCategories(Core.getInstance().getInforinoAppsId(), 8).enqueue(new Callback<ApiResponse<MenuCategoriesDto>>() {
                @Override
                public void onResponse(final Call<ApiResponse<MenuCategoriesDto>> call, Response<ApiResponse<MenuCategoriesDto>> response) {
                    // A response without a body is dropped, so the screen keeps showing whatever
                    // the database already held.
                    if (response.body() == null)
                        return;
                    MenuCategoriesDto data = response.body().getPayload(MenuCategoriesDto.class);
                    DatabaseHelper.updateMenuCategories(data, new DatabaseHelper.DatabaseUpdateListener() {
                        @Override
                        public void databaseUpdateCompleted(Object data) {
                            // Runs onResume again so the new rows are read. The list is rebuilt
                            // only if it was empty before, so an already filled screen is left as
                            // is.
                            onResume();
                        }
                    });
                }

                @Override
                public void onFailure(Call<ApiResponse<MenuCategoriesDto>> call, Throwable throwable) {
                    // Network failures are only reported to Crashlytics; the screen stays on the
                    // cached data.
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            });
        }

        // The current address label appears only in separate-address mode with an address selected
        // (id not 0); otherwise it is hidden on every resume.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()
                && Core.getInstance().getAddressId() != 0L) {
            mCurrentAddressView.setText(Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId()).getTitle());
            mCurrentAddressView.setVisibility(View.VISIBLE);
        } else {
            mCurrentAddressView.setVisibility(View.GONE);
        }
        // The list is rebuilt when no categories are loaded yet or when the current adapter shows
        // zero rows. Example: on first launch the database is empty, so mCategories is empty and
        // the condition holds again after the network update calls onResume.
        if ((mCategories == null) || (mCategories.size() == 0) ||
                ((mRecyclerView.getAdapter() != null) && (mRecyclerView.getAdapter().getItemCount() == 0))) {
            // Categories are kept when not deleted, not of category type 10, and having at least
            // one position. They are sorted by their Position column.
            mCategories = Core.getInstance().getDaoSession().getMenuCategoryDao().queryBuilder()
                    .where(MenuCategoryDao.Properties.Deleted.eq(false))
                    .where(MenuCategoryDao.Properties.CategoryType.notEq(10))
                    .where(MenuCategoryDao.Properties.Positions.gt(0))
                    .orderAsc(MenuCategoryDao.Properties.Position)
                    .list();
            // Resolves a concrete category. This branch reads get(0), so it needs at least one
            // category from the query above.
            if (mCategoryId != ITEM_NONE) {
                MenuCategory mc = mCurrentCategory = mCategories.get(0);

                // For a real id the list is searched. If nothing matches, mCurrentCategory stays
                // the first category while mCategoryId keeps the requested id, which the later
                // queries still use.
                if (mCategoryId != ITEM_FIRST) {
                    for (MenuCategory cat : mCategories) {
                        if (cat.getId() == mCategoryId) {
                            mCurrentCategory = cat;
                            break;
                        }
                    }
                } else {
                    // ITEM_FIRST is replaced by a real id. Example: with a first category of id
                    // 12, mCategoryId becomes 12, so the queries and chooser checks below compare
                    // against 12 rather than -1.
                    mCategoryId = mc.getId();
                }

                // With a requested type, the first type of the category is the default and a
                // matching id replaces it. mTypeId itself is not rewritten here, so the item query
                // below uses the requested value.
                if (mTypeId != ITEM_NONE) {
                    mCurrentCategoryType = mCurrentCategory.getTypes().get(0);
                    for (MenuType mt : mCurrentCategory.getTypes()) {
                        if (mt.getId() == mTypeId) {
                            mCurrentCategoryType = mt;
                            break;
                        }
                    }
                } else {
                    // Without a requested type, a type is chosen automatically only when the
                    // category is flagged as having no types or has exactly one. The chosen type
                    // is the first visible, undeleted one for the current address or the shared
                    // address 0. A category with several types leaves the type null, so the type
                    // list is shown.
                    if (mCurrentCategory.getHasNoTypes() || (mCurrentCategory.getTypes().size() == 1)) {
                        List<MenuType> types = Core.getInstance().getDaoSession().getMenuTypeDao()
                                .queryBuilder()
                                .where(MenuTypeDao.Properties.MenuCategoryId.eq(mCurrentCategory.getId()))
                                .whereOr(MenuTypeDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                                        MenuTypeDao.Properties.AddressId.eq(0))
                                .where(MenuTypeDao.Properties.Visible.eq(true))
                                .where(MenuTypeDao.Properties.Deleted.eq(false))
                                .orderAsc(MenuTypeDao.Properties.Position).list();
                        if (types.size() > 0) {
                            mCurrentCategoryType = types.get(0);
                            mTypeId = mCurrentCategoryType.getId();
                        } else {
                            // Only logged; mCurrentCategoryType stays null, so the type list
                            // branch below runs.
                            FirebaseCrashlytics.getInstance().log("Uncompleted menu!");
                        }
                    }
                }
            }
            // The plain category list has no current category, so both chooser buttons are hidden.
            if (mCategoryId == ITEM_NONE) {
                mCategoryButton.setVisibility(View.GONE);
                mTypeButton.setVisibility(View.GONE);
                MenuCategoryAdapter adapter = new MenuCategoryAdapter();
                adapter.setObjects(mCategories);
                adapter.setHasStableIds(true);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                mRecyclerView.setAdapter(adapter);
                Log.d(TAG, "MenuCategoryAdapter created");
            } else {
                // In the item or type view, the category button shows the current category and
                // opens the category chooser.
                mCategoryButton.setText(mCurrentCategory.getTitle());
                mCategoryButton.setOnClickListener(this);

                if (mCurrentCategoryType != null) {
                    // The type button follows the type's Visible flag, so a hidden type can still
                    // be listed without exposing a chooser for it.
                    mTypeButton.setVisibility(mCurrentCategoryType.getVisible() ? View.VISIBLE : View.GONE);
                    mTypeButton.setText(mCurrentCategoryType.getTitle());
                    mTypeButton.setOnClickListener(this);

                    // Requests positions only for the first category and type resolved in this
                    // instance. The response is saved and then re-enters onResume just like the
                    // category request.
                    if (!mOnlyOncePositions) {
                        mOnlyOncePositions = true;
                        Core.getInstance().getApiService()
                                .getMenuPositions(Core.getInstance().getInforinoAppsId(), 8,
                                        mCurrentCategory.getId(), mCurrentCategoryType.getId()).enqueue(new Callback<ApiResponse<MenuPositionsDto>>() {
                            @Override
                            public void onResponse(final Call<ApiResponse<MenuPositionsDto>> call, Response<ApiResponse<MenuPositionsDto>> response) {
                                if (response.body() == null)
                                    return;
                                MenuPositionsDto data = response.body().getPayload(MenuPositionsDto.class);
                                DatabaseHelper.updateMenuPositions(data, new DatabaseHelper.DatabaseUpdateListener() {
                                    @Override
                                    public void databaseUpdateCompleted(Object data) {
                                        onResume();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Call<ApiResponse<MenuPositionsDto>> call, Throwable throwable) {
                                FirebaseCrashlytics.getInstance().recordException(throwable);
                            }
                        });
                    }

                    // Dishes must match both the category and the type, must not be deleted, and
                    // are sorted by Position. The address condition is added next.
                    QueryBuilder<MenuItem> qb = Core.getInstance().getDaoSession().getMenuItemDao().queryBuilder()
                            .where(MenuItemDao.Properties.MenuCategoryId.eq(mCategoryId),
                                    MenuItemDao.Properties.MenuTypeId.eq(mTypeId))
                            .where(MenuItemDao.Properties.Deleted.eq(false))
                            .orderAsc(MenuItemDao.Properties.Position);
                    // Without separate providers, dishes of the globally selected address and
                    // shared dishes (address 0) are shown. With separate providers, they are
                    // limited to the passed address, and no address filter is added when none was
                    // passed.
                    if (!Core.getInstance().getApplicationStyle().hasSeparateProviders()) {
                        qb.whereOr(MenuItemDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                                MenuItemDao.Properties.AddressId.eq(0));
                    } else {
                        if (mAddressId != ITEM_NONE)
                            qb.where(MenuItemDao.Properties.AddressId.eq(mAddressId));
                    }
                    MenuAdapter adapter = new MenuAdapter();
                    adapter.setObjects(qb.list());
                    adapter.setHasStableIds(true);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    mRecyclerView.setAdapter(adapter);
                    Log.d(TAG, "MenuAdapter created");
                } else {
                    // With no resolved type, the category's visible, undeleted types for this
                    // address or address 0 are listed in Position order. The type chooser is
                    // hidden because no type is current.
                    mTypeButton.setVisibility(View.GONE);
                    QueryBuilder<MenuType> qb = Core.getInstance().getDaoSession().getMenuTypeDao().queryBuilder()
                            .where(MenuTypeDao.Properties.MenuCategoryId.eq(mCategoryId))
                            .whereOr(MenuTypeDao.Properties.AddressId.eq(Core.getInstance().getAddressId()),
                                    MenuTypeDao.Properties.AddressId.eq(0))
                            .where(MenuTypeDao.Properties.Deleted.eq(false))
                            .where(MenuTypeDao.Properties.Visible.eq(true))
                            .orderAsc(MenuTypeDao.Properties.Position);
                    MenuTypeAdapter adapter = new MenuTypeAdapter();
                    adapter.setObjects(qb.list());
                    adapter.setHasStableIds(true);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    mRecyclerView.setAdapter(adapter);
                    Log.d(TAG, "MenuTypeAdapter created");
                }
            }


        }

        // Picks the address whose phone the call button dials: the selected address in
        // separate-address mode, otherwise the first undeleted address the query returns. If none
        // is found, the button's tag is left unchanged.
        AddressDao addressDao = Core.getInstance().getDaoSession().getAddressDao();
        Address address = null;
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()
                && Core.getInstance().getAddressId() != 0L) {
            address = addressDao.load(Core.getInstance().getAddressId());
        } else {
            address = addressDao.queryBuilder().where(AddressDao.Properties.Deleted.eq(false)).limit(1).unique();
        }
        if (address != null) {
            // The dial URI is kept in the view tag, so onClick can read it without another
            // database lookup.
            mFirstButton.setTag("tel:" + address.getPhoneNumber());
        }
        Log.d(TAG, "onResume complete");
    }



    @Override
    public void onClick(View view) {
        // Logs the resource name of the clicked view's id.
        Log.d(TAG, String.format("onClick(%s)", view.getResources().getResourceName(view.getId())));
        if (view.getId() == R.id.menu_fragment_category_button) {
            // Builds parallel arrays, so dialog row i maps back to ids[i]. The list order is the
            // Position order from onResume.
            long[] ids = new long[mCategories.size()];
            String[] names = new String[mCategories.size()];
            for (int i = 0; i < mCategories.size(); i++) {
                ids[i] = mCategories.get(i).getId();
                names[i] = mCategories.get(i).getTitle();
            }
            showChooserDialog(ids, names, KIND_CATEGORY);
        } else if (view.getId() == R.id.menu_fragment_subcategory_button) {
            // Uses the category's getTypes() list, not the filtered query used for the type list.
            List<MenuType> types = mCurrentCategory.getTypes();
            long[] ids = new long[types.size()];
            String[] names = new String[types.size()];
            for (int i = 0; i < types.size(); i++) {
                ids[i] = types.get(i).getId();
                names[i] = types.get(i).getTitle();
            }
            showChooserDialog(ids, names, KIND_TYPE);
        } else if ((view.getId() == R.id.menu_fragment_first_button) ||
                (view.getId() == R.id.menu_fragment_second_button)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // A non-empty promo phone takes precedence over the address phone stored in the tag.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            if ((!TextUtils.isEmpty(Core.getInstance().getPromoPhone()))) {
                intent.setData(Uri.parse("tel://" + Core.getInstance().getPromoPhone()));
            } else {
                intent.setData(Uri.parse((String) view.getTag()));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Shows a list dialog of names. Picking a row navigates through the activity with
     * "category,type" params, unless the picked id is already current, in which case the dialog
     * just closes. Example: ids {3, 7} with mCategoryId 3 and KIND_CATEGORY; picking row 1 sends
     * "7,-2", so the new screen resolves its type itself. Picking row 0 does nothing.
     */
    public void showChooserDialog(long ids[], String[] names, final int kind) {
        if (mChooserDialog != null)
            return;
        mChooserDialog = new AlertDialog.Builder(getActivity())
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        BaseActivity activity = (BaseActivity) getActivity();
                        // The field is cleared before any early return, so the next button tap can
                        // open a new chooser.
                        mChooserDialog = null;
                        String params;
                        switch (kind) {
                            case KIND_CATEGORY:
                                if (mCategoryId != ids[item])
                                    params = String.format("%d,%d", ids[item], ITEM_NONE);
                                else
                                    return;
                                break;
                            case KIND_TYPE:
                                // For a type change the current category is kept and only the type
                                // id is replaced.
                                if (mTypeId != ids[item])
                                    params = String.format("%d,%d", mCategoryId, ids[item]);
                                else
                                    return;
                                break;
                            default:
                                FirebaseCrashlytics.getInstance().log("Unknown kind");
                                return;
                        }
                        activity.performAction("service_menu", params, mAddressId);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dia) {
                        mChooserDialog = null;
                    }
                })
                .show();
    }

    /**
     * Lists categories. A tap decides the next screen from the category type and the number of
     * types, skipping the type list when only one type exists.
     */
    private class MenuCategoryAdapter extends RecyclerView.Adapter<MenuCategoryAdapter.MenuCategoryViewHolder> {
        List<MenuCategory> mItems;


        public class MenuCategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;
            View itemGroupView;

            public MenuCategoryViewHolder(View view) {
                super(view);
                this.image = (ImageView) view.findViewById(R.id.menu_list_item_image);
                this.title = (TextView) view.findViewById(R.id.menu_list_item_title);
                this.itemGroupView = view.findViewById(R.id.menu_list_item_group);
            }

        }

        /**
         * Notifies only when a different list instance is passed; handing in the same list again
         * does not refresh.
         */
        public void setObjects(List<MenuCategory> items) {
            if (items != mItems) {
                mItems = items;
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the database id, which the setHasStableIds(true) call in onResume relies on.
         */
        @Override
        public long getItemId(int position) {
            MenuCategory item = mItems.get(position);
            return item.getId();
        }


        @Override
        public MenuCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View contactView = inflater.inflate(R.layout.list_item_menu, parent, false);
            return new MenuCategoryViewHolder(contactView);
        }

        @Override
        public void onBindViewHolder(MenuCategoryViewHolder holder, final int position) {
            MenuCategory item = mItems.get(position);
            if (item != null) {
                String url = null;
                // The category's own image is used only when the app style allows it. Otherwise,
                // or when it is empty, the first dish image found under the category is used, and
                // the placeholder is shown if there is none.
                if (Core.getInstance().getApplicationStyle().usePhotosFromMenuCats()) {
                    url = item.getImage();
                }
                if (TextUtils.isEmpty(url))
                    url = findFirstImage(item);
                if (TextUtils.isEmpty(url)) {
                    holder.image.setImageResource(R.drawable.placeholder_gallery);
                } else {
                    Core.getPicasso().load(url).into(holder.image);
                }
                holder.title.setText(item.getTitle());
                // The group area of the shared list layout is unused for categories and is always
                // hidden.
                holder.itemGroupView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, String.format(Locale.getDefault(), "onListItemClick(%d)", position));
                        BaseActivity activity = (BaseActivity) getActivity();
                        if (activity == null)
                            return;
                        Log.d(TAG, "Selecting category: " + item.getTitle());
                        List<MenuType> types = item.getTypes();
                        // Category type 6 goes to a separate "pizza_menu" action with only the
                        // category id; all others go through service_menu.
                        if (item.getCategoryType() == 6) // Pizza
                            activity.performAction("pizza_menu", item.getId());
                        else if (types.size() > 1) {
                            String params = String.format(Locale.getDefault(), "%d,%d", item.getId(), MenuFragment.ITEM_NONE);
                            activity.performAction("service_menu", params, mAddressId);
                        } else if (types.size() == 1) {
                            long cat_id = item.getId();
                            long type_id = types.get(0).getId();
                            String params = String.format(Locale.getDefault(), "%d,%d", cat_id, type_id);
                            activity.performAction("service_menu", params, mAddressId);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Lists the types of the current category. A tap opens that type's dishes within mCategoryId.
     */
    private class MenuTypeAdapter extends RecyclerView.Adapter<MenuTypeAdapter.MenuTypeViewHolder> {
        private List<MenuType> mItems;

        public class MenuTypeViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;
            View view;

            public MenuTypeViewHolder(View view) {
                super(view);
                this.image = (ImageView) view.findViewById(R.id.menu_list_item_image);
                this.title = (TextView) view.findViewById(R.id.menu_list_item_title);
                this.view = view.findViewById(R.id.menu_list_item_group);

            }
        }

        public MenuTypeAdapter() {

        }

        /**
         * Drops the old list before taking the new one, and notifies only when the instance
         * differs.
         */
        public void setObjects(List<MenuType> items) {
            if (items != mItems) {
                Close();
                mItems = items;
                notifyDataSetChanged();
            }
        }

        public void Close() {
            if (mItems != null) {
                mItems = null;
            }
        }

        @Override
        public long getItemId(int position) {
            MenuType item = mItems.get(position);
            return item.getId();
        }


        @Override
        public MenuTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View contactView = inflater.inflate(R.layout.list_item_menu, parent, false);
            return new MenuTypeViewHolder(contactView);
        }

        @Override
        public void onBindViewHolder(MenuTypeViewHolder holder, final int position) {
            MenuType item = mItems.get(position);
            if (item != null) {
                String url = null;
                if (Core.getInstance().getApplicationStyle().usePhotosFromMenuCats()) {
                    url = item.getImage();
                }
                if (TextUtils.isEmpty(url))
                    url = findFirstImage(item);
                if (TextUtils.isEmpty(url)) {
                    holder.image.setImageResource(R.drawable.placeholder_gallery);
                } else {
                    Core.getPicasso().load(url).into(holder.image);
                }
                holder.title.setText(item.getTitle());
                holder.view.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, String.format("onListItemClick(%d)", position));

                        Log.d(TAG, "Selecting type: " + item.getTitle());
                        // The category comes from the fragment's resolved mCategoryId, not from
                        // the type row.
                        long cat_id = mCategoryId;
                        long type_id = item.getId();
                        String params = String.format("%d,%d", cat_id, type_id);
                        ((BaseActivity) getActivity()).performAction("service_menu", params, mAddressId);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

    }

    /**
     * Walks the type's dishes in list order and returns the first non-empty image URL, or null
     * when no dish has one.
     */
    public static String findFirstImage(MenuType menuType) {
        for (MenuItem menuItem : menuType.getMenuItemList()) {
            if (!TextUtils.isEmpty(menuItem.getImageUrl())) {
                PurchasableHelper.from(menuItem);
                return menuItem.getImageUrl();
            }
        }
        return null;
    }

    /**
     * Tries each type in getTypes() order and returns the first URL found. Example: type A with no
     * images and type B whose second dish has a URL gives that URL, while the rest of B is not
     * read.
     */
    public static String findFirstImage(MenuCategory category) {
        for (MenuType menuType : category.getTypes()) {
            String url = findFirstImage(menuType);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    /**
     * Lists the dishes of one type. Rows whose divider flag is set are drawn as section headers;
     * all others are drawn as dish cards. The row kind comes from getItemViewType.
     */
    private class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int MENU_DIVIDER = 1;
        private final int MENU = 0;

        List<MenuItem> mItems;

        /**
         * Holds only the header text view of a divider row.
         */
        public class MenuDividerViewHolder extends RecyclerView.ViewHolder {
            TextView divider;

            public MenuDividerViewHolder(View view) {
                super(view);
                this.divider = (TextView) view.findViewById(R.id.menu_list_item_divider);
            }
            
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            ImageView overlay;
            TextView title;
            TextView subtitle;
            TextView price;
            TextView weight;
            TextView volume;

            public MenuViewHolder(View view) {
                super(view);
                this.image = (ImageView) view.findViewById(R.id.menu_list_item_image);
                this.overlay = (ImageView) view.findViewById(R.id.menu_list_item_overlay);
                this.title = (TextView) view.findViewById(R.id.menu_list_item_title);
                this.subtitle = (TextView) view.findViewById(R.id.menu_list_item_subtitle);
                this.price = (TextView) view.findViewById(R.id.menu_list_item_price);
                this.weight = (TextView) view.findViewById(R.id.menu_list_item_weight);
                this.volume = (TextView) view.findViewById(R.id.menu_list_item_volume);
            }

        }

        private MenuAdapter() {
        }

        @Override
        public long getItemId(int position) {
            MenuItem item = mItems.get(position);
            return item.getId();
        }

        /**
         * Same instance check as the other adapters. The old list is dropped before the new one is
         * stored and the view is notified.
         */
        public void setObjects(List<MenuItem> items) {
            if (items != mItems) {
                Close();
                mItems = items;
                notifyDataSetChanged();
            }
        }

        public void Close() {
            if (mItems != null) {
                mItems = null;
            }
        }

        /**
         * Maps each row to one of the two layouts through the item's divider flag.
         */
        @Override
        public int getItemViewType(int position) {
            MenuItem item = mItems.get(position);
            return item.getDivider() ? MENU_DIVIDER : MENU;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view;
            // Only MENU and MENU_DIVIDER are ever returned by getItemViewType, so the final null
            // is not reached for rows from this adapter.
            switch (viewType) {
                case MENU:
                    view = inflater.inflate(R.layout.list_item_menu, parent, false);
                    return new MenuViewHolder(view);
                case MENU_DIVIDER:
                    view = inflater.inflate(R.layout.list_item_menu_divider, parent, false);
                    return new MenuDividerViewHolder(view);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MenuItem item = mItems.get(position);
            if (item != null) {
                // The listener reads the row from mItems at tap time. Divider rows ignore taps,
                // and dishes open "menu_detail" with their id.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, String.format("onListItemClick(%d)", position));
                        MenuItem menuitem = MenuAdapter.this.mItems.get(position);
                        Log.d(TAG, "Selecting dish: " + menuitem.getTitle());
                        if (!menuitem.getDivider()) {
                            ((BaseActivity) getActivity()).performAction("menu_detail", menuitem.getId());
                        }
                    }
                });
                // The holder's own view type picks the binder, so the cast matches the layout
                // built in onCreateViewHolder.
                switch (holder.getItemViewType()) {
                    case MENU:
                        configureMenuItem((MenuViewHolder) holder, item);
                        break;
                    case MENU_DIVIDER:
                        configureDivider((MenuDividerViewHolder)holder, item);
                        break;
                }
            }
        }

        /**
         * Divider rows are styled in code: a gray background, white centered text, and the header
         * text size in pixels, since getDimension already returns pixels.
         */
        private void configureDivider(MenuDividerViewHolder holder, MenuItem menuItem) {
            TextView divider = holder.divider;
            divider.setText(menuItem.getTitle());
            divider.setBackgroundColor(Color.parseColor("#b1b1b1"));
            divider.setTextColor(Color.WHITE);
            Resources res = getResources();
            float pixels = res.getDimension(R.dimen.header_text_size);
            divider.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
            divider.setGravity(Gravity.CENTER);
        }

        /**
         * Fills a recycled dish card. Every optional field is either set or hidden in both
         * branches, so nothing is left over from an earlier item bound to the same holder.
         */
        private void configureMenuItem(MenuViewHolder holder, MenuItem item) {
            PurchasableHelper.from(item);

            if (TextUtils.isEmpty(item.getImageUrl())) {
                holder.image.setImageResource(R.drawable.placeholder_gallery);
            } else {
                Core.getPicasso().load(item.getImageUrl()).into(holder.image);
            }
            // Overlay priority: the no-discount badge first, skipped for one app id; then the
            // "new" badge. Resource 0 clears the image when neither applies, so a recycled holder
            // drops its old badge.
            if (item.getIgnoreDiscount() && (Core.getInstance().getInforinoAppsId() != 74788)) {
                holder.overlay.setImageResource(R.drawable.overlay_nodiscount);
            } else if (item.getIsNew()) {
                holder.overlay.setImageResource(R.drawable.overlay_new);
            } else {
                holder.overlay.setImageResource(0);
            }
            holder.title.setText(item.getTitle());
            // The provider's title is shown as subtitle only in separate-provider mode, when the
            // dish's address exists, and when the list is not already limited to one address.
            Address address = Core.getInstance().getDaoSession().getAddressDao().load(item.getAddressId());
            if (Core.getInstance().getApplicationStyle().hasSeparateProviders()
                    && address != null
                    && mAddressId == ITEM_NONE) {
                holder.subtitle.setText(address.getTitle());
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
            // A null or zero price hides the price field. Example: a price of 0 shows no price
            // label instead of a formatted zero.
            if ((item.getPrice() == null) || (item.getPrice() == 0)) {
                holder.price.setVisibility(View.GONE);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(StyleHelper.getFormattedPrice(item.getPrice()));
            }

            if (!TextUtils.isEmpty(item.getWeight())) {
                holder.weight.setVisibility(View.VISIBLE);
                // Weight and portion are shown as raw strings with a unit appended, such as "250
                // g" or "330 ml". They are hidden when empty.
                holder.weight.setText(String.format("%s g", item.getWeight()));
            } else {
                holder.weight.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getPortion())) {
                holder.volume.setVisibility(View.VISIBLE);
                holder.volume.setText(String.format("%s ml", item.getPortion()));
            } else {
                holder.volume.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a full-width dialog with the dish details and an order button. It also watches the
     * cart total while open. The mDishDialog field prevents a second dialog until cancel clears
     * it.
     */
    private void showDishDialog(final MenuItem item) {
        if (mDishDialog != null)
            return;
        mDishDialog = new Dialog(getActivity());
        mDishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDishDialog.setContentView(R.layout.dialog_dish);
        // Copies the current window attributes and widens them. They are applied only after
        // show(), at the end of this method.
        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(mDishDialog.getWindow().getAttributes());
        WMLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        WMLP.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView title = mDishDialog.findViewById(R.id.dialog_dish_title);
        title.setText(item.getTitle());

        ImageView image = mDishDialog.findViewById(R.id.dialog_dish_image);
        // The image and its tap-to-preview listener are set only for a non-null URL, so an empty
        // string still reaches Picasso here.
        if (item.getImageUrl() != null) {
            Core.getPicasso().load(item.getImageUrl()).into(image);
            image.setOnClickListener(PhotoPreviewDialog.GetListener(this, item.getImageUrl()));
        }

        ImageView overlay = mDishDialog.findViewById(R.id.dialog_dish_overlay);
        // Same badge priority as the list rows. No clearing branch is used because each dialog is
        // built from a fresh layout.
        if (item.getIgnoreDiscount() && (Core.getInstance().getInforinoAppsId() != 74788)) {
            overlay.setImageResource(R.drawable.overlay_nodiscount);
        } else if (item.getIsNew()) {
            overlay.setImageResource(R.drawable.overlay_new);
        }

        TextView price = mDishDialog.findViewById(R.id.dialog_dish_price);
        // Unlike the list rows, a zero price is still shown here; only a null price hides the
        // field.
        if (item.getPrice() != null) {
            price.setText(StyleHelper.getFormattedPrice(item.getPrice()));
        } else {
            price.setVisibility(View.GONE);
        }

        TextView calories = mDishDialog.findViewById(R.id.dialog_dish_calories);
        if (!TextUtils.isEmpty(item.getKcal())) {
            calories.setText(String.format("%s kcal", item.getKcal()));
        } else {
            calories.setVisibility(View.GONE);
        }

        TextView weight = mDishDialog.findViewById(R.id.dialog_dish_weight);
        if (!TextUtils.isEmpty(item.getWeight())) {
            weight.setText(String.format("%s g", item.getWeight()));
        } else {
            weight.setVisibility(View.GONE);
        }
        TextView volume = mDishDialog.findViewById(R.id.dialog_dish_volume);
        if (!TextUtils.isEmpty(item.getPortion())) {
            volume.setText(String.format("%s ml", item.getPortion()));
        } else {
            volume.setVisibility(View.GONE);
        }

        TextView description = mDishDialog.findViewById(R.id.dialog_dish_description);
        if (!TextUtils.isEmpty(item.getDescr())) {
            description.setText(item.getDescr());
        } else {
            description.setVisibility(View.GONE);
        }

        ImageView close = mDishDialog.findViewById(R.id.dialog_close);
        close
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // cancel() triggers the cancel listener below, which clears the dialog and
                        // listener fields.
                        mDishDialog.cancel();
                    }
                });

        InforinoCartButton order = mDishDialog
                .findViewById(R.id.dialog_dish_order);
        // Without a cart the order button is hidden but is still bound to the dish.
        if (!Core.getInstance().hasCart()) {
            order.setVisibility(View.GONE);
        }
        order.setPurchasable(PurchasableHelper.from(item));


        final TextView total = mDishDialog.findViewById(R.id.dialog_dish_total);
        // Updates the total label whenever the cart changes, showing it only while the cart's
        // summary count is above zero.
        mCartOnChangeListener = new Cart.OnTotalChangeListener() {
            @Override
            public void onTotalChange(int summary, float total_price) {
                Log.d(TAG, "DialogDish -> onTotalChange");
                total.setText(StyleHelper.getFormattedPrice(total_price));
                if (summary > 0) {
                    total.setVisibility(View.VISIBLE);
                } else {
                    total.setVisibility(View.GONE);
                }
            }
        };
        Cart.getInstance().setOnTotalChangeListener(mCartOnChangeListener);
        // Sets the starting state from the current total, since the listener fires only on later
        // changes.
        float total_price = Cart.getInstance().getTotalPrice();
        if (total_price > 0f) {
            total.setText(StyleHelper.getFormattedPrice(total_price));
            total.setVisibility(View.VISIBLE);
        } else {
            total.setVisibility(View.GONE);
        }

        mDishDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing mDishDialog lets showDishDialog open a new dialog next time.
                mCartOnChangeListener = null;
                mDishDialog = null;
            }
        });

        mDishDialog.show();
        mDishDialog.getWindow().setAttributes(WMLP);
    }

}
