/*
 * Shows one image and one message when a list has nothing to display, such as before a search,
 * after an empty result, without Wi-Fi or after an unknown error. Each show method sets both
 * widgets together, so the last call decides what the user sees.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 목록에 내용을 불러오기 전/후에 정보를 보여주기위한 뷰
 */
@EViewGroup(R.layout.view_empty)
public class EmptyView extends FrameLayout {

    /**
     * UI Elements
     */
    @ViewById(R.id.mImageView)
    ImageView mImageView;
    
    /**
     * Both widget fields stay null until EmptyView_ inflates view_empty and looks them up, and the
     * show methods use them without checks, so none of them may run before inflation.
     */
    @ViewById(R.id.mMessageTextView)
    TextView mMessageTextView;
    
    public EmptyView(Context context) {
        super(context);
    }
    
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Pairs the no-video drawable with its string; the other show methods follow the same two
     * steps with their own resources.
     */
    public void showEmptyVideo() {
        mImageView.setImageResource(R.drawable.media_nonvideo_image);
        mMessageTextView.setText(getResources().getString(R.string.text_empty_video));
    }
    
    public void showEmptySearchResult() {
        mImageView.setImageResource(R.drawable.media_noresult_image);
        mMessageTextView.setText(getResources().getString(R.string.text_empty_search_result));
    }
    
    public void showLostWiFi() {
        mImageView.setImageResource(R.drawable.media_notconnected_image);
        mMessageTextView.setText(getResources().getString(R.string.text_lost_wifi));
    }
    
    public void showUnknownError() {
        mImageView.setImageResource(R.drawable.media_unknownerror_image);
        mMessageTextView.setText(getResources().getString(R.string.text_unknown_error));
    }
    
    public void showBeforeSearch() {
        mImageView.setImageResource(R.drawable.media_search_image);
        mMessageTextView.setText(getResources().getString(R.string.text_before_search));
    }
}
