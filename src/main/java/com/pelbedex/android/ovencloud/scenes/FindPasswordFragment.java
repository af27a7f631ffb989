/*
 * Modal password-reset form: the email field is checked first for emptiness and then for format,
 * and only a valid address is sent as the reset request. Enter on the keyboard and the reset
 * button take the same path. A failed check shows a notice whose OK puts focus back in the field;
 * a successful request shows a confirmation whose OK leaves the modal, and a failed one goes to
 * the shared failure dialog.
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
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.ResetPasswordResponse;
import com.pelbedex.android.ovencloud.widgets.FormValidator.FormValidator;
import com.pelbedex.android.ovencloud.widgets.FormValidator.ValidateEditText;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Modal form that takes an email address and asks the server to reset that account's password. It
 * leaves through ExitModalSegue, like ResendCertifyEmailFragment.
 */
@EFragment(R.layout.fragment_find_password)
public class FindPasswordFragment extends BaseFragment {
    @ViewById(R.id.mEmailEditText) ValidateEditText mEmailEditText;

    public static FindPasswordFragment newInstance(Bundle bundle) {
        // Returns the generated subclass, which binds the annotated views and click handlers.
        return new FindPasswordFragment_();
    }

    @AfterViews public void onAfterViews() {
        mEmailEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter triggers a reset attempt and is consumed; the key-down
                // and every other key pass through to the field.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (checkValidateForms()) doResetPassword();
                    return true;
                }
                return false;
            }
        });
    }

    @Click(R.id.mCancelButton)
    public void onClickBackButton() {
        // The segue runs only while this fragment has an activity, since performSegue skips it
        // otherwise.
        performSegue(new ExitModalSegue(null, null));
    }

    @Click(R.id.mResetPasswordButton)
    public void onClickResetPasswordButton() {
        if (checkValidateForms()) doResetPassword();
    }

    private boolean checkValidateForms() {
        int message;
        // Emptiness is tested before format, so an empty field gets the enter-email message, while
        // text such as abc passes the first check and gets the enter-correctly message.
        if (!mEmailEditText.validate(FormValidator.isNotEmptyValidator())) {
            message = R.string.text_plz_enter_email;
        } else if (!mEmailEditText.validate(FormValidator.emailFormValidator())) {
            message = R.string.text_plz_enter_email_correctly;
        } else {
            return true;
        }

        // The notice is shown only for the first failed check, and returning false tells both
        // callers not to send the request.
        OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
        dlg.setTitle(getString(R.string.text_dialog_notice_title));
        dlg.setMessage(getString(message));
        dlg.setDialogActionInterface(new DialogAction() {
            @Override
            public void onClickOkButton() {
                // Returning focus to the field lets the user correct the address right away.
                mEmailEditText.requestFocus();
            }
        });
        dlg.show(getFragmentManager());
        return false;
    }

    private void doResetPassword() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The field's text is sent exactly as typed; the format check above is the only filtering.
        params.put("email", mEmailEditText.getText().toString());
        OvenCloudRestClient.requestResetPassword(params, new OvenCloudHttpResponseHandler<ResetPasswordResponse>(ResetPasswordResponse.class) {
            @Override
            public void onStart() {
                ProgressHUD.show(getActivity());
            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onSuccess(int statusCode, ResetPasswordResponse response) {
                Activity act = getActivity();
                // The reply can arrive after the fragment was removed; getString and
                // getFragmentManager need it attached, so nothing is shown then.
                if (!isAdded() || act == null) return;

                OneButtonDialogFragment dlg = OneButtonDialogFragment.dialog();
                dlg.setTitle(getString(R.string.text_dialog_notice_title));
                dlg.setMessage(getString(R.string.text_complete_reset_password));
                dlg.setDialogActionInterface(new DialogAction() {
                    @Override
                    public void onClickOkButton() {
                        // OK closes the modal the same way the Cancel button does.
                        onClickBackButton();
                    }
                });
                dlg.show(getFragmentManager());
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Activity act = getActivity();
                // Same guard as in onSuccess, for the same reason.
                if (!isAdded() || act == null) return;

                DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
            }
        });
    }
}
