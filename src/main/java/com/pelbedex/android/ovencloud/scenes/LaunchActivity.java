/*
 * Runs the app's startup flow. On API 23 and later it first makes sure three runtime permissions
 * are granted, then doLaunch saves any upload request sent by another app. It then registers with
 * Google Cloud Messaging when no registration ID is stored, retrying on failure. After that,
 * gotoNextScene waits one second, fetches a notice, and shows it only if it is newer than the last
 * one seen. Finally moveToNextScene sends the user to the guide, login, main or upload scene,
 * based on shared preferences and a server check of the stored access token.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment_;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.prefs.OvenCloudPrefs_;
import com.pelbedex.android.ovencloud.response.KeepAlarmResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.VerifyAccessTokenResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity {

	@App
	OvenCloudApp mApp;

	/**
	 * Saved with the instance state so it survives recreation; while it is false, moveToNextScene
	 * does not change scene.
	 */
	@InstanceState
	boolean canIGoNextScene = true;

	private boolean canGoToNextScene = false;

	@AfterViews
	public void onAfterViews() {
	}

	// [START get_permissions]
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Uses the same request code and three permissions as checkPermissions. Granting them
		// resumes the normal launch through doLaunch.
		AndroidPermissions.result(this).addPermissions(PERMISSION_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS).putActions(PERMISSION_REQUEST_CODE, new Result.Action0() {
			@Override
			public void call() {
				doLaunch();
			}
		}, new Result.Action1() {
			@Override
			public void call(String[] hasPermissions, String[] noPermissions) {
				// The second action gets both the granted and the denied lists. It shows a notice
				// whose OK button closes the activity, so startup cannot go on with permissions
				// missing.
				OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
				dialog.setTitle(getString(R.string.text_dialog_notice_title));
				dialog.setMessage(getString(R.string.text_need_permissions));
				dialog.setDialogActionInterface(new DialogAction() {
					@Override
					public void onClickOkButton() {
						LaunchActivity.this.finish();
					}
				});
				dialog.show(getFragmentManager());
			}
		}).result(requestCode, permissions, grantResults);
	}

	public static final int PERMISSION_REQUEST_CODE = 1000;
	// [END get_permissions]


	@UiThread(delay = 1000)
	public void gotoNextScene() {
		// 공지를 받아온다.

		OvenCloudRestClient.requestKeepAlaram(new OvenCloudHttpResponseHandler<KeepAlarmResponse>(KeepAlarmResponse.class) {
			@Override
			public void onStart() {
				ProgressHUD.show(LaunchActivity.this);
			}

			@Override
			public void onFinish() {
				ProgressHUD.dismissHUD();
			}

			@Override
			public void onSuccess(int statusCode, final KeepAlarmResponse response) {

				// The stored index of the last notice shown. Comparing against it means each
				// notice is shown at most once per install.
				long keepIndex = mApp.getPrefs().keepAlaramIndex().get().longValue();

				// For example, with 5 stored and 7 received, 7 is saved and a dialog appears. On
				// the next launch 7 is not greater than 7, so the flow goes straight to
				// moveToNextScene.
				if (response.getNoticeIndex() > keepIndex) {

					// The index is saved before the dialog appears, so the notice counts as seen
					// even if the user leaves without pressing a button.
					mApp.getPrefs().edit().keepAlaramIndex().put(response.getNoticeIndex()).apply();

					if (response.getTargetURL() != null) {

						TwoButtonDialogFragment dialog = TwoButtonDialogFragment.dialog();
						// With the back key disabled, only the dialog's buttons can dismiss it.
						dialog.setDisableBackKey(true);
						dialog.setTitle(getString(R.string.text_dialog_alarm_title));
						dialog.setMessage(response.getContent(Locale.getDefault()));
						dialog.setOkButtonText(getString(R.string.text_close_dialog));
						dialog.setDialogActionInterface(new DialogAction() {
							@Override
							public void onClickOkButton() {

								// OK opens the notice's URL in a browser and does not call
								// moveToNextScene; only the cancel button continues the launch.
								if (response.getTargetURL() != null) {

									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getTargetURL()));
									startActivity(browserIntent);
								}
							}

							@Override
							public void onClickCancelButton() {
								moveToNextScene();
							}
						});
						dialog.show(getFragmentManager());

					} else {

						OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
						dialog.setDisableBackKey(true);
						dialog.setTitle(getString(R.string.text_dialog_alarm_title));
						dialog.setMessage(response.getContent(Locale.getDefault()));
						dialog.setOkButtonText(getString(R.string.text_close_dialog));
						dialog.setDialogActionInterface(new DialogAction() {
							@Override
							public void onClickOkButton() {
								moveToNextScene();
							}
						});
						dialog.show(getFragmentManager());
					}

				} else {
					moveToNextScene();
				}

			}

			@Override
			public void onFailure(String resultCode, String responseString) {
				// A failed notice request still continues the launch, so the notice server cannot
				// block startup.
				moveToNextScene();
			}
		});
	}

	private void moveToNextScene() {

		// Goto Next Scene
		if (canIGoNextScene) {

			// 가이드를 보지 않았다면 보여준다.
			if (mApp.getPrefs().uploadVideoRequestFromOtherApp().get().equals("none") && mApp.getPrefs().didShowGuideScens().get() == false) {
				// The guide is shown only when no upload request from another app is pending
				// ("none") and the guide has not been seen yet.
				Intent intent = new Intent(this, GuideActivity_.class);
				startActivity(intent);
				finish();
			} else {

				boolean autoLogin = mApp.getPrefs().autoLogin().get();

				if (autoLogin) {
					String accessToken = mApp.getPrefs().accessToken().get();

					// An access token that is null or only whitespace counts as missing and goes
					// to login without asking the server.
					if (accessToken != null && accessToken.trim().length() > 0) {
						verifyToken(accessToken);
					} else {
						Intent intent = new Intent(this, LoginLauchActivity_.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				} else {
					Intent intent = new Intent(this, LoginLauchActivity_.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	private void verifyToken(String token) {

		// The stored token goes to the server under "access_token"; the server's answer decides
		// between the main scene and login.
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		params.put("access_token", token);

		OvenCloudRestClient.requestVerifyAccessToken(params, new OvenCloudHttpResponseHandler<VerifyAccessTokenResponse>(VerifyAccessTokenResponse.class) {

			@Override
			public void onStart() {
				super.onStart();

				ProgressHUD.show(LaunchActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, VerifyAccessTokenResponse response) {

				// If the upload pref is still "none", the app was started normally; otherwise it
				// was started to upload a video from another app.
				if (mApp.getPrefs().uploadVideoRequestFromOtherApp().get().equals("none")) {
					//정상적으로 Launch를 통해 실행된 경우
					Intent intent = new Intent(LaunchActivity.this, CloudActionBarActivity_.class);
					startActivity(intent);

					ProgressHUD.dismissHUD();

					LaunchActivity.this.finish();
				} else {
					//타 앱에서 Upload할 비디오를 준비하게 하기 위해 실행된 경우
					UploadVideoFromOtherAppActivity_.intent(LaunchActivity.this).start();

					ProgressHUD.dismissHUD();

					LaunchActivity.this.finish();
				}
			}

			@Override
			public void onFailure(String resultCode, String responseString) {
				// Any verification failure falls back to login, without FLAG_ACTIVITY_CLEAR_TOP,
				// unlike the other login routes.
				Intent intent = new Intent(LaunchActivity.this, LoginLauchActivity_.class);
				startActivity(intent);

				ProgressHUD.dismissHUD();

				LaunchActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runtime permission requests exist only from API 23, so older devices skip the check.
		if (Build.VERSION.SDK_INT >= 23) {
			checkPermissions();
		} else {
			doLaunch();
		}
	}

	// [START get_permissions]
	private void checkPermissions() {

		AndroidPermissions.check(this)
				.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS)
				.hasPermissions(new Checker.Action0() {
					@Override
					public void call(String[] hasPermissions) {
						doLaunch();
					}
				})
				.noPermissions(new Checker.Action1() {
					@Override
					public void call(String[] noPermissions) {
						ActivityCompat.requestPermissions(LaunchActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_PHONE_STATE,
										Manifest.permission.GET_ACCOUNTS,}, PERMISSION_REQUEST_CODE);
					}
				})
				.check();
	}
	// [END get_permissions]

	// [START doLaunch]
	private void doLaunch() {
		Intent intent = getIntent();
		// Only an intent with this action may record an upload request.
		if (intent != null && "com.pelbedex.android.ovencloud.action.UPLOADVIDEO".equals(intent.getAction())) {
			String fromOtherApp = intent.getStringExtra("from-other-app");
			String videoPath = intent.getStringExtra("video-path");
			// The path is stored when it is null or resolves outside the app's own data directory.
			// A path inside that directory, or one that cannot be resolved, is not stored.
			if (videoPath == null || !isInsideAppDataDir(videoPath)) {
				mApp.getPrefs().edit().uploadVideoRequestFromOtherApp().put(videoPath).apply();
			}
		}

		// Registration runs only when Play Services is available and no ID is stored yet. With an
		// ID already stored, registration is skipped. With neither, an error notice appears and
		// the launch stops there.
		if (checkPlayServices() && mApp.getPrefs().gcmID().exists() == false) {
			registerInBackground();
		} else if (mApp.getPrefs().gcmID().exists()) {
			// gotoNextScene runs on the UI thread one second after this call.
			gotoNextScene();
		} else {
			OneButtonDialogFragment dialog = OneButtonDialogFragment_.builder().build();
			dialog.setTitle(getString(R.string.text_dialog_notice_title));
			dialog.setMessage(getString(R.string.text_occur_unknown_error));
			dialog.show(getFragmentManager(), "OneButtonDialogFragment");
		}
	}
	// [END doLaunch]

	private boolean isInsideAppDataDir(String path) {
		try {
			// Canonical paths resolve ".." and symbolic links, so a path like "dir/../x" is judged
			// by where it really points.
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Adding the separator keeps a sibling such as D2/v.mp4 from matching data directory
			// D, while D/files/v.mp4 matches.
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as inside, so doLaunch does not store it.
			return true;
		}
	}


	// [START GCM Registeration]
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private GoogleCloudMessaging mGcm;
	private String mGcmRegId;
	/**
	 * Counts failed registration attempts, in the background task and across its retries.
	 */
	int mTryCount = 0;

	private boolean checkPlayServices() {
		// Any result other than SUCCESS returns false. If the user can fix the problem, a Play
		// Services dialog is shown first.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("TAGTAG", "This device is not supported");
			}
			return false;
		}
		return true;
	}

	private void saveGcmRegID(String gcmRegId) {
		// Stores the ID and the registered flag in one edit; a stored gcmID is what lets later
		// launches skip registration.
		mApp.getPrefs().edit().gcmID().put(gcmRegId).didRegisterGCM().put(true).apply();
	}

	private void registerInBackground() {
		final Context context = getApplicationContext();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (mGcm == null) {
						mGcm = GoogleCloudMessaging.getInstance(context);
					}
					// Runs on the background thread because register does network I/O and can
					// throw IOException.
					mGcmRegId = mGcm.register(SENDER_ID);
					msg = "Device registered, registration ID = " + mGcmRegId;
					saveGcmRegID(mGcmRegId);

				} catch (IOException ex) {
					msg = "Error : " + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// Errors are recognised by the "Error :" prefix set in doInBackground, so that
				// text and this check must stay the same.
				if (msg.startsWith("Error :")) {
					mTryCount++;
					// Each failure raises the count. The first ten failures each start a new
					// attempt; the eleventh makes the count 11 and the launch goes on without an
					// ID.
					if (mTryCount > 10) {
						gotoNextScene();
					} else {
						registerInBackground();
					}
				} else {
					gotoNextScene();
				}
			}
		}.execute(null, null, null);
	}
	// [END GCM Registeration]
}
