/*
 * Tests the share sheet ShareVideoActivity_, opened from a video's menu in a folder or from a
 * folder's menu on the main screen, against the server from TestEnv. setUp creates one user with a
 * folder "Trips" holding the video "beach". Each expected link is built independently as the
 * server url plus "/share/" plus the token the server returns for publish/content or
 * publish/playlist. tap rebuilds the sheet from the same start intent for every button, because
 * each button closes it. The error tests read the one-button dialog through dialogMessage, which
 * leaves that dialog open.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.backend.BackendServer;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.pelbedex.android.ovencloud.scenes.FolderFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a video's or a folder's link (ShareVideoActivity and its posts): job 25. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest {

    private BackendServer server;
    private ActivityController<CloudActionBarActivity_> controller;
    /**
     * Set by openMain together with home; both are used after openMain has run.
     */
    private CloudActionBarActivity_ main;
    private PlayListFragment home;
    private String[] me;
    private long trips;
    /**
     * Id of the uploaded video, used in api paths and in the expected thumbnail path.
     */
    private long beach;

    @Before
    public void setUp() {
        server = TestEnv.server();
        OvenCloudApp.setNeedstoRefreshVideoList(false);
        me = signUp("Mina");
        trips = createFolder(me[1], "Trips");
        beach = upload(me[1], "Trips", "beach.mp4", 60000, 4000);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void aVideoIsSharedByLinkMailSmsFacebookAndKakaoWithTheServersLink() {
        DetailPlayListFragment folder = openTrips();
        // Item 3 in a video row's menu opens the share sheet for that video.
        MainScreenTest.chooseMenuItem(folder.mVideoListAdapter.getView(0, null, folder.mVideoListView), 3);
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareVideoActivity_.class.getName(), share.getComponent().getClassName());
        // The token comes from the same publish endpoint the sheet is expected to use.
        String link = server.url() + "/share/"
                + api("GET", "publish/content/" + beach, me[1]).getAsJsonObject("result").get("token").getAsString();

        tap(share, R.id.mShareLinkButton);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getText().toString());

        tap(share, R.id.mShareEmailButton);
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail intent must use the rfc822 type, the app name as subject, and the common
        // message followed by the link as body.
        assertEquals("message/rfc822", mail.getType());
        assertEquals(app().getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app().getString(R.string.text_share_video_common_msg) + link, mail.getStringExtra(Intent.EXTRA_TEXT));

        tap(share, R.id.mShareMessageButton);
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // SMS goes to smsto: with no recipient, and the text goes in sms_body.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(app().getString(R.string.text_share_video_common_msg) + link, sms.getStringExtra("sms_body"));

        tap(share, R.id.mShareFacebookButton);
        // SimpleFacebook.getLastPublishedFeed returns the feed last published, here the one from
        // this tap.
        Bundle feed = SimpleFacebook.getLastPublishedFeed().getBundle();
        assertEquals("beach", feed.getString(Feed.DESCRIPTION));
        assertEquals(link, feed.getString(Feed.LINK));
        // Only the start of the picture url is fixed: the server's thumb path for this video's id.
        assertTrue(feed.getString(Feed.PICTURE).startsWith(server.url() + "/thumb/" + beach + "/"));

        tap(share, R.id.mShareKakaoButton);
        Uri kakao = shadowOf(app()).getNextStartedActivity().getData();
        assertEquals("kakaolink", kakao.getScheme());
        assertEquals("beach", kakao.getQueryParameter("text"));
        // The kakaolink URI must reuse the Facebook picture and put the share link in both web url
        // parameters.
        assertEquals(feed.getString(Feed.PICTURE), kakao.getQueryParameter("image"));
        assertEquals(link, kakao.getQueryParameter("webbutton_url"));
        assertEquals(link, kakao.getQueryParameter("weblink_url"));

        // "More info" opens the terms of use; Back returns to the sheet.
        ShareVideoActivity_ sheet = Robolectric.buildActivity(ShareVideoActivity_.class, share).setup().get();
        sheet.findViewById(R.id.mShareMoreButton).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        // The terms page is loaded from the server's own url.
        assertEquals(server.url() + "/pages/terms", shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // Back must finish the web page only, leaving the sheet running.
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void aFolderIsExportedWithItsOwnLink() {
        openMain();
        TestEnv.idleUntil(() -> home.mPlayListAdapter.find(trips) != null, 10000);
        int position = 0;
        while (home.mPlayListAdapter.getItem(position) != home.mPlayListAdapter.find(trips)) position++;
        // Item 2 in a folder's menu exports the folder through the same share sheet.
        MainScreenTest.chooseMenuItem(home.mPlayListAdapter.getView(position, null, home.mGridView), 2);
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareVideoActivity_.class.getName(), share.getComponent().getClassName());

        tap(share, R.id.mShareLinkButton);
        // The folder's link uses the publish/playlist token, not a video's.
        String link = server.url() + "/share/"
                + api("GET", "publish/playlist/" + trips, me[1]).getAsJsonObject("result").get("token").getAsString();
        assertEquals(link, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aVideoStillTranscodingIsNotShared() {
        // Puts beach into a still-transcoding state on the server before its menu is used.
        server.setTranscodeState(beach, 40, false);
        DetailPlayListFragment folder = openTrips();
        MainScreenTest.chooseMenuItem(folder.mVideoListAdapter.getView(0, null, folder.mVideoListView), 3);

        // The refusal dialog appears on the main screen, since no share sheet opens.
        assertEquals(app().getString(R.string.text_unable_to_share_video), dialogMessage(main));
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Either nothing was started or something other than the share sheet.
        assertTrue(next == null || !ShareVideoActivity_.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void aFailedShareTokenRequestShowsTheErrorAndSharesTheSiteInstead() {
        DetailPlayListFragment folder = openTrips();
        MainScreenTest.chooseMenuItem(folder.mVideoListAdapter.getView(0, null, folder.mVideoListView), 3);
        Intent share = shadowOf(app()).getNextStartedActivity();
        // The video is deleted after the sheet's intent was made, so the sheet's token request
        // fails.
        api("DELETE", "content/" + beach, me[1]);

        ShareVideoActivity_ screen = tap(share, R.id.mShareLinkButton);
        assertEquals(app().getString(R.string.text_response_f401), dialogMessage(screen));
        // On failure the sheet copies this fixed address instead of a share link.
        assertEquals("http://www.video-share.example",
                ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs the user in, builds the main screen and keeps its folder grid fragment in home.
     */
    private void openMain() {
        logIn(me);
        controller = Robolectric.buildActivity(CloudActionBarActivity_.class).setup();
        main = controller.get();
        home = (PlayListFragment) main.getFragmentManager().findFragmentById(R.id.mFragmentContainer);
    }

    private DetailPlayListFragment openTrips() {
        openMain();
        TestEnv.idleUntil(() -> home.mPlayListAdapter.find(trips) != null, 10000);
        // Waits for Trips in the grid first, then opens it through FolderVideosTest's helper.
        return FolderVideosTest.openFolder(main, home, home.mPlayListAdapter.find(trips), 1);
    }

    /** Opens the share sheet as the app started it, taps one button and waits until the sheet closes. */
    private static ShareVideoActivity_ tap(Intent share, int button) {
        ShareVideoActivity_ screen = Robolectric.buildActivity(ShareVideoActivity_.class, share).setup().get();
        screen.findViewById(button).performClick();
        // Every button tested here finishes the sheet; a button that didn't would run into the
        // 10000 ms limit.
        TestEnv.idleUntil(screen::isFinishing, 10000);
        return screen;
    }

    /**
     * Waits for the dialog fragment and its view, then returns the message and leaves the dialog
     * open.
     */
    private static String dialogMessage(android.app.Activity activity) {
        TestEnv.idleUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG);
            return f != null && f.getView() != null;
        }, 10000);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG);
        return ((TextView) dialog.getView().findViewById(R.id.mMessageTextView)).getText().toString();
    }
}
