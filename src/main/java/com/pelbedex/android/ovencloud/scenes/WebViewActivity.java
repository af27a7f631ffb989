package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Full-screen host of a WebViewFragment; the intent's extras (a "url") become its arguments.
 * Started without a "url", it shows the service's terms of use.
 * Started by its plain class name (ShareVideoActivity's "more" button), so it is not an AA activity.
 */
public class WebViewActivity extends BaseFragmentActivity {

    @Override
    protected Fragment createFragment() {
        Bundle arguments = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (arguments.getString("url") == null) {
            arguments.putString("url", WebViewFragment.SERVICE_USE_AGREEMENT_URL());
        }
        return WebViewFragment.newInstance(arguments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useActivityBaseFragmentLayout();
    }
}
