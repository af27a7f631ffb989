/*
 * Inflates cell_game_record_log into GameRecordLogCell and binds its annotated fields. Each
 * constructor registers the cell with its own OnViewChangedNotifier. onFinishInflate inflates the
 * layout once and notifies, and onViewChanged then looks up the four views by id before calling
 * afterViews. The build methods let code create a ready cell without a layout inflater.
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

public final class GameRecordLogCell_
        extends GameRecordLogCell
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when both build() and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GameRecordLogCell_(Context context) {
        super(context);
        init_();
    }

    public GameRecordLogCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GameRecordLogCell_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view made with new gets no onFinishInflate from an inflater, so build calls it before
     * returning the cell.
     */
    public static GameRecordLogCell build(Context context) {
        GameRecordLogCell_ instance = new GameRecordLogCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_game_record_log, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the static current notifier for this cell's own, registers, then restores the
        // previous one, so the listener is attached only to this cell's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GameRecordLogCell build(Context context, AttributeSet attrs) {
        GameRecordLogCell_ instance = new GameRecordLogCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GameRecordLogCell build(Context context, AttributeSet attrs, int defStyle) {
        GameRecordLogCell_ instance = new GameRecordLogCell_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dateTextView = ((TextView) hasViews.findViewById(R.id.dateTextView));
        statusTextView = ((TextView) hasViews.findViewById(R.id.statusTextView));
        accountNameTextView = ((TextView) hasViews.findViewById(R.id.accountNameTextView));
        statusIconImageView = ((ImageView) hasViews.findViewById(R.id.statusIconImageView));
        // Runs only after all four fields are set, because updateUI uses them.
        afterViews();
    }

}
