/*
 * Reads screen and view geometry in pixels, shows or hides the soft keyboard, and sets view
 * margins. The values come from display metrics, system resources, a fresh measure pass or the
 * positions stored in the view hierarchy.
 */
package com.pelbedex.android.ovencloud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {

    public static int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. If the platform does not define
     * it, the id is 0 and the method returns 0.
     */
    public static int getStatusBarHeight(Resources resources) {
        int result = 0;

        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Measures with an unspecified spec whose size part is 0, so the view reports its natural
     * width. This replaces any measured size the view had before.
     */
    public static int getViewMeasuredWidth(View v) {
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return v.getMeasuredWidth();
    }

    public static int getViewMeasuredHeight(View v) {
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return v.getMeasuredHeight();
    }

    public static int getLeftInWindow(View v) {
        int[] viewLocation = new int[2];
        v.getLocationInWindow(viewLocation);
        return viewLocation[0];
    }

    public static int getTopInWindow(View v) {
        int[] viewLocation = new int[2];
        v.getLocationInWindow(viewLocation);
        return viewLocation[1];
    }

    /**
     * Adds each ancestor's left offset, up to the direct child of the root view, to give the
     * position relative to the root view. Each step adds layout position only, so scrolling and
     * translation are not included.
     */
    public static int getRelativeLeft(View v) {
        if (v.getParent() == v.getRootView())
            return v.getLeft();
        else
            return v.getLeft() + getRelativeLeft((View) v.getParent());
    }

    public static int getRelativeTop(View v) {
        if (v.getParent() == v.getRootView())
            return v.getTop();
        else
            return v.getTop() + getRelativeTop((View) v.getParent());
    }

    public static void showSoftKeyboard(Activity act, View view)
    {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Activity act, View view)
    {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Changes the margins only when the view's layout params support them; otherwise the call does
     * nothing. requestLayout is needed because editing the params object in place does not start a
     * new layout pass.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
