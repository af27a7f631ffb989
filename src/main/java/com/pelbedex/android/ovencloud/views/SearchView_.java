/*
 * Extends SearchView by inflating view_search into itself once, binding mClearButton and
 * mSearchEditText, and hooking the clear button to onClickClearButton. Constructors register this
 * view on a private notifier. onFinishInflate inflates the layout and fires that notifier, which
 * runs onViewChanged, and the build factories trigger the same path for views created in code.
 * onAfterViews runs only after the fields are bound.
 */
package com.pelbedex.android.ovencloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchView_
    extends SearchView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchView_(Context context) {
        super(context);
        init_();
    }

    public SearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SearchView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static SearchView build(Context context) {
        SearchView_ instance = new SearchView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_search, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The listener registration has to happen while this instance's notifier is current, between
     * the two replaceNotifier calls; the previous notifier is restored afterwards.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.
            replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SearchView build(Context context, AttributeSet attrs) {
        SearchView_ instance = new SearchView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SearchView build(Context context, AttributeSet attrs, int defStyle) {
        SearchView_ instance = new SearchView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mClearButton = ((ImageButton) hasViews.findViewById(R.id.mClearButton));
        mSearchEditText = ((EditText) hasViews.findViewById(R.id.mSearchEditText));
        // The clear button gets a listener only when view_search contains it, whereas
        // mSearchEditText is assigned without any check and may stay null.
        if (mClearButton!= null) {
            mClearButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchView_.this.onClickClearButton();
                }
            });
        }
        // Called last, after both fields are set and the listener is attached, so onAfterViews can
        // rely on them; it runs even when a lookup returned null.
        onAfterViews();
    }

}
