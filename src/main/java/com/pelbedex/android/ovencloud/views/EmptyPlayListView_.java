/*
 * Makes EmptyPlayListView usable by inflating view_empty_playlist into itself exactly once. The
 * framework calls onFinishInflate for views declared in XML, while the static build factories
 * construct the view and call onFinishInflate themselves. In both cases the alreadyInflated_ flag
 * stops the layout from being added twice.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyPlayListView_
    extends EmptyPlayListView
    implements HasViews
{

    /**
     * Set on the first onFinishInflate; a repeated call skips inflation but still reaches the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyPlayListView_(Context context) {
        super(context);
        init_();
    }

    public EmptyPlayListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmptyPlayListView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from an inflater, so each build overload
     * calls it to load the layout before returning.
     */
    public static EmptyPlayListView build(Context context) {
        EmptyPlayListView_ instance = new EmptyPlayListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_empty_playlist, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this instance's notifier current and then restores the previous one; no listener is
     * registered in between, so notifyViewChanged reaches nothing from this class.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
            replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EmptyPlayListView build(Context context, AttributeSet attrs) {
        EmptyPlayListView_ instance = new EmptyPlayListView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EmptyPlayListView build(Context context, AttributeSet attrs, int defStyle) {
        EmptyPlayListView_ instance = new EmptyPlayListView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
