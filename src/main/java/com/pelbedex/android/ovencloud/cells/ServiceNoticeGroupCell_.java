/*
 * Creates ServiceNoticeGroupCell rows with their layout attached. Each constructor registers the
 * cell with a notifier of its own, and build then calls onFinishInflate, which inflates
 * R.layout.cell_service_notice_group into the cell once and notifies. onViewChanged then looks up
 * the title, arrow and date views. The parent class's bind and arrow methods rely on those fields,
 * so instances should come from a build method.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceNoticeGroupCell_
        extends ServiceNoticeGroupCell
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so that later onFinishInflate calls, such as the framework's for a
     * cell created from XML, skip straight to the parent's hook.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ServiceNoticeGroupCell_(Context context) {
        super(context);
        init_();
    }

    public ServiceNoticeGroupCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ServiceNoticeGroupCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ServiceNoticeGroupCell build(Context context) {
        ServiceNoticeGroupCell_ instance = new ServiceNoticeGroupCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_service_notice_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This cell's notifier is current only while registering, and the notifier of whatever
        // view was being built before is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ServiceNoticeGroupCell build(Context context, AttributeSet attrs) {
        ServiceNoticeGroupCell_ instance = new ServiceNoticeGroupCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ServiceNoticeGroupCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        ServiceNoticeGroupCell_ instance = new ServiceNoticeGroupCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * No after-views hook follows, so nothing is shown until the caller binds a notice.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleTextView = ((TextView) hasViews.findViewById(R.id.mTitleTextView));
        mArrowImageView = ((ImageView) hasViews.findViewById(R.id.mArrowImageView));
        mDateTextView = ((TextView) hasViews.findViewById(R.id.mDateTextView));
    }
}
