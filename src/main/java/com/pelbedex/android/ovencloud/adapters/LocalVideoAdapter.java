/*
 * Binds LocalVideo items to LocalVideoCell views. Its only addition to the generic cell adapter is
 * building a new cell when the list has none to recycle.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.LocalVideoCell;
import com.pelbedex.android.ovencloud.cells.LocalVideoCell_;
import com.pelbedex.android.ovencloud.models.LocalVideo;

import org.androidannotations.annotations.EBean;

@EBean
public class LocalVideoAdapter extends CellBaseAdapter<LocalVideo, LocalVideoCell> {

    @Override
    protected LocalVideoCell newCellView(Context context) {
        return LocalVideoCell_.build(context);
    }

}
