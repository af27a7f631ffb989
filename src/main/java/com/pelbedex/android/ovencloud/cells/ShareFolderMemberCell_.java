/*
 * Subclass of ShareFolderMemberCell that inflates cell_share_folder_member into itself, fills the
 * inherited view fields and hooks the retry-invite and delete buttons to the base click methods.
 * Each constructor registers the instance with its own OnViewChangedNotifier. build constructs the
 * view and calls onFinishInflate, which inflates once and fires that notifier into onViewChanged.
 * onAfterView runs last, so the swipe setup in the base finds every field already set.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.daimajia.swipe.SwipeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareFolderMemberCell_
    extends ShareFolderMemberCell
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate comes from both build and
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Has only this cell as listener, so notifying it calls this instance's onViewChanged alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareFolderMemberCell_(Context context) {
        super(context);
        init_();
    }

    public ShareFolderMemberCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShareFolderMemberCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Code-built views never get onFinishInflate from the framework, so build calls it to inflate
     * and bind.
     */
    public static ShareFolderMemberCell build(Context context) {
        ShareFolderMemberCell_ instance = new ShareFolderMemberCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_share_folder_member, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped in only for the registration and then restored, so an
        // enclosing notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShareFolderMemberCell build(Context context, AttributeSet attrs) {
        ShareFolderMemberCell_ instance = new ShareFolderMemberCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShareFolderMemberCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShareFolderMemberCell_ instance = new ShareFolderMemberCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null; the swipe setup in onAfterView uses mSwipeLayout without a
        // check, so the layout must contain mSwipeLayout.
        mRetryInviteButton = ((View) hasViews.findViewById(R.id.mRetryInviteButton));
        mSwipeLayout = ((SwipeLayout) hasViews.findViewById(R.id.mSwipeLayout));
        mStatusTextView = ((TextView) hasViews.findViewById(R.id.mStatusTextView));
        sp1 = ((View) hasViews.findViewById(R.id.sp1));
        mEmailTextView = ((TextView) hasViews.findViewById(R.id.mEmailTextView));
        mPermissionIndicatorView = ((View) hasViews.findViewById(R.id.mPermissionIndicatorView));
        mDeleteButton = ((View) hasViews.findViewById(R.id.mDeleteButton));
        // Buttons absent from the layout are left without a click hook instead of failing.
        if (mRetryInviteButton!= null) {
            mRetryInviteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareFolderMemberCell_.this.onClickRetryInviteButton();
                }

            }
            );
        }
        if (mDeleteButton != null) {
            mDeleteButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ShareFolderMemberCell_.this.onClickDeleteButton();
                }
            });
        }
        // Called after all fields and click hooks are in place.
        onAfterView();
    }

}
