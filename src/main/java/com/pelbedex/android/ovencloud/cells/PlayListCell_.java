/*
 * Turns a PlayListCell into a working row by inflating R.layout.cell_play_list into itself and
 * wiring its views. Each constructor registers the cell with its own OnViewChangedNotifier and
 * looks up the WindowManager. onFinishInflate then inflates the layout once and notifies, which
 * makes onViewChanged look up the view fields, attach the menu button's click handler and finally
 * run onAfterViews. Cells made in code should come from a build method, since a constructor call
 * alone leaves the layout uninflated and the view fields null.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayListCell_
        extends PlayListCell
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, because build calls onFinishInflate itself and
     * the framework calls it again for a cell created from XML.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PlayListCell_(Context context) {
        super(context);
        init_();
    }

    public PlayListCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PlayListCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A cell made in code gets no inflate callback from the framework, so build calls
     * onFinishInflate directly.
     */
    public static PlayListCell build(Context context) {
        PlayListCell_ instance = new PlayListCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_play_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this cell's notifier current so the registration below lands on it, then restores
        // the previous one so an outer view under construction keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The WindowManager is fetched here, before any view of the layout exists.
        mWindowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static PlayListCell build(Context context, AttributeSet attrs) {
        PlayListCell_ instance = new PlayListCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PlayListCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        PlayListCell_ instance = new PlayListCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cellMenuButton = ((ImageButton) hasViews.findViewById(R.id.cellMenuButton));
        mFolderStatusImageView = ((ImageView) hasViews.findViewById(R.id.mFolderStatusImageView));
        mPlayListCount = ((TextView) hasViews.findViewById(R.id.mPlayListCount));
        // Two fields differ from their ids: mFolderStatus reads mStatusFolder and
        // mSharedPlayListTypeIcon reads mPlayListTypeIcon.
        mFolderStatus = hasViews.findViewById(R.id.mStatusFolder);
        mPlayListSize = ((TextView) hasViews.findViewById(R.id.mPlayListSize));
        mFolderInfoViewGroup = ((ViewGroup) hasViews.findViewById(R.id.mFolderInfoViewGroup));
        mSharedPlayListTypeIcon = hasViews.findViewById(R.id.mPlayListTypeIcon);
        mFolderStatusTextView = ((TextView) hasViews.findViewById(R.id.mFolderStatusTextView));
        mThumbnailImageView = ((ImageView) hasViews.findViewById(R.id.mThumbnailImageView));
        mDisableFolder = ((ViewGroup) hasViews.findViewById(R.id.mDisableFolder));
        mPlayListName = ((TextView) hasViews.findViewById(R.id.mPlayListName));
        View view_cellMenuButton = hasViews.findViewById(R.id.cellMenuButton);
        // The listener is attached only when the layout has the button, in which case
        // cellMenuButton above is null as well.
        if (view_cellMenuButton != null) {
            view_cellMenuButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickCellMenuButton(view);
                }

            });
        }
        // Runs last so every field above is already assigned when it starts.
        onAfterViews();
    }

}
