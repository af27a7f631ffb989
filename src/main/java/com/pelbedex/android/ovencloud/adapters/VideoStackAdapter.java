/*
 * Binds Video items to VideoStackCell views. Its only addition to the generic cell adapter is
 * building a new stack cell when no view is recycled.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.VideoStackCell;
import com.pelbedex.android.ovencloud.cells.VideoStackCell_;
import com.pelbedex.android.ovencloud.models.Video;

import org.androidannotations.annotations.EBean;

@EBean
public class VideoStackAdapter extends CellBaseAdapter<Video, VideoStackCell> {

    @Override
    protected VideoStackCell newCellView(Context context) {

        return VideoStackCell_.build(context);
    }

}
