/*
 * Robolectric tests drive the More screen against the backend from TestEnv.server(). Each test
 * starts with a member that setUp signs up and logs in through FolderFixtures. They click real
 * views, then check four things: the stored prefs, the next activity or service the application
 * started, and whether the server still accepts the member's token. nextScreen and serverKnows are
 * the shared probes. Settings, log out (online and offline) and leaving the service each end on
 * the login host with the task cleared.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Application;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.prefs.OvenCloudPrefs_;
import com.pelbedex.android.ovencloud.service.LogoutService_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 36, 38, 39 and 41: the More screen's tabs, settings, log out and leaving the service. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * The Robolectric application; its shadow records the activities and services started, which
     * nextScreen and the offline log-out test read.
     */
    private Application app;
    private OvenCloudPrefs_ prefs;
    /**
     * Element 0 is shown as the email and typed into the login form; element 1 is sent as the
     * access token and compared with the LogoutService_ extra.
     */
    private String[] user;

    @Before
    public void setUp() {
        // Runs before the fixtures, because signUp and logIn talk to this server through
        // FolderFixtures.api.
        TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        prefs = OvenCloudApp_.getInstance().getPrefs();
        user = FolderFixtures.signUp("Member");
        FolderFixtures.logIn(user);
    }

    /**
     * getNextStartedActivity removes what it returns, so successive calls yield started screens in
     * order; the one-slot array lets the lambda hand its result out, since it can only capture
     * effectively final locals.
     */
    private Intent nextScreen() {
        final Intent[] next = new Intent[1];
        TestEnv.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /**
     * setup() takes the activity through create, start and resume, here without any intent extras.
     */
    private MoreActivity_ openMore() {
        return Robolectric.buildActivity(MoreActivity_.class).setup().get();
    }

    /**
     * FolderFixtures.api reports a refused request as an AssertionError, so false means the server
     * rejects the token; any other exception still propagates.
     */
    private static boolean serverKnows(String token) {
        try {
            FolderFixtures.api("GET", "user/token/check", token);
            return true;
        } catch (AssertionError refused) {
            return false;
        }
    }

    /**
     * Masking keeps unrelated flags from mattering: NEW_TASK|CLEAR_TASK plus any other flag
     * passes, while NEW_TASK alone fails.
     */
    private static void assertOpensLoginHostWithTaskCleared(Intent intent) {
        assertEquals(LoginLauchActivity_.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void moreOpensFromTheMainMenuAndEachTabShows() {
        // Menu item action_plus is what the main screen uses to start the More screen.
        ActivityController<CloudActionBarActivity_> main = Robolectric.buildActivity(CloudActionBarActivity_.class).setup();
        shadowOf(main.get()).clickMenuItem(R.id.action_plus);
        Intent moreIntent = nextScreen();
        // the main screen goes to the background; closed so its folder list leaves the event bus
        main.pause().stop().destroy();
        assertEquals(MoreActivity_.class.getName(), moreIntent.getComponent().getClassName());

        // Built from the captured intent, so any extras the main screen put on it reach the More
        // screen.
        MoreActivity_ more = Robolectric.buildActivity(MoreActivity_.class, moreIntent).setup().get();
        ViewPager pager = (ViewPager) more.findViewById(R.id.mViewPager);
        // Pages 0, 1 and 2 are the management, upgrade and notice tabs; management starts
        // selected.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(user[0], ((TextView) more.findViewById(R.id.mUserEmailTextView)).getText().toString());
        assertTrue(more.findViewById(R.id.mManagementTab).isSelected());

        more.findViewById(R.id.mUpgradeTab).performClick();
        // The tab click posts work to the main looper, so it is drained before reading the pager
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(more.findViewById(R.id.mUpgradeTab).isSelected());
        assertNotNull(more.findViewById(R.id.mUpgradeProButton));

        more.findViewById(R.id.mNoticeTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // The notice tab's WebView is checked through its shadow's last loaded URL, since nothing
        // renders.
        assertEquals(WebViewFragment.SERVICE_NOTICE_URL(),
                shadowOf((WebView) more.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void settingsAreStoredAndReadWhereTheAppReadsThem() {
        MoreActivity_ more = openMore();
        // The expected values below depend on where each setting starts; note the 3G button is
        // clicked twice and the test expects 0 after that.
        more.findViewById(R.id.mTurnOffAllAlaramToggleButton).performClick();
        more.findViewById(R.id.mAutoLoginToggleButton).performClick();
        more.findViewById(R.id.mQualityWhenWiFiButton).performClick();
        more.findViewById(R.id.mQualityWhenUse3GButton).performClick();
        more.findViewById(R.id.mQualityWhenUse3GButton).performClick();
        assertTrue(prefs.turnOffAlarams().get());
        assertFalse(prefs.autoLogin().get());
        assertEquals(2, prefs.videoQualityOnWiFi().get().intValue());
        assertEquals(0, prefs.videoQualityOn3G().get().intValue());

        // OvenCloudApp.getVideoQuality picks the setting of the network in use.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With WiFi connected, getVideoQuality returns the WiFi setting (2); once WiFi is
        // disconnected, it returns the 3G setting (0).
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, OvenCloudApp_.getInstance().getVideoQuality());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, OvenCloudApp_.getInstance().getVideoQuality());

        // A new More screen shows what was stored.
        MoreActivity_ again = openMore();
        assertTrue(((android.widget.ToggleButton) again.findViewById(R.id.mTurnOffAllAlaramToggleButton)).isChecked());
        assertFalse(((android.widget.ToggleButton) again.findViewById(R.id.mAutoLoginToggleButton)).isChecked());
        assertEquals(app.getString(R.string.text_video_quality_high),
                ((TextView) again.findViewById(R.id.mQualityWhenUseWiFiValueTextView)).getText().toString());

        // Help pushes the terms page inside the tab; Back pops it.
        again.findViewById(R.id.mHelpButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WebViewFragment.SERVICE_USE_AGREEMENT_URL(),
                shadowOf((WebView) again.findViewById(R.id.mWebView)).getLastLoadedUrl());
        again.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the pushed "PUSH_SEGUE" fragment and leaves the activity running instead of
        // finishing it.
        assertNull(again.getFragmentManager().findFragmentByTag("PUSH_SEGUE"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void logOutRevokesTheTokenAndOpensTheLoginHost() {
        MoreActivity_ more = openMore();
        more.findViewById(R.id.mLogoutButton).performClick();

        assertOpensLoginHostWithTaskCleared(nextScreen());
        // The stored token becomes an empty string, and the server refuses the old one.
        assertEquals("", prefs.accessToken().get());
        assertFalse(serverKnows(user[1]));
        assertTrue(more.isFinishing());
    }

    @Test
    public void logOutWithoutNetworkLeavesTheSignOutToLogoutService() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored before the retry runs.
        NetworkInfo online = cm.getActiveNetworkInfo();
        MoreActivity_ more = openMore();
        // Dropped only after the screen is open, so it opens online and only the log-out click
        // sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        more.findViewById(R.id.mLogoutButton).performClick();

        assertOpensLoginHostWithTaskCleared(nextScreen());
        assertEquals("", prefs.accessToken().get());
        // Offline, the token is cleared locally but the server still accepts it.
        assertTrue("the server could not be told", serverKnows(user[1]));
        // Drains started services until a LogoutService_ intent turns up, skipping intents without
        // a component; if none is found, retry ends null and the next line fails the test.
        Intent retry;
        do {
            retry = shadowOf(app).getNextStartedService();
        } while (retry != null && !LogoutService_.class.getName().equals(retry.getComponent() == null ? null : retry.getComponent().getClassName()));
        assertEquals(LogoutService_.ACTION_DO_LOGOUT, retry.getAction());
        assertEquals(user[1], retry.getStringExtra(LogoutService_.ACCESS_TOKEN_EXTRA));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Started services are only recorded under Robolectric, so the service is built and its
        // onHandleIntent called directly once the network is back.
        Robolectric.buildService(LogoutService_.class, retry).create().get().onHandleIntent(retry);
        // Polls until the server refuses the token, the proof that the retried sign-out reached
        // it.
        TestEnv.idleUntil(() -> !serverKnows(user[1]), 10000);
    }

    @Test
    public void leavingTheServiceDeletesTheAccount() {
        MoreActivity_ more = openMore();
        more.findViewById(R.id.mExitServiceButton).performClick();
        Intent exitIntent = nextScreen();
        assertEquals(ExitServiceActionBarActivity_.class.getName(), exitIntent.getComponent().getClassName());

        ExitServiceActionBarActivity_ exit = Robolectric.buildActivity(ExitServiceActionBarActivity_.class, exitIntent).setup().get();
        exit.findViewById(R.id.mExitServiceButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TwoButtonDialogFragment) exit.getFragmentManager().findFragmentByTag(TwoButtonDialogFragment.TAG)).onClickOkButton();

        Intent loginHost = nextScreen();
        assertOpensLoginHostWithTaskCleared(loginHost);
        assertEquals("", prefs.accessToken().get());
        // Deleting the account also invalidates its token on the server.
        assertFalse(serverKnows(user[1]));

        // Logging in with the deleted account fails with the server's answer.
        Robolectric.buildActivity(LoginLauchActivity_.class, loginHost).setup().get()
                .findViewById(R.id.mLoginButton).performClick();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, nextScreen()).setup().get();
        ((EditText) login.findViewById(R.id.mEmailEditText)).setText(user[0]);
        ((EditText) login.findViewById(R.id.mPasswordEditText)).setText("secret12");
        login.findViewById(R.id.mLoginButton).performClick();
        FragmentManager fm = login.getFragmentManager();
        // The server's answer arrives later, so this waits for the one-button dialog; its message
        // must be the f002 response text.
        TestEnv.idleUntil(() -> fm.findFragmentByTag(OneButtonDialogFragment.TAG) != null, 10000);
        OneButtonDialogFragment dlg = (OneButtonDialogFragment) fm.findFragmentByTag(OneButtonDialogFragment.TAG);
        assertEquals(app.getString(R.string.text_response_f002),
                ((TextView) dlg.getDialog().findViewById(R.id.mMessageTextView)).getText().toString());
    }
}
