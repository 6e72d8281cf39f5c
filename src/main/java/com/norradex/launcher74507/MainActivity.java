package com.norradex.launcher74507;

import android.os.Bundle;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;

/**
 * The launcher activity: hands the launcher's build settings to Core (the forced-update gate compares the
 * server's android_version_code with VERSION_CODE), then runs the app as BaseActivity does.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Core.getInstance().setAppBuildConfig(BuildConfig.APPLICATION_ID, BuildConfig.BUILD_TYPE,
                BuildConfig.DEBUG, BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME);
        super.onCreate(savedInstanceState);
    }
}
