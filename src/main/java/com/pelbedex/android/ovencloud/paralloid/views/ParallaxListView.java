/*
 * Makes a ListView a parallax host: each constructor builds a controller around this list,
 * parallax registrations are handed to it, and scroll and touch events are forwarded to it. The
 * controller's direction and reach-bottom callbacks come back to this list, which relays them to
 * whichever listeners were set here, so those listeners can be swapped or cleared without touching
 * the controller.
 */
package com.pelbedex.android.ovencloud.paralloid.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelbedex.android.ovencloud.paralloid.OnScrollReachToBottomListener;
import com.pelbedex.android.ovencloud.paralloid.ParallaxViewController;
import com.pelbedex.android.ovencloud.paralloid.Parallaxor;
import com.pelbedex.android.ovencloud.paralloid.ParallaxorOnScrollDirectionChangedListener;
import com.pelbedex.android.ovencloud.paralloid.transform.Transformer;

/**
 * ListView counterpart of ParallaxStaggeredGridView: forwards scroll and touch events to a
 * ParallaxViewController and relays its direction and bottom callbacks to the listeners set here.
 */
public class ParallaxListView extends ListView implements Parallaxor,
        ParallaxorOnScrollDirectionChangedListener, OnScrollReachToBottomListener {

    /**
     * Created in init by every constructor; it is null only while the superclass constructor is
     * still running.
     */
    ParallaxViewController mParallaxViewController;
    /**
     * Either listener may be null, in which case the relayed callback is dropped.
     */
    OnScrollReachToBottomListener mOnScrollReachToBottomListener;
    ParallaxorOnScrollDirectionChangedListener mParallaxorOnScrollDirectionChangedListener;

    public ParallaxListView(Context context) {
        super(context);
        init();
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This list, not the outside listeners, is registered with the controller, so the setters
     * below only need to swap a field.
     */
    private void init() {
        mParallaxViewController = ParallaxViewController.wrap(this);
        mParallaxViewController.setParallaxorOnScrollDirectionChangedListener(this);
        mParallaxViewController.setParallaxorOnScrollReachToBottomListener(this);
    }

    @Override
    public void parallaxViewBy(View view, float multiplier) {
        mParallaxViewController.parallaxViewBy(view, multiplier);
    }

    @Override
    public void parallaxViewBy(View view, Transformer transformer, float multiplier) {
        mParallaxViewController.parallaxViewBy(view, transformer, multiplier);
    }

    @Override
    public void parallaxViewBackgroundBy(View view, Drawable drawable, float multiplier) {
        mParallaxViewController.parallaxViewBackgroundBy(view, drawable, multiplier);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // init runs only after super(...) returns, so a scroll change reported while ListView is
        // still being built would find no controller; the check skips it then.
        if (mParallaxViewController != null) {
            mParallaxViewController.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setParallaxorOnScrollDirectionChangedListener(ParallaxorOnScrollDirectionChangedListener listener) {
        mParallaxorOnScrollDirectionChangedListener = listener;
    }

    /**
     * Separate from ListView's own scroll listener; only the controller's reach-bottom signal
     * reaches it.
     */
    public void setOnScrollReachToBottomListener(OnScrollReachToBottomListener listener) {
        mOnScrollReachToBottomListener = listener;
    }

    /**
     * Blocks the bottom callback until completeRefreshing.
     */
    public void startRefreshing() {
        mParallaxViewController.startRefreshing();
    }

    public void completeRefreshing() {
        mParallaxViewController.completeRefreshing();
    }

    @Override
    public void onScrollReachToBottom() {
        if (mOnScrollReachToBottomListener != null) {
            mOnScrollReachToBottomListener.onScrollReachToBottom();
        }
    }

    @Override
    public void onScrollDirectionChangedToTop() {
        if (mParallaxorOnScrollDirectionChangedListener != null) {
            mParallaxorOnScrollDirectionChangedListener.onScrollDirectionChangedToTop();
        }
    }

    @Override
    public void onScrollDirectionChangedToBottom() {
        if (mParallaxorOnScrollDirectionChangedListener != null) {
            mParallaxorOnScrollDirectionChangedListener.onScrollDirectionChangedToBottom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The controller sees every touch first, but whether the event is consumed is decided only
        // by ListView's own handling.
        mParallaxViewController.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
