/*
 * Callbacks that a dialog fragment invokes when its OK or cancel button is used.
 */
package com.pelbedex.android.ovencloud.dialog;

public interface DialogActionInterface {
    public void onClickOkButton();
    public void onClickCancelButton();
}
