/*
 * Push tests feed GCM messages through GoogleCloudMessaging.deliverMessage, pick up the service
 * intent the receiver starts, and run GcmIntentService.onHandleIntent on it by reflection. They
 * then check posted notifications, toasts and the main screen's badge. A message is a Bundle whose
 * "data" is JSON holding a type and a nested data string. inBackground and process fake the
 * running-process list, which several tests set before pushing.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.service.GcmIntentService;
import com.pelbedex.android.ovencloud.utils.NoticeUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import static com.pelbedex.android.ovencloud.scenes.FolderFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: GCM → GcmBroadcastReceiver → GcmIntentService (job 33). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    /**
     * Its shadow lists every notification posted during the test.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() {
        TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void inTheBackgroundEveryKindPostsItsNotificationThatOpensTheApp() throws Exception {
        // Types 1 to 10, each with its own cid so none is treated as a repeat.
        inBackground();
        for (int type = 1; type <= 10; type++) {
            push(type, "cid-" + type);
        }

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(10, posted.size());
        for (int type = 1; type <= 10; type++) {
            // Types 7 and up are formatted with the user and folder from push ("Olga", "Team");
            // lower types with the title "beach", e.g. type 3 gives text_notice_type_3 with
            // "beach".
            String text = type >= 7 ? app.getString(textOf(type), "Olga", "Team") : app.getString(textOf(type), "beach");
            Notification n = find(posted, text);
            assertEquals(NoticeUtil.getPushNoticeIconForType(app, type), n.getSmallIcon().getResId());
            // The notification's pending intent keeps its intent, which must open LaunchActivity_.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(LaunchActivity_.class.getName(), open.getComponent().getClassName());
        }
    }

    @Test
    public void inFrontAToastShowsAndTheBadgeRefreshes() throws Exception {
        String[] me = signUp("Mina");
        logIn(me);
        ActivityController<CloudActionBarActivity_> controller = Robolectric.buildActivity(CloudActionBarActivity_.class).setup();
        CloudActionBarActivity_ main = controller.get();
        // After the main screen settles, the badge is either hidden or shows "0".
        MainScreenTest.settle(1000);
        assertTrue(main.mBadgeTextView.getVisibility() != View.VISIBLE || "0".contentEquals(main.mBadgeTextView.getText()));

        // The server records a type 7 notice for this user before the push, and the test then
        // expects the badge to read "1".
        server().addNotification(me[0], 7, "", "Olga", "Team", 5);
        push(7, "cid-front");

        TestEnv.idleUntil(() -> app.getString(R.string.text_notice_type_7, "Olga", "Team").equals(ShadowToast.getTextOfLatestToast()), 10000);
        TestEnv.idleUntil(() -> main.mBadgeTextView.getVisibility() == View.VISIBLE && "1".contentEquals(main.mBadgeTextView.getText()), 10000);
        // Nothing is posted to the notification shade in this case.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void anInvitationAndThenAnUploadFromTheServerPostTwoNotifications() throws Exception {
        String[] me = signUp("Mina");
        server().addNotification(me[0], 7, "", "Olga", "Team", 5);
        createFolder(me[1], "Mine");
        upload(me[1], "Mine", "beach.mp4", 60000, 4000);
        inBackground();
        // Messages are built from the server's own notification list, walked from its last entry
        // to its first.
        JsonArray sent = api("GET", "notification", me[1]).getAsJsonObject("result").getAsJsonArray("notifications");
        for (int i = sent.size() - 1; i >= 0; i--) {
            JsonObject n = sent.get(i).getAsJsonObject();
            deliver(n.get("type").getAsInt(), n.get("data").getAsString());
        }

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        find(posted, app.getString(R.string.text_notice_type_7, "Olga", "Team"));
        find(posted, app.getString(R.string.text_notice_type_1, "beach"));
    }

    @Test
    public void eachNotificationKeepsItsOwnFolder() throws Exception {
        inBackground();
        // Two type-1 messages that differ only in cid, title and folder id 5 versus 6.
        deliver(1, new JSONObject().put("cid", "cid-folder-5").put("t", "beach").put("pid", 5).toString());
        deliver(1, new JSONObject().put("cid", "cid-folder-6").put("t", "dunes").put("pid", 6).toString());

        Notification older = find(shadowOf(notifications).getAllNotifications(), app.getString(R.string.text_notice_type_1, "beach"));
        // The older notification must still carry folder 5; the default 0 fails the check when the
        // extra is missing.
        assertEquals(5, shadowOf(older.contentIntent).getSavedIntent().getLongExtra("playlist_id", 0));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void theSameMessageTwicePostsOnceAndNothingShowsWithAlarmsTurnedOff() throws Exception {
        inBackground();
        push(1, "cid-once");
        // Same cid twice: the second delivery must post nothing.
        push(1, "cid-once");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // With alarms turned off, a background push adds no notification.
        OvenCloudApp_.getInstance().getPrefs().edit().turnOffAlarams().put(true).apply();
        push(2, "cid-off-background");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // A foreground process list makes the app count as in front; still no toast and no
        // notification.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process(
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        push(3, "cid-off-front");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    // ---------------------------------------------------------------- helpers

    private com.pelbedex.backend.BackendServer server() {
        return TestEnv.server();
    }

    /**
     * Only this package is listed, at IMPORTANCE_CACHED, so the app counts as not in front.
     */
    private void inBackground() {
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process(
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
    }

    private ActivityManager.RunningAppProcessInfo process(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = importance;
        return info;
    }

    /**
     * GCM delivers a message of that type (data as the server sends it: t = video title, u = user,
     * p = folder, pid = folder id, cid = message id); the receiver hands it to the service, as Android would.
     */
    private void push(int type, String cid) throws JSONException {
        JSONObject data = new JSONObject().put("cid", cid).put("t", "beach").put("u", "Olga").put("p", "Team").put("pid", 5);
        deliver(type, data.toString());
    }

    /**
     * Idling after delivery lets the receiver start the service. onHandleIntent is not public, so
     * it is invoked by reflection, and reflection failures become AssertionErrors. The final idle
     * runs work the service posted to the main thread, such as toasts.
     */
    private void deliver(int type, String data) throws JSONException {
        Bundle message = new Bundle();
        message.putString("data", new JSONObject().put("type", type).put("data", data).toString());
        GoogleCloudMessaging.deliverMessage(app, "YOUR_GCM_SENDER_ID", message);
        shadowOf(Looper.getMainLooper()).idle();

        // Null here, when no service was started, fails the test on the next line.
        Intent handOver = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handOver.getComponent().getClassName());
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, handOver).create().get();
        try {
            Method onHandleIntent = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(service, handOver);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int textOf(int type) {
        // Slot 0 is a placeholder so the type indexes directly; a type outside 1 to 10 throws
        // ArrayIndexOutOfBoundsException.
        return new int[]{0, R.string.text_notice_type_1, R.string.text_notice_type_2, R.string.text_notice_type_3,
                R.string.text_notice_type_4, R.string.text_notice_type_5, R.string.text_notice_type_6, R.string.text_notice_type_7,
                R.string.text_notice_type_8, R.string.text_notice_type_9, R.string.text_notice_type_10}[type];
    }

    private static Notification find(List<Notification> posted, String text) {
        for (Notification n : posted) {
            // String.valueOf turns a missing text into "null", so such a notification never
            // matches; no match at all fails with the expected text.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        throw new AssertionError("no notification \"" + text + "\"");
    }
}
