package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Full-screen host of a WebViewFragment; the intent's extras (a "url") become its arguments.
 * Started by its plain class name (ShareVideoActivity's "more" button), so it is not an AA activity.
 */
public class WebViewActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return WebViewFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useActivityBaseFragmentLayout();
    }
}
