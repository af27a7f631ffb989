/*
 * Static helpers for android.graphics.Rect that work in position-and-size terms instead of edges.
 * The setters change one property and recompute right and bottom so the rest stay fixed.
 */
package com.pelbedex.android.ovencloud.widgets;

import android.graphics.Rect;

/**
 * @class public class RectUtils
 * Android Rect utility functions
 */
public class RectUtils
{
    public static Rect newRect(int x, int y, int width, int height)
    {
        // Right and bottom are exclusive, so newRect(10, 20, 5, 5) covers x 10 to 15 and y 20 to
        // 25.
        return new Rect(x, y, x+width, y+height);
    }

    public static void setRect(Rect r, int x, int y, int width, int height)
    {
        r.left = x;
        r.top = y;
        r.right = x+width;
        r.bottom = y+height;
    }

    public static void copyRect(Rect source, Rect target)
    {
        target.left = source.left;
        target.top = source.top;
        target.right = source.right;
        target.bottom = source.bottom;
    }

    public static void setRectXY(Rect r, int x, int y)
    {
        // r.width() and r.height() are read as arguments before setRect changes any edge, so
        // moving a rect keeps its size.
        setRect(r, x, y, r.width(), r.height());
    }

    public static void setRectSize(Rect r, int width, int height)
    {
        setRect(r, r.left, r.top, width, height);
    }

    public static void setRectX(Rect r, int x)
    {
        setRect(r, x, r.top, r.width(), r.height());
    }

    public static void setRectY(Rect r, int y)
    {
        setRect(r, r.left, y, r.width(), r.height());
    }

    public static void setRectWidth(Rect r, int width)
    {
        setRect(r, r.left, r.top, width, r.height());
    }

    public static void setRectHeight(Rect r, int height)
    {
        setRect(r, r.left, r.top, r.width(), height);
    }

    public static Rect getInsetRect(Rect r, int inset)
    {
        // The inset is split evenly between the two sides, but with an odd inset the division
        // drops a pixel. An inset of 5 moves left by 2 and shrinks the width by 5, so the right
        // edge moves in by 3.
        return newRect(r.left + (inset/2), r.top + (inset/2), r.width() - inset, r.height() - inset);
    }
}
