/*
 * Form for requesting the certification email again for an address the user types. The address can
 * be sent with the resend button or the Enter key, and both run checkValidateForms first and call
 * doResendCertifyEmail only when it returns true. A progress HUD shows during the request. A
 * success shows a completion dialog whose OK leaves the screen the same way as the cancel button,
 * and a failure shows the shared failure dialog.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.ExitModalSegue;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.response.CertifyEmailResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.widgets.FormValidator.FormValidator;
import com.pelbedex.android.ovencloud.widgets.FormValidator.ValidateEditText;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_resend_certify_email)
public class ResendCertifyEmailFragment extends BaseFragment {
    @ViewById(R.id.mEmailEditText) ValidateEditText mEmailEditText;

    /** CALLBACK METHODS */
    public static ResendCertifyEmailFragment newInstance(Bundle bundle) {
        return new ResendCertifyEmailFragment_();
    }

    @AfterViews public void onAfterView() {
        // Only the release of Enter submits and is consumed. Other keys and the Enter press return
        // false, so the field handles them normally.
        mEmailEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (checkValidateForms()) doResendCertifyEmail();
                    return true;
                }
                return false;
            }
        });
    }

    /** BUTTON EVENT */
    @Click(R.id.mCancelButton)
    public void onClickBackButton() {
        // The cancel button and the OK of the success dialog both leave through this exit segue.
        performSegue(new ExitModalSegue(null, null));
    }

    @Click(R.id.mResendCertifyEmailButton)
    public void onClickResendCertifyEmailButton() {
        if (checkValidateForms()) doResendCertifyEmail();
    }

    /** INTERNAL METHODS */
    private boolean checkValidateForms() {
        boolean isValidForms = false;
        // Emptiness is checked before format, so an empty field reports only the missing email and
        // never the format error. Each failure shows one dialog whose OK returns focus to the
        // field.
        if (!mEmailEditText.validate(FormValidator.isNotEmptyValidator())) {
            // Email 미입력 시 Popup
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
            // Email 형식이 올바르지 않은 Popup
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
        } else {
            // True only when both validators accept the text.
            isValidForms = true;
        }

        return isValidForms;
    }

    private void doResendCertifyEmail() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The field's text is sent as typed, without trimming, under the key "email".
        params.put("email", mEmailEditText.getText().toString());
        OvenCloudRestClient.requestCertifyEmail(params, new OvenCloudHttpResponseHandler<CertifyEmailResponse>(CertifyEmailResponse.class) {
            @Override
            public void onStart() {
                ProgressHUD.show(getActivity());
            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onSuccess(int statusCode, CertifyEmailResponse response) {
                // The response can arrive after the fragment has left its activity. getString and
                // getFragmentManager need it attached, so a detached fragment shows nothing.
                Activity act = getActivity();
                if (!isAdded() || act == null) return;

                // 재발송 완료 팝업
                OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
                dlg.setTitle(getString(R.string.text_dialog_notice_title));
                dlg.setMessage(getString(R.string.text_complete_resend_certify_email));
                dlg.setDialogActionInterface(new DialogAction() {
                    @Override
                    public void onClickOkButton() {
                        // OK leaves the screen the same way as the cancel button.
                        onClickBackButton();
                    }
                });
                dlg.show(getFragmentManager());
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Activity act = getActivity();
                if (!isAdded() || act == null) return;

                // Shows the shared failure dialog with the server's result code and response body.
                DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
            }
        });
    }
}
