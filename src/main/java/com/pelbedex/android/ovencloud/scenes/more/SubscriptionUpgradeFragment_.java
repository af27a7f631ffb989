/*
 * Subclass of SubscriptionUpgradeFragment that connects it to its layout. In onCreate it registers
 * for view-change notice and sets mApp. onCreateView keeps the parent's view, or inflates
 * fragment_subscription_upgrade if the parent returns none. onViewCreated fires the notifier,
 * which calls onViewChanged. That method looks up every view field, attaches click and
 * checked-change listeners that forward to the parent's handlers, and finally calls onAfterViews.
 * FragmentBuilder_ creates instances with their arguments.
 */
package com.pelbedex.android.ovencloud.scenes.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscriptionUpgradeFragment_
    extends SubscriptionUpgradeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before the view is created and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onViewCreated fires it so onViewChanged runs once per view
     * creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that the registration made in init_ lands on
        // it. The previous notifier is restored afterwards, so registrations made elsewhere do not
        // reach this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the kept root. With no view it returns null, and the null checks in
        // onViewChanged then skip that listener.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_subscription_upgrade, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups made during or after teardown return null.
        contentView_ = null;
        super.onDestroyView();
    }

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = OvenCloudApp_.getInstance();
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super so the root view is already stored and findViewById can find the
        // children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is filled by id and cast to the parent's declared type; an id missing from
        // the layout leaves the field null.
        mCurrentStorageCapacityTextView = ((TextView) hasViews.findViewById(R.id.mCurrentStorageCapacityTextView));
        mProStorageTextView = ((TextView) hasViews.findViewById(R.id.mProStorageTextView));
        mMonthlySubscriptionRadioButton = ((RadioButton) hasViews.findViewById(R.id.mMonthlySubscriptionRadioButton));
        mProductTypeTextView = ((TextView) hasViews.findViewById(R.id.mProductTypeTextView));
        mProPricePerMonthTextView = ((TextView) hasViews.findViewById(R.id.mProPricePerMonthTextView));
        mPriceTitleTextView = ((TextView) hasViews.findViewById(R.id.mPriceTitleTextView));
        mYearlySubscriptionRadioButton = ((RadioButton) hasViews.findViewById(R.id.mYearlySubscriptionRadioButton));
        mUpgradeProButton = ((Button) hasViews.findViewById(R.id.mUpgradeProButton));
        mCurrentStorageAvailableDateTextView = ((TextView) hasViews.findViewById(R.id.mCurrentStorageAvailableDateTextView));
        mRealPriceOfYear = ((TextView) hasViews.findViewById(R.id.mRealPriceOfYear));
        mAfterStorageAvailableDateTextView = ((TextView) hasViews.findViewById(R.id.mAfterStorageAvailableDateTextView));
        mAfterStorageCapacityTextView = ((TextView) hasViews.findViewById(R.id.mAfterStorageCapacityTextView));
        mPriceOfMonth = ((TextView) hasViews.findViewById(R.id.mPriceOfMonth));
        mProPricePerYearTextView = ((TextView) hasViews.findViewById(R.id.mProPricePerYearTextView));
        mProDescriptionTextView = ((TextView) hasViews.findViewById(R.id.mProDescriptionTextView));
        mPriceOfYear = ((TextView) hasViews.findViewById(R.id.mPriceOfYear));
        {
            // The yearly and monthly row buttons forward clicks to parameterless handlers.
            View view = hasViews.findViewById(R.id.mYearlySubscriptionButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SubscriptionUpgradeFragment_.this.onClickYearlySubscriptionButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mUpgradeProButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The upgrade button's handler also receives the clicked view.
                        SubscriptionUpgradeFragment_.this.onClickUpgradeProButton(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.mMonthlySubscriptionButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SubscriptionUpgradeFragment_.this.onClickMonthlySubscriptionButton();
                    }

                }
                );
            }
        }
        {
            // Radio buttons get checked-change listeners that pass the button and its new state.
            // The monthly one forwards to onCheckedChangemMonthlySubscriptionRadioButton.
            CompoundButton compoundButton = ((CompoundButton) hasViews.findViewById(R.id.mYearlySubscriptionRadioButton));
            if (compoundButton!= null) {
                compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SubscriptionUpgradeFragment_.this.onCheckedChangeYearlySubscriptionRadioButton(buttonView, isChecked);
                    }

                }
                );
            }
        }
        {
            CompoundButton compoundButton = ((CompoundButton) hasViews.findViewById(R.id.mMonthlySubscriptionRadioButton));
            if (compoundButton!= null) {
                compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SubscriptionUpgradeFragment_.this.onCheckedChangemMonthlySubscriptionRadioButton(buttonView, isChecked);
                    }

                }
                );
            }
        }
        // Called last, after every field and listener is set, so the parent's setup code can use
        // all of them.
        onAfterViews();
    }

    /**
     * Builder whose build() returns this subclass with the collected arguments attached.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SubscriptionUpgradeFragment>
    {


        @Override
        public SubscriptionUpgradeFragment build() {
            SubscriptionUpgradeFragment_ fragment_ = new SubscriptionUpgradeFragment_();
            // The arguments are set before the fragment is returned, while it is not yet attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
