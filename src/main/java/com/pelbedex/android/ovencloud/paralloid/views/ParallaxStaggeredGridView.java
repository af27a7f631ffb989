/*
 * StaggeredGridView that forwards its scroll and touch events to a ParallaxViewController, through
 * which views are registered for parallax. It also registers itself as that controller's scroll,
 * direction-change and bottom listener. onScroll keeps an optional sticky view aligned with a
 * follow view until it would pass under the status and action bars. It also arms a one-shot flag
 * that lets the next bottom callback reach the outside listener.
 */
package com.pelbedex.android.ovencloud.paralloid.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pelbedex.android.ovencloud.paralloid.OnScrollReachToBottomListener;
import com.pelbedex.android.ovencloud.paralloid.ParallaxViewController;
import com.pelbedex.android.ovencloud.paralloid.Parallaxor;
import com.pelbedex.android.ovencloud.paralloid.ParallaxorOnScrollDirectionChangedListener;
import com.pelbedex.android.ovencloud.paralloid.ParallaxorOnScrollListener;
import com.pelbedex.android.ovencloud.paralloid.transform.Transformer;
import com.pelbedex.android.ovencloud.utils.UnitUtil;
import com.pelbedex.android.ovencloud.utils.ViewUtil;
import com.etsy.android.grid.StaggeredGridView;

public class ParallaxStaggeredGridView extends StaggeredGridView implements Parallaxor, ParallaxorOnScrollListener
, ParallaxorOnScrollDirectionChangedListener, OnScrollReachToBottomListener {

    /**
     * Assigned in init; onScrollChanged null-checks it because that override could run from the
     * superclass constructor before init.
     */
    ParallaxViewController mParallaxViewController;
    OnScrollReachToBottomListener mOnScrollReachToBottomListener;
    ParallaxorOnScrollDirectionChangedListener mParallaxorOnScrollDirectionChangedListener;
    /**
     * Set together by setStickyView; onScroll uses mFollowView whenever mStickyView is non-null.
     */
    View mStickyView;
    View mFollowView;
    /**
     * Set by onScroll, and cleared after one bottom callback. The bottom listener therefore fires
     * at most once between scrolls.
     */
    boolean canTriggerOnScrollReachToBottomListener = false;
    int mOldTop = -1;

    public ParallaxStaggeredGridView(Context context) {
        super(context);
        init();
    }

    public ParallaxStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParallaxStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mParallaxViewController = ParallaxViewController.wrap(this);
        mParallaxViewController.setParallaxorOnScrollListener(this);
        mParallaxViewController.setParallaxorOnScrollDirectionChangedListener(this);
        mParallaxViewController.setParallaxorOnScrollReachToBottomListener(this);
    }

    @Override
    public void parallaxViewBy(View view, float multiplier) {
        mParallaxViewController.parallaxViewBy(view, multiplier);
    }

    /**
     * A null stickyView turns off the sticky positioning in onScroll.
     */
    public void setStickyView(View stickyView, View followView) {
        mStickyView = stickyView;
        mFollowView = followView;
    }

    @Override
    public void parallaxViewBy(View view, Transformer transformer, float multiplier) {

        mParallaxViewController.parallaxViewBy(view, transformer, multiplier);
    }

    @Override
    public void parallaxViewBackgroundBy(View view, Drawable background, float multiplier) {
        mParallaxViewController.parallaxViewBackgroundBy(view, background, multiplier);
    }

    /**
     * who is cast to this class, and t is compared with the first child's height to decide when
     * the sticky view is pinned at 0.
     */
    @Override
    public boolean onScroll(Object who, int l, int t, int oldL, int oldT) {

        if (mStickyView != null) {
            View child = ((ParallaxStaggeredGridView)who).getChildAt(0);
            // With no children it returns before arming the bottom flag.
            if(child == null)
            	return true;
            
            int height = child.getHeight();

            int statusBar = ViewUtil.getStatusBarHeight(getResources());
            int actionBar = 0;
            TypedValue tv = new TypedValue();
            // Action bar height stays 0 unless the theme defines actionBarSize.
            if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBar = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            Rect location = new Rect();
            mFollowView.getGlobalVisibleRect(location);

            // An 8dp gap below the bars before Lollipop, none from Lollipop on.
            int padding = UnitUtil.dp2px(getResources(), 8);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                padding = 0;

            // Keep the sticky view aligned with the follow view until it reaches the action bar
            int stickCondition = statusBar + actionBar;
            // Example: a status bar of 72px, an action bar of 168px and no padding give 240. A
            // follow view top of 300 yields topMargin 60, so the sticky view sits 60px down. A top
            // of 200 yields -40, which is clamped to 0.
            int topMargin = location.top - (stickCondition + padding);
            if(topMargin < 0 || t >= height)
                topMargin = 0;

            // A follow view that is not shown, itself or through an ancestor, also pins the sticky
            // view at 0.
            boolean visibleCondition = mFollowView.isShown();
            if(!visibleCondition)
                topMargin = 0;

            mStickyView.setY(topMargin);
        }
        // Every onScroll that gets past the child check arms the bottom callback.
        canTriggerOnScrollReachToBottomListener = true;
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mParallaxViewController != null) {
            mParallaxViewController.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setParallaxorOnScrollDirectionChangedListener(ParallaxorOnScrollDirectionChangedListener listener) {
        mParallaxorOnScrollDirectionChangedListener = listener;
    }

    public void setOnScrollReachToBottomListener(OnScrollReachToBottomListener onScrollReachToBottomListener) {
        mOnScrollReachToBottomListener = onScrollReachToBottomListener;
    }
    @Override
    public void onScrollReachToBottom() {
        // Bottom callbacks arriving before the next onScroll are dropped; the flag clears even
        // when no listener is set.
        if(canTriggerOnScrollReachToBottomListener) {
            if (mOnScrollReachToBottomListener != null) {
                mOnScrollReachToBottomListener.onScrollReachToBottom();
            }
            canTriggerOnScrollReachToBottomListener = false;
        }
    }

    @Override
    public void onScrollDirectionChangedToTop() {
        if (mParallaxorOnScrollDirectionChangedListener != null ) {
            mParallaxorOnScrollDirectionChangedListener.onScrollDirectionChangedToTop();
        }
    }

    @Override
    public void onScrollDirectionChangedToBottom() {
        if (mParallaxorOnScrollDirectionChangedListener != null ) {
            mParallaxorOnScrollDirectionChangedListener.onScrollDirectionChangedToBottom();
        }
    }

    /**
     * Returning false declines to show a context menu for any child.
     */
    @Override
    public boolean showContextMenuForChild(View originalView) {
        return false;
    }

    protected void setSelectionInt(final int position) {
        throw new AbstractMethodError();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The controller sees every touch first; only the superclass result is returned.
        mParallaxViewController.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
