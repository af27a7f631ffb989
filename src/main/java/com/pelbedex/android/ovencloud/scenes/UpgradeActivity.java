/*
 * Hosts ConsumeUpgradeFragment and owns a lazily created BillingProcessor that fragments reach
 * through GetBillingProcessorInterface. Each billing callback is reposted as an EventBus event, so
 * subscribers react to purchases, restores, errors and initialization without holding the
 * processor. Purchase results come back through onActivityResult and go first to the processor,
 * which is released in onDestroy.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.billing.GetBillingProcessorInterface;
import com.pelbedex.android.ovencloud.event.OnBillingError;
import com.pelbedex.android.ovencloud.event.OnBillingInitializedEvent;
import com.pelbedex.android.ovencloud.event.OnProductPurchasedEvent;
import com.pelbedex.android.ovencloud.event.OnPurchaseHistoryRestoredEvent;
import com.pelbedex.android.ovencloud.scenes.more.ConsumeUpgradeFragment;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;

@EActivity
public class UpgradeActivity extends BaseFragmentActivity implements
        GetBillingProcessorInterface,
        BillingProcessor.IBillingHandler {

    public static int REQUEST_UPGRADE = 0x01;

    @Override
    protected Fragment createFragment() {
        return ConsumeUpgradeFragment.newInstance(null);
    }

    BillingProcessor mBP = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useActivityBaseFragmentLayout();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity only when no fragment transactions are stacked; otherwise it
        // pops one entry.
        if (UpgradeActivity.this.getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
        else {
            UpgradeActivity.this.getFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result reaches super only when a processor exists and reports that it did not handle
        // the result.
        if (mBP != null && mBP.handleActivityResult(requestCode, resultCode, data) == false) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public BillingProcessor getBillingProcessor() {
        // Created on first request, with this activity as both context and callback handler; later
        // calls return the same instance.
        if (mBP == null) {
            mBP = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);
        }
        return mBP;
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        EventBus.getDefault().post(new OnProductPurchasedEvent(productId, details));
    }

    @Override
    public void onPurchaseHistoryRestored() {
        EventBus.getDefault().post(new OnPurchaseHistoryRestoredEvent());
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        String errMsg = null;
        // Falls back to a localized message when the library supplies no Throwable.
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
        EventBus.getDefault().post(new OnBillingInitializedEvent());
    }

    @Override
    protected void onDestroy() {
        // Release runs only if getBillingProcessor was ever called.
        if (mBP != null) {
            mBP.release();
        }
        super.onDestroy();
    }
}
