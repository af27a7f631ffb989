/*
 * No-op ListDialogActionInterface; MoveVideoDialogFragment delivers a list item pick only to
 * instances of this class.
 */
package com.pelbedex.android.ovencloud.dialog;

public class ListDialogAction
    implements ListDialogActionInterface {

    public void onClickOkButton() { }
    public void onClickCancelButton() { }

    public void onClickItem(Object item, int position) { }
}
