/*
 * Adds an item-selection callback that receives the tapped object and its list position.
 */
package com.pelbedex.android.ovencloud.dialog;

public interface ListDialogActionInterface
    extends DialogActionInterface {

    public void onClickItem(Object item, int position);
}
