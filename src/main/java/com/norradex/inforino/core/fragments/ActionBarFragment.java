/*
 * Builds the top action bar from either a thin or a thick layout, choosing a menu or back icon
 * depending on whether the screen is a root screen. newInstance stores the style and root flag in
 * the arguments, and onCreate reads them back. onCreateView inflates the chosen layout, loads the
 * matching logo, and wires the logo, up button and cart button to the hosting activity, which must
 * implement View.OnClickListener. The cart badge is handed to the Cart singleton in onResume and
 * taken back in onPause, so Cart holds this bar's badge only while the bar is resumed.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.dto.ApplicationStyle;
import com.readystatesoftware.viewbadger.BadgeView;

import trikita.log.Log;

public class ActionBarFragment extends BaseFragment {

    private static String TAG = ActionBarFragment.class.getSimpleName();
    /**
     * Style values are layout resource ids, passed straight to inflate in onCreateView.
     */
    public static final int THIN_STYLE = R.layout.action_bar_thin;
    public static final int THICK_STYLE = R.layout.action_bar_thick;

    private static final String ARG_ACTION_BAR_STYLE = "ARG_ACTION_BAR_STYLE";
    private static final String ARG_ACTION_BAR_ROOT = "ARG_ACTION_BAR_ROOT";

    /**
     * Layout id read from the arguments in onCreate; it defaults to THIN_STYLE when the key is
     * absent.
     */
    private int mStyle;
    private boolean mIsRoot;
    private View mRootView;
    private TextView mHeader;
    private ImageView mUpButton;
    private BadgeView mBadgeView;
    private ImageView mCartButton;

    /**
     * Creates a non-root bar, which shows the back icon.
     */
    public static ActionBarFragment newInstance(int style) {
        return newInstance(style, false);
    }

    public static ActionBarFragment newInstance(int style, boolean root) {
        Log.d(TAG, String.format("newInstance(%d)", style));
        ActionBarFragment fragment = new ActionBarFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTION_BAR_STYLE, style);
        args.putBoolean(ARG_ACTION_BAR_ROOT, root);
        fragment.setArguments(args);
        return fragment;
    }

    public ActionBarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStyle = getArguments().getInt(ARG_ACTION_BAR_STYLE, THIN_STYLE);
            Log.d(TAG, "Using style: " + getActivity().getResources().getResourceName(mStyle));

            mIsRoot = getArguments().getBoolean(ARG_ACTION_BAR_ROOT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mRootView = inflater.inflate(mStyle, container, false);
        StyleHelper.setHeaderBackground(mRootView);
        ImageView logo = (ImageView) mRootView.findViewById(R.id.ab_logo);
        ApplicationStyle style = Core.getInstance().getApplicationStyle();
        // The thick bar uses the full logo, and any other style uses the small logo.
        String logoSrc = mStyle == THICK_STYLE ? style.getLogo() : style.getLogoSmall();
        Core.getPicasso()
                .load(logoSrc)
                .placeholder(R.drawable.placeholder_wide)
                .error(R.drawable.placeholder_wide)
                .into(logo);
        // The activity receives clicks from the logo, up and cart buttons; this cast fails if the
        // activity does not implement View.OnClickListener.
        logo.setOnClickListener((View.OnClickListener) getActivity());
        
        mUpButton = (ImageView) mRootView.findViewById(R.id.ab_up_button);
        // Root screens get the menu icon instead of the back icon; both icons are resolved from
        // theme attributes.
        if (mIsRoot) {
            mUpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_menu));
        } else {
            mUpButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_back));
        }
        mUpButton.setOnClickListener((View.OnClickListener) getActivity());

        mCartButton = (ImageView) mRootView.findViewById(R.id.ab_cart_button);
        // Without a cart, the button keeps its space but shows an empty drawable and gets no
        // listener or badge, so mBadgeView stays null.
        if (Core.getInstance().hasCart()) {
            mCartButton.setImageResource(StyleHelper.getThemedDrawable(R.attr.ic_cart));
            mCartButton.setOnClickListener((View.OnClickListener) getActivity());
            mBadgeView = new BadgeView(getActivity(), mCartButton);
        } else {
            mCartButton.setImageResource(R.drawable.empty_drawable);
        }

        mHeader = (TextView) mRootView.findViewById(R.id.ab_header);

        return mRootView;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");

        super.onPause();
        // Detaches the badge so Cart stops updating it while this bar is not resumed.
        Cart.getInstance().setBadgeView(null);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        
        super.onResume();
        // Reattaches the badge; when there is no cart, mBadgeView is null, which has the same
        // effect as detaching.
        Cart.getInstance().setBadgeView(mBadgeView);
    }

    /**
     * Shows or hides the up and cart buttons together using a View visibility constant;
     * onCreateView must have run first.
     */
    public void toggleControls(int visibility) {
        mUpButton.setVisibility(visibility);
        mCartButton.setVisibility(visibility);
    }
}
