/*
 * Subclass of ShareFolderAccessUserCell that inflates cell_share_folder_access_user into itself,
 * fills the inherited view fields and hooks the accept and delete buttons to the base click
 * methods. Each constructor registers the instance with its own OnViewChangedNotifier. The static
 * build methods construct the view and then call onFinishInflate, which inflates once and fires
 * that notifier, which in turn calls onViewChanged. onViewChanged sets every field before calling
 * onAfterViews, so setup in the base can use them.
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

public final class ShareFolderAccessUserCell_
    extends ShareFolderAccessUserCell
    implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate can be reached from build and also from the framework after XML inflation;
     * this flag keeps the layout from being added a second time.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Only this instance is registered with this notifier, so notifyViewChanged reaches this
     * cell's onViewChanged alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShareFolderAccessUserCell_(Context context) {
        super(context);
        init_();
    }

    public ShareFolderAccessUserCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShareFolderAccessUserCell_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view made in code never gets onFinishInflate from the framework, so it is called here to
     * inflate and bind before the cell is returned.
     */
    public static ShareFolderAccessUserCell build(Context context) {
        ShareFolderAccessUserCell_ instance = new ShareFolderAccessUserCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_share_folder_access_user, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this one is
        // swapped in for the call and the previous one put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ShareFolderAccessUserCell build(Context context, AttributeSet attrs) {
        ShareFolderAccessUserCell_ instance = new ShareFolderAccessUserCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ShareFolderAccessUserCell build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShareFolderAccessUserCell_ instance = new ShareFolderAccessUserCell_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the layout, so any of these fields
        // may be null.
        mPermissionIndicatorView = ((View) hasViews.findViewById(R.id.mPermissionIndicatorView));
        mStatusTextView = ((TextView) hasViews.findViewById(R.id.mStatusTextView));
        mEmailTextView = ((TextView) hasViews.findViewById(R.id.mEmailTextView));
        mSwipeLayout = ((SwipeLayout) hasViews.findViewById(R.id.mSwipeLayout));
        {
            View view = hasViews.findViewById(R.id.mAcceptButton);
            // The click hook is skipped, not failed, when the layout has no such button.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareFolderAccessUserCell_.this.onClickAcceptButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mDeleteButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ShareFolderAccessUserCell_.this.onClickDeleteButton();
                    }

                }
                );
            }
        }
        // Runs last, once every field above is set.
        onAfterViews();
    }

}
