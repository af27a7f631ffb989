/*
 * Adds view wiring to NoticeCell: each constructor registers the instance as a listener on its own
 * notifier, and onFinishInflate() inflates the cell layout once and then fires that notifier. The
 * notification lands in onViewChanged(), which looks up the three views by id and only then calls
 * onAfterViews(). Cells made in code must come from the build() factories, which call
 * onFinishInflate() themselves so the views exist before bind().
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

public final class NoticeCell_
    extends NoticeCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate() so the layout is inflated only once, even when the framework and
     * build() both call it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier, so the inflation of one cell only reaches its own listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NoticeCell_(Context context) {
        super(context);
        init_();
    }

    public NoticeCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NoticeCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate() call from a layout inflater, so it is
     * called here to inflate and wire the views before the instance is returned.
     */
    public static NoticeCell build(Context context) {
        NoticeCell_ instance = new NoticeCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating into this adds the layout's views as children, so findViewById on this
            // instance can then find them.
            inflate(getContext(), R.layout.cell_notice, this);
            // Fires onViewChanged() on the listener registered in init_(), assigning the view
            // fields.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered with whatever notifier is current, so this cell's own
        // notifier is swapped in, the listener is added, and the previous notifier is restored so
        // other cells are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static NoticeCell build(Context context, AttributeSet attrs) {
        NoticeCell_ instance = new NoticeCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NoticeCell build(Context context, AttributeSet attrs, int defStyle) {
        NoticeCell_ instance = new NoticeCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mUserImageView = ((ImageView) hasViews.findViewById(R.id.mUserImageView));
        mMessageTextView = ((TextView) hasViews.findViewById(R.id.mMessageTextView));
        mDateTextView = ((TextView) hasViews.findViewById(R.id.mDateTextView));
        onAfterViews();
    }

}
