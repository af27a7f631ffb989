/*
 * Shows one local video as a thumbnail with a check mark for selection. bind loads an image from
 * the file path through Glide and sets the mark from the item's selected flag.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.LocalVideo;
import com.bumptech.glide.Glide;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 *
 * 동영상 셀 리스트에서 사용되는 커스텀 셀 클래스
 *
 */

@EViewGroup(R.layout.cell_local_video)
public class LocalVideoCell extends FrameLayout implements CellBindInterface<LocalVideo> {

    @ViewById(R.id.mVideoThumbnailImageView)
    ImageView mVideoThumbnailImageView;
    @ViewById(R.id.mCheckImageView)
    ImageView mCheckImageView;

    public LocalVideoCell(Context context) {
        super(context);
    }

    public LocalVideoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalVideoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(LocalVideo item, boolean reuse) {
        // thumbnail(0.1f) shows a tenth-size image first, and dontAnimate stops a fade when a
        // recycled cell receives a new image.
        Glide.with(getContext()).load(item.videoFilePath).thumbnail(0.1f).dontAnimate().into(mVideoThumbnailImageView);
        // Both branches set the visibility, so a recycled cell never keeps the mark of an earlier
        // item.
        if(item.selected) {
            mCheckImageView.setVisibility(VISIBLE);
        } else {
            mCheckImageView.setVisibility(GONE);
        }
    }
}
