/*
 * Default DialogActionInterface whose OK and cancel callbacks do nothing, for overriding
 * selectively.
 */
package com.pelbedex.android.ovencloud.dialog;

public class DialogAction
    implements DialogActionInterface
{

    @Override
    public void onClickOkButton() {
    }
    @Override
    public void onClickCancelButton() {
    }
}
