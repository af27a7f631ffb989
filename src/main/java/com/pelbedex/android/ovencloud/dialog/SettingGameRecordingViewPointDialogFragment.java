/*
 * Shows a dialog for choosing the camera viewport used in game recording, either "AUTO" or
 * "SUMMONER". The caller may preset the choice with setViewport; onAfterViews checks the matching
 * radio button, and each radio click overwrites mViewport. OK and cancel both hide the keyboard,
 * notify the callback and dismiss. The callbacks take no arguments, so the chosen value is read
 * back with getViewport.
 */
package com.pelbedex.android.ovencloud.dialog;

import android.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_setting_game_recording_viewpoint_dialog)
public class SettingGameRecordingViewPointDialogFragment extends BaseDialogFragment {

    public static final String TAG = "SettingGameRecordingViewPointDialogFragment";

    @ViewById(R.id.mDialogTitleTextView)
    TextView mDialogTitleTextView;

    @ViewById
    RadioButton autoViewportRadioButton;
    @ViewById
    RadioButton summonerViewportRadioButton;

    private String mTitle;
    private String mRequestActionMessage;
    /**
     * Starts as "SUMMONER"; the radio clicks set only "AUTO" or "SUMMONER".
     */
    private String mViewport = "SUMMONER";

    public static SettingGameRecordingViewPointDialogFragment dialog() {
        return SettingGameRecordingViewPointDialogFragment_.builder().build();
    }

    @Click( {R.id.autoViewportRadioButton, R.id.summonerViewportRadioButton})
    public void onClickViewportRadioButton(View sender) {
        // Ids other than the two radio buttons leave the current value unchanged.
        switch(sender.getId()) {
            case R.id.autoViewportRadioButton:
                mViewport = "AUTO";
                break;
            case R.id.summonerViewportRadioButton:
                mViewport = "SUMMONER";
                break;
            default:
                break;
        }
    }

    /**
     * Cancel does not reset mViewport, so a value clicked before cancelling is still what
     * getViewport returns.
     */
    @Click(R.id.mCancelButton)
    public void onClickCancelButton() {
        hideKeyboard();
        if (mDialogActionInterface != null) {
            mDialogActionInterface.onClickCancelButton();
        }
        dismissAllowingStateLoss();
    }

    @Click(R.id.mOkButton)
    public void onClickOkButton() {
        hideKeyboard();
        if (mDialogActionInterface != null) {
            mDialogActionInterface.onClickOkButton();
        }
        dismissAllowingStateLoss();
    }

    @AfterViews
    public void onAfterViews() {
        if(mTitle == null) {
            mDialogTitleTextView.setText(getString(R.string.text_setting_game_record));
        } else {
            mDialogTitleTextView.setText(mTitle);
        }

        mRequestActionMessage = getString(R.string.text_plz_enter_folder_name);

        // A preset value other than the two known strings leaves both buttons in their layout
        // state, while getViewport still returns that value.
        switch(mViewport) {
            case "AUTO":
                autoViewportRadioButton.setChecked(true);
                summonerViewportRadioButton.setChecked(false);
                break;
            case "SUMMONER":
                autoViewportRadioButton.setChecked(false);
                summonerViewportRadioButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Affects the radio buttons only when called before the views are bound, because onAfterViews
     * reads it once.
     */
    public void setViewport(String viewport) {
        mViewport = viewport;
    }

    public String getViewport() {
        return mViewport;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    public void show(FragmentManager fm) {
        show(fm, TAG);
    }
}
