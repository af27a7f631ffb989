package com.pelbedex.android.ovencloud.libs;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring that fills clockwise from twelve o'clock with the progress (0..1). The ring sits on an
 * outline of the same width and around a filled center. "progress" is an animatable property
 * (ObjectAnimator uses setProgress(float)).
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    private final int mRingWidth;
    private final int mOutlineColor;
    private final int mRingColor;
    private final int mCenterColor;

    private float mProgress = 0f;

    /**
     * @param ringWidth    width of the ring in pixels
     * @param outlineColor color of the ring's unfilled part
     * @param ringColor    color of the progress arc
     * @param centerColor  color of the circle inside the ring
     */
    public CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
        mRingWidth = ringWidth;
        mOutlineColor = outlineColor;
        mRingColor = ringColor;
        mCenterColor = centerColor;
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Clamped to 0..1.
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float size = Math.min(b.width(), b.height());
        float half = mRingWidth / 2f;
        float left = b.exactCenterX() - size / 2f + half;
        float top = b.exactCenterY() - size / 2f + half;
        mArcBounds.set(left, top, left + size - mRingWidth, top + size - mRingWidth);

        // center
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCenterColor);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), size / 2f - mRingWidth, mPaint);

        // outline
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
        mPaint.setColor(mOutlineColor);
        canvas.drawArc(mArcBounds, 0, 360, false, mPaint);

        // progress
        mPaint.setColor(mRingColor);
        canvas.drawArc(mArcBounds, -90, 360 * mProgress, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
