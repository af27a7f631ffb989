/*
 * Binds Notice models to NoticeCell views. The generic cell adapter's only hook, newCellView, is
 * filled in here by building a fresh notice cell.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.NoticeCell;
import com.pelbedex.android.ovencloud.cells.NoticeCell_;
import com.pelbedex.android.ovencloud.models.Notice;

import org.androidannotations.annotations.EBean;

@EBean
public class NoticeAdapter extends CellBaseAdapter<Notice, NoticeCell> {

    @Override
    protected NoticeCell newCellView(Context context) {
        return NoticeCell_.build(context);
    }

}
