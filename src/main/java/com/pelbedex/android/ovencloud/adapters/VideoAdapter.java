/*
 * Binds Video items to VideoCell views and adds neighbour lookup. getPrevVideo and getNextVideo
 * locate the given video with indexOf, then return the adjacent item. They return null when the
 * video is first or last; for example, with five videos the one at index 4 has no next.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.content.Context;

import com.pelbedex.android.ovencloud.cells.VideoCell;
import com.pelbedex.android.ovencloud.cells.VideoCell_;
import com.pelbedex.android.ovencloud.models.Video;

import org.androidannotations.annotations.EBean;

@EBean
public class VideoAdapter extends CellBaseAdapter<Video, VideoCell> {

    @Override
    protected VideoCell newCellView(Context context) {
        return VideoCell_.build(context);
    }

    public Video getPrevVideo(Video video) {

        int position = mDataList.indexOf(video);
        if(position == 0) return null;
        return mDataList.get(position - 1);
    }

    public Video getNextVideo(Video video) {

        int position = mDataList.indexOf(video);
        if(position == mDataList.size() - 1) return null;
        return mDataList.get(position + 1);
    }

}
