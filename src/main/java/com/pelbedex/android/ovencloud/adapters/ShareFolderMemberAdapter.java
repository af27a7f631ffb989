/*
 * Binds ShareFolderMember models to ShareFolderMemberCell views. It adds only the factory that
 * builds a new member cell whenever the list has no view to recycle.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.ShareFolderMemberCell;
import com.pelbedex.android.ovencloud.cells.ShareFolderMemberCell_;
import com.pelbedex.android.ovencloud.models.ShareFolderMember;

import org.androidannotations.annotations.EBean;

@EBean
public class ShareFolderMemberAdapter extends CellBaseAdapter<ShareFolderMember, ShareFolderMemberCell> {

    @Override
    protected ShareFolderMemberCell newCellView(Context context) {
        return ShareFolderMemberCell_.build(context);
    }
}
