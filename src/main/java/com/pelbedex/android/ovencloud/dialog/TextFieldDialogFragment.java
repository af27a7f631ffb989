/*
 * Shows a dialog with a title, a message and one text field, and reports the user's choice to the
 * listener held by the base class. The setters only store strings in fields, and onAfterViews
 * copies them into the views once the layout is bound, so callers must configure the dialog before
 * it is shown. OK and the keyboard's Done or Enter key both check that the field is not empty. If
 * the check passes they notify the listener and dismiss; Cancel notifies and dismisses without
 * checking. When no title, message or request message was given, folder-rename strings are used
 * instead.
 */
package com.pelbedex.android.ovencloud.dialog;

import android.app.FragmentManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.widgets.FormValidator.FormValidator;
import com.pelbedex.android.ovencloud.widgets.FormValidator.ValidateEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_textfield_dialog)
public class TextFieldDialogFragment extends BaseDialogFragment {
    public static final String TAG = "TextFieldDialogFragment";

    /**
     * Goes through the builder of the TextFieldDialogFragment_ subclass that AndroidAnnotations
     * generates, because that subclass inflates the layout and injects the views; a plain new
     * instance would have neither.
     */
    public static TextFieldDialogFragment dialog() {
        return TextFieldDialogFragment_.builder().build();
    }

    @ViewById(R.id.mDialogTitleTextView) TextView mDialogTitleTextView;
    @ViewById(R.id.mMessageTextView) TextView mMessageTextView;
    @ViewById(R.id.mValueEditText) ValidateEditText mValueEditText;

    private String mRequestActionMessage;

    @Click(R.id.mCancelButton) public void onClickCancelButton() {
        hideKeyboard();

        if(mDialogActionInterface != null) {
            mDialogActionInterface.onClickCancelButton();
        }
        dismissAllowingStateLoss();
    }

    /**
     * An empty field shows the request message as a toast and puts focus back on the field,
     * leaving the dialog open. Otherwise the listener is called before dismissal, so it can still
     * read getValueString from the live field.
     */
    @Click(R.id.mOkButton) public void onClickOkButton() {
        hideKeyboard();

        if(mValueEditText.validate(FormValidator.isNotEmptyValidator()) == false) {
            Toast.makeText(getActivity(), mRequestActionMessage, Toast.LENGTH_SHORT).show();
            mValueEditText.requestFocus();
        } else {
            if (mDialogActionInterface != null) {
                mDialogActionInterface.onClickOkButton();
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * AndroidAnnotations calls this after view injection. A null placeholder or initial value
     * leaves whatever the layout declares.
     */
    @AfterViews public void onAfterViews() {
        if(mTitle == null) {
            mDialogTitleTextView.setText(getString(R.string.text_rename_folder_title));
        } else {
            mDialogTitleTextView.setText(mTitle);
        }

        if(mMessage == null) {
            mMessageTextView.setText(getString(R.string.text_rename_folder_message));
        } else {
            mMessageTextView.setText(mMessage);
        }

        if(mPlaceholderText != null) {
            mValueEditText.setHint(mPlaceholderText);
        }

        if(mValueEditTextString != null) {
            mValueEditText.setText(mValueEditTextString);
        }

        mValueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done from the soft keyboard, or a hardware Enter key-down without Shift,
                // submits. Shift+Enter and the key-up half of Enter return false, so the field
                // handles them normally.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && !event.isShiftPressed() && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onClickOkButton();
                    handled = true;
                }

                return handled;
            }});

        // The folder prompt is the default when no request message was given.
        if(mRequestActionMessage == null) {
            mRequestActionMessage = getString(R.string.text_plz_enter_folder_name);
        }
    }

    /**
     * Stores the title in this class's own field without calling the base method, so it only
     * appears if set before onAfterViews runs.
     */
    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setPlaceholder(String placeholder) {
        mPlaceholderText = placeholder;
    }

    public void setValueEditText(String valueText) {
        mValueEditTextString = valueText;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setRequestActionMessage(String message) {mRequestActionMessage = message;}

    /**
     * Reads the field's current text directly, so it works only while the injected view exists.
     */
    public String getValueString() {
        return mValueEditText.getText().toString();
    }

    /**
     * Uses TAG as the fragment tag, so the dialog can be found later by that name.
     */
    public void show(FragmentManager fm) {
        show(fm, TAG);
    }

    private String mTitle;
    private String mMessage;
    private String mPlaceholderText;
    private String mValueEditTextString;
}
