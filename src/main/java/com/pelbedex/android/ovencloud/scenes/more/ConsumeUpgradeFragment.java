/*
 * Drives the in-app purchase of the pro storage upgrade and shows current versus after-payment
 * storage. `onAfterViews` borrows the host activity's `BillingProcessor`. A later
 * `OnBillingInitializedEvent` starts a chain: user info, then product info, then Play SKU details,
 * then `updateUI`, which enables the buy button. A purchase event stores the receipt and signature
 * in prefs and reports them to the server. Prefs are cleared only after the server accepts them,
 * so a later button click can resend a stored receipt through `restoreProUpgrade`. Events arrive
 * only between `onStart` and `onStop`, while the fragment is registered on the default EventBus.
 */
package com.pelbedex.android.ovencloud.scenes.more;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.billing.GetBillingProcessorInterface;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.event.OnBillingError;
import com.pelbedex.android.ovencloud.event.OnBillingInitializedEvent;
import com.pelbedex.android.ovencloud.event.OnProductPurchasedEvent;
import com.pelbedex.android.ovencloud.event.OnPurchaseHistoryRestoredEvent;
import com.pelbedex.android.ovencloud.libs.ProgressHUD;
import com.pelbedex.android.ovencloud.models.Product;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.response.PaymentAndroidResponse;
import com.pelbedex.android.ovencloud.response.ProductInfoResponse;
import com.pelbedex.android.ovencloud.response.UserInfoResponse;
import com.pelbedex.android.ovencloud.scenes.BaseFragment;
import com.pelbedex.android.ovencloud.scenes.DialogManager;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.android.ovencloud.utils.GAUtil;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_consume_upgrade)
public class ConsumeUpgradeFragment extends BaseFragment {
	
	@App
	OvenCloudApp mApp;
	
	@ViewById(R.id.mProductTypeTextView)
	TextView mProductTypeTextView;
	
	@ViewById(R.id.mCurrentStorageCapacityTextView)
	TextView mCurrentStorageCapacityTextView;
	
	@ViewById(R.id.mCurrentStorageAvailableDateTextView)
	TextView mCurrentStorageAvailableDateTextView;
	
	@ViewById(R.id.mAfterStorageCapacityTextView)
	TextView mAfterStorageCapacityTextView;
	
	@ViewById(R.id.mAfterStorageAvailableDateTextView)
	TextView mAfterStorageAvailableDateTextView;
	
	@ViewById(R.id.mProStorageTextView)
	TextView mProStorageTextView;
	
	@ViewById(R.id.mProPriceTextView)
	TextView mProPriceTextView;
	
	@ViewById(R.id.mProDescriptionTextView)
	TextView mProDescriptionTextView;
	
	@ViewById(R.id.mUpgradeProButton)
	Button mUpgradeProButton;

	
	/**
	 * Billing processor owned by the host activity; set once in `prepareForBilling` and reused for
	 * SKU lookup, purchase and consumption.
	 */
	BillingProcessor mBP = null;
	
	/**
	 * Latest reply from `requestUserInfo`; `updateUI` reads storage sizes and expiry from it and
	 * returns early while it is null.
	 */
	UserInfoResponse mUserInfo = null;
	
	/**
	 * Server-side product entry matching `SKU_UPGRADE_PRO`; its `storage_size` feeds every pro
	 * storage text in `updateUI`.
	 */
	Product mProduct = null;
	
	/**
	 * Same id is used for the server product lookup, the Play price lookup and `purchase`, so all
	 * three must name the same product.
	 */
	public static final String SKU_UPGRADE_PRO = "com.pelbedex.android.ovencloud.upgrade.pro";
	
	public static final String GOOGLE_PLAY_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	
	/**
	 * Set when the upgrade-complete dialog is shown, so a repeated purchase event cannot show it
	 * twice; it is cleared only by that dialog's OK button.
	 */
	boolean mIsShownCompleteDialog = false;

	public static ConsumeUpgradeFragment newInstance(Bundle args) {
	
		ConsumeUpgradeFragment fragment = new ConsumeUpgradeFragment_();
		// Keeps this instance across configuration changes, so the fields above (billing
		// processor, user info, product, dialog flag) survive a rotation.
		fragment.setRetainInstance(true);
	
		if(args != null) {
		
			fragment.setArguments(args);
		}
	
		return fragment;
	}
	
	/**
	 * Fills the product texts with `-` until `updateUI` replaces them. The HUD shown here is
	 * dismissed by a request's `onFinish`, and those requests start only when billing reports it
	 * is initialized.
	 */
	@AfterViews
	public void onAfterViews() {
		
		mProStorageTextView.setText("-");
		mProPriceTextView.setText("-");
		mProDescriptionTextView.setText("-");
		
		ProgressHUD.show(getActivity());
		
		prepareForBilling();
	}
	
	/**
	 * First step of the load chain. It disables the buy button, fetches the user's storage state
	 * and, on a non-null reply, continues to `requestProductInfo`; it is also called after every
	 * purchase or restore to refresh the screen.
	 */
	private void requestUserInfo() {
		
		OvenCloudRestClient.requestUserInfo(new OvenCloudHttpResponseHandler<UserInfoResponse>(UserInfoResponse.class) {

			@Override
			public void onStart() {
				
				ProgressHUD.show(getActivity());
				setWaitScreen(true);
			}
			
			@Override
			public void onFinish() {
				
				final Activity act = getActivity();
				// Callbacks may arrive after the fragment is detached; then `getString` and
				// dialogs are not usable, so it returns without touching the HUD.
				if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {
					
					return;
				}
				
				ProgressHUD.dismissHUD();
			}
	
			@Override
			public void onSuccess(int statusCode, UserInfoResponse response) {

				mUserInfo = response;
		
				// A null body is treated as no store access: it shows a notice and stops the
				// chain, leaving the button disabled.
				if(mUserInfo == null) {
					
					final Activity act = getActivity();
					if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {
						
						return;
					}
					
					OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
					dialog.setTitle(getString(R.string.text_dialog_confirm_title));
					dialog.setMessage(getString(R.string.text_cannot_access_store));
					dialog.show(getFragmentManager());
					
					return;
				}
				
				requestProductInfo();
			}
	
			@Override
			public void onFailure(String resultCode, String responseString) {
		
				final Activity act = getActivity();
				if(ConsumeUpgradeFragment.this.isAdded() && act!=null) {
					
					ProgressHUD.dismissHUD();
					DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
				}
				
				// On failure the button stays disabled, since product data was never loaded.
				setWaitScreen(true);
			}
		});		
	}

	private void requestProductInfo() {
		
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		// Asks only for products of the ANDROID payment type; the matching entry is then picked by
		// `SKU_UPGRADE_PRO`.
		params.put("payment_type", "ANDROID");
		
		OvenCloudRestClient.requestProductInfo(params, new OvenCloudHttpResponseHandler<ProductInfoResponse>(ProductInfoResponse.class) {
		
			@Override
			public void onStart() {

				ProgressHUD.show(getActivity());
			}
			
			@Override
			public void onSuccess(int statusCode, ProductInfoResponse response) {
	
				// Three checks follow, each ending the chain with the same "cannot access store"
				// dialog: no products, no product for the SKU, or no Play listing for the SKU.
				if(!response.hasProducts()) {
					
					final Activity act = getActivity();
					if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {
						
						return;
					}
					
					OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
					dialog.setTitle(getString(R.string.text_dialog_notice_title));
					dialog.setMessage(getString(R.string.text_cannot_access_store));
					dialog.show(getFragmentManager());
					
					return;
				}
				
				mProduct = response.getProduct(SKU_UPGRADE_PRO);
				
				if(mProduct == null) {
					
					final Activity act = getActivity();
					if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {
						
						return;
					}
					
					OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
					dialog.setTitle(getString(R.string.text_dialog_notice_title));
					dialog.setMessage(getString(R.string.text_cannot_access_store));
					dialog.show(getFragmentManager());
					
					return;
				}
				
				// Price comes from Play rather than the server, so the shown `priceText` is the
				// store's localized price string.
				SkuDetails sku = mBP.getPurchaseListingDetails(SKU_UPGRADE_PRO);
				if(sku == null) {
					
					final Activity act = getActivity();
					if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {
						
						return;
					}
					
					OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
					dialog.setTitle(getString(R.string.text_dialog_notice_title));
					dialog.setMessage(getString(R.string.text_cannot_access_store));
					dialog.show(getFragmentManager());
					
					return;
				}
				
				// Only reached when user info, product and SKU details are all present; this is
				// the one place the buy button is enabled.
				setWaitScreen(false);
				updateUI(mUserInfo.isFreeStorage(), sku.priceText);
			}
			
			@Override
			public void onFinish() {
				
				final Activity act = getActivity();
				if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {
					
					return;
				}
				
				ProgressHUD.dismissHUD();
			}
			
			@Override
			public void onFailure(String resultCode, String responseString) {
	
				final Activity act = getActivity();
				if(ConsumeUpgradeFragment.this.isAdded() && act!=null) {
					
					DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
				}
				
				setWaitScreen(true);
			}
		});
	}
	
	private void prepareForBilling() {
		
		// Host activity must implement `GetBillingProcessorInterface`, otherwise this cast throws
		// `ClassCastException`; a null activity leaves `mBP` null.
		GetBillingProcessorInterface gbp = (GetBillingProcessorInterface)getActivity();
		if(gbp != null) {
			
			mBP = gbp.getBillingProcessor();
		}
	}
	
	/**
	 * Writes the pro offer and a before/after comparison. Both capacities use
	 * `FormatUtil.formatFileSize`, and dates are prefixed with `~ ` to show an end date.
	 */
	private void updateUI(boolean isFreeStorage, String priceText) {
		
		if(mUserInfo == null) {
			
			return;
		}
		
		String proStorageText = FormatUtil.formatFileSize(mProduct.storage_size.longValue());
		String currentStorageText = FormatUtil.formatFileSize(mUserInfo.getStorageSize());
		String afterPaymentStorageText = FormatUtil.formatFileSize(mUserInfo.getAfterPaymentStorageSize());
		
		mProStorageTextView.setText(String.format(getString(R.string.text_product_pro_storage), proStorageText));
		mProPriceTextView.setText(String.format(getString(R.string.text_product_pro_price_per_month), priceText));
		mProDescriptionTextView.setText(String.format(getString(R.string.text_product_pro_description), proStorageText));
	
		// `getString` throws `IllegalStateException` on a fragment that is no longer attached to
		// its activity; the catch keeps that from crashing the screen.
		try {
			
			// Free users see their current size as "now" and the after-payment size as "after",
			// with an end date one month from today. Pro users see the after-payment size on both
			// rows, and the date moves from the stored expiry to one month past it; for example,
			// an expiry of 15 March shows about 15 April after renewing.
			if(isFreeStorage) {
				
				mProductTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_normal_small, 0, 0, 0);
				mProductTypeTextView.setText(String.format(getString(R.string.text_product_basic), currentStorageText));
				
				mCurrentStorageCapacityTextView.setText(currentStorageText);
				mAfterStorageCapacityTextView.setText(afterPaymentStorageText);
				
				mCurrentStorageAvailableDateTextView.setText("-");
				mAfterStorageAvailableDateTextView.setText("~ " + FormatUtil.afterOneMonthFromToday());
				
				mUpgradeProButton.setText(String.format(getString(R.string.text_buy_product_pro), proStorageText));
			}
			else {
				
				mProductTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_pro_small, 0, 0, 0);
				mProductTypeTextView.setText(String.format(getString(R.string.text_product_pro), proStorageText));
				
				mCurrentStorageCapacityTextView.setText(afterPaymentStorageText);
				mAfterStorageCapacityTextView.setText(afterPaymentStorageText);
				
				mCurrentStorageAvailableDateTextView.setText("~ " + FormatUtil.formatDateYYMMDD(mUserInfo.getStorageExpireDate()));
				mAfterStorageAvailableDateTextView.setText("~ " + FormatUtil.afterOneMonthFromDate(mUserInfo.getStorageExpireDate()));
				
				mUpgradeProButton.setText(getString(R.string.text_renew_product_pro));
			}
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * `true` disables the buy button, `false` enables it; it is used so clicks are only possible
	 * after a full load.
	 */
	private void setWaitScreen(boolean wait) {
		
		if(wait) {
			
			mUpgradeProButton.setEnabled(false);
		}
		else {
			
			mUpgradeProButton.setEnabled(true);
		}
	}
	
	private void complain(final String message) {

        final Activity act = getActivity();
        if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {

            return;
        }

        OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
        dialog.setTitle(getString(R.string.text_dialog_notice_title));
        dialog.setMessage(message);
    }
	
	/**
	 * Unregisters before registering, so a second `onStart` cannot register the same subscriber
	 * twice on the default EventBus.
	 */
	@Override
	public void onStart() {

		super.onStart();
		
		if (EventBus.getDefault().isRegistered(this)) {

			EventBus.getDefault().unregister(this);
		}
		EventBus.getDefault().register(this);
	}

	/**
	 * Unregisters before `super.onStop()`, so billing events raised while stopped are not
	 * delivered to this fragment.
	 */
	@Override
	public void onStop() {

		if (EventBus.getDefault().isRegistered(this)) {

			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}

	/**
	 * EventBus routes each posted event to the `onEvent` overload whose parameter type matches.
	 * Billing readiness is what starts the load chain, because `requestProductInfo` needs `mBP` to
	 * look up SKU details.
	 */
	public void onEvent(final OnBillingInitializedEvent event) {
		
		requestUserInfo();
	}

	/**
	 * Saves signature and receipt before contacting the server, so if the report fails they remain
	 * in prefs and the next button click offers a resend.
	 */
	public void onEvent(final OnProductPurchasedEvent event) {
	
		mApp.getPrefs().edit().signature()
			.put(event.transactionDetails.purchaseInfo.signature).apply();
		
		mApp.getPrefs().edit().receiptData()
			.put(event.transactionDetails.purchaseInfo.responseData).apply();
		
		// 결제완료 이벤트를 서버로 전송한다.
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		params.put("receipt", event.transactionDetails.purchaseInfo.responseData);
		params.put("signature", event.transactionDetails.purchaseInfo.signature);
		
		OvenCloudRestClient.requestPaymentAndroid(params, new OvenCloudHttpResponseHandler<PaymentAndroidResponse> (PaymentAndroidResponse.class) {

			@Override
			public void onSuccess(int statusCode, PaymentAndroidResponse response) {
				
				// Consumption must succeed before the success dialog is shown, and the flag blocks
				// a second dialog for a duplicate event.
				if(mBP.consumePurchase(event.productId) && !mIsShownCompleteDialog) {
					
					mIsShownCompleteDialog = true;
					
					final Activity act = getActivity();
					if(ConsumeUpgradeFragment.this.isAdded() && act!=null) {
						
						OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
						dialog.setTitle(getString(R.string.text_dialog_notice_title));
						dialog.setMessage(getString(R.string.text_complete_upgrade_pro));
						dialog.show(getFragmentManager());
						dialog.setDialogActionInterface(new DialogAction() {
							
							@Override
							public void onClickOkButton() {
								
								mIsShownCompleteDialog = false;
							}
						});
					}
					
					// Refreshes the storage state to show the new capacity and expiry.
					requestUserInfo();
					
					// Clearing both prefs marks the purchase as fully reported, so the next click
					// starts a new purchase instead of a resend.
					mApp.getPrefs().edit().signature().put("").apply();
					mApp.getPrefs().edit().receiptData().put("").apply();
				}
			}

			@Override
			public void onFailure(String resultCode, String responseString) {
				
				// The purchase is still consumed on a server failure, but prefs are left set, so
				// the stored receipt can be resent later through `restoreProUpgrade`.
				if(mBP.consumePurchase(event.productId)) {
					
					final Activity act = getActivity();
					if(ConsumeUpgradeFragment.this.isAdded() && act!=null) {
						
						// A null server message falls back to a generic try-again text.
						if(responseString == null) {
							
							DialogManager.showFailedDialog(getActivity(), resultCode, getString(R.string.text_try_again_later));
						}
						else {
							
							DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
						}
					}
					
					requestUserInfo();
				}
			}
		});
	}

	/**
	 * Shows the billing library's error message as a notice, if the fragment is still attached.
	 */
	public void onEvent(final OnBillingError event) {

        final Activity act = getActivity();
        if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {

            return;
        }

        OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
        dialog.setTitle(getString(R.string.text_dialog_notice_title));
        dialog.setMessage(event.message);
        dialog.show(getFragmentManager());
	}

	public void onEvent(final OnPurchaseHistoryRestoredEvent event) {
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Click(R.id.mUpgradeProButton)
	public void onClickUpgradeProButton(View sender) {
		
		// A non-empty stored receipt means a purchase whose server report never succeeded. The
		// click then offers a resend instead of buying again, which avoids charging twice for one
		// report.
		String receiptData = mApp.getPrefs().receiptData().get();
		if(receiptData != null && receiptData.length() > 0) {
			
			final Activity act = getActivity();
			if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {
				
				return;
			}
			
			OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
			dialog.setTitle(getString(R.string.text_dialog_notice_title));
			dialog.setMessage(getString(R.string.text_retry_upgrade_pro));
			dialog.setDialogActionInterface(new DialogAction() {

				@Override
				public void onClickOkButton() {

					restoreProUpgrade();
				}
			});
			dialog.show(getFragmentManager());
			
			return;
		}
		
		
		// Click is logged to analytics only for real purchase attempts, not for resend prompts.
		GAUtil.sendButtonClickEvent(getActivity(), "upgrade_pro_button", null);
		
		// With no billing processor, the click does nothing.
		if(mBP != null) {

			mBP.purchase(getActivity(), SKU_UPGRADE_PRO);
		}
	}
	
	/**
	 * Resends the receipt and signature saved in prefs to the same payment endpoint used after a
	 * fresh purchase.
	 */
	private void restoreProUpgrade() {
		
		String signature = mApp.getPrefs().signature().get();
		String receiptData = mApp.getPrefs().receiptData().get();
		
		// 결제완료 이벤트를 서버로 전송한다.
		HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
		params.put("receipt", receiptData);
		params.put("signature", signature);
		
		OvenCloudRestClient.requestPaymentAndroid(params, new OvenCloudHttpResponseHandler<PaymentAndroidResponse> (PaymentAndroidResponse.class) {

			@Override
			public void onStart() {
				
				ProgressHUD.show(getActivity());
			}
			
			@Override
			public void onFinish() {
				
				final Activity act = getActivity();
				if(!ConsumeUpgradeFragment.this.isAdded() || act==null) {
					
					return;
				}
				
				ProgressHUD.dismissHUD();
			}
			
			@Override
			public void onSuccess(int statusCode, PaymentAndroidResponse response) {
				
				final Activity act = getActivity();
				if(ConsumeUpgradeFragment.this.isAdded() && act!=null) {
					
					OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
					dialog.setTitle(getString(R.string.text_dialog_notice_title));
					dialog.setMessage(getString(R.string.text_complete_upgrade_pro));
					dialog.show(getFragmentManager());
				}
					
				requestUserInfo();
				
				// Prefs are cleared only on success. On failure they stay set, so each later click
				// keeps offering the resend.
				mApp.getPrefs().edit().signature().put("").apply();
				mApp.getPrefs().edit().receiptData().put("").apply();
			}

			@Override
			public void onFailure(String resultCode, String responseString) {
				
				final Activity act = getActivity();
				if(ConsumeUpgradeFragment.this.isAdded() && act!=null) {
					
					if(responseString == null) {
							
						DialogManager.showFailedDialog(getActivity(), resultCode, getString(R.string.text_unable_to_upgrade_pro));
					}
					else {
							
						DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
					}
				}
				
				// Refreshes user info even on failure, so the screen matches whatever the server
				// recorded.
				requestUserInfo();
			}
		});
	}

}
