/*
 * Confirms and carries out leaving the service: the exit button opens a two-button confirmation,
 * and only its OK runs the exit request. While the request runs a progress HUD covers the screen.
 * On success the saved access token is cleared from both the preferences and the REST client
 * before the login host is started in a fresh task; on failure the server's result goes to the
 * shared failure dialog.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.content.Intent;
import android.support.v7.app.ActionBar;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.response.ExitServiceResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

/**
 * Leaving the service (ManagementFragment's "leave"): after a confirmation the account is deleted
 * on the server, the stored token is cleared and the login host opens with the task cleared.
 */
@EActivity(R.layout.activity_exit_service)
public class ExitServiceActionBarActivity extends BaseActionBarActivity {

    /**
     * Injected application object, used here only to reach the stored preferences.
     */
    @App
    OvenCloudApp mApp;

    @AfterViews
    public void onAfterViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_exit_service_title);
    }

    @OptionsItem(android.R.id.home)
    public void onClickHome() {
        // Up and Cancel both just close the screen; no request has been sent at that point.
        finish();
    }

    @Click(R.id.mCancelButton)
    public void onClickCancelButton() {
        finish();
    }

    @Click(R.id.mExitServiceButton)
    public void onClickExitServiceButton() {
        TwoButtonDialogFragment dialog = TwoButtonDialogFragment.dialog();
        dialog.setTitle(getString(R.string.text_dialog_confirm_title));
        dialog.setMessage(getString(R.string.text_confirm_exit_service));
        // Only the OK action is wired, so the request starts only on confirmation.
        dialog.setDialogActionInterface(new DialogAction() {
            @Override
            public void onClickOkButton() {
                doExitService();
            }
        });
        dialog.show(getFragmentManager());
    }

    private void doExitService() {
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        OvenCloudRestClient.requestExitService(params, new OvenCloudHttpResponseHandler<ExitServiceResponse>(ExitServiceResponse.class) {

            @Override
            public void onStart() {
                ProgressHUD.show(ExitServiceActionBarActivity.this);
            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onSuccess(int statusCode, ExitServiceResponse response) {
                // The account is gone, so its token is too; the next launch goes to the login host.
                mApp.getPrefs().edit().accessToken().put(null).apply();
                // The client's copy is cleared as well as the saved one, so neither still holds
                // the deleted account's token.
                OvenCloudRestClient.setAccessToken(null);

                // NEW_TASK together with CLEAR_TASK removes every activity of the current task, so
                // Back from the login host cannot return to screens of the deleted account.
                LoginLauchActivity_.intent(ExitServiceActionBarActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                finish();
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                // The response can arrive after the user has left this screen; no dialog is shown
                // then.
                if (!isFinishing()) {
                    DialogManager.showFailedDialog(ExitServiceActionBarActivity.this, resultCode, responseString);
                }
            }
        });
    }
}
