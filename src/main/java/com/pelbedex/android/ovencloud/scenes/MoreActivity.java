/*
 * Builds a three-page pager whose tab views follow the selected page, and clicking a tab moves the
 * pager to that page. The activity creates at most one BillingProcessor, and only when the upgrade
 * page first asks for it. It forwards that processor's four callbacks to EventBus, lets it see
 * activity results first, and releases it on destroy. Back and the home arrow share one path: they
 * pop the activity's fragment back stack if it has entries and otherwise finish.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.adapters.MoreMenuFragmentPagerAdapter;
import com.pelbedex.android.ovencloud.billing.GetBillingProcessorInterface;
import com.pelbedex.android.ovencloud.event.OnBillingError;
import com.pelbedex.android.ovencloud.event.OnBillingInitializedEvent;
import com.pelbedex.android.ovencloud.event.OnProductPurchasedEvent;
import com.pelbedex.android.ovencloud.event.OnPurchaseHistoryRestoredEvent;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

/**
 * The More screen (main screen menu "plus"): a pager with three tabs, management, Pro upgrade and
 * service notices (MoreMenuFragmentPagerAdapter). The upgrade tab's ConsumeUpgradeFragment takes
 * its BillingProcessor from the host, so this screen owns one and relays its callbacks as EventBus
 * events, as UpgradeActivity does.
 */
@EActivity(R.layout.activity_more)
public class MoreActivity extends BaseActionBarActivity implements
        GetBillingProcessorInterface,
        BillingProcessor.IBillingHandler {

    @ViewById(R.id.mViewPager)
    ViewPager mViewPager;

    @ViewById(R.id.mManagementTab)
    View mManagementTab;

    @ViewById(R.id.mUpgradeTab)
    View mUpgradeTab;

    @ViewById(R.id.mNoticeTab)
    View mNoticeTab;

    /**
     * Stays null until getBillingProcessor is first called, so every other use checks for null
     * before touching it.
     */
    BillingProcessor mBP = null;

    @AfterViews
    public void onAfterViews() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_more_title);

        // The adapter uses the activity's fragment manager, the same one whose back stack
        // onBackPressed inspects.
        mViewPager.setAdapter(new MoreMenuFragmentPagerAdapter(getFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The page listener fires only on a change, so this call highlights the tab for the page
        // the pager opens on.
        selectTab(mViewPager.getCurrentItem());
    }

    /**
     * At most one tab is selected. Position 1 selects only the upgrade tab, and any position
     * outside 0 to 2 clears all three.
     */
    private void selectTab(int position) {
        mManagementTab.setSelected(position == 0);
        mUpgradeTab.setSelected(position == 1);
        mNoticeTab.setSelected(position == 2);
    }

    @Click(R.id.mManagementTab)
    public void onClickManagementTab() {
        mViewPager.setCurrentItem(0);
    }

    @Click(R.id.mUpgradeTab)
    public void onClickUpgradeTab() {
        mViewPager.setCurrentItem(1);
    }

    @Click(R.id.mNoticeTab)
    public void onClickNoticeTab() {
        mViewPager.setCurrentItem(2);
    }

    @OptionsItem(android.R.id.home)
    public void onClickHome() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A page pushed inside the management tab (help, privacy) is popped first.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the result first. Super sees it only when a processor exists
        // and reports the result as not its own, so with no processor super is not called.
        if (mBP != null && mBP.handleActivityResult(requestCode, resultCode, data) == false) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public BillingProcessor getBillingProcessor() {
        // Created once, with this activity as its handler, so its callbacks arrive in the methods
        // below. Later calls return the same instance.
        if (mBP == null) {
            mBP = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        }
        return mBP;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Listeners on the upgrade page learn of purchases only through this event.
        EventBus.getDefault().post(new OnProductPurchasedEvent(productId, details));
    }

    @Override
    public void onPurchaseHistoryRestored() {
        EventBus.getDefault().post(new OnPurchaseHistoryRestoredEvent());
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // A null Throwable gets the generic string resource. Otherwise the exception's message is
        // sent, and that message itself may be null.
        String errMsg = null;
        if (error == null) {
            errMsg = getString(R.string.text_unable_to_buy_product);
        }
        else {
            errMsg = error.getMessage();
        }

        EventBus.getDefault().post(new OnBillingError(errorCode, errMsg));
    }

    @Override
    public void onBillingInitialized() {
        // Signals that the processor is ready for purchase or restore calls from the pages.
        EventBus.getDefault().post(new OnBillingInitializedEvent());
    }

    @Override
    protected void onDestroy() {
        // Released only if it was ever created.
        if (mBP != null) {
            mBP.release();
        }
        super.onDestroy();
    }
}
