/*
 * Binds ShareFolderAccessUser models to ShareFolderAccessUserCell views. Beyond the generic cell
 * adapter, its only job is to build a new access-user cell when nothing can be recycled.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.ShareFolderAccessUserCell;
import com.pelbedex.android.ovencloud.cells.ShareFolderAccessUserCell_;
import com.pelbedex.android.ovencloud.models.ShareFolderAccessUser;

import org.androidannotations.annotations.EBean;

@EBean
public class ShareFolderAccessUserAdapter extends CellBaseAdapter<ShareFolderAccessUser, ShareFolderAccessUserCell> {

    @Override
    protected ShareFolderAccessUserCell newCellView(Context context) {
        return ShareFolderAccessUserCell_.build(context);
    }

}
