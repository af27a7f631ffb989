/*
 * Inflates cell_more_menu_item into MoreMenuItemCell and assigns its icon and title views by id.
 * Construction registers the cell on a notifier of its own. onFinishInflate then inflates the
 * layout once and fires that notifier, whose callback onViewChanged sets both fields. The build
 * methods give code a cell whose views are already set, so bind can be called right away.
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

public final class MoreMenuItemCell_
        extends MoreMenuItemCell
        implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is added only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreMenuItemCell_(Context context) {
        super(context);
        init_();
    }

    public MoreMenuItemCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MoreMenuItemCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Triggers inflation at once; without it the view fields would stay null and bind would fail.
     */
    public static MoreMenuItemCell build(Context context) {
        MoreMenuItemCell_ instance = new MoreMenuItemCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_more_menu_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced only for the registration and then restored, so
        // this cell's listener does not join another view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MoreMenuItemCell build(Context context, AttributeSet attrs) {
        MoreMenuItemCell_ instance = new MoreMenuItemCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MoreMenuItemCell build(Context context, AttributeSet attrs, int defStyle) {
        MoreMenuItemCell_ instance = new MoreMenuItemCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMenuImageView = ((ImageView) hasViews.findViewById(R.id.mMenuImageView));
        mTitleTextView = ((TextView) hasViews.findViewById(R.id.mTitleTextView));
    }

}
