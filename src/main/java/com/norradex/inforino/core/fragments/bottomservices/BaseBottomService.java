/*
 * Base for bottom service fragments, each of which must let its host show or hide its title
 * through showTitle.
 */
package com.norradex.inforino.core.fragments.bottomservices;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseBottomService extends Fragment {


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public abstract void showTitle(boolean visible);
}
