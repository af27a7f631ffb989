/*
 * Inflates cell_local_video into LocalVideoCell and fills mVideoThumbnailImageView and
 * mCheckImageView by id. Each constructor registers the cell with its own view-change notifier.
 * onFinishInflate inflates and notifies once, and onViewChanged assigns the fields. bind may run
 * only after that, since it uses both views.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocalVideoCell_
        extends LocalVideoCell
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so later onFinishInflate calls from the framework do not add the
     * layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocalVideoCell_(Context context) {
        super(context);
        init_();
    }

    public LocalVideoCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LocalVideoCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static LocalVideoCell build(Context context) {
        LocalVideoCell_ instance = new LocalVideoCell_(context);
        // Calls onFinishInflate directly, because a cell built in code is not created through an
        // inflater.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_local_video, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Keeps the registration on this cell's notifier by swapping the static one in and
        // restoring the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LocalVideoCell build(Context context, AttributeSet attrs) {
        LocalVideoCell_ instance = new LocalVideoCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LocalVideoCell build(Context context, AttributeSet attrs, int defStyle) {
        LocalVideoCell_ instance = new LocalVideoCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No afterViews step follows here; the two fields are only assigned.
        mCheckImageView = ((ImageView) hasViews.findViewById(R.id.mCheckImageView));
        mVideoThumbnailImageView = ((ImageView) hasViews.findViewById(R.id.mVideoThumbnailImageView));
    }

}
