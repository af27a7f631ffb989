/*
 * Lets a free user buy a monthly or yearly Pro subscription through Google Play billing, and sends
 * a Pro user to the Play Store listing to cancel auto-payment. Loading runs as a chain: the views
 * are set up and the host activity's BillingProcessor is fetched, then an
 * OnBillingInitializedEvent from EventBus (registered between onStart and onStop) triggers the
 * user-info request, which triggers the product-info request, which reads both subscription
 * listings and fills the screen through updateUI. A finished purchase arrives as
 * OnProductPurchasedEvent: its signature and receipt are saved to preferences, posted to the
 * server, the purchase is consumed, and the saved pair is cleared after a successful post. While a
 * saved receipt remains, the upgrade button resends it through restoreProUpgrade instead of
 * opening a new purchase.
 */
package com.pelbedex.android.ovencloud.scenes.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;
import com.pelbedex.android.ovencloud.billing.GetBillingProcessorInterface;
import com.pelbedex.android.ovencloud.dialog.DialogAction;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.dialog.TwoButtonDialogFragment;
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
import com.pelbedex.android.ovencloud.service.RestoreUpgradeProService_;
import com.pelbedex.android.ovencloud.utils.FormatUtil;
import com.pelbedex.android.ovencloud.utils.GAUtil;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the SubscriptionUpgradeFragment_ subclass that inflates this layout
 * and injects the annotated fields and handlers, so instances must be created through newInstance
 * rather than with this constructor.
 */
@EFragment(R.layout.fragment_subscription_upgrade)
public class SubscriptionUpgradeFragment extends BaseFragment {
    // In-App 결제를 위한 License Key
    public static final String GOOGLE_PLAY_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
    // 상품 ID
    public static final String SKU_UPGRADE_PRO_SUBSCRIPTION = "com.pelbedex.android.ovencloud.upgrade.pro.subscription";    // Unused constant
    /**
     * The monthly and yearly SKUs are used both to read listing prices from the BillingProcessor
     * and to start the purchase. If either listing is missing, the screen shows the
     * store-unavailable dialog and stays disabled.
     */
    public static final String SKU_UPGRADE_PRO_SUBSCRIPTION_PER_MONTH = "com.pelbedex.android.ovencloud.upgrade.pro.subscription.per.a.month";
    public static final String SKU_UPGRADE_PRO_SUBSCRIPTION_PER_YEAR = "com.pelbedex.android.ovencloud.upgrade.pro.subscription.per.a.year";
    // 상품 ID (Upgrade Pro)
    public static final String SKU_UPGRADE_PRO = "com.pelbedex.android.ovencloud.upgrade.pro";
    /**
     * Injected application object whose preferences hold the pending signature and receipt between
     * a purchase and its acceptance by the server.
     */
    @App
    OvenCloudApp mApp;
    @ViewById(R.id.mUpgradeProButton)
    Button mUpgradeProButton;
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
    @ViewById(R.id.mProPricePerMonthTextView)
    TextView mProPricePerMonthTextView;
    @ViewById(R.id.mProPricePerYearTextView)
    TextView mProPricePerYearTextView;
    @ViewById(R.id.mPriceTitleTextView)
    TextView mPriceTitleTextView;
    @ViewById(R.id.mMonthlySubscriptionRadioButton)
    RadioButton mMonthlySubscriptionRadioButton;
    @ViewById(R.id.mPriceOfMonth)
    TextView mPriceOfMonth;
    @ViewById(R.id.mRealPriceOfYear)
    TextView mRealPriceOfYear;
    @ViewById(R.id.mPriceOfYear)
    TextView mPriceOfYear;
    @ViewById(R.id.mYearlySubscriptionRadioButton)
    RadioButton mYearlySubscriptionRadioButton;
    @ViewById(R.id.mProductTypeTextView)
    TextView mProductTypeTextView;
    @ViewById(R.id.mProDescriptionTextView)
    TextView mProDescriptionTextView;
    /**
     * Chooses which SKU the upgrade button subscribes to: true means monthly, false means yearly.
     * It starts as monthly, so tapping upgrade without choosing buys the monthly plan. Only the
     * two selection buttons change it, and only for free users.
     */
    public boolean CURRENT_SELECTED_SKU_IS_SUBSCRIPTION_PER_MONTH = true;
    /**
     * Stays null until prepareForBilling gets a processor from the host activity. The product-info
     * handler and both purchase handlers call it without checking.
     */
    BillingProcessor mBP = null;
    /**
     * Replaced by every successful user-info response; null before the first one. Its
     * isFreeStorage value decides whether the screen offers a purchase or a cancellation.
     */
    UserInfoResponse mUserInfo = null;
    Product mProduct = null;
    /**
     * Set before the completion dialog is shown and reset only when that dialog's OK button is
     * pressed, so repeated purchase events show one dialog at a time.
     */
    boolean mIsShownCompleteDialog = false;    // 정상적으로 구독권 구입이 되었을 시, 확인 다이어로그를 중복하여 보여주지 않기 위해서.

    public static SubscriptionUpgradeFragment newInstance(Bundle bundle) {
        SubscriptionUpgradeFragment fragment = new SubscriptionUpgradeFragment_();
        // Retaining the instance keeps fields such as mUserInfo, mProduct and mBP across
        // configuration changes instead of rebuilding them. Arguments are attached only when a
        // bundle is given.
        fragment.setRetainInstance(true);
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @AfterViews
    public void onAfterViews() {
        // Placeholders stay until updateUI replaces them, which happens only after billing, user
        // info, product info and both listings have all loaded.
        mProStorageTextView.setText("-");
        mProPricePerMonthTextView.setText("-");
        mProDescriptionTextView.setText("-");

        // The progress indicator stays up until the billing-initialized event starts
        // requestUserInfo, whose onFinish dismisses it.
        ProgressHUD.show(getActivity());

        // 구글 결제 서비스 준비 작업을 한다.
        prepareForBilling();
    }

    /**
     * 사용자 정보를 가져온다.
     */
    private void requestUserInfo() {
        // First network step after billing is ready. A non-null response continues to
        // requestProductInfo, because updateUI later needs both mUserInfo and mProduct.
        OvenCloudRestClient.requestUserInfo(new OvenCloudHttpResponseHandler<UserInfoResponse>(UserInfoResponse.class) {

            @Override
            public void onStart() {
                ProgressHUD.show(getActivity());
                // Disables the upgrade button for the whole load. It is enabled again only after
                // both subscription listings are found in requestProductInfo.
                setWaitScreen(true);
            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onSuccess(int statusCode, UserInfoResponse response) {
                mUserInfo = response;

                // A null body is treated like an unreachable store: a dialog is shown and the
                // chain stops, so the button stays disabled.
                if (mUserInfo == null) {
                    OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
                    dialog.setTitle(getString(R.string.text_dialog_confirm_title));
                    dialog.setMessage(getString(R.string.text_cannot_access_store));
                    dialog.show(getFragmentManager());
                    return;
                } else {
                    requestProductInfo();
                }
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                // The failure dialog is shown only while the fragment is attached to an activity,
                // because building it needs a live context.
                Activity act = getActivity();
                if (isAdded() && act != null) {
                    ProgressHUD.dismissHUD();
                    DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                }
                // After a failure the button stays disabled, so no purchase can start from a
                // screen that has no user data.
                setWaitScreen(true);
            }
        });
    }

    /**
     * Shows in-app-purchase product info such as product title and price.
     */
    private void requestProductInfo() {
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        // Asks the server only for products sold through the Android payment type.
        params.put("payment_type", "ANDROID");
        OvenCloudRestClient.requestProductInfo(params, new OvenCloudHttpResponseHandler<ProductInfoResponse>(ProductInfoResponse.class) {

            @Override
            public void onStart() {
                ProgressHUD.show(getActivity());
            }

            @Override
            public void onSuccess(int statusCode, ProductInfoResponse response) {
                // An empty product list and a missing Pro product both end in the same
                // store-unavailable dialog, and the button stays disabled.
                if (!response.hasProducts()) {
                    OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
                    dialog.setTitle(getString(R.string.text_dialog_confirm_title));
                    dialog.setMessage(getString(R.string.text_cannot_access_store));
                    dialog.show(getFragmentManager());
                    return;
                } else {
                    // Pro 상품 정보를 가져온다.
                    mProduct = response.getProduct(SKU_UPGRADE_PRO);
                    if (mProduct == null) {
                        OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
                        dialog.setTitle(getString(R.string.text_dialog_confirm_title));
                        dialog.setMessage(getString(R.string.text_cannot_access_store));
                        dialog.show(getFragmentManager());
                        return;
                    }
                }

                // Listing details come from the BillingProcessor, not from the server. mBP must
                // already be set by prepareForBilling, or this line fails.
                SkuDetails monthlySkuDetail = mBP.getSubscriptionListingDetails(SKU_UPGRADE_PRO_SUBSCRIPTION_PER_MONTH);
                SkuDetails yearlySkuDetail = mBP.getSubscriptionListingDetails(SKU_UPGRADE_PRO_SUBSCRIPTION_PER_YEAR);

                if (monthlySkuDetail != null && yearlySkuDetail != null) {

                    // The upgrade button becomes usable only on this path, after user info, the
                    // Pro product and both listings are all present.
                    setWaitScreen(false);

                    // The free-storage flag from the latest user info decides whether updateUI
                    // draws the purchase layout or the current-subscription layout.
                    updateUI(mUserInfo.isFreeStorage(), monthlySkuDetail, yearlySkuDetail);
                } else {
                    OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
                    dialog.setTitle(getString(R.string.text_dialog_confirm_title));
                    dialog.setMessage(getString(R.string.text_cannot_access_store));
                    dialog.show(getFragmentManager());
                    return;
                }

            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Activity act = getActivity();
                if (isAdded() && act != null) {
                    DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                }
                setWaitScreen(true);
            }
        });
    }

    private void prepareForBilling() {
        // Fetch BillingProcessor from Activity.
        GetBillingProcessorInterface gbp = (GetBillingProcessorInterface) getActivity();
        // The host activity must implement GetBillingProcessorInterface, or the cast above throws.
        // If the fragment has no activity yet, mBP stays null and later billing calls cannot work.
        if (gbp != null) {
            mBP = gbp.getBillingProcessor();
        }
    }

    /**
     * Fills the product card from mProduct, mUserInfo and the two listings. It relies on
     * requestProductInfo having checked that mProduct and both SkuDetails are non-null.
     */
    private void updateUI(boolean isFreeStorage, SkuDetails monthlySkuDetail, SkuDetails yearlySkuDetail) {
        if (mUserInfo != null) {
            // Formats three sizes for display: the Pro plan's storage, the user's current storage
            // and the storage the user would have after paying.
            String proStorageCapacity = FormatUtil.formatFileSize(mProduct.storage_size.longValue());
            String currentCapacity = FormatUtil.formatFileSize(mUserInfo.getStorageSize());
            String afterCapacity = FormatUtil.formatFileSize(mUserInfo.getAfterPaymentStorageSize());

            mProStorageTextView.setText(String.format(getString(R.string.text_product_pro_storage), proStorageCapacity));
            mProPricePerMonthTextView.setText(String.format(getString(R.string.text_product_pro_price_per_month), monthlySkuDetail.priceText));
            mProPricePerYearTextView.setText(String.format(getString(R.string.text_product_pro_price_per_year), yearlySkuDetail.priceText));

            try {
                // Free users get enabled plan choices with prices. Pro users get disabled choices,
                // with the price area reused to show the next payment date and the button switched
                // to cancellation.
                if (isFreeStorage) {
                    mMonthlySubscriptionRadioButton.setEnabled(true);
                    mYearlySubscriptionRadioButton.setEnabled(true);

                    mProductTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_normal_small, 0, 0, 0);
                    mProductTypeTextView.setText(String.format(getString(R.string.text_product_basic), currentCapacity));

                    mUpgradeProButton.setText(String.format(getString(R.string.text_buy_product_pro), proStorageCapacity));

                    mProDescriptionTextView.setText(String.format(getString(R.string.text_product_pro_description), proStorageCapacity));

                    this.mPriceOfMonth.setText(monthlySkuDetail.priceText);
                    this.mPriceOfMonth.setTextColor(getResources().getColor(R.color.color_orange));

                    // 월간 구독권 12개월 가격을 취소선으로 보여준다.
                    double realPriceOfYear = monthlySkuDetail.priceValue * 12;
                    // Yearly cost of paying monthly, drawn crossed out next to the real yearly
                    // price. For example, a monthly priceValue of 3.99 gives 47.88, which the
                    // default-locale currency format with no fraction digits shows as 48 units.
                    NumberFormat formatter = NumberFormat.getCurrencyInstance();
                    formatter.setMaximumFractionDigits(0);
                    String formattedPriceOfYear = "<stroke>" + formatter.format(realPriceOfYear) + "</stroke>";
                    mRealPriceOfYear.setText(Html.fromHtml(formattedPriceOfYear));
                    mRealPriceOfYear.setVisibility(View.VISIBLE);
                    // The strike-through paint flag is what draws the line through the computed
                    // yearly total.
                    this.mRealPriceOfYear.setPaintFlags(this.mPriceOfYear.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    mPriceOfYear.setText(yearlySkuDetail.priceText);
                    mPriceOfYear.setTextColor(getResources().getColor(R.color.color_orange));
                } else {
                    // Pro branch. Disabling both radio buttons matches the selection buttons,
                    // which also ignore users who are not on free storage.
                    mMonthlySubscriptionRadioButton.setEnabled(false);
                    mYearlySubscriptionRadioButton.setEnabled(false);

                    mProductTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_pro_small, 0, 0, 0);
                    mProductTypeTextView.setText(String.format(getString(R.string.text_product_pro), proStorageCapacity));

                    mPriceTitleTextView.setText(getString(R.string.text_next_payment_date_title));
                    mRealPriceOfYear.setVisibility(View.GONE);
                    // The month slot shows the date one month after the stored expiry date,
                    // formatted by FormatUtil, and the year slot is blanked with "-".
                    mPriceOfMonth.setText(FormatUtil.afterOneMonthFromDate(mUserInfo.getStorageExpireDate()));
                    mPriceOfYear.setText("-");

                    mUpgradeProButton.setText(getString(R.string.text_cancel_product_pro));

                    mProDescriptionTextView.setText(String.format(getString(R.string.text_product_pro_payment_day_description),
                            FormatUtil.formatDateYYMMDD(mUserInfo.getStorageExpireDate())));
                }
            } catch (IllegalStateException e) {
                // getString and getResources throw IllegalStateException when the fragment is
                // detached, which can happen if a response arrives after the user leaves. The
                // partly updated views are left as they are.
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag disables the upgrade button when true and enables it when false.
     */
    private void setWaitScreen(boolean wait) {
        if (wait) {
            mUpgradeProButton.setEnabled(false);
        } else {
            mUpgradeProButton.setEnabled(true);
        }
    }

    private void complain(String message) {
        OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
        dialog.setTitle(getString(R.string.text_dialog_notice_title));
        dialog.setMessage(message);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Unregistering first prevents the error EventBus raises when a subscriber registers
        // twice, for example when onStart runs again on a retained instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Billing events posted while the fragment is stopped are not delivered here, including
        // purchase results.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * BillingProcessor를 사용할 준비가 되었을 경우.
     */
    public void onEvent(OnBillingInitializedEvent event) {
        // 사용자 정보를 서버로부터 가져온다.
        requestUserInfo();
    }

    /**
     * 구독권을 정상적으로 결제했을 경우.
     */
    public void onEvent(final OnProductPurchasedEvent event) {
        // Signature, Receipt Data를 저장한다.
        mApp.getPrefs().edit().signature().put(event.transactionDetails.purchaseInfo.signature).apply();
        // The signature and receipt are saved before the server call. If the post fails or the app
        // stops, the upgrade button finds this receipt later and offers restoreProUpgrade.
        mApp.getPrefs().edit().receiptData().put(event.transactionDetails.purchaseInfo.responseData).apply();

        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        // The server receives the raw purchase response data as "receipt", together with its
        // signature.
        params.put("receipt", event.transactionDetails.purchaseInfo.responseData);
        params.put("signature", event.transactionDetails.purchaseInfo.signature);

        // Upgrade Pro 업그레이드 작업을 서버로 보내준다.
        OvenCloudRestClient.requestPaymentAndroid(params, new OvenCloudHttpResponseHandler<PaymentAndroidResponse>(PaymentAndroidResponse.class) {

            @Override
            public void onSuccess(int statusCode, PaymentAndroidResponse response) {
                // 결제가 완료되었으므로 해당 상품을 컨슘(소모)해준다.
                boolean isConsumed = mBP.consumePurchase(event.productId);
                // Everything after a successful post depends on consumePurchase returning true. If
                // it returns false, no dialog is shown, user info is not refreshed and the saved
                // receipt stays.
                if (isConsumed) {
                    if (mIsShownCompleteDialog == false) {
                        mIsShownCompleteDialog = true;

                        OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
                        dialog.setTitle(getString(R.string.text_dialog_notice_title));
                        dialog.setMessage(getString(R.string.text_complete_upgrade_pro));
                        dialog.show(getFragmentManager());
                        // The listener is attached after show, and its OK action only re-arms the
                        // completion dialog guard.
                        dialog.setDialogActionInterface(new DialogAction() {
                            @Override
                            public void onClickOkButton() {
                                mIsShownCompleteDialog = false;
                            }
                        });
                        // 사용자 정보를 다시 가져온다.
                        requestUserInfo();
                        // 저장된 구독권에 대한 signature, receipt 정보를 삭제한다.
                        mApp.getPrefs().edit().signature().put("").apply();
                        // Clearing both values to empty gives the saved receipt length 0, so the
                        // next upgrade tap starts a new purchase instead of a retry.
                        mApp.getPrefs().edit().receiptData().put("").apply();
                    }
                }
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                // 결제 정보를 서버로 전송하지 못했을 경우에도 해당 상품을 컨슘해준다.
                boolean isConsumed = mBP.consumePurchase(event.productId);
                if (isConsumed) {
                    // A null responseString means no server message came back. The background
                    // service is started to resend the payment, the user is told it will be
                    // retried, and the saved receipt is kept for that retry.
                    if (responseString == null) {
                        // 백그라운드에서 결제 정보 전송 작업이 진행되도록 한다.
                        RestoreUpgradeProService_.intent(mApp.getApplicationContext()).restorePayment().start();
                        Activity act = getActivity();
                        if (isAdded() && act != null) {
                            OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
                            dialog.setTitle(getString(R.string.text_dialog_notice_title));
                            dialog.setMessage(getString(R.string.text_auto_try_again_payment_process_later_message));
                            dialog.show(getFragmentManager());
                        }
                    } else {
                        // 서버가 오류 메시지를 보내온 경우.
                        Activity act = getActivity();
                        // The server sent an error message, so it is shown as is. The saved
                        // receipt is not cleared, so the upgrade button will offer a retry.
                        if (isAdded() && act != null) {
                            DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                        }
                    }

                    // 사용자 정보를 다시 가져온다.
                    requestUserInfo();
                }
            }
        });
    }

    /**
     * Shows the billing library's error text in a notice dialog.
     */
    public void onEvent(OnBillingError event) {
        OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
        dialog.setTitle(getString(R.string.text_dialog_notice_title));
        dialog.setMessage(event.message);
        dialog.show(getFragmentManager());
    }

    public void onEvent(OnPurchaseHistoryRestoredEvent event) {

    }

    /**
     * When one radio button becomes checked, the other is cleared. Clearing the other fires its
     * handler with isChecked false, which does nothing, so the two handlers never call each other
     * in a loop.
     */
    @CheckedChange(R.id.mMonthlySubscriptionRadioButton)
    public void onCheckedChangemMonthlySubscriptionRadioButton(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            mYearlySubscriptionRadioButton.setChecked(false);
        }
    }

    @CheckedChange(R.id.mYearlySubscriptionRadioButton)
    public void onCheckedChangeYearlySubscriptionRadioButton(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            mMonthlySubscriptionRadioButton.setChecked(false);
        }
    }

    /**
     * The row buttons set the SKU flag and both radio states together, and only for free users, so
     * Pro users cannot change the disabled selection.
     */
    @Click(R.id.mMonthlySubscriptionButton)
    public void onClickMonthlySubscriptionButton() {
        if (mUserInfo != null) {
            if (mUserInfo.isFreeStorage()) {
                CURRENT_SELECTED_SKU_IS_SUBSCRIPTION_PER_MONTH = true;
                mMonthlySubscriptionRadioButton.setChecked(true);
                mYearlySubscriptionRadioButton.setChecked(false);
            }
        }
    }

    @Click(R.id.mYearlySubscriptionButton)
    public void onClickYearlySubscriptionButton() {
        if (mUserInfo != null) {
            if (mUserInfo.isFreeStorage()) {
                CURRENT_SELECTED_SKU_IS_SUBSCRIPTION_PER_MONTH = false;
                mMonthlySubscriptionRadioButton.setChecked(false);
                mYearlySubscriptionRadioButton.setChecked(true);
            }
        }
    }

    /**
     * Three outcomes: a Pro user is sent to cancellation, a free user with a saved receipt is
     * offered a retry, and any other free user starts a new subscription purchase.
     */
    @Click(R.id.mUpgradeProButton)
    public void onClickUpgradeProButton(View sender) {
        // 사용자가 이미 구독권을 가지고 있고 구글 플레이 스토어로 이동시켜 준다.
        if (!mUserInfo.isFreeStorage()) {
            // Cancellation is not done in the app. After the user confirms, the app's Play Store
            // page is opened through a market URI so the user can manage auto-payment there.
            TwoButtonDialogFragment dialog = TwoButtonDialogFragment.dialog();
            dialog.setTitle(getString(R.string.text_dialog_alarm_title));
            dialog.setMessage(getString(R.string.text_cancel_autopay_ovencloud_pro_message));
            dialog.setDialogActionInterface(new DialogAction() {
                @Override
                public void onClickOkButton() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelbedex.android.ovencloud"));
                    startActivity(intent);
                }
            });
            dialog.show(getFragmentManager());
        }
        // Upgrade Pro Button을 터치했을 경우.
        else {
            // 저장된 receipt가 있다면 해당 정보를 사용하여 유료 전환을 해준다.
            String receiptData = mApp.getPrefs().receiptData().get();
            // A non-empty saved receipt means an earlier purchase was never accepted by the
            // server, so it is resent instead of charging the user again.
            if (receiptData != null && receiptData.length() > 0) {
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
            }
            // 저장된 receipt가 없다면, 새로운 in-app payment 결제창으로 넘어간다.
            else {
                // Track button click with Google Analytics
                GAUtil.sendButtonClickEvent(getActivity(), "upgrade_pro_button", null);
                // With no BillingProcessor, the tap is recorded in analytics but does nothing
                // else.
                if (mBP != null) {
                    // 월간 구독권을 선택했을 경우.
                    if (CURRENT_SELECTED_SKU_IS_SUBSCRIPTION_PER_MONTH) {
                        // subscribe opens Google Play's purchase flow. Its result returns through
                        // the host activity as an OnProductPurchasedEvent or an OnBillingError.
                        mBP.subscribe(getActivity(), SKU_UPGRADE_PRO_SUBSCRIPTION_PER_MONTH);
                    }
                    // 연간 구독권을 선택했을 경우.
                    else {
                        mBP.subscribe(getActivity(), SKU_UPGRADE_PRO_SUBSCRIPTION_PER_YEAR);
                    }
                }
            }
        }
    }

    /**
     * Upgrade Pro를 다시 실행한다. (저장된 receipt, signature를 가져와서 서버에 전송)
     */
    private void restoreProUpgrade() {
        // Posts the saved signature and receipt in the same format as the purchase handler.
        // Nothing is consumed here, because this path only retries the server step.
        String signature = mApp.getPrefs().signature().get();
        String receiptData = mApp.getPrefs().receiptData().get();

        // 유료 전환을 위한 request parameter를 세팅해준다.
        HashMap<String, String> params = OvenCloudRestClient.newRequestParams();
        params.put("receipt", receiptData);
        params.put("signature", signature);

        OvenCloudRestClient.requestPaymentAndroid(params, new OvenCloudHttpResponseHandler<PaymentAndroidResponse>(PaymentAndroidResponse.class) {

            @Override
            public void onStart() {
                ProgressHUD.show(getActivity());
            }

            @Override
            public void onFinish() {
                ProgressHUD.dismissHUD();
            }

            @Override
            public void onSuccess(int statusCode, PaymentAndroidResponse response) {
                // 유료 전환이 완료되었음을 알려준다.
                Activity act = getActivity();
                // The success dialog needs an attached fragment, but the user-info refresh and the
                // clearing of preferences below run either way.
                if (isAdded() && act != null) {
                    OneButtonDialogFragment dialog = OneButtonDialogFragment.dialog();
                    dialog.setTitle(getString(R.string.text_dialog_notice_title));
                    dialog.setMessage(getString(R.string.text_complete_upgrade_pro));
                    dialog.show(getFragmentManager());
                }
                // 사용자 정보를 다시 가져온다.
                requestUserInfo();

                // 저장된 구독권에 대한 signature, receipt 정보를 삭제한다.
                mApp.getPrefs().edit().signature().put("").apply();
                // Clearing the saved pair ends retry mode, so the next upgrade tap starts a new
                // purchase.
                mApp.getPrefs().edit().receiptData().put("").apply();
            }

            @Override
            public void onFailure(String resultCode, String responseString) {
                Activity act = getActivity();
                if (isAdded() && act != null) {
                    // With no server message, a local generic upgrade-failure text is shown
                    // instead. In both cases the saved receipt is kept for another try.
                    if (responseString == null) {
                        DialogManager.showFailedDialog(getActivity(), resultCode, getString(R.string.text_unable_to_upgrade_pro));
                    } else {
                        DialogManager.showFailedDialog(getActivity(), resultCode, responseString);
                    }
                }
                // 사용자 정보를 다시 가져온다.
                requestUserInfo();
            }
        });
    }
}
