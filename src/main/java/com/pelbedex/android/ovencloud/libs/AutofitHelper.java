package com.pelbedex.android.ovencloud.libs;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a TextView's text size so its single line fits the view's width, never below a minimum
 * and never above the size the view started with.
 */
public class AutofitHelper {

    private static final float DEFAULT_MIN_TEXT_SIZE_SP = 8f;
    private static final float PRECISION = 0.5f;

    private final TextView mTextView;
    private final TextPaint mPaint = new TextPaint();
    private final float mMinTextSize;
    private final float mMaxTextSize;

    /**
     * Attaches a helper to the view: its text size is re-fitted on every text or layout change.
     */
    public static AutofitHelper create(TextView view) {
        AutofitHelper helper = new AutofitHelper(view);
        helper.autofit();
        return helper;
    }

    private AutofitHelper(TextView view) {
        mTextView = view;
        mMaxTextSize = view.getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP,
                view.getResources().getDisplayMetrics());
        view.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { autofit(); }
            @Override public void afterTextChanged(Editable s) { }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r - l != or - ol) autofit();
            }
        });
    }

    /**
     * Picks the largest size between the minimum and maximum at which the text fits the available
     * width. Before the view is laid out (width 0) nothing changes.
     */
    void autofit() {
        int available = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
        if (available <= 0) return;
        CharSequence text = mTextView.getText();
        mPaint.set(mTextView.getPaint());
        float size = mMaxTextSize;
        mPaint.setTextSize(size);
        if (mPaint.measureText(text, 0, text.length()) > available) {
            float lo = mMinTextSize;
            float hi = mMaxTextSize;
            while (hi - lo > PRECISION) {
                float mid = (lo + hi) / 2f;
                mPaint.setTextSize(mid);
                if (mPaint.measureText(text, 0, text.length()) > available) {
                    hi = mid;
                } else {
                    lo = mid;
                }
            }
            size = lo;
        }
        if (size != mTextView.getTextSize()) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
