/*
 * A FrameLayout with no behaviour of its own for the empty-playlist state; its content is the
 * view_empty_playlist layout, which only the EmptyPlayListView_ subclass inflates.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.annotations.EViewGroup;

/**
 * 플레이 리스트가 없을 경우를 나타내는 뷰
 */
@EViewGroup(R.layout.view_empty_playlist)
public class EmptyPlayListView extends FrameLayout {

    /**
     * The constructors only forward to FrameLayout, so an instance made from this class directly
     * stays empty.
     */
    public EmptyPlayListView(Context context) {
        super(context);
    }
    
    public EmptyPlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public EmptyPlayListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
