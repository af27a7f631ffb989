/*
 * Hosts the guide pager and its start button; pressing start records that the guide was seen and
 * replaces this screen with the login host.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.GuideFragmentPagerAdapter;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * First-run guide: the four guide pages, then the login host. Once the guide is done, LaunchActivity
 * no longer shows it.
 */
@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    @App
    OvenCloudApp mApp;

    /**
     * Bound by field name to the view whose id is guideViewPager, as no id is given.
     */
    @ViewById
    ViewPager guideViewPager;

    @AfterViews
    public void onAfterViews() {
        guideViewPager.setAdapter(new GuideFragmentPagerAdapter(getFragmentManager()));
    }

    /**
     * Bound by method name to the view whose id is startButton.
     */
    @Click
    public void startButton() {
        mApp.getPrefs().edit().didShowGuideScens().put(true).apply();

        Intent intent = new Intent(this, LoginLauchActivity_.class);
        // CLEAR_TOP reuses a login host already in the task by removing the activities above it;
        // finish then drops this screen in either case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
