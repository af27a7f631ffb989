/*
 * Completes ExceedStorageInformationView by inflating its layout once and wiring the OK button.
 * Each constructor registers the view on its own notifier. onFinishInflate inflates
 * view_exceed_storage_information into this layout and fires the notifier, whose callback
 * onViewChanged attaches a click listener that forwards to okButtonClicked. The static build
 * factories call onFinishInflate for views created in code, and the alreadyInflated_ flag stops a
 * second call from inflating again.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExceedStorageInformationView_
    extends ExceedStorageInformationView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExceedStorageInformationView_(Context context) {
        super(context);
        init_();
    }

    public ExceedStorageInformationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExceedStorageInformationView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ExceedStorageInformationView build(Context context) {
        ExceedStorageInformationView_ instance = new ExceedStorageInformationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_exceed_storage_information, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * registerOnViewChangedListener adds to the notifier made current just before it, so it has to
     * stay between the two replaceNotifier calls; the second call puts back the previous notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
            replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExceedStorageInformationView build(Context context, AttributeSet attrs) {
        ExceedStorageInformationView_ instance = new ExceedStorageInformationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ExceedStorageInformationView build(Context context, AttributeSet attrs, int defStyle) {
        ExceedStorageInformationView_ instance = new ExceedStorageInformationView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view = hasViews.findViewById(R.id.mOkButton);
        // A layout without mOkButton leaves the click unhandled instead of failing.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Passes the clicked button through, so the posted ClickEvent carries that
                    // button as its sender.
                    ExceedStorageInformationView_.this.okButtonClicked(view);
                }

            });
        }
    }

}
