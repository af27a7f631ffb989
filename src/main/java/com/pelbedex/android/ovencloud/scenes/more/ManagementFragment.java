/*
 * Runs the settings screen: once its views exist it sends the stored access token to the server
 * for checking and fills every control from the app preferences. The toggles write their new state
 * to the preferences when clicked. The two video-quality buttons step the stored value through 0,
 * 1 and 2, and a shared setter updates the label, the icon level and the preference. Logout clears
 * the stored token whether the request succeeds or fails, then restarts the login screen in a
 * fresh task. The remaining buttons open the contact screen, the exit-service screen, web pages or
 * the store.
 */
package com.pelbedex.android.ovencloud.scenes.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.PushSegue;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.response.BaseResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.VerifyAccessTokenResponse;
import com.pelbedex.android.ovencloud.scenes.BaseFragment;
import com.pelbedex.android.ovencloud.scenes.ExitServiceActionBarActivity_;
import com.pelbedex.android.ovencloud.scenes.LoginLauchActivity_;
import com.pelbedex.android.ovencloud.scenes.WebViewFragment;
import com.pelbedex.android.ovencloud.service.LogoutService_;
import com.pelbedex.android.ovencloud.utils.AndroidVersion;
import com.uservoice.uservoicesdk.UserVoice;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_management)
public class ManagementFragment extends BaseFragment{

	/**
	 * Instantiates ManagementFragment_ rather than this class; a null bundle leaves the arguments
	 * unset.
	 */
	public static Fragment newInstance(final Bundle bundle){
		Fragment f = new ManagementFragment_();
		if(bundle != null)
			f.setArguments(bundle);
		return f;
	}
	
	/**
	 * Application object whose getPrefs() supplies every stored value this screen reads or writes.
	 */
	@App
	OvenCloudApp mApp;

	@ViewById(R.id.mUserEmailTextView)
	TextView mUserEmailTextView;

	@ViewById(R.id.mTurnOffAllAlaramToggleButton)
	ToggleButton mTurnOffAllAlaramToggleButton;

	@ViewById(R.id.mAutoLoginToggleButton)
	ToggleButton mAutoLoginToggleButton;

	@ViewById(R.id.mQualityWhenUseWiFiValueTextView)
	TextView mQualityWhenUseWiFiValueTextView;

	@ViewById(R.id.mQualityWhenUseWiFiValueImageView)
	ImageView mQualityWhenUseWiFiValueImageView;

	@ViewById(R.id.mQualityWhenUse3GValueTextView)
	TextView mQualityWhenUse3GValueTextView;

	@ViewById(R.id.mQualityWhenUse3GValueImageView)
	ImageView mQualityWhenUse3GValueImageView;

	@ViewById(R.id.mVersionValueTextView)
	TextView mVersionValueTextView;

	@AfterViews
	public void onAfterViews(){
		// The token check runs first, but only its minor-upgrade callback acts, so the fields
		// below are filled the same way whatever the server answers.
		verifyToken(mApp.getPrefs().accessToken().get());
		setConfigValues();
	}

	/**
	 * Each setting is read from the preferences and pushed into its view. The quality setters also
	 * write the same value back, so the stored value does not change here.
	 */
	private void setConfigValues(){
		String usrEmail = mApp.getPrefs().userEmail().get();
		// A missing email is shown as an empty label.
		mUserEmailTextView.setText(usrEmail == null ? "" : usrEmail);

		boolean turnOffAllAlarams = mApp.getPrefs().turnOffAlarams().get();
		mTurnOffAllAlaramToggleButton.setChecked(turnOffAllAlarams);

		boolean autoLogin = mApp.getPrefs().autoLogin().get();
		mAutoLoginToggleButton.setChecked(autoLogin);

		int videoQualityOnWiFi = mApp.getPrefs().videoQualityOnWiFi().get();
		setVideoQualityOnWiFi(videoQualityOnWiFi);

		int videoQualityOn3G = mApp.getPrefs().videoQualityOn3G().get();
		setVideoQualityOn3G(videoQualityOn3G);

		setBundleVersion();
	}

	private void setBundleVersion(){
		try {
			// Takes versionName from the package manager for this app's own package.
			String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName; // 마켓에 올라가 있는 버전
			mVersionValueTextView.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// On NameNotFoundException the label keeps whatever text the layout gave it.
			e.printStackTrace();
		}
	}
	
	private void setVideoQualityOn3G(int videoQualityOn3G) {
		// Values 0, 1 and 2 pick the low, mid and high labels. Any other value falls to default
		// and leaves the label unchanged, but the lines after the switch still run.
		switch (videoQualityOn3G) {
		case 0:
			mQualityWhenUse3GValueTextView.setText(getString(R.string.text_video_quality_low));

			break;
		case 1:
			mQualityWhenUse3GValueTextView.setText(getString(R.string.text_video_quality_mid));

			break;
		case 2:
			mQualityWhenUse3GValueTextView.setText(getString(R.string.text_video_quality_high));

			break;
			
		default:
			break;
		}
		// The quality number becomes the image level, so 2 gives level 2 on the 3G icon.
		mQualityWhenUse3GValueImageView.setImageLevel(videoQualityOn3G);
		// Stored here so the next click reads the value just shown and steps on from it.
		mApp.getPrefs().edit().videoQualityOn3G().put(videoQualityOn3G).apply();
		
	}

	private void setVideoQualityOnWiFi(int videoQualityOnWiFi) {
		switch (videoQualityOnWiFi) {
		case 0:
			mQualityWhenUseWiFiValueTextView.setText(getString(R.string.text_video_quality_low));

			break;
		case 1:
			mQualityWhenUseWiFiValueTextView.setText(getString(R.string.text_video_quality_mid));

			break;
		case 2:
			mQualityWhenUseWiFiValueTextView.setText(getString(R.string.text_video_quality_high));

			break;

		default:
			break;
		}
		mQualityWhenUseWiFiValueImageView.setImageLevel(videoQualityOnWiFi);
		mApp.getPrefs().edit().videoQualityOnWiFi().put(videoQualityOnWiFi).apply();
	}
	
	@Click(R.id.mLogoutButton)
	public void onClickLogoutButton(){
		// The token is copied before the request because onFailure clears the preference before it
		// hands this copy to LogoutService_.
		final String accessToken = mApp.getPrefs().accessToken().get();
		
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		OvenCloudRestClient.requestLogout(params, new OvenCloudHttpResponseHandler<BaseResponse>(BaseResponse.class){

			@Override
			public void onStart() {
				ProgressHUD.show(getActivity());
			}

			@Override
			public void onSuccess(int statusCode, BaseResponse response) { 
				// Success clears the token in both the preferences and the REST client, so later
				// requests go out without it.
				mApp.getPrefs().edit().accessToken().put(null).apply();
				OvenCloudRestClient.setAccessToken(null);
			}
			
			@Override
			public void onFailure(String resultCode, String responseString) {
				mApp.getPrefs().edit().accessToken().put(null).apply();
				OvenCloudRestClient.setAccessToken(null);
				// Failure also starts LogoutService_ with the token saved before it was cleared.
				LogoutService_.intent(mApp.getApplicationContext()).doLogout(accessToken).start();
			}

			@Override
			public void onFinish() {
				Activity act = getActivity();
				// The screen switch happens only while the fragment is still attached to a live
				// activity.
				if(isAdded() && act != null){
					ProgressHUD.dismissHUD();

					// NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back
					// from the login screen cannot return here. The current activity is then
					// finished.
					LoginLauchActivity_.intent(ManagementFragment.this.getActivity()).flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
					getActivity().finish();
				}
			}
		});
	}
	
	@Click(R.id.mTurnOffAllAlaramToggleButton)
	public void onClickTurnOffAllAlaramToggleButton(View sender){
		ToggleButton btn = ((ToggleButton)sender);
		// isChecked already holds the state after the click, so the stored flag matches what the
		// user sees.
		mApp.getPrefs().edit().turnOffAlarams().put(btn.isChecked()).apply();
	}
	
	@Click(R.id.mAutoLoginToggleButton)
	public void onClickAutoLoginToggleButton(View sender){
		ToggleButton btn = ((ToggleButton)sender);
		mApp.getPrefs().edit().autoLogin().put(btn.isChecked()).apply();
	}

	@Click(R.id.mQualityWhenWiFiButton)
	public void onClickQualityWhenWiFiButton(){
		int videoQuality = mApp.getPrefs().videoQualityOnWiFi().get();
		// Steps through the three levels and wraps round: 0 to 1, 1 to 2, and 2 gives (2+1)%3 = 0.
		videoQuality = (videoQuality+1)%3;
		setVideoQualityOnWiFi(videoQuality);
	}

	@Click(R.id.mQualityWhenUse3GButton)
	public void onClickQualityWhenUse3GButton(){
		int videoQuality = mApp.getPrefs().videoQualityOn3G().get();
		videoQuality = (videoQuality+1)%3;
		setVideoQualityOn3G(videoQuality);
	}
	

	@Click(R.id.mUserVoiceButton)
	public void onClickUserVoiceButton(){
		UserVoice.launchContactUs(this.getActivity());
	}

	@Click(R.id.mExitServiceButton)
	public void onClickExitServiceButton(){
		ExitServiceActionBarActivity_.intent(this.getActivity()).start();
	}

	@Click(R.id.mHelpButton)
	public void onClickHelpButton(){
		Bundle bundle = new Bundle();
		// WebViewFragment receives the page address under the "url" key and is pushed onto the
		// navigation stack.
		bundle.putString("url", WebViewFragment.SERVICE_USE_AGREEMENT_URL());
		performSegue(new PushSegue(WebViewFragment.class, bundle));
	}

	@Click(R.id.mPrivateInfoButton)
	public void onClickPrivateInfoButton(){
		Bundle bundle = new Bundle();
    	bundle.putString("url", WebViewFragment.PRIVATE_INFO_AGREEMENT_URL());
		performSegue(new PushSegue(WebViewFragment.class, bundle));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Click(R.id.mVersionInfoButton)
	public void onClickVersionInfoButton(View sender){
		// setBackground exists only from JELLY_BEAN on, so older devices take the deprecated
		// setBackgroundDrawable. Both branches run a 100 ms transition on the tapped row first.
		if(AndroidVersion.GreaterEqual(Build.VERSION_CODES.JELLY_BEAN)){
			TransitionDrawable drawable = (TransitionDrawable)this.getResources().getDrawable(R.drawable.table_cell_transition);
			drawable.startTransition(100);
			sender.setBackground(drawable);
		}else{
			TransitionDrawable drawable = (TransitionDrawable)this.getResources().getDrawable(R.drawable.table_cell_transition);
			drawable.startTransition(100);
			sender.setBackgroundDrawable(drawable);
		}
		// A market: details URI, which ACTION_VIEW hands to whichever app handles store links.
		String url = "market://details?id=com.pelbedex.android.ovencloud";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	// 부가적인 메소드
	private void verifyToken(String accessToken){
		// Sends the token along with the app version. Start, success and failure do nothing; only
		// a minor-upgrade answer produces a visible result.
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		params.put("access_token", accessToken);
		params.put("app_version", mApp.getAppVersion());

		OvenCloudRestClient.requestVerifyAccessToken(params, new OvenCloudHttpResponseHandler<VerifyAccessTokenResponse>(VerifyAccessTokenResponse.class){

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, VerifyAccessTokenResponse response) {
				
			}

			@Override
			public void onFailure(String resultCode, String responseString) {
			}

			@Override
			public void onMinorUpgrade(int statusCode, VerifyAccessTokenResponse response) {
				Activity act = getActivity();
				// The dialog is built only while the fragment is still attached to an activity.
				if(isAdded() && act != null){
					TwoButtonDialogFragment dialog = TwoButtonDialogFragment.dialog();
					dialog.setTitle(getString(R.string.text_need_to_upgrade_title));
					dialog.setMessage(getString(R.string.text_need_to_minor_upgrade_message));
					dialog.setDialogActionInterface(new DialogAction() {

						@Override
						public void onClickOkButton() {
							// OK opens the store page and finishes the host activity. Cancel just
							// closes the dialog.
							String url = "market://details?id=com.pelbedex.android.ovencloud";
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
							getActivity().finish();
						}

						@Override
						public void onClickCancelButton() {}
					});
					dialog.show(getFragmentManager());
				}
			}

		});
	}

}
