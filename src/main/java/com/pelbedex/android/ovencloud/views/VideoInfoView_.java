/*
 * Extends VideoInfoView by inflating R.layout.view_video_info into itself, binding the layout's
 * child views to the superclass fields and routing four button clicks to superclass handler
 * methods. Each constructor runs init_, which registers this instance as a view-change listener on
 * its own notifier and fetches the stack adapter. Inflation happens once in onFinishInflate, which
 * fires the notifier, which calls onViewChanged to look up views, attach listeners and finally
 * call onAfterViews. The static build methods construct an instance and call onFinishInflate at
 * once, for code that creates the view without XML inflation.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.VideoStackAdapter_;
import com.pelbedex.android.ovencloud.widgets.FixedListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoInfoView_
    extends VideoInfoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; init_ registers this view on it, and onFinishInflate fires
     * it once the layout is in place.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against a second inflation, since onFinishInflate is called both by build and by the
     * framework when the view comes from XML.
     */
    private boolean alreadyInflated_ = false;

    public VideoInfoView_(Context context) {
        super(context);
        init_();
    }

    public VideoInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VideoInfoView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * For creation in code: no XML inflater will call onFinishInflate, so it is called here to
     * inflate the layout and bind the fields before the instance is returned.
     */
    public static VideoInfoView build(Context context) {
        VideoInfoView_ instance = new VideoInfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The first call inflates and notifies; later calls go straight to the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_video_info, this);
            // Runs onViewChanged with this view, so fields are bound only after the layout
            // children exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after the binding, so the superclass method already sees populated fields.
        super.onFinishInflate();
    }

    private void init_() {
        // The listener registration goes to whichever notifier is current, so this instance's
        // notifier is swapped in first and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is assigned during construction, before the layout is inflated.
        mVideoStackAdapter = VideoStackAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static VideoInfoView build(Context context, AttributeSet attrs) {
        VideoInfoView_ instance = new VideoInfoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VideoInfoView build(Context context, AttributeSet attrs, int defStyle) {
        VideoInfoView_ instance = new VideoInfoView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's widget type, so a layout id bound to a different widget
        // class would throw ClassCastException here.
        mVideoStackListView = ((FixedListView) hasViews.findViewById(R.id.mVideoStackListView));
        mVideoSizeTextView = ((TextView) hasViews.findViewById(R.id.mVideoSizeTextView));
        mShareButton = ((ImageButton) hasViews.findViewById(R.id.mShareButton));
        mVideoSubtitleIcon = ((ImageView) hasViews.findViewById(R.id.mVideoSubtitleIcon));
        mChangeNameButton = ((ImageButton) hasViews.findViewById(R.id.mChangeNameButton));
        // The toolbar is kept as a plain View with no cast.
        mToolbar = hasViews.findViewById(R.id.mToolbar);
        mVideoDateTextView = ((TextView) hasViews.findViewById(R.id.mVideoDateTextView));
        // mDeleteButton is bound to the view with id mDeleteFolderButton; that same id's click is
        // routed to onDeleteButton below.
        mDeleteButton = ((ImageButton) hasViews.findViewById(R.id.mDeleteFolderButton));
        mVideoTitleTextView = ((TextView) hasViews.findViewById(R.id.mVideoTitleTextView));
        mVideoSubtitleTextView = ((TextView) hasViews.findViewById(R.id.mVideoSubtitleTextView));
        mChangeFolderButton = ((ImageButton) hasViews.findViewById(R.id.mChangeFolderButton));
        {
            View view = hasViews.findViewById(R.id.mChangeNameButton);
            // A missing id gives null, and the listener is then skipped instead of failing.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VideoInfoView_.this.onClickChangeNameButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mChangeFolderButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VideoInfoView_.this.onChangeFolderButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mShareButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VideoInfoView_.this.onClickShareButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mDeleteFolderButton);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VideoInfoView_.this.onDeleteButton();
                    }

                }
                );
            }
        }
        // Called last, after every field is bound and every listener attached.
        onAfterViews();
    }

}
