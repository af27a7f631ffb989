/*
 * Binds PlayList items to the compact SimplePlayListCell view. Apart from the generic cell
 * adapter, it only builds a new simple cell when no recycled view exists.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.SimplePlayListCell;
import com.pelbedex.android.ovencloud.cells.SimplePlayListCell_;
import com.pelbedex.android.ovencloud.models.PlayList;

import org.androidannotations.annotations.EBean;

@EBean
public class SimplePlayListAdapter extends CellBaseAdapter<PlayList, SimplePlayListCell> {

    @Override
    protected SimplePlayListCell newCellView(Context context) {

        return SimplePlayListCell_.build(context);
    }

}
