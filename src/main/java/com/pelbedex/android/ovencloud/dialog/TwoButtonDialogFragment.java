/*
 * Shows a title and a message with OK and Cancel buttons; each button notifies the base class's
 * listener if one is set and then dismisses the dialog. The title and message are written to the
 * saved-state bundle and put back through the setters when state is restored. Those setters also
 * update the views directly whenever they already exist. A custom OK label takes effect only if
 * set before the views are bound.
 */
package com.pelbedex.android.ovencloud.dialog;

import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.easyandroid.EasyButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_two_button_dialog)
public class TwoButtonDialogFragment extends BaseDialogFragment {
    public static final String TAG = "TwoButtonDialogFragment";

    public static TwoButtonDialogFragment dialog() {
        return TwoButtonDialogFragment_.builder().build();
    }

    @ViewById(R.id.mDialogTitleTextView) TextView mDialogTitleTextView;
    @ViewById(R.id.mMessageTextView) TextView mMessageTextView;
    @ViewById(R.id.mOkButton) EasyButton mOkButton;

    /**
     * Only non-null values are written, so a missing key later reads back as an empty string in
     * onViewStateRestored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if(mTitle != null) {
            outState.putString("title", mTitle);
        }

        if(mMessage != null) {
            outState.putString("message", mMessage);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * On a first show the bundle is null and nothing changes. After recreation the setters run
     * with the saved values, or with an empty string for any key that was not saved.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null) {
            String title = savedInstanceState.getString("title", "");
            setTitle(title);

            String message = savedInstanceState.getString("message", "");
            setMessage(message);
        }
    }

    @Click(R.id.mCancelButton) public void onClickCancelButton() {
        if(mDialogActionInterface != null) {
            mDialogActionInterface.onClickCancelButton();
        }
        dismissAllowingStateLoss();
    }

    @Click(R.id.mOkButton) public void onClickOkButton() {
        if(mDialogActionInterface != null) {
            mDialogActionInterface.onClickOkButton();
        }
        dismissAllowingStateLoss();
    }

    public void setMessage(String message) {
        mMessage = message;
        if(mMessageTextView != null) {
            mMessageTextView.setText(mMessage);
        }
    }

    /**
     * Shows the stored title and message. The OK label is replaced only when setOkButtonText gave
     * a non-null value; otherwise the layout's label stays.
     */
    @AfterViews public void onAfterViews() {
        mMessageTextView.setText(mMessage);
        mDialogTitleTextView.setText(mTitle);

        if(mOkButtonText != null) {
            mOkButton.setText(mOkButtonText);
        }

    }

    /**
     * The base class stores the title, which onAfterViews later reads through mTitle. The view is
     * updated too if it is already bound.
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if(mDialogTitleTextView != null) {
            mDialogTitleTextView.setText(title);
        }
    }

    /**
     * Read only in onAfterViews, so calling it after the views are bound has no visible effect.
     */
    public void setOkButtonText(String text) {
        mOkButtonText = text;
    }

    public void show(FragmentManager fm) {
        show(fm, TAG);
    }

    /**
     * Starts as an empty string, so the message view is cleared rather than keeping its layout
     * text when no message was set.
     */
    private String mMessage = "";
    private String mOkButtonText = null;
}
