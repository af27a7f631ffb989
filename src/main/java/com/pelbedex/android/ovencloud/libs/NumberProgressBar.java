/*
 * Draws one horizontal line in three parts: a reached rectangle whose length follows progress /
 * max, the whole-number percentage text, then an unreached rectangle up to the right padding.
 * setMax and setProgress check their input and call invalidate so onDraw repaints with the new
 * values. onMeasure takes any width the parent allows and asks for the taller of bar and text,
 * plus vertical padding.
 */
package com.pelbedex.android.ovencloud.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A flat horizontal progress bar with the percentage written at the end of the reached part:
 * reached bar, "NN%", unreached bar.
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = Color.rgb(0xF9, 0x88, 0x2C);
    private static final int UNREACHED_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);

    private int mMax = 100;
    private int mProgress = 0;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bar thickness is 2dp, and the text keeps a 3dp gap on each side from the bars.
        mBarHeight = dp(2);
        mTextOffset = dp(3);
        mReachedPaint.setColor(REACHED_COLOR);
        mUnreachedPaint.setColor(UNREACHED_COLOR);
        mTextPaint.setColor(REACHED_COLOR);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public int getMax() {
        return mMax;
    }

    /**
     * A max of 0 or less is ignored.
     */
    public void setMax(int max) {
        // mMax stays positive, so the divisions by mMax in onDraw can never divide by zero.
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values outside 0..max are ignored.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= mMax) {
            mProgress = progress;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 10sp text the text height is usually larger than the 2dp bar, so the text sets the
        // height.
        int wanted = (int) (Math.max(mBarHeight, mTextPaint.descent() - mTextPaint.ascent()) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float width = right - left;
        float centerY = getHeight() / 2f;

        // Integer division rounds down: progress 33 of max 200 gives 3300 / 200 = 16, shown as
        // "16%".
        String text = (mProgress * 100 / mMax) + "%";
        float textWidth = mTextPaint.measureText(text);
        // Only the width left after the text and its two gaps is scaled, so at full progress the
        // text ends on the right edge. For example, width 300, text 30 and gap 6 leave 258, and 50
        // of 100 puts reachedEnd at left + 129.
        float reachedEnd = left + (width - textWidth - 2 * mTextOffset) * mProgress / mMax;

        // At progress 0, reachedEnd equals left, so no reached rectangle is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2f, reachedEnd, centerY + mBarHeight / 2f, mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        // Ascent is negative and descent positive, so this baseline puts the text's vertical
        // middle on centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At full progress unreachedStart reaches right, so the unreached rectangle is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2f, right, centerY + mBarHeight / 2f, mUnreachedPaint);
        }
    }
}
