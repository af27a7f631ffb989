/*
 * Exercises the player screens and the cast path under Robolectric on top of a test backend and
 * the installed player core, starting from a folder "Trips" with one captioned video. The app's
 * default EventBus is watched by a Bus registered in setUp, and tests move playback along by
 * posting time events on it or by calling the core's cbEvent upcall, then check views, manager
 * state and cast MediaStatus updates. Each activity is started through start, which records its
 * controller in order; startPlayer pauses the newest one before opening the player, and tearDown
 * destroys them newest first. Folder, title and caption changes are verified against the backend.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.MoveVideoDialogFragment;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TextFieldDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.OvenCastFinishedEvent;
import com.pelbedex.android.ovencloud.event.OvenCastStatusUpdateEvent;
import com.pelbedex.android.ovencloud.event.OvenCastVolumeChangedEvent;
import com.pelbedex.android.ovencloud.event.OvenErrorEvent;
import com.pelbedex.android.ovencloud.event.OvenUpdateTimeEvent;
import com.pelbedex.android.ovencloud.manager.OvenMediaPlayerManager;
import com.pelbedex.android.ovencloud.manager.VideoPlayManager;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.service.UpdateSeekTimeService_;
import com.pelbedex.android.ovenmediaplayer.OvenErrorCode;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.pelbedex.android.ovencloud.scenes.FolderFixtures.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback (jobs 18, 19, 21, 23): the player screens over the installed player core, which holds
 * no licence for this app and refuses every stream. What lies behind that check is reached by
 * delivering the core's events (cbEvent) or the manager's time events to the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * Two cues, 1.0–3.0 s and 4.0–6.0 s; the caption test's times fall inside the first (2000),
     * between them (3500) and inside the second (5000).
     */
    private static final String VTT = "WEBVTT\n\n00:00:01.000 --> 00:00:03.000\nHello beach\n\n"
            + "00:00:04.000 --> 00:00:06.000\nWaves\n\n";

    private BackendServer server;
    private Application app;
    private String[] me;
    /**
     * Folder id of "Trips", created in setUp.
     */
    private long trips;
    /**
     * Content id of "beach", the only video in "Trips" unless a test uploads more.
     */
    private long beach;
    /**
     * What the server returns for the added caption; the cast test expects it as the subtitle
     * track's content id.
     */
    private String beachVtt;
    /**
     * Every controller started through start, in order; the last one is the screen opened most
     * recently.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Bus bus = new Bus();

    /** What the player's events tell the app, as seen on the default bus. */
    public static class Bus {
        /**
         * Events in arrival order; time events are not recorded, as Bus has no handler for them.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * The bus calls these by their onEvent name and matches on the parameter type, so only
         * these four event types are recorded.
         */
        public void onEvent(OvenErrorEvent e) { events.add(e); }
        public void onEvent(OvenCastStatusUpdateEvent e) { events.add(e); }
        public void onEvent(OvenCastVolumeChangedEvent e) { events.add(e); }
        public void onEvent(OvenCastFinishedEvent e) { events.add(e); }

        <T> List<T> of(Class<T> type) {
            // Keeps arrival order and includes subclasses of the asked type.
            List<T> found = new ArrayList<>();
            for (Object e : events) if (type.isInstance(e)) found.add(type.cast(e));
            return found;
        }
    }

    /** A user with the folder "Trips" holding "beach" (60 s, with an English WebVTT caption). */
    @Before
    public void setUp() {
        server = TestEnv.server();
        // Installed before any screen opens, so every player created by the app uses this core.
        TestEnv.installPlayerCore();
        app = RuntimeEnvironment.getApplication();
        // Resets a static app flag so it does not carry over from an earlier test.
        OvenCloudApp.setNeedstoRefreshVideoList(false);
        me = signUp("Jun");
        trips = createFolder(me[1], "Trips");
        // Beach is 60000 ms long, which the caption cue times fit inside.
        beach = upload(me[1], "Trips", "beach.mp4", 60000, 4000);
        beachVtt = server.addCaption(beach, "en", VTT);
        // Registered last, so setup work posts nothing into the list.
        EventBus.getDefault().register(bus);
    }

    @After
    public void tearDown() {
        // The default bus is process-wide; without unregistering, this test's Bus would keep
        // collecting events in later tests.
        EventBus.getDefault().unregister(bus);
        // Newest first, so the player goes before the main screen beneath it; controllers already
        // destroyed inside a test are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- jobs

    /** Job 18: tapping the video opens the player, which fetches URL and caption and opens the stream; the core refuses it. */
    @Test
    public void tappingAVideoOpensThePlayerAndShowsTheCoresRefusal() {
        // openPlayer returns once the first error event has arrived.
        OldVideoPlayActivity_ player = openPlayer(0);

        assertEquals(app.getString(R.string.text_video_play_error_message), errorDialogMessage(player));
        OvenMediaPlayer core = manager().getOvenMediaPlayer();
        // The stream URL is built from the server address and the video's id.
        assertTrue(core.getDataSource(), core.getDataSource().startsWith(server.url() + "/stream/" + beach + "/"));
        // The caption was loaded before the stream was opened.
        assertTrue(manager().hasSubtitle());
        OvenErrorEvent refusal = bus.of(OvenErrorEvent.class).get(0);
        assertEquals(OvenErrorCode.OVEN_ERROR_OPEN_UNAUTHORIZED, refusal.error);
        // Nothing was prepared: the seek bar stays off.
        assertFalse(player.findViewById(R.id.mSeekBar).isEnabled());
        // The refusal came before any prepared event, so the manager never records an open stream.
        assertFalse(manager().didOpenStream());
    }

    /** Job 23 and the caption timing: each time event shows the cue due then; a seek back needs the seek-complete reset. */
    @Test
    public void captionLinesFollowThePlayTime() {
        OldVideoPlayActivity_ player = openPlayer(0);
        TextView caption = (TextView) player.findViewById(R.id.mSubtitleTextView);
        SeekBar bar = (SeekBar) player.findViewById(R.id.mSeekBar);

        // 2000 ms lies in the first cue; the seek bar and start time follow the same tick.
        time(2000);
        assertEquals("Hello beach", caption.getText().toString());
        assertEquals(2000, bar.getProgress());
        assertEquals("00:02", ((TextView) player.findViewById(R.id.mStartText)).getText().toString());
        time(3500);
        // 3500 ms lies between the cues, so the caption is blank.
        assertEquals("", caption.getText().toString());
        time(5000);
        assertEquals("Waves", caption.getText().toString());
        // 1500 ms lies inside the first cue, yet stays blank: caption tracking has moved past it
        // and does not go back on its own.
        time(1500);
        assertEquals("", caption.getText().toString());

        // After core event 105, the same 1500 ms tick finds the first cue again.
        coreEvent(105);
        time(1500);
        assertEquals("Hello beach", caption.getText().toString());
    }

    /** The no-caption path: the stream is opened straight after the URL, with no subtitle to show. */
    @Test
    public void aVideoWithoutCaptionGoesStraightToTheCore() {
        // A second video with no caption; row 0 is this later upload, as the title check below
        // shows.
        upload(me[1], "Trips", "city.mp4", 90000, 6000);
        OldVideoPlayActivity_ player = openPlayer(0);

        assertEquals("city", manager().getVideoTitle());
        assertEquals(app.getString(R.string.text_video_play_error_message), errorDialogMessage(player));
        assertFalse(manager().hasSubtitle());
        // A tick with no subtitle loaded leaves the caption text empty.
        time(2000);
        assertEquals("", ((TextView) player.findViewById(R.id.mSubtitleTextView)).getText().toString());
    }

    /** Behind the check: prepared enables the controls, ticks save the position, landscape opens full screen, completion ends. */
    @Test
    public void behindTheCheckTheScreenFollowsTheCoresEvents() {
        OldVideoPlayActivity_ player = openPlayer(0);

        // Event 100 enables the seek bar, hides the thumbnail and spinner, and marks the stream
        // open.
        coreEvent(100);
        assertTrue(player.findViewById(R.id.mSeekBar).isEnabled());
        assertEquals(View.GONE, player.findViewById(R.id.mThumbnailImageView).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.mProgressBar).getVisibility());
        assertTrue(manager().didOpenStream());

        // Cleared first, so the next started service is the one caused by this tick.
        shadowOf(app).clearStartedServices();
        time(2500);
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(UpdateSeekTimeService_.class.getName(), save.getComponent().getClassName());
        // The tick also stores the position on the screen's video, 2500 ms here.
        assertEquals(2500, player.mVideo.last_stop_position.intValue());

        shadowOf(app).clearNextStartedActivities();
        // Switching to landscape on the player's controller makes it start the full-screen
        // activity.
        RuntimeEnvironment.setQualifiers("+land");
        controllers.get(controllers.size() - 1).configurationChange();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayOnFullScreenActivity_.class.getName(), full.getComponent().getClassName());
        // The full-screen screen shows the same caption for the same time.
        VideoPlayOnFullScreenActivity_ fullScreen = start(VideoPlayOnFullScreenActivity_.class, full);
        time(2000);
        assertEquals("Hello beach", ((TextView) fullScreen.findViewById(R.id.mSubtitleTextView)).getText().toString());

        // Event 200 puts the manager in STATE_FINISH and shows the play button again.
        coreEvent(200);
        assertEquals(OvenMediaPlayerManager.STATE_FINISH, manager().getState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.mPlayPauseButton).getVisibility());
    }

    /** The info panel's buttons reach their jobs from the player: rename, move, share, then delete (which closes the player). */
    @Test
    public void theInfoPanelRenamesMovesSharesAndDeletesTheVideo() {
        long summer = createFolder(me[1], "Summer");
        OldVideoPlayActivity_ player = openPlayer(0);

        player.findViewById(R.id.mChangeNameButton).performClick();
        // The rename dialog's field is set, then confirmed; the title view updates once the
        // backend answers.
        DialogFragment rename = dialog(player, TextFieldDialogFragment.TAG);
        ((EditText) rename.getView().findViewById(R.id.mValueEditText)).setText("sunny beach");
        rename.getView().findViewById(R.id.mOkButton).performClick();
        TextView title = (TextView) player.mVideoInfoView.findViewById(R.id.mVideoTitleTextView);
        TestEnv.idleUntil(() -> title.getText().toString().equals("sunny beach"), 10000);
        // The backend holds the new title too.
        assertEquals("sunny beach", videos(me[1], trips).get(0).getAsJsonObject().get("title").getAsString());

        player.findViewById(R.id.mChangeFolderButton).performClick();
        // The move dialog fills its folder list after loading, hence the wait for the adapter.
        ListView folders = (ListView) dialog(player, MoveVideoDialogFragment.TAG).getView().findViewById(R.id.mPlayListListView);
        TestEnv.idleUntil(() -> folders.getAdapter() != null, 10000);
        int row = 0;
        while (!((PlayList) folders.getAdapter().getItem(row)).name.equals("Summer")) row++;
        // The row whose folder is named "Summer" is tapped.
        folders.performItemClick(null, row, row);
        // The video is in "Summer" and no longer in "Trips".
        TestEnv.idleUntil(() -> videos(me[1], summer).size() == 1, 10000);
        assertEquals(0, videos(me[1], trips).size());

        shadowOf(app).clearNextStartedActivities();
        player.findViewById(R.id.mShareButton).performClick();
        // Cleared just before, so this is the share screen the tap opened.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareVideoActivity_.class.getName(), share.getComponent().getClassName());
        assertEquals(beach, ((Video) share.getParcelableExtra("video")).content_id.longValue());

        // After the move, the video lives in "Summer", so its deletion is checked there.
        player.findViewById(R.id.mDeleteFolderButton).performClick();
        dialog(player, TwoButtonDialogFragment.TAG).getView().findViewById(R.id.mOkButton).performClick();
        // Deleting closes the player.
        TestEnv.idleUntil(player::isFinishing, 10000);
        assertEquals(0, videos(me[1], summer).size());
    }

    /** Job 19 and the local/cast switch: cast with the WebVTT track, volume keys, pause, then back to local playback. */
    @Test
    public void castingLoadsTheVideoWithItsSubtitleTrackAndEndsInLocalPlayback() {
        OldVideoPlayActivity_ player = openPlayer(0);
        // Lets the options menu be built so the cast button exists.
        shadowOf(Looper.getMainLooper()).idle();
        MediaRouteActionProvider castButton = castButton(player);
        // The cast button uses the manager's route selector.
        assertEquals(manager().getMediaRouteSelector(), castButton.getRouteSelector());

        // The user picks the TV in the cast chooser.
        ShadowAlertDialog chooser = shadowOf(castButton.showDialog(player));
        // The chooser offers exactly one route.
        assertArrayEquals(new CharSequence[]{"Living Room TV"}, chooser.getItems());
        chooser.clickOnItem(0);
        // Waits until a cast status reports exactly one active track.
        TestEnv.idleUntil(() -> activeTracks() != null && activeTracks().length == 1, 10000);

        assertEquals(OvenMediaPlayerManager.STATE_CAST, manager().getPlayerState());
        MediaStatus status = lastCastStatus();
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, status.getPlayerState());
        // The cast device is given the same stream URL as local playback.
        assertTrue(status.getMediaInfo().getContentId().startsWith(server.url() + "/stream/" + beach + "/"));
        MediaTrack track = status.getMediaInfo().getMediaTracks().get(0);
        assertEquals(beachVtt, track.getContentId());
        assertEquals("text/vtt", track.getContentType());
        // The subtitle track is the only active one, under the manager's fixed track id.
        assertArrayEquals(new long[]{OvenMediaPlayerManager.CAST_SUBTITLE_TRACK_ID}, status.getActiveTrackIds());
        assertEquals(app.getString(R.string.text_cast_playing_info, "Living Room TV"),
                ((TextView) player.findViewById(R.id.mStatusTextView)).getText().toString());

        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        TestEnv.idleUntil(() -> !bus.of(OvenCastVolumeChangedEvent.class).isEmpty(), 5000);
        // One volume-up press sends a volume change, reported as 0.55.
        assertEquals(0.55, bus.of(OvenCastVolumeChangedEvent.class).get(0).volume, 1e-9);

        player.findViewById(R.id.mPlayPauseButton).performClick();
        TestEnv.idleUntil(() -> lastCastStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED, 5000);

        // Stop casting from the cast button; the next play press goes to the local core again.
        castButton.showDialog(player);
        // On a connected route the cast button's dialog offers to stop casting; its positive
        // button does so.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.idleUntil(() -> !bus.of(OvenCastFinishedEvent.class).isEmpty(), 5000);
        // Casting ended: playback is local again and the cast status line is hidden.
        assertEquals(OvenMediaPlayerManager.STATE_LOCAL, manager().getPlayerState());
        assertEquals(View.GONE, player.findViewById(R.id.mStatusTextView).getVisibility());
        // Counted before the press, so the wait below needs a new refusal from the local core.
        int refusals = bus.of(OvenErrorEvent.class).size();
        player.findViewById(R.id.mPlayPauseButton).performClick();
        TestEnv.idleUntil(() -> bus.of(OvenErrorEvent.class).size() > refusals, 10000);
    }

    /** Job 21: VideoPlayActivity, started with its extras, prepares the video through VideoPlayManager on the same core. */
    @Test
    public void videoPlayActivityGoesThroughVideoPlayManagerToTheCore() {
        ArrayList<Video> list = tripsVideos();
        logIn(me);
        // The generated intent builder sets the video, the folder id as a string, and the list of
        // videos.
        Intent intent = VideoPlayActivity_.intent(app).video(list.get(0)).playlistId("" + trips).videoList(list).get();
        VideoPlayActivity_ screen = start(VideoPlayActivity_.class, intent);

        screen.mPortraitVideoPlayFragment.getView().findViewById(R.id.mPlayPauseButton).performClick();
        TestEnv.idleUntil(() -> !bus.of(OvenErrorEvent.class).isEmpty(), 15000);

        OvenErrorEvent refusal = bus.of(OvenErrorEvent.class).get(0);
        assertEquals(OvenErrorCode.OVEN_ERROR_OPEN_UNAUTHORIZED, refusal.error);
        // The refusal comes from the core given this video's stream URL.
        assertTrue(refusal.ovenMediaPlayer.getDataSource().startsWith(server.url() + "/stream/" + beach + "/"));
        // The current video has a caption manager once its caption has loaded.
        assertNotNull(VideoPlayManager.getInstance().getCurrentPlayVideo().videoCaptionManager);
    }

    /** A caption listed without a WebVTT file: the video still plays, with no subtitles. */
    @Test
    public void aCaptionWithoutAWebVttFileStillPlays() {
        long city = upload(me[1], "Trips", "city.mp4", 90000, 6000);
        // A SAMI caption only; with no WebVTT file the player loads no subtitle.
        server.addSamiCaption(city, "en", "<SAMI><BODY><SYNC Start=1000><P>Hello city</SAMI>");
        openPlayer(0);

        assertTrue(manager().getOvenMediaPlayer().getDataSource().startsWith(server.url() + "/stream/" + city + "/"));
        assertFalse(manager().hasSubtitle());
    }

    /** Low quality for a video with no 480p rendition: the notice, and the spinner goes. */
    @Test
    public void aVideoLackingTheChosenQualityShowsTheNoticeAndDropsTheSpinner() {
        // Beach has only 720p, and quality 0 below asks for the lowest level.
        server.setResolutions(beach, "720p");
        quality(0);
        // startPlayer, since this path is checked by its notice rather than by the core's answer.
        OldVideoPlayActivity_ player = startPlayer(0);

        DialogFragment notice = dialog(player, OneButtonDialogFragment.TAG);
        assertEquals(app.getString(R.string.text_unable_to_play),
                ((TextView) notice.getView().findViewById(R.id.mMessageTextView)).getText().toString());
        // The spinner is hidden along with the notice.
        assertEquals(View.GONE, player.findViewById(R.id.mProgressBar).getVisibility());
    }

    /** High quality: beach plays its 1080p rendition; city, picked in the panel, has none and plays 720p, without beach's subtitles. */
    @Test
    public void theHighQualitySettingPlaysTheBestRenditionEachVideoHas() {
        long city = upload(me[1], "Trips", "city.mp4", 90000, 6000);
        // Beach has all three renditions; city has none set.
        server.setResolutions(beach, "480p", "720p", "1080p");
        quality(2);
        // Row 1 is beach, city being row 0.
        OldVideoPlayActivity_ player = openPlayer(1);
        // Kept so the later check reads the same core after switching videos.
        OvenMediaPlayer core = manager().getOvenMediaPlayer();
        assertEquals(server.url() + "/stream/" + beach + "/1080p/index.m3u8", core.getDataSource());
        assertTrue(manager().hasSubtitle());

        ((ListView) player.mVideoInfoView.findViewById(R.id.mVideoStackListView)).performItemClick(null, 0, 0);
        // Counted before play, so the wait needs a new refusal for city.
        int refusals = bus.of(OvenErrorEvent.class).size();
        player.findViewById(R.id.mPlayPauseButton).performClick();
        TestEnv.idleUntil(() -> bus.of(OvenErrorEvent.class).size() > refusals, 10000);
        // City has no 1080p, so the high setting plays its 720p rendition.
        assertEquals(server.url() + "/stream/" + city + "/720p/index.m3u8", core.getDataSource());
        // Beach's subtitles are not carried over to city.
        assertFalse(manager().hasSubtitle());
    }

    /** Both player screens open at the saved position; VideoPlayActivity, recreated, keeps one panel of each kind. */
    @Test
    public void thePlayersOpenAtTheSavedPositionAndVideoPlayActivityKeepsItsPanelsWhenRecreated() {
        ArrayList<Video> list = tripsVideos();
        // 30000 ms is stored on the first video before either player sees it.
        list.get(0).last_stop_position = 30000;
        logIn(me);
        // The old player reads its video list from this static setter.
        OldVideoPlayActivity.setTotalVideoList(list);
        // Only create is run, so the position is checked straight after creation; this controller
        // is destroyed below and not added to the list.
        ActivityController<OldVideoPlayActivity_> old = Robolectric.buildActivity(OldVideoPlayActivity_.class,
                OldVideoPlayActivity_.intent(app).extra("video", list.get(0)).get()).create();
        assertEquals(30000, ((SeekBar) old.get().findViewById(R.id.mSeekBar)).getProgress());
        old.destroy();

        Intent intent = VideoPlayActivity_.intent(app).video(list.get(0)).playlistId("" + trips).videoList(list).get();
        ActivityController<VideoPlayActivity_> c = Robolectric.buildActivity(VideoPlayActivity_.class, intent).setup();
        controllers.add(c);
        assertEquals(30000, ((SeekBar) c.get().mPortraitVideoPlayFragment.getView().findViewById(R.id.mSeekBar)).getProgress());
        // Recreation restores its fragments; two panels in total means none were added twice.
        c.recreate();
        int panels = 0;
        for (Fragment f : c.get().getFragmentManager().getFragments()) {
            if (f instanceof PortraitVideoPlayFragment || f instanceof LandscapeVideoPlayFragment) panels++;
        }
        assertEquals(2, panels);
        // The position survives recreation.
        assertEquals(30000, ((SeekBar) c.get().mPortraitVideoPlayFragment.getView().findViewById(R.id.mSeekBar)).getProgress());
    }

    /** While casting, another TV leaving the network leaves the cast alone; play after pause resumes the video without loading it again. */
    @Test
    public void castingOutlivesAnotherDeviceLeavingAndResumesAfterPause() {
        OldVideoPlayActivity_ player = openPlayer(0);
        shadowOf(Looper.getMainLooper()).idle();
        MediaRouteActionProvider castButton = castButton(player);
        shadowOf(castButton.showDialog(player)).clickOnItem(0);
        TestEnv.idleUntil(() -> activeTracks() != null && activeTracks().length == 1, 10000);

        MediaRouter router = MediaRouter.getInstance(app);
        // A second route with the same control category as the cast route, added and removed
        // again.
        MediaRouter.RouteInfo kitchen = new MediaRouter.RouteInfo("kitchen", "Kitchen TV", new Bundle(),
                Collections.singletonList(manager().getMediaRouteSelector().getControlCategories().get(0)));
        router.addRoute(kitchen);
        router.removeRoute(kitchen);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast continues and no finished event was posted.
        assertEquals(OvenMediaPlayerManager.STATE_CAST, manager().getPlayerState());
        assertTrue(bus.of(OvenCastFinishedEvent.class).isEmpty());

        player.findViewById(R.id.mPlayPauseButton).performClick();
        TestEnv.idleUntil(() -> lastCastStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED, 5000);
        // Statuses up to here are skipped; the loop below looks only at those after the resume.
        int seen = bus.of(OvenCastStatusUpdateEvent.class).size();
        player.findViewById(R.id.mPlayPauseButton).performClick();
        TestEnv.idleUntil(() -> lastCastStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING, 5000);
        // A reload would have switched the subtitle track off until it is activated again.
        for (OvenCastStatusUpdateEvent e : bus.of(OvenCastStatusUpdateEvent.class).subList(seen, bus.of(OvenCastStatusUpdateEvent.class).size())) {
            assertArrayEquals(new long[]{OvenMediaPlayerManager.CAST_SUBTITLE_TRACK_ID}, e.mediaStatus.getActiveTrackIds());
        }
    }

    /** A video whose transcoding failed says so in the folder, not that it is still being encoded. */
    @Test
    public void aVideoWhoseTranscodingFailedSaysSoInTheFolder() {
        // Puts beach into the failed transcoding state the test is named for.
        server.setTranscodeState(beach, 40, true);
        DetailPlayListFragment folder = openTrips();

        // The cell is built from the adapter directly, without a layout pass.
        View cell = folder.mVideoListAdapter.getView(0, null, folder.mVideoListView);
        assertEquals(app.getString(R.string.text_notice_type_6, "beach.mp4"),
                ((TextView) cell.findViewById(R.id.mTranscodingView)).getText().toString());
    }

    /** A rendition listed before it has a progress or an id counts as running, and the quality falls past it. */
    @Test
    public void aRenditionWithoutProgressYetCountsAsRunning() {
        // The 720p entry has a state but no progress or content id; the 480p entry is complete
        // with an id.
        Video video = new Gson().fromJson("{\"transcodes\":[{\"resolution\":\"720p\",\"state\":\"transcoding\"},"
                + "{\"resolution\":\"480p\",\"progress\":100,\"content_id\":3480,\"state\":\"complete\"}]}", Video.class);

        // The video as a whole does not report transcoding.
        assertFalse(video.isTranscoding());
        // Quality level 1 resolves to 480p, passing over the 720p entry.
        assertEquals("480p", video.getQuality(1).resolution);
    }

    // ---------------------------------------------------------------- helpers

    private OvenMediaPlayerManager manager() {
        // One manager on the app singleton, shared by every player screen.
        return OvenCloudApp_.getInstance().getOvenMediaPlayerManager();
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // Recorded so tearDown can destroy it and startPlayer can pause the newest screen.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Logs in, opens "Trips" from the main screen, taps the video in row i and opens the screen it asks for. */
    private OldVideoPlayActivity_ openPlayer(int row) {
        OldVideoPlayActivity_ player = startPlayer(row);
        // Waits up to 15 s for the core's refusal of the stream.
        TestEnv.idleUntil(() -> !bus.of(OvenErrorEvent.class).isEmpty(), 15000);
        return player;
    }

    /** The player's cast button in its options menu. */
    private static MediaRouteActionProvider castButton(OldVideoPlayActivity_ player) {
        // Reads the action provider from the shadow's options menu; the menu has to be built
        // first, which is why tests idle the main looper before calling this.
        return (MediaRouteActionProvider) MenuItemCompat.getActionProvider(
                shadowOf(player).getOptionsMenu().findItem(R.id.media_route_menu_item));
    }

    /** As openPlayer, without waiting for the core's answer. */
    private OldVideoPlayActivity_ startPlayer(int row) {
        DetailPlayListFragment folder = openTrips();
        // Cleared so the next started activity is the one the tap opens.
        shadowOf(app).clearNextStartedActivities();
        // getView builds a fresh cell for the row, whose root carries the click handler.
        View cell = folder.mVideoListAdapter.getView(row, null, folder.mVideoListView);
        cell.findViewById(R.id.videoCellRoot).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OldVideoPlayActivity_.class.getName(), intent.getComponent().getClassName());
        // Pauses and stops the newest screen (the main screen) as when the player covers it.
        controllers.get(controllers.size() - 1).pause().stop();
        return start(OldVideoPlayActivity_.class, intent);
    }

    /** Logs in and opens "Trips" from the main screen. */
    private DetailPlayListFragment openTrips() {
        logIn(me);
        // A null intent starts the main screen as at launch.
        CloudActionBarActivity_ main = start(CloudActionBarActivity_.class, null);
        PlayListFragment home = (PlayListFragment) main.getFragmentManager().findFragmentById(R.id.mFragmentContainer);
        TestEnv.idleUntil(() -> home.mPlayListAdapter.find(trips) != null, 10000);
        // The backend's count tells openFolder how many cells to wait for.
        int count = videos(me[1], trips).size();
        return FolderVideosTest.openFolder(main, home, home.mPlayListAdapter.find(trips), count);
    }

    /** The quality setting (0 low, 1 mid, 2 high), on Wi-Fi and on mobile data alike. */
    private static void quality(int level) {
        // Both network types get the same level, so the result does not depend on the connection
        // type.
        OvenCloudApp_.getInstance().getPrefs().edit().videoQualityOnWiFi().put(level).videoQualityOn3G().put(level).apply();
    }

    private ArrayList<Video> tripsVideos() {
        ArrayList<Video> list = new ArrayList<>();
        // Backend JSON is mapped straight onto Video with Gson.
        for (JsonElement e : videos(me[1], trips)) list.add(new Gson().fromJson(e, Video.class));
        return list;
    }

    private static DialogFragment dialog(android.app.Activity screen, String tag) {
        // Waits up to 5 s until the tagged fragment exists and has a view.
        TestEnv.idleUntil(() -> {
            Fragment f = screen.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        }, 5000);
        return (DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
    }

    private String errorDialogMessage(OldVideoPlayActivity_ player) {
        DialogFragment dialog = dialog(player, OneButtonDialogFragment.TAG);
        // The dialog is left open.
        return ((TextView) dialog.getView().findViewById(R.id.mMessageTextView)).getText().toString();
    }

    /** One time tick of the manager, delivered at once (the bus posts on the calling thread). */
    private static void time(int ms) {
        // No Bus handler takes this event; it goes to the app's screens and manager.
        EventBus.getDefault().post(new OvenUpdateTimeEvent(ms));
    }

    /** An event from the core for the app's player, through its upcall; the player's handler delivers it. */
    private void coreEvent(int what) {
        OvenMediaPlayer core = manager().getOvenMediaPlayer();
        try {
            // cbEvent takes the core's own class uuid, the event code and zeroed arguments; an
            // InterruptedException becomes an AssertionError so callers need no throws clause.
            core.cbEvent(core.getClassUuid(), what, 0, 0, null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Runs what the upcall posted to the player's handler, so the screen is updated before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaStatus lastCastStatus() {
        List<OvenCastStatusUpdateEvent> updates = bus.of(OvenCastStatusUpdateEvent.class);
        // Null until the first cast status arrives, which wait conditions must allow for.
        return updates.isEmpty() ? null : updates.get(updates.size() - 1).mediaStatus;
    }

    private long[] activeTracks() {
        MediaStatus status = lastCastStatus();
        // Null while no status has arrived, so conditions can test for it before checking the
        // length.
        return status == null ? null : status.getActiveTrackIds();
    }
}
