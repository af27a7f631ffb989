/*
 * Inflates view_empty into EmptyView and fills its two widget fields. Each constructor registers
 * this view on its own notifier. onFinishInflate then inflates the layout once and fires that
 * notifier, which calls onViewChanged to look up the image and message views. The build factories
 * run onFinishInflate themselves for views created in code.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyView_
    extends EmptyView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyView_(Context context) {
        super(context);
        init_();
    }

    public EmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmptyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static EmptyView build(Context context) {
        EmptyView_ instance = new EmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_empty, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registration must sit between the two replaceNotifier calls, because
     * registerOnViewChangedListener adds to whichever notifier is current; the second swap puts
     * the previous notifier back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
            replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EmptyView build(Context context, AttributeSet attrs) {
        EmptyView_ instance = new EmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EmptyView build(Context context, AttributeSet attrs, int defStyle) {
        EmptyView_ instance = new EmptyView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById yields null for an id that view_empty lacks, which leaves the field null; a
        // view of another type fails the cast with ClassCastException.
        mImageView = ((ImageView) hasViews.findViewById(R.id.mImageView));
        mMessageTextView = ((TextView) hasViews.findViewById(R.id.mMessageTextView));
    }

}
