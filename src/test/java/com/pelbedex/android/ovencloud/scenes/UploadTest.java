/*
 * Drives the app's upload flows end to end under Robolectric against a test backend: picking a
 * video from the upload menu, taking a video path handed over by another app through the launcher,
 * the local video picker's list, selection and restored state, and the failure paths. Each test
 * starts from setUp's fresh server, a fake media provider and a newly signed-up user whose token
 * (me[1]) is used for folder and video lookups. Screens are not launched by Robolectric on their
 * own, so helpers read each started intent from the shadow application or activity and build the
 * activity from it. Uploads run off the main thread, so checks wait with TestEnv.idleUntil until a
 * toast, text, dialog or backend state appears.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.api.OvenCloudUploader;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.libs.CircularProgressDrawable;
import com.pelbedex.android.ovencloud.models.LocalVideo;
import com.pelbedex.backend.BackendServer;

import cz.msebera.android.httpclient.Header;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import static com.pelbedex.android.ovencloud.scenes.FolderFixtures.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading videos: from the app (job 29), handed over by another app (job 30), and the local video picker (job 31). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Test backend; tests read the bytes it stored for an uploaded video and set a user's storage
     * size on it.
     */
    private BackendServer server;
    /**
     * Set only by openMain, so it stays null in tests that never open the main screen; tearDown
     * relies on that.
     */
    private ActivityController<CloudActionBarActivity_> controller;
    private CloudActionBarActivity_ main;
    /**
     * Fake media provider; videos added to it are what the app finds when it resolves a picked
     * content URI or lists the device's videos.
     */
    private FakeMediaStore media;
    /**
     * Result of signUp: index 1 is passed as the access token to the uploader and to the folder
     * and video helpers, index 0 to the server's setStorageSize.
     */
    private String[] me;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // Resets a static app flag, which would otherwise carry over from an earlier test in the
        // same process.
        OvenCloudApp.setNeedstoRefreshVideoList(false);
        // Clears any pending upload request from another app; two tests check that it is back to
        // "none" afterwards, so it must start there.
        OvenCloudApp_.getInstance().getPrefs().edit().uploadVideoRequestFromOtherApp().put("none").apply();
        media = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        me = signUp("Mina");
    }

    @After
    public void tearDown() {
        // Walks the main screen through pause, stop and destroy so its state does not outlive the
        // test.
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void aPickedVideoGoesIntoTheOpenFolderWhileTheRingMoves() throws IOException {
        long trips = createFolder(me[1], "Trips");
        // Puts one video in the folder first, so after the pick the folder must hold two (checked
        // below against the backend and the list).
        upload(me[1], "Trips", "beach.mp4", 60000, 4000);
        openMain();
        PlayListFragment home = (PlayListFragment) main.getFragmentManager().findFragmentById(R.id.mFragmentContainer);
        TestEnv.idleUntil(() -> home.mPlayListAdapter.find(trips) != null, 10000);
        DetailPlayListFragment folder = FolderVideosTest.openFolder(main, home, home.mPlayListAdapter.find(trips), 1);
        // Swapped in before the pick, so every setProgress call of this upload is recorded.
        List<Float> ring = recordRing();
        // Seeded by its size, so the same 300000 bytes are produced on every run and can be
        // compared with what the server stored.
        byte[] bytes = randomBytes(300000);
        Uri picked = media.addVideo(write("holiday.mp4", bytes), 640, 360, 5000);

        UploadVideoActivity_ menu = openUploadMenu();
        // The menu learns the open folder through the "playlist_name" extra.
        assertEquals("Trips", menu.getIntent().getStringExtra("playlist_name"));
        pick(menu, picked);
        // A valid pick closes the menu; the upload itself then runs from the main screen.
        assertTrue(menu.isFinishing());

        TestEnv.idleUntil(() -> main.getString(R.string.text_complete_upload_video).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The ring must have shown at least one value strictly between 0 and 1, and the last value
        // set must be 0, so it is reset once the upload ends.
        assertTrue(ring.stream().anyMatch(p -> p > 0f && p < 1f));
        assertEquals(0f, ring.get(ring.size() - 1), 0f);
        JsonArray videos = videos(me[1], trips);
        assertEquals(2, videos.size());
        // The first entry of the folder's list is the new upload, so its stored content must equal
        // the picked bytes byte for byte.
        assertArrayEquals(bytes, server.storedFile(videos.get(0).getAsJsonObject().get("content_id").getAsLong()));
        TestEnv.idleUntil(() -> folder.mVideoListAdapter.getCount() == 2, 10000);
    }

    @Test
    public void anotherAppsVideoIsUploadedToMobileUploadAfterLogin() throws IOException {
        // Written to disk but not added to the media store: the other app hands over a plain file
        // path.
        byte[] bytes = randomBytes(20000);
        File file = write("clip.mp4", bytes);
        logIn(me);

        Intent next = launchWith(file.getAbsolutePath());
        // Being logged in, the launcher goes on to the other-app upload screen.
        assertEquals(UploadVideoFromOtherAppActivity_.class.getName(), next.getComponent().getClassName());
        ActivityController<UploadVideoFromOtherAppActivity_> screen = Robolectric.buildActivity(UploadVideoFromOtherAppActivity_.class, next).setup();
        UploadVideoFromOtherAppActivity_ upload = screen.get();

        TestEnv.idleUntil(() -> upload.getString(R.string.text_complete_upload_video).equals(upload.messageTextView.getText().toString()), 20000);
        assertEquals("100%", upload.stepTextView.getText().toString());
        // The pending request is cleared once handled, so a later launch does not upload the file
        // again.
        assertEquals("none", OvenCloudApp_.getInstance().getPrefs().uploadVideoRequestFromOtherApp().get());
        // With no folder named by the other app, the upload lands in "Mobile Upload".
        JsonArray videos = videos(me[1], folderId(me[1], "Mobile Upload"));
        assertEquals(1, videos.size());
        assertArrayEquals(bytes, server.storedFile(videos.get(0).getAsJsonObject().get("content_id").getAsLong()));

        // Turned after the upload: the recreated screen starts no second upload.
        UploadVideoFromOtherAppActivity_ turned = screen.recreate().get();
        // Gives the recreated screen time to act; a one-button dialog appearing would show a
        // second attempt was made.
        MainScreenTest.settle(2000);
        assertNull(turned.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG));
    }

    @Test
    public void thePickerListsTheDevicesVideosSkippingEmptyOnesAndSelectsSeveral() throws IOException {
        // Four rows: "broken" (0x0, duration 0) and "silent" (duration 0) must not be listed,
        // leaving two.
        media.addVideo(write("b.mp4", randomBytes(100)), 640, 360, 4000);
        media.addVideo(write("a.mp4", randomBytes(100)), 1280, 720, 9000);
        media.addVideo(write("broken.mp4", randomBytes(100)), 0, 0, 0);
        media.addVideo(write("silent.mp4", randomBytes(100)), 640, 360, 0);

        VideoPickerActivity_ picker = Robolectric.buildActivity(VideoPickerActivity_.class).setup().get();
        assertEquals(2, picker.mGridView.getAdapter().getCount());
        // "a" is listed before "b" although "b" was added first.
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(title(picker, 0), title(picker, 1)));

        // performItemClick is given the position and the same value as id; the view is not needed.
        picker.mGridView.performItemClick(null, 0, 0);
        picker.mGridView.performItemClick(null, 1, 1);
        assertEquals(2, picker.mSelectedVideoList.size());
        // Tapping row 0 again removes "a" from the selection, leaving only "b".
        picker.mGridView.performItemClick(null, 0, 0);
        assertEquals(1, picker.mSelectedVideoList.size());
        assertEquals("b", picker.mSelectedVideoList.iterator().next().videoTitle);
    }

    @Test
    public void thePickerKeepsItsListAndSelectionWhenRestoredAndHandsTheSelectionBack() throws IOException {
        media.addVideo(write("b.mp4", randomBytes(100)), 640, 360, 4000);
        media.addVideo(write("a.mp4", randomBytes(100)), 1280, 720, 9000);
        ActivityController<VideoPickerActivity_> first = Robolectric.buildActivity(VideoPickerActivity_.class).setup();
        // Row 1 is "b", since the list shows "a" first.
        first.get().mGridView.performItemClick(null, 1, 1);

        // The saved state goes through a parcel, as when the system keeps it for a stopped screen.
        Bundle state = new Bundle();
        // Writing the saved state to a parcel and reading it back makes the selected LocalVideo go
        // through real Parcelable marshalling rather than staying as the same object in memory.
        first.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the app's class loader the restored Bundle could not rebuild the LocalVideo
        // parcelables it holds.
        restored.setClassLoader(LocalVideo.class.getClassLoader());
        // setup(restored) hands the bundle to the new activity as its saved instance state.
        VideoPickerActivity_ picker = Robolectric.buildActivity(VideoPickerActivity_.class).setup(restored).get();
        assertEquals(2, picker.mGridView.getAdapter().getCount());

        // The done action finishes the picker with RESULT_OK and the selection under
        // "selected_videos".
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<LocalVideo> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selected_videos");
        assertEquals(1, chosen.size());
        // The selection made before saving is what comes back.
        assertEquals("b", chosen.get(0).videoTitle);
    }

    @Test
    public void anUploadHostRequestWithoutParamsStillCarriesTheToken() {
        OvenCloudUploader.setAccessToken(me[1]);
        // Slot 0 receives the POST answer and slot 1 the GET answer; answerInto fills a slot on
        // success and on failure alike, so the wait below always ends.
        String[] answers = new String[2];
        // Passing null params checks that the token is still sent when no parameters are given.
        OvenCloudUploader.post("content/upload/url", null, answerInto(answers, 0));
        OvenCloudUploader.get("content/upload/url", null, answerInto(answers, 1));
        TestEnv.idleUntil(() -> answers[0] != null && answers[1] != null, 10000);
        // The token is taken; only the folder name is missing.
        assertTrue(answers[0], answers[0].contains("missing playlist_name"));
        // A failed request would leave "failed <status>" here, and the assertion message shows
        // whatever arrived.
        assertTrue(answers[1], answers[1].contains("F0FF"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aSecondTapDuringAnUploadOffersCancelAndCancellingStoresNothing() throws IOException {
        openMain();
        // 100 MiB (104857600 bytes), large enough for the upload still to be running when the
        // button is tapped again.
        Uri picked = media.addVideo(write("long.mp4", randomBytes(100 * 1024 * 1024)), 640, 360, 5000);
        pick(openUploadMenu(), picked);
        // One callback at a time, so the upload's later callbacks stay queued behind its start.
        long deadline = System.currentTimeMillis() + 20000;
        while (!main.getIsUploadingVideoFile() && System.currentTimeMillis() < deadline) {
            if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) Thread.yield();
            else shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        // Fails the test if the upload never started within the deadline.
        assertTrue(main.getIsUploadingVideoFile());

        // While an upload runs, the same button asks whether to cancel instead of opening the
        // menu.
        main.mUploadButton.performClick();
        DialogFragment dialog = dialog(main, TwoButtonDialogFragment.TAG);
        assertEquals(main.getString(R.string.text_canel_upload_msg),
                ((TextView) dialog.getView().findViewById(R.id.mMessageTextView)).getText().toString());
        // Confirming cancels the upload; the wait then expects the uploading flag to drop.
        dialog.getView().findViewById(R.id.mOkButton).performClick();
        TestEnv.idleUntil(() -> !main.getIsUploadingVideoFile(), 10000);

        MainScreenTest.settle(2000);
        // Nothing may reach the backend's "Mobile Upload" folder after the cancel.
        assertEquals(0, videos(me[1], folderId(me[1], "Mobile Upload")).size());
    }

    @Test
    public void aMissingFileIsRefusedAndAnUploadTheServerRejectsLeavesNothing() throws IOException {
        openMain();
        UploadVideoActivity_ menu = openUploadMenu();
        // Id 999 is not in the fake store, so the query finds no row and no path; the menu shows
        // the error and stays open.
        pick(menu, Uri.parse("content://media/external/video/media/999"));
        // dialogMessage dismisses the dialog after reading it, so the next dialogMessage call on
        // the same screen finds a new one.
        assertEquals(main.getString(R.string.text_error_video_path_is_null), dialogMessage(menu));
        assertFalse(menu.isFinishing());

        logIn(me);
        // A path to a file that was never written.
        Intent next = launchWith(new File(System.getProperty("java.io.tmpdir"), "gone.mp4").getAbsolutePath());
        assertEquals(UploadVideoFromOtherAppActivity_.class.getName(), next.getComponent().getClassName());
        UploadVideoFromOtherAppActivity_ upload = Robolectric.buildActivity(UploadVideoFromOtherAppActivity_.class, next).setup().get();
        assertEquals(upload.getString(R.string.text_response_f702), dialogMessage(upload));

        // The 5000-byte file below is larger than the 1000 set here, so the server refuses it.
        server.setStorageSize(me[0], 1000);
        pick(openUploadMenu(), media.addVideo(write("big.mp4", randomBytes(5000)), 640, 360, 5000));
        assertEquals(main.getString(R.string.text_response_f100), dialogMessage(main));
        assertEquals(0, videos(me[1], folderId(me[1], "Mobile Upload")).size());
        // The rejected upload also clears the main screen's uploading flag.
        assertFalse(main.getIsUploadingVideoFile());
    }

    @Test
    public void aPathInsideTheAppsOwnDataFolderIsIgnored() throws IOException {
        // A file under the app's own data directory; it need not exist.
        File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "databases/ovencloud-db");
        logIn(me);
        // Marks the guide as shown, so the launch goes on to the main screen checked below.
        OvenCloudApp_.getInstance().getPrefs().edit().didShowGuideScens().put(true).apply();
        Intent next = launchWith(own.getAbsolutePath());
        assertEquals(CloudActionBarActivity_.class.getName(), next.getComponent().getClassName());
        // The request is dropped: the pending preference keeps "none".
        assertEquals("none", OvenCloudApp_.getInstance().getPrefs().uploadVideoRequestFromOtherApp().get());
    }

    // ---------------------------------------------------------------- helpers

    private void openMain() {
        // Logs in before the main screen is built, so it starts signed in; setup runs create,
        // start and resume.
        logIn(me);
        controller = Robolectric.buildActivity(CloudActionBarActivity_.class).setup();
        main = controller.get();
    }

    /** The upload button on the main screen opens the upload menu. */
    private UploadVideoActivity_ openUploadMenu() {
        main.mUploadButton.performClick();
        // Robolectric only records started activities, so the menu is built here from the recorded
        // intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UploadVideoActivity_.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UploadVideoActivity_.class, intent).setup().get();
    }

    /** "Pick video", then the gallery hands back the chosen video. */
    private static void pick(UploadVideoActivity_ menu, Uri video) {
        menu.findViewById(R.id.mUploadPickVideoButton).performClick();
        // One-element array so the lambda can store the intent it finds.
        Intent[] request = new Intent[1];
        TestEnv.idleUntil(() -> (request[0] = shadowOf(menu).getNextStartedActivity()) != null, 5000);
        assertEquals(Intent.ACTION_GET_CONTENT, request[0].getAction());
        assertEquals("video/*", request[0].getType());
        // receiveResult delivers the chosen URI to the menu's onActivityResult as the gallery
        // would.
        shadowOf(menu).receiveResult(request[0], Activity.RESULT_OK, new Intent().setData(video));
    }

    /** Another app sends UPLOADVIDEO to the launcher; returns the screen the launch goes on to. */
    private static Intent launchWith(String videoPath) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the three permissions up front, as on a device where they were already given.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS);
        Intent send = new Intent("com.pelbedex.android.ovencloud.action.UPLOADVIDEO")
                .putExtra("video-path", videoPath).putExtra("from-other-app", "com.other.app");
        // The launcher decides from the action and the "video-path" extra which screen to start
        // next.
        Robolectric.buildActivity(LaunchActivity_.class, send).setup();
        Intent[] next = new Intent[1];
        // Waits up to 10 s for the launcher to start its next screen and keeps that intent.
        TestEnv.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /** Every value the upload ring is set to, in order. */
    private List<Float> recordRing() {
        List<Float> values = new ArrayList<>();
        // Replaces the main screen's ring field with a subclass that records each progress value
        // before passing it on; only calls made through this field after the swap are seen.
        main.mUploadCircularProgressDrawable = new CircularProgressDrawable(4, 0, 0, 0) {
            @Override
            public void setProgress(float progress) {
                values.add(progress);
                super.setProgress(progress);
            }
        };
        // The list fills while the upload runs; read it only after the upload has finished.
        return values;
    }

    /**
     * Success stores the response body; failure stores "failed " plus the status, e.g. "failed
     * 500".
     */
    private static TextHttpResponseHandler answerInto(String[] answers, int i) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                answers[i] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                answers[i] = "failed " + statusCode;
            }
        };
    }

    private static String title(VideoPickerActivity_ picker, int i) {
        // Reads the adapter item itself, not the cell view, so no layout pass is needed.
        return ((LocalVideo) picker.mGridView.getAdapter().getItem(i)).videoTitle;
    }

    private static byte[] randomBytes(int size) {
        byte[] b = new byte[size];
        // Seeding with the size means equal sizes give equal bytes and different sizes give
        // different bytes.
        new Random(size).nextBytes(b);
        return b;
    }

    private static File write(String name, byte[] bytes) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "ovencloud-upload-test");
        // All test files share one temp directory, created on first use.
        dir.mkdirs();
        // The nanoTime prefix keeps two files with the same name apart; FakeMediaStore.addVideo
        // strips it again.
        File f = new File(dir, System.nanoTime() + "-" + name);
        Files.write(f.toPath(), bytes);
        // Removed when the JVM exits, not when the test ends.
        f.deleteOnExit();
        return f;
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Waits up to 20 s until the fragment with this tag exists and has its view, so its
        // buttons and text can be used.
        TestEnv.idleUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        }, 20000);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static String dialogMessage(Activity activity) {
        DialogFragment dialog = dialog(activity, OneButtonDialogFragment.TAG);
        String message = ((TextView) dialog.getView().findViewById(R.id.mMessageTextView)).getText().toString();
        // Dismissed so that a later dialog with the same tag is not mistaken for this one.
        dialog.dismiss();
        return message;
    }

    /** The device's media store as far as the app reads it: video rows per volume, queried whole or by id. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Every inserted row, in insertion order; a row's _ID is its position plus one.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        /**
         * The name keeps what follows the first '-', so "123-beach.mp4" becomes "beach.mp4" with
         * title "beach"; the name must contain a '.', or the title substring fails.
         */
        Uri addVideo(File file, int width, int height, long durationMs) {
            String name = file.getName().substring(file.getName().indexOf('-') + 1);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
            v.put(MediaStore.Video.Media.SIZE, file.length());
            v.put(MediaStore.Video.Media.DURATION, durationMs);
            v.put(MediaStore.Video.Media.WIDTH, width);
            v.put(MediaStore.Video.Media.HEIGHT, height);
            // DATE_ADDED in seconds, as the media store keeps it.
            v.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            // Inserted through the resolver, so the row goes through insert below and the returned
            // URI carries its id.
            return getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // The first path segment is the volume; for EXTERNAL_CONTENT_URI that is "external",
            // and query only returns rows of the asked volume.
            row.put("volume", uri.getPathSegments().get(0));
            // Id assigned before the add, so the first row gets 1; the URI returned below uses
            // rows.size() after the add, the same number.
            row.put(MediaStore.Video.Media._ID, (long) rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String volume = uri.getPathSegments().get(0);
            String last = uri.getLastPathSegment();
            List<ContentValues> found = new ArrayList<>();
            for (ContentValues row : rows) {
                if (!row.getAsString("volume").equals(volume)) continue;
                // A numeric last segment selects one row by id, e.g. ".../media/3"; a number with
                // no row, such as 999, gives an empty cursor.
                if (last.matches("\\d+") && row.getAsLong(MediaStore.Video.Media._ID) != Long.parseLong(last)) continue;
                found.add(row);
            }
            // The sort order is used as a single column name and compared as strings.
            if (sortOrder != null) found.sort(Comparator.comparing(r -> r.getAsString(sortOrder)));
            // Needs a non-null projection; each asked column is copied from the row, and columns
            // the row lacks come back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : found) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Same type for every URI, single rows included.
            return "video/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Rows are never removed; delete reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Rows are never changed; update reports zero rows.
            return 0;
        }
    }
}
