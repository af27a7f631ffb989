/*
 * Tests LaunchActivity's startup flow: which screen it opens on the first and a later launch, the
 * update prompt driven by the app info the test server reports, the launch notice picked by
 * locale, and the path when a permission is denied. Tests that should pass the permission step
 * grant the three permissions first, and nextScreen polls the shadow application for the next
 * started activity. tearDown clears the server's app info so a version set in one test does not
 * reach the next.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.response.KeepAlarmResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * The three permissions the launch screen checks; the denial test answers for them in this
     * order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS};

    private Application app;

    @Before
    public void setUp() {
        // Called only to have the test server ready before any activity starts; the handle is not
        // kept.
        TestEnv.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestEnv.server().clearAppInfo();
    }

    private Intent nextScreen() {
        // The one-element array lets the lambda store the intent it saw, since a captured local
        // must be effectively final.
        final Intent[] next = new Intent[1];
        TestEnv.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    @Test
    public void firstRunShowsTheGuideAndTheNextLaunchSkipsIt() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(LaunchActivity_.class).setup();
        Intent guideIntent = nextScreen();
        assertEquals(GuideActivity_.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity_ guide = Robolectric.buildActivity(GuideActivity_.class, guideIntent).setup().get();
        // The guide pager holds four pages.
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.guideViewPager)).getAdapter().getCount());
        guide.findViewById(R.id.startButton).performClick();
        assertEquals(LoginLauchActivity_.class.getName(), nextScreen().getComponent().getClassName());

        // A second launch in the same app goes straight to the login screen because the guide was
        // already seen.
        Robolectric.buildActivity(LaunchActivity_.class).setup();
        assertEquals(LoginLauchActivity_.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void anUpdatePutOffIsOfferedAgainForALaterVersion() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The dialog lives in a static field, so it is cleared first to make sure the wait sees
        // one this launch created.
        OvenCloudApp.mUpgradeDialogFragment = null;
        TestEnv.server().setAppInfo("1.9", false, "https://market.test/app");
        Robolectric.buildActivity(LaunchActivity_.class).setup();
        TestEnv.idleUntil(() -> OvenCloudApp.mUpgradeDialogFragment instanceof TwoButtonDialogFragment
                && ((TwoButtonDialogFragment) OvenCloudApp.mUpgradeDialogFragment).getView() != null, 10000);
        TwoButtonDialogFragment putOff = (TwoButtonDialogFragment) OvenCloudApp.mUpgradeDialogFragment;
        // Cancel puts the update off for version 1.9.
        putOff.getView().findViewById(R.id.mCancelButton).performClick();

        // 1.10 comes after 1.9, though it sorts before it as text
        TestEnv.server().setAppInfo("1.10", false, "https://market.test/app");
        Robolectric.buildActivity(LaunchActivity_.class).setup();
        // Waiting for a different dialog instance shows that putting off 1.9 does not cover 1.10.
        TestEnv.idleUntil(() -> OvenCloudApp.mUpgradeDialogFragment instanceof TwoButtonDialogFragment
                && OvenCloudApp.mUpgradeDialogFragment != putOff, 10000);
    }

    @Test
    public void theLaunchNoticeIsReadInTheDevicesCountrysLanguage() {
        // Parsed straight from JSON, so this test needs no activity or server.
        KeepAlarmResponse notice = new Gson().fromJson("{\"result_code\":\"S000\",\"result\":{\"content_eng\":\"Hello\","
                + "\"content_chn\":\"Ni hao\"}}", KeepAlarmResponse.class);
        assertEquals("Ni hao", notice.getContent(Locale.CHINA));
        assertEquals("Hello", notice.getContent(Locale.US));
    }

    @Test
    public void deniedPermissionsShowADialogThatClosesTheApp() {
        LaunchActivity_ launch = Robolectric.buildActivity(LaunchActivity_.class).setup().get();
        // Only the first permission is denied, which is enough to bring up the closing dialog.
        launch.onRequestPermissionsResult(LaunchActivity.PERMISSION_REQUEST_CODE, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestEnv.idleUntil(() -> launch.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG) != null, 5000);

        ((OneButtonDialogFragment) launch.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG)).onClickOkButton();
        assertTrue(launch.isFinishing());
    }
}
