/*
 * Turns route names into fragments and shows them in one container of the host activity.
 * setRootFragment clears the whole back stack before replacing the container, so the new page
 * becomes the bottom one. addFragment replaces the container and records the change on the back
 * stack, so back returns to the previous page. Both go through fragmentForRoute, and an unknown
 * route only logs a warning and changes nothing.
 */
package com.norradex.inforino.core;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norradex.inforino.core.fragments.AuthFragment;
import com.norradex.inforino.core.fragments.BonusPaymentFragment;
import com.norradex.inforino.core.fragments.MenuCategoriesFragment;
import com.norradex.inforino.core.fragments.OrderAddressPickupFragment;
import com.norradex.inforino.core.fragments.WebsiteFragment;

import java.lang.ref.WeakReference;

import trikita.log.Log;

public class NavigationManager2 {
    private static final String BACK_STACK_TAG_ROOT = "BACK_STACK_TAG_ROOT";

    /**
     * Held weakly so this manager does not keep a finished activity alive.
     */
    private WeakReference<AppCompatActivity> mActivity;
    private final int mFragmentContainer;
    private final int mToolbarContainer;

    public NavigationManager2(AppCompatActivity activity, int fragmentContainer) {
        this(activity, fragmentContainer, 0);
    }

    public NavigationManager2(AppCompatActivity activity, int fragmentContainer,
                             int toolbarContainer) {
        mActivity = new WeakReference<>(activity);
        mFragmentContainer = fragmentContainer;
        mToolbarContainer = toolbarContainer;
    }

    private Fragment fragmentForRoute(String route, Object... args) {
        // Switching on a null route throws NullPointerException.
        switch (route) {
            case "menu_categories_v2":
                return MenuCategoriesFragment.newInstance();
            case "auth":
                return new AuthFragment();
            case "bonus_payment":
                // The two payment routes share one fragment class and differ only in the boolean
                // flag: false for bonus_payment, true for deposit_payment.
                return BonusPaymentFragment.newInstance(false);
            case "deposit_payment":
                return BonusPaymentFragment.newInstance(true);
            case "website":
                if (args != null && args.length > 0) {
                    return WebsiteFragment.newInstance((String)args[0]);
                } else {
                    // Without arguments the website route opens the address pickup map
                    return OrderAddressPickupFragment.newInstance(
                            Core.getInstance().getAddressId(),
                            "start",
                            "");
                }
            case "address_pickup_map":
                return OrderAddressPickupFragment.newInstance(
                        Core.getInstance().getAddressId(),
                        "start",
                        "");
            default:
                Log.w("DEBUG", "Unknown route: "+route);
                return null;
        }
    }

    public void setRootFragment(String route) {
        // Passing a bare null gives the varargs method a null array rather than an array holding
        // null, which the args != null check in fragmentForRoute covers.
        setRootFragment(route, null);
    }

    public void setRootFragment(String route, Object... args) {
        Fragment fragment = fragmentForRoute(route, args);

        if (fragment != null) {
            FragmentManager fm = mActivity.get().getSupportFragmentManager();
            // Popping inclusively from the id of the first entry removes every entry, for example
            // all three of three stacked pages. The pop and the following commit are both queued
            // and run in that order.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            fm.beginTransaction()
                    .replace(mFragmentContainer, fragment)
                    .commit();
        }
    }

    public void addFragment(String route, Object... args) {
        Fragment fragment = fragmentForRoute(route, args);

        if (fragment != null) {
            FragmentManager fm = mActivity.get().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(mFragmentContainer, fragment);
            // Only the first entry on an empty stack is named BACK_STACK_TAG_ROOT; later entries
            // are unnamed.
            fragmentTransaction.addToBackStack(fm.getBackStackEntryCount() == 0 ? BACK_STACK_TAG_ROOT : null);
            fragmentTransaction.commit();
        }
    }
}
