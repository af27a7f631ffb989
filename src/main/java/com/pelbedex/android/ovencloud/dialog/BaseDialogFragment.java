package com.pelbedex.android.ovencloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

//--------------------------------------------------------
// Base of the app's dialogs. The layout of each dialog draws its own title and buttons.
//--------------------------------------------------------

public class BaseDialogFragment extends DialogFragment {

    /**
     * Receives the button clicks (a DialogAction, or a ListDialogAction for list dialogs).
     */
    protected DialogActionInterface mDialogActionInterface;

    protected String mTitle;

    public void setDialogActionInterface(DialogActionInterface dialogActionInterface) {
        mDialogActionInterface = dialogActionInterface;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * With true, neither the Back key nor a touch outside closes the dialog; only its buttons do.
     */
    public void setDisableBackKey(boolean disable) {
        setCancelable(!disable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Closes the soft keyboard opened for this dialog's text field.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) return;

        View focus = null;
        Dialog dialog = getDialog();
        if (dialog != null) focus = dialog.getCurrentFocus();
        if (focus == null) focus = getView();
        if (focus == null) return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
