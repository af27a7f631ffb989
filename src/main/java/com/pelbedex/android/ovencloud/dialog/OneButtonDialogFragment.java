/*
 * Shows a title and a message with a single button that notifies the callback and dismisses. Title
 * and message can be set before or after the views exist: each setter stores the value and also
 * updates the text view when it is already bound, and onAfterViews copies the stored values in.
 * Both are written to the instance state bundle and reapplied in onViewStateRestored, so they
 * survive recreation.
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

@EFragment(R.layout.fragment_one_button_dialog)
public class OneButtonDialogFragment extends BaseDialogFragment {

    public static final String TAG = "OneButtonDialogFragment";

    private String mMessage = "";
    /**
     * Null keeps the layout's button text. The value is applied only in onAfterViews, so setting
     * it after the views are bound has no visible effect.
     */
    private String mOkButtonText = null;

    @ViewById(R.id.mDialogTitleTextView)
    TextView mDialogTitleTextView;

    @ViewById(R.id.mMessageTextView)
    TextView mMessageTextView;

    @ViewById(R.id.mOkButton)
    EasyButton mOkButton;

    public static OneButtonDialogFragment dialog() {
        return OneButtonDialogFragment_.builder().build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Null values are not written, so the restore step falls back to an empty string for them.
        if(mTitle != null) {
            outState.putString("title", mTitle);
        }

        if(mMessage != null) {
            outState.putString("message", mMessage);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState; a missing key yields "".
            String title = savedInstanceState.getString("title", "");
            setTitle(title);

            String message = savedInstanceState.getString("message", "");
            setMessage(message);
        }
    }

    @Click(R.id.mOkButton)
    public void onClickOkButton() {
        if (mDialogActionInterface != null) {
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

    @AfterViews
    public void onAfterViews() {
        mMessageTextView.setText(mMessage);
        mDialogTitleTextView.setText(mTitle);

        if(mOkButtonText != null) {
            mOkButton.setText(mOkButtonText);
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        if(mDialogTitleTextView != null) {
            mDialogTitleTextView.setText(title);
        }
    }

    public void setOkButtonText(String text) {
        mOkButtonText = text;
    }

    public void show(FragmentManager fm) {
        show(fm, TAG);
    }
}
