package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose position can be animated as a fraction of its own size ("xFraction",
 * "yFraction"), so slide animators work whatever the screen size.
 */
public class SlidingRelativeLayout extends RelativeLayout {

    public SlidingRelativeLayout(Context context) {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getXFraction() {
        int width = getWidth();
        return width == 0 ? 0 : getTranslationX() / width;
    }

    public void setXFraction(float fraction) {
        setTranslationX(getWidth() * fraction);
    }

    public float getYFraction() {
        int height = getHeight();
        return height == 0 ? 0 : getTranslationY() / height;
    }

    public void setYFraction(float fraction) {
        setTranslationY(getHeight() * fraction);
    }
}
