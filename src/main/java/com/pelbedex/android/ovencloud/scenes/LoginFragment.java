/*
 * Shows the login form and pre-fills the email saved at the last successful login. Pressing the
 * login button or releasing Enter in the password field validates both fields, then posts the
 * credentials with device details through OvenCloudRestClient. On success it stops the logout
 * service, saves the email and access token to preferences and hands the token to the client. It
 * then opens either the main cloud screen or the upload-from-other-app screen, depending on a
 * saved preference, and finishes the current activity. The remaining buttons open modal segues or
 * close the host activity.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.FinishActivityEvent;
import com.pelbedex.android.ovencloud.event.ModalSegue;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.response.LoginResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.service.LogoutService_;
import com.pelbedex.android.ovencloud.widgets.CBEditText.CBEditText;
import com.pelbedex.android.ovencloud.widgets.FormValidator.FormValidator;
import com.pelbedex.android.ovencloud.widgets.FormValidator.ValidateEditText;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_login)
public class LoginFragment extends BaseFragment {
    public static LoginFragment newInstance(Bundle args) {
        // Returns the generated LoginFragment_ so that the annotation-bound fields and click
        // handlers are wired.
        return new LoginFragment_();
    }

    @App
    OvenCloudApp mApp;

    @ViewById(R.id.mEmailEditText)
    CBEditText mEmailEditText;

    @ViewById(R.id.mPasswordEditText)
    ValidateEditText mPasswordEditText;

    @AfterViews
    public void onAfterViews() {
        String email = mApp.getPrefs().userEmail().get();
        // A missing, empty or whitespace-only saved email leaves the field empty.
        if (email != null && email.trim().length() > 0) {
            mEmailEditText.setText(email);
        }

        mPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isEnterKeyUp = false;
                // Only the key-up of Enter counts, and only that event is consumed, so one press
                // makes one login attempt; Enter key-down and every other key pass through
                // unhandled.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    isEnterKeyUp = true;
                }
                if (isEnterKeyUp) {


                    if (checkValidateForms()) {
                        doLogin();
                    }
                }
                return isEnterKeyUp;
            }
        });
    }

    @Click(R.id.mLoginButton)
    public void onClickLoginButton() {
        if (checkValidateForms()) {
            doLogin();
        }
    }


    @Click(R.id.mBackButton)
    public void onClickBackButton() {
        getActivity().finish();
    }

    @Click(R.id.mSignupButton)
    public void onClickSignupButton() {
        performSegue(new ModalSegue(ResendCertifyEmailFragment.class, null));
    }

    @Click(R.id.mFindPasswordButton)
    public void onClickFindPasswordButton() {
        performSegue(new ModalSegue(FindPasswordFragment.class, null));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check Google Play Service
        GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
    }

    /**
     * Runs three checks in order: email not empty, email format, password not empty. The first
     * failure shows one dialog whose OK focuses the faulty field, and the later checks are
     * skipped. The method returns true only when all three pass.
     */
    private boolean checkValidateForms() {
        boolean isValid = false;

        if (!mEmailEditText.validate(FormValidator.isNotEmptyValidator())) {
            OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
            dlg.setTitle(getString(R.string.text_dialog_notice_title));
            dlg.setMessage(getString(R.string.text_plz_enter_email));
            dlg.setDialogActionInterface(new DialogAction() {
                @Override
                public void onClickOkButton() {
                    mEmailEditText.requestFocus();
                }
            });
            dlg.show(getFragmentManager());
        } else if (!mEmailEditText.validate(FormValidator.emailFormValidator())) {
            OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
            dlg.setTitle(getString(R.string.text_dialog_notice_title));
            dlg.setMessage(getString(R.string.text_plz_enter_email_correctly));
            dlg.setDialogActionInterface(new DialogAction() {
                @Override
                public void onClickOkButton() {
                    mEmailEditText.requestFocus();
                }
            });
            dlg.show(getFragmentManager());
        } else if (!mPasswordEditText.validate(FormValidator.isNotEmptyValidator())) {
            OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
            dlg.setTitle(getString(R.string.text_dialog_notice_title));
            dlg.setMessage(getString(R.string.text_plz_enter_password));
            dlg.setDialogActionInterface(new DialogAction() {
                @Override
                public void onClickOkButton() {
                    mPasswordEditText.requestFocus();
                }
            });
            dlg.show(getFragmentManager());
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void doLogin() {

        String deviceToken = mApp.getPrefs().gcmID().get();

        // A null or empty stored GCM ID is replaced with a fixed string, so the request always
        // carries a non-empty device_token.
        if (deviceToken == null) {
            deviceToken = "fake-device-token";
        } else if (deviceToken.length() == 0) {
            deviceToken = "fake-device-token";
        }

        String appVersion = mApp.getAppVersion();
        String deviceType = mApp.getDeviceType();
        final String userEmail = mEmailEditText.getText().toString();

        // The login request sends five parameters: email, password, device_token, device_type and
        // app_version.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", userEmail);
        params.put("password", mPasswordEditText.getText().toString());
        params.put("device_token", deviceToken);
        params.put("device_type", deviceType);
        params.put("app_version", appVersion);

        OvenCloudRestClient.requestLogin(params, new OvenCloudHttpResponseHandler<LoginResponse>(LoginResponse.class) {

            @Override
            public void onStart() {
                ProgressHUD.show(getActivity());
            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onSuccess(int statusCode, LoginResponse response) {
                // Stop Logout Service
                LogoutService_.intent(mApp.getApplicationContext()).stopLogout().start();

                // The email saved here is what onAfterViews pre-fills the next time this form
                // opens.
                mApp.getPrefs().edit().
                        userEmail().put(userEmail)
                        .apply();

                mApp.getPrefs().edit().
                        accessToken().put(response.getAccessToken())
                        .apply();

                // The client must hold the new token before navigation, so that requests from the
                // next screen are authorised. The screen moves on only while the fragment is still
                // attached; a user who left it keeps the saved login for the next start.
                OvenCloudRestClient.setAccessToken(response.getAccessToken());
                if (isAdded())
                    gotoNextScene();
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Activity activity = getActivity();
                // getActivity() is null once the fragment is detached, so the failure dialog is
                // shown only while the fragment is attached to a live activity.
                if (isAdded() && activity != null)
                    DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
            }
        });

    }

    public void gotoNextScene() {
        // Posts FinishActivityEvent on the system bus before starting the next screen.
        OvenCloudApp.getSystemEventBus().post(new FinishActivityEvent());
        // "none" means no upload request is pending from another app, so the main cloud screen
        // opens. Any other value routes to the upload screen. Both paths fade and finish the
        // current activity so that back does not return to login.
        if (mApp.getPrefs().uploadVideoRequestFromOtherApp().get().equals("none")) {
            CloudActionBarActivity_.intent(getActivity()).start();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            getActivity().finish();
        } else {
            UploadVideoFromOtherAppActivity_.intent(getActivity()).start();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            getActivity().finish();
        }
    }
}
