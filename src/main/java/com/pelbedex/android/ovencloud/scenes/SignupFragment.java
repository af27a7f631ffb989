/*
 * Collects a name, email and password, validates them one field at a time, and posts them with
 * device details to the sign-up endpoint. The sign-up button and the Enter key on the password
 * field both run checkValidateForms, and they call doSignUp only when it returns true. A failed
 * check shows a one-button notice whose OK moves focus back to the field at fault. On success the
 * returned access token is saved to preferences and a notice leads on to LoginActivity, closing
 * the host activity. On failure a dialog shows the server's result.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.ExitPushSegue;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.SignupResponse;
import com.pelbedex.android.ovencloud.widgets.FormValidator.FormValidator;
import com.pelbedex.android.ovencloud.widgets.FormValidator.ValidateEditText;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_signup)
public class SignupFragment extends BaseFragment {

    /**
     * Instantiates the AndroidAnnotations-generated subclass SignupFragment_, which injects the
     * views and wires the click handlers; the args bundle is not read.
     */
    public static SignupFragment newInstance(Bundle args) {
        return new SignupFragment_();
    }

    @App OvenCloudApp mApp;

    @ViewById(R.id.mNameEditText) ValidateEditText mNameEditText;
    @ViewById(R.id.mEmailEditText) ValidateEditText mEmailEditText;
    @ViewById(R.id.mPasswordEditText) ValidateEditText mPasswordEditText;

    @ViewById(R.id.mScrollView) ScrollView mScrollView;

    /**
     * Runs after the annotated views are injected, so mPasswordEditText is non-null here.
     */
    @AfterViews
    public void onAfterViews() {
        mPasswordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only the key-up of Enter submits. Enter's key-up is consumed whether or not
                // validation passed, so it is not passed on. Other keys and every key-down event
                // return false and pass through.
                if (event.getAction() == KeyEvent.ACTION_UP){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_ENTER:
                            if (checkValidateForms()){
                                doSignUp();
                            }
                            consumed = true;
                            break;
                        default:
                            break;
                    }
                }

                return consumed;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. ADJUST_RESIZE shrinks the window above the soft keyboard, and
        // STATE_VISIBLE opens the keyboard when the screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Click(R.id.mSignUpButton)
    public void onClickSignUpButton() {
        if (checkValidateForms()) {
            doSignUp();
        }
    }

    @Click(R.id.mBackButton)
    public void onClickBackButton() {
        performSegue(new ExitPushSegue(null, null));
    }

    /**
     * Checks run in a fixed order: name non-empty, email non-empty, email format, password
     * non-empty. The method stops at the first failure, so at most one dialog appears per call. It
     * returns true only when every check passes; a failure returns false even when the fragment is
     * detached and no dialog is shown. Example: name "x", email "abc" and an empty password fail
     * the format check, so the user sees text_plz_enter_email_correctly and the empty password is
     * not reported yet.
     */
    public boolean checkValidateForms() {
        boolean isCheckOK = false;

        if (mNameEditText.validate(FormValidator.isNotEmptyValidator()) == false) {
            Activity act = getActivity();
            // getString and getFragmentManager need an attached fragment, so the dialog is skipped
            // when it is detached.
            if (isAdded() && act != null) {
                OneButtonDialogFragment dialogFragment = OneButtonDialogFragment.dialog();
                dialogFragment.setTitle(getString(R.string.text_dialog_notice_title));
                dialogFragment.setMessage(getString(R.string.text_plz_enter_user_name));
                dialogFragment.setDialogActionInterface(new DialogAction() {
                    @Override
                    public void onClickOkButton() {
                        mNameEditText.requestFocus();
                    }
                });
                dialogFragment.show(getFragmentManager());
            }
        }
        else if (mEmailEditText.validate(FormValidator.isNotEmptyValidator()) == false) {
            Activity act = getActivity();
            if (isAdded() && act != null) {
                OneButtonDialogFragment dialogFragment = OneButtonDialogFragment.dialog();
                dialogFragment.setTitle(getString(R.string.text_dialog_notice_title));
                dialogFragment.setMessage(getString(R.string.text_plz_enter_email));
                dialogFragment.setDialogActionInterface(new DialogAction() {
                    @Override
                    public void onClickOkButton() {
                        mEmailEditText.requestFocus();
                    }
                });
                dialogFragment.show(getFragmentManager());
            }
        }
        else if (mEmailEditText.validate(FormValidator.emailFormValidator()) == false) {
            Activity act = getActivity();
            if (isAdded() && act != null) {
                OneButtonDialogFragment dialogFragment = OneButtonDialogFragment.dialog();
                dialogFragment.setTitle(getString(R.string.text_dialog_notice_title));
                dialogFragment.setMessage(getString(R.string.text_plz_enter_email_correctly));
                dialogFragment.setDialogActionInterface(new DialogAction() {
                    @Override
                    public void onClickOkButton() {
                        mEmailEditText.requestFocus();
                    }
                });
                dialogFragment.show(getFragmentManager());
            }
        }
        else if (mPasswordEditText.validate(FormValidator.isNotEmptyValidator()) == false) {
            Activity act = getActivity();
            if (isAdded() && act != null) {
                OneButtonDialogFragment dialogFragment = OneButtonDialogFragment.dialog();
                dialogFragment.setTitle(getString(R.string.text_dialog_notice_title));
                dialogFragment.setMessage(getString(R.string.text_plz_enter_password));
                dialogFragment.setDialogActionInterface(new DialogAction() {
                    @Override
                    public void onClickOkButton() {
                        mPasswordEditText.requestFocus();
                    }
                });
                dialogFragment.show(getFragmentManager());
            }
        }
        else {
            isCheckOK = true;
        }

        return isCheckOK;
    }

    /**
     * Sends the raw text of the three fields together with the stored push registration id, the
     * app version and the device type. The progress HUD is shown from onStart until onFinish.
     */
    public void doSignUp() {
        String regGcmId = mApp.getPrefs().gcmID().get();
        String appVersion = mApp.getAppVersion();
        String deviceType = mApp.getDeviceType();
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        params.put("name", mNameEditText.getText().toString());
        params.put("email", mEmailEditText.getText().toString());
        params.put("password", mPasswordEditText.getText().toString());
        params.put("device_token", regGcmId);
        params.put("device_type", deviceType);
        params.put("app_version", appVersion);

        OvenCloudRestClient.requestSignUp(params, new OvenCloudHttpResponseHandler<SignupResponse>(SignupResponse.class) {

            boolean didSuccess = false;

            @Override
            public void onStart() {
                ProgressHUD.show(getActivity());
            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onSuccess(int statusCode, SignupResponse response) {
                // The token is saved before the attachment check, so it is kept even if the user
                // has left the screen by the time the response arrives.
                mApp.getPrefs().edit().accessToken().put(response.getAccessToken()).apply();
                Activity act = getActivity();
                if (isAdded() && act != null) {
                    OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
                    dlg.setTitle(getString(R.string.text_dialog_notice_title));
                    dlg.setMessage(getString(R.string.text_complete_signup));
                    dlg.setDialogActionInterface(new DialogAction() {
                        @Override
                        public void onClickOkButton() {
                            // OK opens LoginActivity and finishes the host activity, so Back does
                            // not return to sign-up.
                            LoginActivity_.intent(getActivity()).start();
                            getActivity().finish();
                        }
                    });
                    dlg.show(getFragmentManager());
                }
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Activity act = getActivity();
                if (isAdded() && act != null) {
                    // The server's response string is appended directly to the localized prefix;
                    // no separator is added here.
                    DialogManager.showFailedDialog(
                            getActivity(),
                            resultCode,
                            getString(R.string.text_unable_to_signup) + responseString);
                }
            }
        });
    }
}
