package com.pelbedex.android.ovencloud.paralloid;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelbedex.android.ovencloud.paralloid.transform.Transformer;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the views (and backgrounds) that move with the scroll of a wrapped view, and moves them
 * by factor * scroll offset each time the wrapped view scrolls.
 */
public abstract class ParallaxController<T> implements OnScrollChangedListener {

    protected final T mWrapped;

    /**
     * Set while scroll changes coming from the View itself are to be ignored (list views report
     * their offset through their scroll listener instead).
     */
    protected boolean mIgnoreOnScrollListener = false;

    protected int mLastScrollX = 0;
    protected int mLastScrollY = 0;

    private final Map<View, ParallaxInfo> mParallaxViews = new WeakHashMap<View, ParallaxInfo>();
    private final Map<View, ParallaxInfo> mParallaxBackgrounds = new WeakHashMap<View, ParallaxInfo>();

    protected ParallaxController(T wrapped) {
        mWrapped = wrapped;
    }

    public T getWrapped() {
        return mWrapped;
    }

    public void parallaxViewBy(View view, float multiplier) {
        parallaxViewBy(view, null, multiplier);
    }

    /**
     * The view's content is scrolled by the transformer's result for (x, y, multiplier); without a
     * transformer it is scrolled by multiplier * offset.
     */
    public void parallaxViewBy(View view, Transformer transformer, float multiplier) {
        if (view == null) return;
        ParallaxInfo info = new ParallaxInfo(null, transformer, multiplier);
        mParallaxViews.put(view, info);
        moveView(view, info, mLastScrollX, mLastScrollY);
    }

    /**
     * The drawable becomes the view's background and its bounds are shifted by multiplier * offset.
     */
    public void parallaxViewBackgroundBy(View view, Drawable drawable, float multiplier) {
        if (view == null || drawable == null) return;
        ParallaxInfo info = new ParallaxInfo(drawable, null, multiplier);
        view.setBackgroundDrawable(drawable);
        mParallaxBackgrounds.put(view, info);
        moveBackground(view, info, mLastScrollX, mLastScrollY);
    }

    @Override
    public void onScrollChanged(Object who, int l, int t, int oldl, int oldt) {
        if (mIgnoreOnScrollListener) return;
        mLastScrollX = l;
        mLastScrollY = t;
        for (Map.Entry<View, ParallaxInfo> e : mParallaxViews.entrySet()) {
            moveView(e.getKey(), e.getValue(), l, t);
        }
        for (Map.Entry<View, ParallaxInfo> e : mParallaxBackgrounds.entrySet()) {
            moveBackground(e.getKey(), e.getValue(), l, t);
        }
    }

    private static int[] offsets(ParallaxInfo info, int x, int y) {
        if (info.transformer != null) {
            return info.transformer.scroll(x, y, info.factor);
        }
        return new int[]{(int) (x * info.factor), (int) (y * info.factor)};
    }

    private static void moveView(View view, ParallaxInfo info, int x, int y) {
        int[] offset = offsets(info, x, y);
        view.scrollTo(offset[0], offset[1]);
    }

    private static void moveBackground(View view, ParallaxInfo info, int x, int y) {
        int[] offset = offsets(info, x, y);
        Drawable d = info.drawable;
        d.setBounds(offset[0], offset[1], view.getWidth() + offset[0], view.getHeight() + offset[1]);
        view.invalidate();
    }

    private static class ParallaxInfo {
        final Drawable drawable;
        final Transformer transformer;
        final float factor;

        ParallaxInfo(Drawable drawable, Transformer transformer, float factor) {
            this.drawable = drawable;
            this.transformer = transformer;
            this.factor = factor;
        }
    }
}
