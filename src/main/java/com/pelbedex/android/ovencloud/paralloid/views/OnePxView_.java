/*
 * Subclass of OnePxView that inflates R.layout.view_one_px into itself the first time
 * onFinishInflate runs, then notifies view-change listeners. Each constructor calls init_. The
 * static build factories construct an instance and call onFinishInflate themselves, because a view
 * created in code never gets that callback from an inflater.
 */
package com.pelbedex.android.ovencloud.paralloid.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OnePxView_
    extends OnePxView
    implements HasViews
{

    /**
     * Set on the first onFinishInflate, so any later call skips inflating the layout again and
     * only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OnePxView_(Context context) {
        super(context);
        init_();
    }

    public OnePxView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OnePxView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static OnePxView build(Context context) {
        OnePxView_ instance = new OnePxView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_one_px, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier and at once restores the previous one, so the global
        // notifier ends up unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OnePxView build(Context context, AttributeSet attrs) {
        OnePxView_ instance = new OnePxView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OnePxView build(Context context, AttributeSet attrs, int defStyle) {
        OnePxView_ instance = new OnePxView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
