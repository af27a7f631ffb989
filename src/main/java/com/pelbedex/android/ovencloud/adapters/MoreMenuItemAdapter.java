/*
 * Binds MoreMenuItem models to MoreMenuItemCell views. It extends the generic cell adapter only by
 * building a new menu cell whenever no recycled view is available.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.MoreMenuItemCell;
import com.pelbedex.android.ovencloud.cells.MoreMenuItemCell_;
import com.pelbedex.android.ovencloud.models.MoreMenuItem;

import org.androidannotations.annotations.EBean;

@EBean
public class MoreMenuItemAdapter extends CellBaseAdapter<MoreMenuItem, MoreMenuItemCell> {

    @Override
    protected MoreMenuItemCell newCellView(Context context) {
        return MoreMenuItemCell_.build(context);
    }
}
