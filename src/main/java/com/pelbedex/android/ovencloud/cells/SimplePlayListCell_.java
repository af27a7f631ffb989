/*
 * Subclass of SimplePlayListCell that inflates cell_simple_play_list into itself and sets the
 * title field. Constructors register the instance with its own notifier; build constructs it and
 * calls onFinishInflate, which inflates once and fires that notifier into onViewChanged to look up
 * the title view.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimplePlayListCell_
    extends SimplePlayListCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimplePlayListCell_(Context context) {
        super(context);
        init_();
    }

    public SimplePlayListCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SimplePlayListCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The framework does not call onFinishInflate for views made in code, so build calls it before
     * returning.
     */
    public static SimplePlayListCell build(Context context) {
        SimplePlayListCell_ instance = new SimplePlayListCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_simple_play_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current notifier, so this one is put in place for the call and
        // the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SimplePlayListCell build(Context context, AttributeSet attrs) {
        SimplePlayListCell_ instance = new SimplePlayListCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SimplePlayListCell build(Context context, AttributeSet attrs, int defStyle) {
        SimplePlayListCell_ instance = new SimplePlayListCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null if the layout has no mTitleTextView, and bind would then fail.
        mTitleTextView = ((TextView) hasViews.findViewById(R.id.mTitleTextView));
    }

}
