/*
 * Creates ServiceNoticeItemCell rows with R.layout.cell_service_notice_item inflated into them.
 * The constructors register the cell with its own notifier, and build calls onFinishInflate to
 * inflate the layout once and notify. onViewChanged then stores the description view that bind
 * writes to. A cell made with a constructor alone is never inflated, so bind would find that field
 * null.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceNoticeItemCell_
        extends ServiceNoticeItemCell
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ServiceNoticeItemCell_(Context context) {
        super(context);
        init_();
    }

    public ServiceNoticeItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ServiceNoticeItemCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A cell made in code gets no inflate callback, so build calls onFinishInflate itself.
     */
    public static ServiceNoticeItemCell build(Context context) {
        ServiceNoticeItemCell_ instance = new ServiceNoticeItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_service_notice_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration attaches to this cell's notifier only while it is current, and the previous
        // notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ServiceNoticeItemCell build(Context context, AttributeSet attrs) {
        ServiceNoticeItemCell_ instance = new ServiceNoticeItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ServiceNoticeItemCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        ServiceNoticeItemCell_ instance = new ServiceNoticeItemCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDescriptionTextView = ((TextView) hasViews.findViewById(R.id.mDescriptionTextView));
    }
}
