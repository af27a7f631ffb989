package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout that survives the multi-touch events it cannot map to a pointer (the support
 * widget throws IllegalArgumentException "pointerIndex out of range" on them): such an event is
 * dropped instead of crashing the screen.
 */
public class SafeSwipeRefreshLayout extends SwipeRefreshLayout {

    public SafeSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SafeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
