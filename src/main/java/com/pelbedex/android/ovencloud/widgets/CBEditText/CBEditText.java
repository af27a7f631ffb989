/*
 * Reports taps on the field's compound drawables. onTouchEvent checks each finger lift with
 * drawableAt, which compares the touch point with each side's padding plus that drawable's size; a
 * hit goes to the listener and the event is then changed to a cancel before the base EditText
 * handles it.
 */
package com.pelbedex.android.ovencloud.widgets.CBEditText;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelbedex.android.ovencloud.widgets.FormValidator.ValidateEditText;

/**
 * Validating EditText whose compound drawables can be tapped: a tap on one is reported to the
 * DrawableClickListener with the drawable's side instead of moving the cursor.
 */
public class CBEditText extends ValidateEditText {

    private DrawableClickListener mClickListener;

    public CBEditText(Context context) {
        super(context);
    }

    public CBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is tested, at the point where the finger leaves; with no listener set
        // every touch goes straight to the EditText.
        if (mClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition target = drawableAt((int) event.getX(), (int) event.getY());
            if (target != null) {
                mClickListener.onClick(target);
                // As a cancel, the base class ends the gesture without treating it as a tap.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawableClickListener.DrawablePosition drawableAt(int x, int y) {
        // Sides are tested left, right, top, bottom, so a corner covered by two drawables goes to
        // the left or right one. Example: width 300, right padding 10, right drawable 24 wide: x
        // from 266 up is RIGHT.
        Drawable[] d = getCompoundDrawables(); // left, top, right, bottom
        if (d[0] != null && x <= getPaddingLeft() + d[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (d[2] != null && x >= getWidth() - getPaddingRight() - d[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (d[1] != null && y <= getPaddingTop() + d[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (d[3] != null && y >= getHeight() - getPaddingBottom() - d[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
