/*
 * Builds a RegisteredSummonerCell with its layout. The constructor registers the cell with a
 * private OnViewChangedNotifier, and build then calls onFinishInflate, which inflates
 * R.layout.cell_registered_summoner once and notifies. That makes onViewChanged look up both
 * views, hook the delete button to onClickDeleteSummonerButton and run afterViews. Use build,
 * since the constructor alone inflates nothing and afterViews would never run.
 */
package com.pelbedex.android.ovencloud.cells;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.models.LoLSummoner;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisteredSummonerCell_ extends RegisteredSummonerCell implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RegisteredSummonerCell_(Context context, ViewGroup parent, LoLSummoner summoner) {
        super(context, parent, summoner);
        init_();
    }

    public static RegisteredSummonerCell build(Context context, ViewGroup parent, LoLSummoner summoner) {
        RegisteredSummonerCell_ instance = new RegisteredSummonerCell_(context, parent, summoner);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from adding the layout again.
        if (alreadyInflated_ == false) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.cell_registered_summoner, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this cell's notifier so the registration targets it, then puts the previous one
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        deleteSummonerButton = ((ImageButton) hasViews.findViewById(R.id.deleteSummonerButton));
        summonerNameTextView = ((TextView) hasViews.findViewById(R.id.summonerNameTextView));
        View view_deleteSummonerButton = hasViews.findViewById(R.id.deleteSummonerButton);
        if (view_deleteSummonerButton!= null) {
            view_deleteSummonerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickDeleteSummonerButton();
                }

            });
        }
        // afterViews runs only after summonerNameTextView is assigned; called any earlier, it
        // would find the field null.
        afterViews();
    }
}
