/*
 * Subclass of SmiLanguageCell that inflates cell_smi_language into itself and sets the label and
 * toggle fields. Constructors register the instance with its own notifier; build constructs it and
 * calls onFinishInflate, which inflates once and fires that notifier into onViewChanged to look
 * the two views up.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SmiLanguageCell_
    extends SmiLanguageCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when onFinishInflate comes from both build and the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SmiLanguageCell_(Context context) {
        super(context);
        init_();
    }

    public SmiLanguageCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SmiLanguageCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Views made in code get no onFinishInflate from the framework, so build calls it to inflate
     * and bind.
     */
    public static SmiLanguageCell build(Context context) {
        SmiLanguageCell_ instance = new SmiLanguageCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_smi_language, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped for this one during registration and then restored,
        // leaving any enclosing notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SmiLanguageCell build(Context context, AttributeSet attrs) {
        SmiLanguageCell_ instance = new SmiLanguageCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SmiLanguageCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        SmiLanguageCell_ instance = new SmiLanguageCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field takes the view with id mLanuageTextView; a missing id leaves it null, and bind
        // would then fail.
        mLanguageTextView = ((TextView) hasViews.findViewById(R.id.mLanuageTextView));
        mSelectedLanguageToggleButton = ((ToggleButton) hasViews.findViewById(R.id.mSelectedLanguageToggleButton));
    }

}
