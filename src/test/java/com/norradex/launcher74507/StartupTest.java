/*
 * Runs the app under Robolectric against the stub server and checks four startup paths: a normal
 * sync ending at the home screen, a sync whose menu route fails, an app id the server data lacks,
 * and a device without a network. Each test relies on the shared state and helpers of AppTestCase,
 * such as mActivity, mServer, mData, startApp and launch.
 */
package com.norradex.launcher74507;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norradex.inforino.core.R;
import com.norradex.inforino.core.fragments.Home2021v2Fragment;
import com.norradex.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestCase {

    @Test
    public void syncsWithTheServerAndShowsTheHomeScreenOfTheStylesAppType() throws Exception {
        startApp();

        assertTrue(currentFragment() instanceof Home2021v2Fragment);
        assertTrue(texts(currentFragment().getView()).toString(), texts(currentFragment().getView()).contains("Меню"));
    }

    @Test
    public void aServerErrorOnTheMenuStillEndsTheSyncAtTheHomeScreen() throws Exception {
        // The server is started here, not by startApp, so the menu route can be set to fail before
        // the app syncs.
        mServer = StubServer.start(mData, 0);
        mServer.failRoute("menu/categories");
        startApp();

        assertTrue(currentFragment() instanceof Home2021v2Fragment);
    }

    @Test
    public void anAppTheServerDoesNotHoldIsBlocked() throws Exception {
        // Uses launch rather than startApp because this run is expected to stop at the blocked
        // dialog, not at the home screen.
        editData("app.json", app -> app.addProperty("app_id", 1));
        launch();

        // The dialog fragment appears only after the sync answers, so the test polls for it under
        // its "BaseActivity" tag.
        waitUntil("the blocked dialog",
                () -> mActivity.getSupportFragmentManager().findFragmentByTag("BaseActivity") != null);
        View dialog = ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("BaseActivity"))
                .getView();
        assertEquals("Приложение заблокировано на основании договора обслуживания",
                ((TextView) dialog.findViewById(android.R.id.content)).getText().toString());
        // Pressing OK on the blocked dialog must close the activity.
        click(dialog.findViewById(R.id.dialog_ok));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void withoutANetworkTheSplashAsksToRetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        launch();
        idle();

        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.splash).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mActivity.getString(R.string.internet_connection_required), shadowOf(dialog).getMessage().toString());
    }
}
