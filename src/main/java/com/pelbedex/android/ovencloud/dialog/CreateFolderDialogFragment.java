/*
 * Shows a dialog that asks for a folder name and has a checkbox for entering a share code. The OK
 * button and the keyboard's Done or Enter key both go through onClickOkButton, which rejects an
 * empty name with a toast and otherwise notifies the callback and dismisses. The callbacks take no
 * arguments, so the caller reads the input back through getFolderName and getIsInputShareCode, and
 * OK calls the callback before dismissing.
 */
package com.pelbedex.android.ovencloud.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.widgets.FormValidator.FormValidator;
import com.pelbedex.android.ovencloud.widgets.FormValidator.ValidateEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_create_folder_dialog)
public class CreateFolderDialogFragment
    extends BaseDialogFragment {

    public static final String TAG = "FolderDialogFragment";

    /**
     * Mirrors the share-code checkbox through onInputShareCodeCheckChanged and stays false until
     * the box is first toggled.
     */
    boolean mInputShareCode = false;

    @ViewById(R.id.mDialogTitleTextView)
    TextView mDialogTitleTextView;

    @ViewById(R.id.mValueEditText)
    ValidateEditText mFolderNameEditText;

    @Click(R.id.mCancelButton)
    public void onClickCancelButton() {
        if (mDialogActionInterface != null) {
            mDialogActionInterface.onClickCancelButton();
        }
        hideKeyboard();
        // Dismissing while allowing state loss means a tap after the activity has saved its state
        // does not throw.
        dismissAllowingStateLoss();
    }

    @Click(R.id.mOkButton)
    public void onClickOkButton() {
        // An empty name keeps the dialog open and moves focus back to the field, and the callback
        // is not called.
        if(!mFolderNameEditText.validate(FormValidator.isNotEmptyValidator())) {
            Toast.makeText(getActivity(), getString(R.string.text_plz_enter_folder_name), Toast.LENGTH_SHORT).show();
            mFolderNameEditText.requestFocus();
        } else {

            if (mDialogActionInterface != null) {
                mDialogActionInterface.onClickOkButton();
            }

            dismissAllowingStateLoss();
        }
    }

    @CheckedChange(R.id.mInputShareCodeCheckBox)
    public void onInputShareCodeCheckChanged(CompoundButton cb, boolean isChecked) {
        mInputShareCode = isChecked;
    }

    @AfterViews
    public void onAfterViews() {
        mDialogTitleTextView.setText(getString(R.string.text_create_folder_title));
        mFolderNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isProcessed = false;
                // The keyboard is hidden for every editor action, including ones that are not
                // handled below.
                hideKeyboard();

                // A null event passes this check only when the action is Done, which
                // short-circuits the inner test, so the null event is never dereferenced. A
                // hardware Enter submits only on key-down without Shift, so the key-up of the same
                // press returns false.
                if (event != null || actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            (!event.isShiftPressed() && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                        onClickOkButton();
                        isProcessed = true;
                    }
                }

                return isProcessed;
            }
        });
    }

    /**
     * Reads the field directly, so the view must still exist, as it does inside the OK callback.
     */
    public String getFolderName() {
        return mFolderNameEditText.getText().toString();
    }

    public boolean getIsInputShareCode() {
        return mInputShareCode;
    }
}
