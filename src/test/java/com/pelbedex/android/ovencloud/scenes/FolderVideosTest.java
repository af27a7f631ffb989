/*
 * Exercises a folder's video list end to end under Robolectric against the backend from TestEnv.
 * setUp seeds a signed-up user with a folder and two uploads through FolderFixtures. openTrips
 * then logs in, builds the main activity, waits for that folder in the home grid and taps it. Each
 * test acts on the DetailPlayListFragment's cells, menus and dialogs and checks the result both on
 * screen and on the server. Steps that wait on a server reply or a fragment transaction poll with
 * TestEnv.idleUntil on their visible effect. Tests must call openTrips before touching main or
 * folder, and tearDown winds down the activity only when one was built.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.cells.VideoCell;
import com.pelbedex.android.ovencloud.dialog.MoveVideoDialogFragment;
import com.pelbedex.android.ovencloud.event.OvenUpdateTimeEvent;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TextFieldDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.libs.NumberProgressBar;
import com.pelbedex.android.ovencloud.manager.OvenMediaPlayerManager;
import com.pelbedex.android.ovencloud.models.PlayList;
import com.pelbedex.android.ovencloud.models.Video;
import com.pelbedex.android.ovencloud.service.UpdateSeekTimeService_;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.android.ovencloud.widgets.RangeSeekBar;
import com.pelbedex.backend.BackendServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.pelbedex.android.ovencloud.scenes.FolderFixtures.*;
import static com.pelbedex.android.ovencloud.scenes.MainScreenTest.chooseMenuItem;
import static com.pelbedex.android.ovencloud.scenes.MainScreenTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A folder's videos (DetailPlayListFragment, VideoCell, VideoCropActivity, UpdateSeekTimeService): jobs 13-17 and 20. */
@RunWith(RobolectricTestRunner.class)
public class FolderVideosTest {

    /**
     * Backend handle kept so a test can change a video's transcoding state on the server directly.
     */
    private BackendServer server;
    private ActivityController<CloudActionBarActivity_> controller;
    private CloudActionBarActivity_ main;
    /**
     * The array signUp returned: the fixture calls take its element 1 as the owner, and logIn
     * takes the whole array.
     */
    private String[] me;
    /**
     * Id of the folder openTrips opens; the read-only sharing test points it at another folder
     * before opening.
     */
    private long trips;
    /**
     * Id of the older upload, which sits at row 1 because the newer city is listed first.
     */
    private long beach;
    /**
     * Set by openTrips, so it is null in any test until that has run.
     */
    private DetailPlayListFragment folder;

    /** A user with the folder "Trips" holding "beach" (60 s) and, newer, "city" (90 s), looking at that folder. */
    @Before
    public void setUp() {
        server = TestEnv.server();
        // Resets the app-wide static refresh flag before any screen is built, so every test starts
        // the list from the same setting.
        OvenCloudApp.setNeedstoRefreshVideoList(false);
        me = signUp("Mina");
        trips = createFolder(me[1], "Trips");
        // The last two arguments are the duration in milliseconds and the size in bytes, as the
        // first test reads them back from the cell's time and size labels.
        beach = upload(me[1], "Trips", "beach.mp4", 60000, 4000);
        upload(me[1], "Trips", "city.mp4", 90000, 6000);
    }

    @After
    public void tearDown() {
        // The controller is null when a test ended before openTrips built the activity.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * The videos argument is the exact row count to wait for, so it must match the first page the
     * folder shows, such as 20 when it holds 24.
     */
    private void openTrips(int videos) {
        logIn(me);
        controller = Robolectric.buildActivity(CloudActionBarActivity_.class).setup();
        main = controller.get();
        PlayListFragment home = (PlayListFragment) main.getFragmentManager().findFragmentById(R.id.mFragmentContainer);
        // The home grid fills from the server after the activity starts, so the folder can only be
        // looked up by id once the adapter has it.
        TestEnv.idleUntil(() -> home.mPlayListAdapter.find(trips) != null, 10000);
        folder = openFolder(main, home, home.mPlayListAdapter.find(trips), videos);
    }

    /** Taps the folder in the main screen's grid and waits for its list of videos. */
    static DetailPlayListFragment openFolder(CloudActionBarActivity main, PlayListFragment home, PlayList playList, int videos) {
        // Matches by identity, so playList must be the instance taken from this same adapter, as
        // openTrips does with find.
        int position = -1;
        for (int i = 0; i < home.mPlayListAdapter.getCount(); i++) {
            if (home.mPlayListAdapter.getItem(i) == playList) position = i;
        }
        View cell = home.mPlayListAdapter.getView(position, null, home.mGridView);
        home.mGridView.performItemClick(cell, position + 1, position);
        // The detail screen is pushed as a fragment tagged "PUSH_SEGUE"; this waits for the
        // transaction to commit before the fragment is read.
        TestEnv.idleUntil(() -> main.getFragmentManager().findFragmentByTag("PUSH_SEGUE") != null, 10000);
        DetailPlayListFragment folder = (DetailPlayListFragment) main.getFragmentManager().findFragmentByTag("PUSH_SEGUE");
        // Waits on both the adapter count and the model list, because later helpers read
        // mVideoList directly and it must be non-null.
        TestEnv.idleUntil(() -> folder.mVideoListAdapter.getCount() == videos && folder.mVideoList != null, 10000);
        return folder;
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void aFolderListsItsVideosWithTheirDetails() {
        openTrips(2);

        assertEquals("Trips", main.getActionBarTitle());
        // Row 0 is city because the list puts the newest upload first.
        VideoCell city = cell(0);
        assertEquals("city", text(city, R.id.mVideoTitleTextView));
        assertEquals(FormatUtil.formatMillis(90000), text(city, R.id.mPlayTimeTextView));
        assertEquals(FormatUtil.formatFileSize(6000), text(city, R.id.mVideoSizeTextView));
        // reg_date holds seconds, so it is scaled to milliseconds before being formatted the way
        // the cell formats it.
        assertEquals(FormatUtil.formatDateYYMMDD(folder.mVideoList.get(0).reg_date.longValue() * 1000L), text(city, R.id.mVideoDateTextView));
        NumberProgressBar resume = (NumberProgressBar) city.findViewById(R.id.mSeekProgressBar);
        // The resume bar's maximum is the video's length in milliseconds, and its progress is the
        // saved position, which stays 0 before any playback.
        assertEquals(90000, resume.getMax());
        assertEquals(0, resume.getProgress());
        // The upload button shows for a folder the user owns; the read-only sharing test checks
        // the opposite case.
        TestEnv.idleUntil(() -> main.mUploadButtonViewGroup.getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void renamesAVideoButNotOneStillEncoding() {
        openTrips(2);

        // Menu item 0 is rename; the other tests use 1 to move, 2 to crop and 4 to delete.
        chooseMenuItem(cell(1), 0);
        DialogFragment dialog = dialog(TextFieldDialogFragment.TAG);
        ((EditText) dialog.getView().findViewById(R.id.mValueEditText)).setText("sunny beach");
        dialog.getView().findViewById(R.id.mOkButton).performClick();
        // The new title only appears after the server accepts it and the list reloads, so the wait
        // is on the title itself.
        TestEnv.idleUntil(() -> titles().contains("sunny beach"), 10000);
        assertEquals("sunny beach", video(trips, beach).get("title").getAsString());

        // Marks beach as transcoding on the server; the refresh below pulls that state into the
        // cell's model before the rename is tried again.
        server.setTranscodeState(beach, 40, false);
        folder.onRefresh();
        TestEnv.idleUntil(() -> folder.mVideoList.get(1).isTranscoding(), 10000);
        chooseMenuItem(cell(1), 0);
        // A video that is still transcoding gets a one-button message instead of the text field.
        assertEquals(main.getString(R.string.text_unable_to_rename_video),
                ((TextView) dialog(OneButtonDialogFragment.TAG).getView().findViewById(R.id.mMessageTextView)).getText().toString());
    }

    @Test
    public void anEmptyVideoNameIsRefused() {
        openTrips(2);

        chooseMenuItem(cell(1), 0);
        DialogFragment dialog = dialog(TextFieldDialogFragment.TAG);
        ((EditText) dialog.getView().findViewById(R.id.mValueEditText)).setText("");
        dialog.getView().findViewById(R.id.mOkButton).performClick();

        // After an empty name the text dialog stays added, and the server keeps the old title.
        assertTrue(dialog.isAdded());
        // The prompt the rename gave, not the folder dialog's default.
        assertEquals("\ube44\ub514\uc624 \uc774\ub984\uc744 \uc785\ub825\ud574 \uc8fc\uc138\uc694", ShadowToast.getTextOfLatestToast());
        assertEquals("beach", video(trips, beach).get("title").getAsString());
    }

    @Test
    public void aRenameAfterPagingShowsTheWholeFirstPageAgain() {
        // These 22 uploads plus the two from setUp make 24, more than the first page of 20.
        for (int i = 0; i < 22; i++) upload(me[1], "Trips", "v" + i + ".mp4", 1000, 100);
        openTrips(20);
        // Loading the next page brings the adapter to all 24 rows.
        folder.onScrollReachToBottom();
        TestEnv.idleUntil(() -> folder.mVideoListAdapter.getCount() == 24, 10000);

        // Row 0 holds the last upload, v21.
        chooseMenuItem(cell(0), 0);
        DialogFragment dialog = dialog(TextFieldDialogFragment.TAG);
        ((EditText) dialog.getView().findViewById(R.id.mValueEditText)).setText("renamed");
        dialog.getView().findViewById(R.id.mOkButton).performClick();
        TestEnv.idleUntil(() -> titles().contains("renamed"), 10000);
        // After the rename the list reloads only its first page, so it drops from 24 back to 20
        // rows, with the renamed video still on top.
        assertEquals(20, titles().size());
        assertEquals("renamed", titles().get(0));
    }

    @Test
    public void movesAVideoToAnotherFolder() {
        // The second folder is created before the screen opens, so the move dialog's folder list
        // includes it.
        long archive = createFolder(me[1], "Archive");
        openTrips(2);

        chooseMenuItem(cell(1), 1);
        MoveVideoDialogFragment dialog = (MoveVideoDialogFragment) dialog(MoveVideoDialogFragment.TAG);
        ListView list = (ListView) dialog.getView().findViewById(R.id.mPlayListListView);
        // The move dialog loads its folder list asynchronously, so its adapter is null at first.
        TestEnv.idleUntil(() -> list.getAdapter() != null, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Picks the row by folder id rather than by position, since the dialog's folder order
            // is not fixed by this test.
            if (((PlayList) list.getAdapter().getItem(i)).playlist_id.longValue() == archive) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }

        // After the move, Trips keeps only city and the server lists beach as the one video in
        // Archive.
        TestEnv.idleUntil(() -> titles().size() == 1, 10000);
        assertEquals("city", titles().get(0));
        assertEquals(1, videos(me[1], archive).size());
        assertEquals(beach, videos(me[1], archive).get(0).getAsJsonObject().get("content_id").getAsLong());
    }

    @Test
    public void deletesAVideoAfterConfirming() {
        openTrips(2);

        // Delete first asks in a two-button dialog, and only its OK button sends the request.
        chooseMenuItem(cell(1), 4);
        dialog(TwoButtonDialogFragment.TAG).getView().findViewById(R.id.mOkButton).performClick();

        TestEnv.idleUntil(() -> titles().size() == 1, 10000);
        assertEquals(1, videos(me[1], trips).size());
    }

    @Test
    public void cropsARangeIntoANewClip() {
        openTrips(2);

        // Menu item 2 launches the crop screen for beach, which is 60 000 ms long.
        chooseMenuItem(cell(1), 2);
        VideoCropActivity_ crop = startCrop();
        RangeSeekBar range = crop.rangeSeekBar;
        // Drags the right thumb from near the bar's end to its middle, so the start stays 0 and
        // the end falls inside the video.
        drag(range, range.getWidth() - 10, range.getWidth() / 2);
        // The bar is drawn again after the drag and before its selection values are read.
        draw(range);
        long start = range.getSelectStartValue();
        long end = range.getSelectEndValue();
        assertTrue(start == 0 && end > 0 && end < 60000);

        // Done with a shortened range makes a new clip on the server, titled from the source with
        // a "CLIP_" prefix, and closes the screen.
        shadowOf(crop).clickMenuItem(R.id.action_done);
        TestEnv.idleUntil(crop::isFinishing, 10000);
        JsonObject clip = video(trips, "CLIP_beach");
        // The clip's duration is the selected span, end minus start.
        assertEquals(end - start, clip.get("duration").getAsLong());

        // The main activity was paused when the crop screen opened, so it is brought back before
        // its list is expected to show the clip.
        controller.start().resume();
        TestEnv.idleUntil(() -> titles().contains("CLIP_beach"), 10000);
    }

    @Test
    public void playAfterAPauseGoesOnWhereTheThumbStopped() {
        openTrips(2);

        chooseMenuItem(cell(1), 2);
        VideoCropActivity_ crop = startCrop();
        crop.playButton.performClick();
        // Advances the main looper by two seconds so playback moves the thumb forward.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        crop.stopButton.performClick();
        crop.playButton.performClick();

        // After stop and play, the video view must resume from the thumb's position, not from 0.
        assertTrue(crop.rangeSeekBar.getProgress() > 0);
        assertEquals(crop.rangeSeekBar.getProgress(), crop.mVideoView.getCurrentPosition());
    }

    @Test
    public void doneWithTheWholeRangeJustCloses() {
        openTrips(2);

        chooseMenuItem(cell(1), 2);
        VideoCropActivity_ crop = startCrop();
        // Done with the full, untouched range closes the screen without making a clip.
        shadowOf(crop).clickMenuItem(R.id.action_done);

        assertTrue(crop.isFinishing());
        // Gives any request time to reach the server before the video count is checked.
        settle(500);
        assertEquals(2, videos(me[1], trips).size());
    }

    @Test
    public void aSavedPositionShowsAsTheResumeBarAndGoesWithTheVideo() {
        openTrips(2);
        cell(1);

        // Starting through the generated intent builder only records the intent under Robolectric;
        // the service is then built from it and its handler run by hand, so the save finishes
        // before the refresh.
        UpdateSeekTimeService_.intent(app()).updateSeekTime(beach, 15000L).start();
        Intent update = shadowOf(app()).getNextStartedService();
        UpdateSeekTimeService_ service = Robolectric.buildIntentService(UpdateSeekTimeService_.class, update).create().get();
        invokeOnHandleIntent(service, update);

        folder.onRefresh();
        settle(300);
        // Waits for the reload to finish with both rows before the cell is rebound.
        TestEnv.idleUntil(() -> folder.mVideoList != null && folder.mVideoList.size() == 2, 10000);
        VideoCell cell = cell(1);
        assertEquals(15000, ((NumberProgressBar) cell.findViewById(R.id.mSeekProgressBar)).getProgress());
        // the video handed to the player on a tap carries the position it resumes from
        assertEquals(15000, folder.mVideoList.get(1).getLastStopPosition());

        // tapping it opens the player, which opens the stream at that position (read at the first time tick,
        // before the refused core's position 0 replaces it; the core's prepare() clears its own copy)
        TestEnv.installPlayerCore();
        // Registered with priority 1 so it reads the manager's field on the first tick, ahead of
        // any subscriber with the default priority.
        FirstTick tick = new FirstTick();
        EventBus.getDefault().register(tick, 1);
        cell.findViewById(R.id.videoCellRoot).performClick();
        // Pauses and stops the main screen, as happens when the player activity starts on top of
        // it.
        controller.pause().stop();
        ActivityController<OldVideoPlayActivity_> player = Robolectric.buildActivity(OldVideoPlayActivity_.class, shadowOf(app()).getNextStartedActivity()).setup();
        // Allows 15 seconds because the player core has to start before it posts its first time
        // tick.
        TestEnv.idleUntil(() -> tick.openedAt != null, 15000);
        EventBus.getDefault().unregister(tick);
        assertEquals(15000, tick.openedAt.intValue());
        player.pause().stop().destroy();
    }

    @Test
    public void aReadOnlySharedFolderKeepsTheUploadButtonHidden() {
        // A second user owns a folder with one video and shares it read-only; the share call's
        // result is the code the test user joins with.
        String[] owner = signUp("Olga");
        long shows = createFolder(owner[1], "Shows");
        upload(owner[1], "Shows", "show.mp4", 30000, 3000);
        joinByCode(me[1], share(owner[1], shows, "READ", true));
        // Reuses openTrips for the shared folder by pointing trips at it.
        trips = shows;
        openTrips(1);

        // Waits long enough for the screen to settle the button's state, so the negative check is
        // not made too early.
        settle(1500);
        assertNotEquals(View.VISIBLE, main.mUploadButtonViewGroup.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** On the player's first time tick: the position the manager opened the stream at (a private field). */
    public static class FirstTick {
        /**
         * Null until the first event; later events return at once, so the value kept is the
         * position before playback moves it.
         */
        Integer openedAt;

        public void onEvent(OvenUpdateTimeEvent e) throws ReflectiveOperationException {
            if (openedAt != null) return;
            java.lang.reflect.Field f = OvenMediaPlayerManager.class.getDeclaredField("mCurrentVideoPosition");
            f.setAccessible(true);
            // The manager is read from the application singleton, the same instance the player
            // uses.
            openedAt = f.getInt(OvenCloudApp_.getInstance().getOvenMediaPlayerManager());
        }
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The list's cell for row i, bound as the list binds it. */
    private VideoCell cell(int i) {
        // Passing null as the recycled view builds a fresh cell on each call, so a cell fetched
        // earlier does not show later changes.
        return (VideoCell) folder.mVideoListAdapter.getView(i, null, folder.mVideoListView);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /**
     * Titles come from the adapter rather than mVideoList, so they reflect what the list is
     * showing.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < folder.mVideoListAdapter.getCount(); i++) {
            titles.add(((Video) folder.mVideoListAdapter.getItem(i)).title);
        }
        return titles;
    }

    /**
     * Waits for both the fragment and its view, because callers reach into getView() right away.
     */
    private DialogFragment dialog(String tag) {
        TestEnv.idleUntil(() -> {
            Fragment f = main.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        }, 10000);
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Matches either content_id compared as text or title, so a numeric id and a title such as
     * "CLIP_beach" both work; a Long never equals a title string, so ids match only by content_id.
     */
    private JsonObject video(long folderId, Object idOrTitle) {
        for (JsonElement e : videos(me[1], folderId)) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("content_id").getAsString().equals(idOrTitle.toString()) || v.get("title").getAsString().equals(idOrTitle)) return v;
        }
        // Failing as an assertion makes a missing video fail the test with its id or title.
        throw new AssertionError("no video " + idOrTitle);
    }

    /** Opens the crop screen the menu asked for, with its stream prepared and its range bar drawn. */
    private VideoCropActivity_ startCrop() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Checks that the menu actually launched the crop screen before building it from that
        // intent.
        assertEquals(VideoCropActivity_.class.getName(), intent.getComponent().getClassName());
        // Pauses and stops the main activity, as the crop screen would cover it.
        controller.pause().stop();
        VideoCropActivity_ crop = Robolectric.buildActivity(VideoCropActivity_.class, intent).setup().get();
        TestEnv.idleUntil(() -> shadowOf(crop.mVideoView).getVideoURIString() != null, 10000);
        // The shadow video view never prepares on its own, so its listener is called by hand, with
        // null for the player, to let the screen set up its range bar.
        shadowOf(crop.mVideoView).getOnPreparedListener().onPrepared(null);
        draw(crop.rangeSeekBar);
        draw(crop.rangeSeekBar);
        return crop;
    }

    private static void draw(View view) {
        // Both sides are raised to at least 1 because createBitmap rejects a zero size, which a
        // view without layout has.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private static void drag(View view, int fromX, int toX) {
        // The three events share one down time and step 50 ms apart, so the view treats them as a
        // single gesture.
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Runs the service's handler on the test thread through reflection; any lookup or invocation
     * failure becomes an assertion error that fails the test.
     */
    private static void invokeOnHandleIntent(UpdateSeekTimeService_ service, Intent intent) {
        try {
            java.lang.reflect.Method m = UpdateSeekTimeService_.class.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
