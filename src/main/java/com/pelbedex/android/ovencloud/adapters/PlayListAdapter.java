/*
 * Binds PlayList items to PlayListCell views. It also adds find, a linear scan that returns the
 * first playlist whose playlist_id equals the given value, or null when none matches. A list must
 * be bound before find is called.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.PlayListCell;
import com.pelbedex.android.ovencloud.cells.PlayListCell_;
import com.pelbedex.android.ovencloud.models.PlayList;

import org.androidannotations.annotations.EBean;

@EBean
public class PlayListAdapter extends CellBaseAdapter<PlayList, PlayListCell> {

    @Override
    protected PlayListCell newCellView(Context context) {

        return PlayListCell_.build(context);
    }

    public PlayList find(long playlist_id) {
        for (PlayList playList : mDataList) {
            if(playList.playlist_id.longValue() == playlist_id) return playList;
        }
        return null;
    }

}
