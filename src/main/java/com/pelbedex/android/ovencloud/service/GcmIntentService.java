/*
 * Turns a push message handed over by GcmBroadcastReceiver into a notice for the user. The "data"
 * extra holds JSON whose own "data" field is a second JSON string, so it is parsed twice, and a
 * "cid" already recorded in shared preferences ends handling early so a repeated message shows
 * nothing. The text comes from a per-type template in NoticeUtil. ForegroundCheckTask is waited on
 * from the service's worker thread: in the foreground a toast is shown and an
 * UpdateNoticeCountEvent is posted, otherwise a system notification is built that opens
 * LaunchActivity_ with the playlist id. The receiver's wake lock is released at the end of the
 * method and before the early returns for a missing payload or a known cid.
 */
package com.pelbedex.android.ovencloud.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.event.UpdateNoticeCountEvent;
import com.pelbedex.android.ovencloud.receiver.GcmBroadcastReceiver;
import com.pelbedex.android.ovencloud.scenes.LaunchActivity_;
import com.pelbedex.android.ovencloud.utils.NoticeUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final OvenCloudApp app = (OvenCloudApp) getApplication();
        boolean turnoff = app.getPrefs().turnOffAlarams().get();
        if (turnoff) {
            // we will not add any notice
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        gcm.getMessageType(intent);

        String data = extras.getString("data");
        if (data != null) {
            try {

                JSONObject jobj = new JSONObject(data);
                if (jobj == null) {
                    return;
                }

                // getInt throws JSONException when "type" is absent, which lands in the catch
                // below, so no notice is shown and the wake lock is still released at the end.
                int type = jobj.getInt("type");

                String dataString = jobj.getString("data");

                if (dataString == null) {
                    // we will not add any notice
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                String title = null;
                String userid = null;
                String playlist = null;

                JSONObject dataObj = new JSONObject(dataString);
                if (dataObj == null) {
                    // we will not add any notice
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                // The cid is stored as both key and value in the app's shared preferences, so a
                // second delivery with the same cid takes the early return. Each new cid adds one
                // more entry to that file.
                String cid = dataObj.get("cid").toString();

                if (app.getPrefs().getSharedPreferences().contains(cid)) {
                    // has value, dont show notice
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                } else {
                    // not in stored ids
                    app.getPrefs().getSharedPreferences().edit().putString(cid, cid).apply();
                }


                try {
                    // JSONObject.get throws for a missing key, so each optional field has its own
                    // try and is then set to "" so the format call below never gets null.
                    title = (String) dataObj.get("t");
                } catch (JSONException e) {
                    // optional field
                }

                if (title == null) {
                    title = "";
                }

                try {
                    userid = (String) dataObj.get("u");
                } catch (JSONException e) {
                    // optional field
                }

                if (userid == null) {
                    userid = "";
                }

                try {
                    playlist = (String) dataObj.get("p");
                } catch (JSONException e) {
                    // optional field
                }

                if (playlist == null) {
                    playlist = "";
                }

                // "pid" is required: a missing key throws JSONException and ends handling with no
                // notice. Casting to Number accepts both int and long JSON values.
                long playlistId = ((Number) dataObj.get("pid")).longValue();

                ForegroundCheckTask task = new ForegroundCheckTask();

                // get() blocks until the task finishes. That is allowed here because
                // onHandleIntent runs on the IntentService worker thread, not the main thread;
                // interruption and task failure are caught below.
                boolean foreground = task.execute(this).get();

                String fmsg;
                // These four types use a template filled with userid then playlist; every other
                // type passes only the title. For type 8 and a template with two %s, userid fills
                // the first and playlist the second.
                if (type == 7 || type == 8 || type == 9 || type == 10) {
                    fmsg = String.format(NoticeUtil.getNoticeStringForType(getApplicationContext(), type), userid, playlist);
                } else {
                    fmsg = String.format(NoticeUtil.getNoticeStringForType(getApplicationContext(), type), title);
                }

                final String msg = fmsg;

                if (foreground) {

                    // The toast and the EventBus post are made on the main looper, so subscribers
                    // receive the event on the UI thread.
                    Handler handler = new Handler(getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The alarm preference is read again when the runnable runs, so a
                            // change made meanwhile is respected; the count event is posted either
                            // way.
                            boolean turnoff = OvenCloudApp_.getInstance().getPrefs().turnOffAlarams().get();
                            if (!turnoff) {
                                showToast(msg);
                            }
                            // send update notice broadcast
                            EventBus.getDefault().post(new UpdateNoticeCountEvent());
                        }
                    });

                } else {

                    Bundle bundle = new Bundle();

                    // LaunchActivity_ receives the playlist id under the "playlist_id" key.
                    bundle.putLong("playlist_id", playlistId);

                    boolean turnoffNow = OvenCloudApp_.getInstance().getPrefs().turnOffAlarams().get();
                    if (!turnoffNow) {

                        Intent intentForLaunchActivity = new Intent(getApplicationContext(), LaunchActivity_.class);
                        intentForLaunchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentForLaunchActivity.putExtras(bundle);
                        // The playlist id is the request code, so each playlist gets its own
                        // PendingIntent and an earlier notification keeps its playlist_id.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) playlistId, intentForLaunchActivity,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                                NOTIFICATION_SERVICE);

                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                                getApplicationContext())
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(msg)
                                .setSmallIcon(NoticeUtil.getPushNoticeIconForType(getApplicationContext(), type))
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent);

                        Notification notification = notificationBuilder.build();
                        // Using the current time in milliseconds, cast to int, as the notification
                        // id gives each notice its own id, so a new one does not replace an
                        // earlier one.
                        notificationManager.notify((int) (new Date()).getTime(), notification);

                    }

                }

            } catch (JSONException e1) {
                // A parse or wait failure is only logged; control falls through to the wake lock
                // release at the end.
                e1.printStackTrace();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Posts to the main looper so a toast can be requested from any thread, including the worker
     * thread.
     */
    public void showToast(final String message) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the foreground check as an AsyncTask whose Boolean result the caller reads through
     * get().
     */
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        /**
         * The app counts as foreground when a running process whose name equals the package name
         * has IMPORTANCE_FOREGROUND; a null process list gives false. Only the process named
         * exactly after the package matches, not processes with a ":suffix" name.
         */
        private boolean isAppOnForeground(Context context) {

            boolean isOnForeground = false;

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            } else {
                String packageName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && appProcess.processName.equals(packageName)) {
                        isOnForeground = true;
                        break;
                    }
                }
            }

            return isOnForeground;

        }
    }


}
