/*
 * Draws a horizontal range selector: two draggable end bars enclose a gradient-filled selection,
 * and a small thumb marks a progress value. Pixel positions are turned into values in [totalStart,
 * totalEnd] by map, using the bar-centre span recorded on the first draw. onTouchEvent only moves
 * rectangles, sets reset flags and invalidates. onDraw then recomputes the selected values from
 * the bar centres, updates progress from the bar the thumb follows, reports changes through
 * Callback and clears the flags. setProgress and setThumbCenterX map through totalStartX and
 * totalEndX, which stay 0 until the first draw has run.
 */
package com.pelbedex.android.ovencloud.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * @class public class RangeSeekBar
 * Range Seek Bar
 */
public class RangeSeekBar extends View
{
    /**
     * Values of currentThumbOn: FREE keeps a progress set from outside, while LEFT and RIGHT make
     * progress follow that bar's value on each draw.
     */
    public static final int THUMB_ON_FREE = 0;
    public static final int THUMB_ON_LEFT = 1;
    public static final int THUMB_ON_RIGHT = 2;

    private Rect viewRect;
    private Rect rangeBackgroundRect;


    private Paint normalBackgroundPaint;
    private Paint rangeBackgroundPaint;
    private Paint rangeBarPaint;
    private Paint rangeBarCenterPaint;
    private Paint thumbPaint;

    /**
     * Sizes in dp, converted by dp2px.
     */
    private final int DEFAULT_HEIGHT = 44;
    private final int DEFAULT_BAR_WIDTH = 20;
    private final int DEFAULT_BAR_HEIGHT = 44;

    /**
     * Colours are ARGB with full alpha.
     */
    private final int DEFAULT_BACKGROUND_COLOR = 0xFF464646;
    private final int DEFAULT_RANGE_GRADIENT_START_COLOR = 0xFFFD9F3E;
    private final int DEFAULT_RANGE_GRADIENT_END_COLOR = 0xFFF76A43;
    private final int DEFAULT_BAR_COLOR = 0xFFFFFFFF;
    private final int DEFAULT_BAR_CENTER_COLOR = 0xFF464646;
    private final int DEFAULT_THUMB_COLOR = 0xFFFF0000;

    /**
     * Full bar rectangles, used for touch hit-testing and drawing; their position is the drag
     * state.
     */
    private Rect rangeBarLeftRect;
    private Rect rangeBarRightRect;

    /**
     * Rebuilt on every draw as the bars inset by 16dp; their centre x is the pixel that maps to
     * the bar's value.
     */
    private Rect rangeBarLeftCenterRect;
    private Rect rangeBarRightCenterRect;
    private Rect thumbRect;
    /**
     * The bar under the current gesture, or null when none is being dragged.
     */
    private Rect currentRect;

    /**
     * False until the first onDraw ends. The first draw places the bars at the view edges and
     * records the full pixel span; later draws keep the bar positions. Every draw derives the
     * selection from them.
     */
    boolean inited = false;

    /**
     * progress is in value units between totalStart and totalEnd; selectRange and totalRange are
     * pixel spans.
     */
    private long totalStart = 0;
    private long progress = 0;
    private long totalEnd = 100;
    private long selectRange = 0;
    private long totalRange = 0;

    /**
     * totalStartX and totalEndX are the bar-centre pixels from the first draw and serve as the
     * input range of every pixel-to-value mapping.
     */
    private int selectStartX = 0;
    private int selectEndX = 0;
    private int totalStartX = 0;
    private int totalEndX = 0;

    private long currentStartValue = totalStart;
    private long currentEndValue = totalEnd;


    private int currentThumbOn = THUMB_ON_LEFT;

    /**
     * True at start, so the first draw reports the initial thumb position through the callback.
     */
    private boolean resetThumbPosition = true;
    private boolean resetLeftBarPosition = false;
    private boolean resetRightBarPosition = false;

    private Callback callback = null;

    /**
     * Called from onDraw with a pixel x in view coordinates and the matching value.
     */
    public interface Callback {
        void resetThumbPosition(int position, long value);
        void resetLeftBarPosition(int position, long value);
        void resetRightBarPosition(int position, long value);
    }

    public RangeSeekBar(Context context)
    {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }



    /**
     * All rectangles start at the origin; onDraw moves the bars and thumb on the first draw.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr)
    {
        normalBackgroundPaint = new Paint();
        normalBackgroundPaint.setColor(DEFAULT_BACKGROUND_COLOR);
        normalBackgroundPaint.setStyle(Paint.Style.FILL);

        rangeBarPaint = new Paint();
        rangeBarPaint.setColor(DEFAULT_BAR_COLOR);
        rangeBarPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on each edge of the bar rectangle, so at 16dp it spreads 8dp both
        // inside and outside the outline.
        rangeBarPaint.setStrokeWidth(dp2px(16));

        rangeBarCenterPaint = new Paint();
        rangeBarCenterPaint.setColor(DEFAULT_BAR_CENTER_COLOR);

        thumbPaint = new Paint();
        thumbPaint.setColor(DEFAULT_THUMB_COLOR);

        viewRect = new Rect();
        rangeBackgroundRect = new Rect();

        // Each bar is 20dp by 44dp, the same height that onMeasure gives the view.
        rangeBarLeftRect = new Rect(0, 0, dp2px(DEFAULT_BAR_WIDTH), dp2px(DEFAULT_BAR_HEIGHT));
        rangeBarRightRect = new Rect(0, 0, dp2px(DEFAULT_BAR_WIDTH), dp2px(DEFAULT_BAR_HEIGHT));

        thumbRect = new Rect(0, 0, dp2px(8), dp2px(32));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Fills viewRect with the visible area in this view's own coordinates, so its left and top
        // are normally 0.
        getLocalVisibleRect(viewRect);

        // On the first draw the gradient spans the whole width; afterwards it spans only the gap
        // between the bars.
        int shaderWidth = viewRect.right;
        if ( inited == true ) {
            shaderWidth = rangeBarRightRect.left - rangeBarLeftRect.right;
        }

        // The gradient runs along y for shaderWidth pixels and is then rotated 270 degrees and moved
        // to the left bar's right edge, so it spans the selected range horizontally.
        Shader shader = new LinearGradient(0.0f, 0.0f, 0, shaderWidth, DEFAULT_RANGE_GRADIENT_START_COLOR, DEFAULT_RANGE_GRADIENT_END_COLOR, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setRotate(270);
        matrix.postTranslate(rangeBarLeftRect.right, 0);
        shader.setLocalMatrix(matrix);

        rangeBackgroundPaint = new Paint();
        rangeBackgroundPaint.setShader(shader);

        // The dark background fills the whole view first; the selection and bars are drawn over
        // it.
        canvas.drawRect(viewRect, normalBackgroundPaint);

        if ( inited == false ) {
            // Only the first draw puts the left bar at the left edge; after that its position
            // comes from dragging.
            RectUtils.setRectXY( rangeBarLeftRect, viewRect.left, viewRect.top );
        }

        // A 16dp inset leaves a 4dp by 28dp rect centred in the bar. At density 2 a 40px bar at
        // left 0 gives an inset rect with left 16 and right 24, so centre x 20.
        rangeBarLeftCenterRect = RectUtils.getInsetRect( rangeBarLeftRect, dp2px(16) );

        if ( inited == false ) {
            // The right bar sits flush against the right edge. At density 2 and width 1080 its
            // left is 1040 and its centre x is 1060.
            RectUtils.setRectXY( rangeBarRightRect, viewRect.right  - dp2px(DEFAULT_BAR_WIDTH), viewRect.top );
        }

        rangeBarRightCenterRect = RectUtils.getInsetRect( rangeBarRightRect, dp2px(16) );

        // The first draw records the full pixel span between the bar centres; every draw records
        // the selected span, which is the full one on the first.
        if ( inited == false ) {
            totalRange = rangeBarRightCenterRect.centerX() - rangeBarLeftCenterRect.centerX();
            totalStartX = rangeBarLeftCenterRect.centerX();
            totalEndX = rangeBarRightCenterRect.centerX();
        }
        selectRange = rangeBarRightCenterRect.centerX() - rangeBarLeftCenterRect.centerX();
        selectStartX = rangeBarLeftCenterRect.centerX();
        selectEndX = rangeBarRightCenterRect.centerX();

        // Linear pixel-to-value mapping. With centres 20 to 1060 and values 0 to 100, a left
        // centre at 540 gives (520/1040)*100 = 50.
        currentStartValue = map( selectStartX, totalStartX, totalEndX, totalStart, totalEnd );
        currentEndValue = map( selectEndX, totalStartX, totalEndX, totalStart, totalEnd );

        // In FREE mode neither branch runs, so the progress set by setProgress stays.
        if ( currentThumbOn == THUMB_ON_LEFT ) {
            progress = currentStartValue;
        } else if ( currentThumbOn == THUMB_ON_RIGHT ) {
            progress = currentEndValue;
        }

        // Set only by a drag that moved the left bar. The flag is cleared even when no callback is
        // set, so each move is reported at most once.
        if ( resetLeftBarPosition ) {
            if ( callback != null ) {
                callback.resetLeftBarPosition(selectStartX, currentStartValue);
            }
            resetLeftBarPosition = false;
        }

        if ( resetRightBarPosition ) {
            if ( callback != null ) {
                callback.resetRightBarPosition(selectEndX, currentEndValue);
            }
            resetRightBarPosition = false;
        }

        // The selection runs from the left bar's right edge to the right bar's left edge, over the
        // full view height.
        RectUtils.setRect( rangeBackgroundRect, rangeBarLeftRect.right, rangeBarLeftRect.top, rangeBarRightRect.left - rangeBarLeftRect.right, viewRect.height() );
        canvas.drawRect(rangeBackgroundRect, rangeBackgroundPaint);

        if ( inited == false ) {
            // The thumb's left is put half a thumb width before the centre rect's left edge, so
            // the thumb's centre lines up with that edge. It sits 6dp below the top.
            RectUtils.setRectXY( thumbRect, rangeBarLeftCenterRect.left - (thumbRect.width() / 2), viewRect.top + dp2px(6) );
        }

        // Set by the constructor default and by every touch release, so each release reports the
        // thumb's centre and the current progress.
        if ( resetThumbPosition ) {
            if ( callback != null ) {
                callback.resetThumbPosition( thumbRect.centerX(), progress );
            }
            resetThumbPosition = false;
        }


        // The thumb is drawn before the bars, so a bar covers it where they overlap.
        canvas.drawRoundRect( new RectF(thumbRect), 5, 5, thumbPaint );
        canvas.drawRect( rangeBarLeftRect, rangeBarPaint );
        canvas.drawRect( rangeBarRightRect, rangeBarPaint );

        // Set last, so every first-draw branch above runs exactly once.
        if ( inited == false ) {
            inited = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec's size in any measure mode; the height is always 44dp.
        setMeasuredDimension( MeasureSpec.getSize(widthMeasureSpec), dp2px(DEFAULT_BAR_HEIGHT) );
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = false;
        if (isEnabled())
        {
            // Any action other than DOWN, UP and MOVE falls through the switch but still counts as
            // handled.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // The left bar is tested first, so when both enlarged hit areas contain the
                    // touch, the left bar is picked.
                    if ( touchInRect( rangeBarLeftRect, event ) ) {
                        currentRect = rangeBarLeftRect;
                    } else if ( touchInRect( rangeBarRightRect, event ) ) {
                        currentRect = rangeBarRightRect;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Releasing a bar snaps the thumb to that bar and makes progress follow it. A
                    // release with no bar picked leaves the thumb where it is but still triggers a
                    // thumb report.
                    if ( currentRect == rangeBarLeftRect ) {
                        RectUtils.setRectXY( thumbRect, rangeBarLeftCenterRect.left - (thumbRect.width() / 2), viewRect.top + dp2px(6) );
                        currentThumbOn = THUMB_ON_LEFT;
                    } else if ( currentRect == rangeBarRightRect ) {
                        RectUtils.setRectXY( thumbRect, rangeBarRightCenterRect.left - (thumbRect.width() / 2), viewRect.top + dp2px(6) );
                        currentThumbOn = THUMB_ON_RIGHT;
                    }
                    resetThumbPosition = true;
                    invalidate();
                    currentRect = null;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The bar is picked again on every move, so a drag that passes near the other
                    // bar can switch to it.
                    if ( touchInRect( rangeBarLeftRect, event ) ) {
                        currentRect = rangeBarLeftRect;
                    } else if ( touchInRect( rangeBarRightRect, event ) ) {
                        currentRect = rangeBarRightRect;
                    }

                    if ( currentRect != null ) {
                        // The finger x becomes the bar's left edge, not its centre, so the bar
                        // jumps right by its grab offset.
                        RectUtils.setRectXY( currentRect, (int) event.getX(), currentRect.top );

                        if ( currentRect == rangeBarLeftRect ) {
                            // The right-bar limit is applied before the zero limit, so when both
                            // apply the bar ends up at 0.
                            if ( currentRect.right >= rangeBarRightRect.left ) {
                                RectUtils.setRectX(currentRect, rangeBarRightRect.left - currentRect.width());
                            }

                            if ( currentRect.left <= 0 ) {
                                RectUtils.setRectX(currentRect, 0);
                            }
                            resetLeftBarPosition = true;
                        } else if ( currentRect == rangeBarRightRect ) {
                            // The left-bar limit is applied first and the view-edge limit last, so
                            // the view's right edge wins when both apply.
                            if ( currentRect.left <= rangeBarLeftRect.right ) {
                                RectUtils.setRectX(currentRect, rangeBarLeftRect.right);
                            }

                            if ( currentRect.right >= viewRect.right ) {
                                RectUtils.setRectX(currentRect, viewRect.right - currentRect.width());
                            }
                            resetRightBarPosition = true;
                        }

                        invalidate();
                    }

                    break;
            }

            // Every event is consumed while the view is enabled; a disabled view returns false.
            handled = true;
        }
        return handled;
    }

    private boolean touchInRect( Rect rect, MotionEvent event ) {
        // The hit area grows by 48 raw pixels on each side, not 48dp, so its size in dp changes
        // with screen density.
        Rect tempRect = new Rect( rect.left - 48, rect.top - 48, rect.right + 48, rect.bottom + 48 );

        return tempRect.contains( (int)event.getX(), (int)event.getY() );
    }

    private int dp2px(int dp)
    {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Truncates: 20dp at density 2.625 is 52.5 and becomes 52px.
        return (int)(dp * scale);
    }

    public void setTotalStartValue( long startValue ) {
        totalStart = startValue;
    }

    public void setTotalEndValue( long endValue ) {
        totalEnd = endValue;
    }

    /**
     * The value is mapped to a pixel that becomes the thumb's left edge, not its centre. Before
     * the first draw the pixel range is 0 to 0, so the thumb goes to x 0.
     */
    public void setProgress( long progress ) {
        this.progress = progress;
        this.currentThumbOn = THUMB_ON_FREE;
        long x = map( this.progress, totalStart, totalEnd, totalStartX, totalEndX );
        RectUtils.setRectXY( thumbRect, (int)x, viewRect.top + dp2px(6) );
        invalidate();
    }

    public long getProgress() {
        return this.progress;
    }

    public int getThumbCenterX() {
        return thumbRect.centerX();
    }

    /**
     * The pixel is mapped to a value, and setProgress maps it back to the thumb's left edge.
     * Truncation in both steps can shift the thumb by a pixel.
     */
    public void setThumbCenterX( int x ) {
        this.currentThumbOn = THUMB_ON_FREE;
        setProgress( map( x, totalStartX, totalEndX, totalStart, totalEnd ) );
    }

    public long getTotalStartValue() { return totalStart; }

    public long getTotalEndValue() { return totalEnd; }

    public long getSelectStartValue() { return currentStartValue; }

    public long getSelectEndValue() { return currentEndValue; }

    /**
     * Linear interpolation done in float and truncated toward zero, then clamped to the output
     * range in either direction. With inputs 20 to 1060 and outputs 0 to 100, x 2000 computes to
     * 188 and is clamped to 100.
     */
    long map( long value, long inputMin, long inputMax, long outputMin, long outputMax )
    {
        long outVal = outputMin;
        if ( Math.abs(inputMin - inputMax) >= 0 ) {
            outVal = (long) (((float) (value - inputMin) / (inputMax - inputMin) * (outputMax - outputMin)) + outputMin);

            // A reversed output range, with outputMax below outputMin, is clamped with its bounds
            // swapped.
            if (outputMax < outputMin) {
                if (outVal < outputMax)
                    outVal = outputMax;
                else if (outVal > outputMin)
                    outVal = outputMin;
            } else {
                if (outVal > outputMax)
                    outVal = outputMax;
                else if (outVal < outputMin)
                    outVal = outputMin;
            }
        }
        return outVal;
    }

    /**
     * Replaces any earlier callback; null turns reporting off, but the reset flags are still
     * cleared on each draw.
     */
    public void setCallback( Callback callback ) {
        this.callback = callback;
    }
}
