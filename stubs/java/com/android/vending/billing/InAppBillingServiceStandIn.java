/*
 * Stand-in for Google Play's in-app billing service: the IInAppBillingService binder (action
 * com.android.vending.billing.InAppBillingService.BIND, package com.android.vending) that the served
 * anjlab BillingProcessor 1.0.44 binds to. Play is never on the machines here, so this device's store
 * answers UNPAID: it lists every SKU it is asked about with a price, holds no purchase, and a purchase
 * attempt ends unpaid (RESPONSE_CODE 3, billing unavailable), which the library reports to the app as
 * a billing error. Purchases it holds (none here; only a subclass among the tests records one) are
 * listed and consumed as Play does. No key is made.
 * The host binds it as the device's store with bindAsDeviceStore (see there).
 */
package com.android.vending.billing;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    protected static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static InAppBillingServiceStandIn instance;

    /** What the host registers the binder with: e.g. Robolectric's
     *  ShadowApplication::setComponentNameAndServiceForBindServiceForIntent. */
    public interface Registrar {
        void register(Intent bindIntent, ComponentName component, IBinder binder);
    }

    /** Binds the stand-in as the device's store: the host hands over its registration call. */
    public static void bindAsDeviceStore(Registrar registrar) {
        bindAsDeviceStore(registrar, get());
    }

    public static void bindAsDeviceStore(Registrar registrar, InAppBillingServiceStandIn store) {
        registrar.register(new Intent(BIND_ACTION).setPackage(STORE_PACKAGE),
                new ComponentName(STORE_PACKAGE, "com.android.vending.billing.InAppBillingService"), store);
    }

    public static synchronized InAppBillingServiceStandIn get() {
        if (instance == null) {
            instance = new InAppBillingServiceStandIn();
        }
        return instance;
    }

    /** type ("inapp"/"subs") -> sku -> owned purchase {receipt JSON, signature, purchase token} */
    protected final Map<String, Map<String, String[]>> owned = new LinkedHashMap<>();

    protected InAppBillingServiceStandIn() {
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                details.add(skuDetails(sku, type));
            }
        }
        Bundle out = response(RESULT_OK);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    /** One price list: a one-time item 2.99, a subscription 2.99 a month or 29.99 a year (by its SKU name). */
    private static String skuDetails(String sku, String type) {
        boolean subscription = "subs".equals(type);
        boolean yearly = subscription && sku.contains("year");
        long micros = yearly ? 29990000L : 2990000L;
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", subscription ? "subs" : "inapp")
                    .put("title", sku)
                    .put("description", sku)
                    .put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1e6))
                    .put("price_amount_micros", micros)
                    .put("price_currency_code", "USD");
            if (subscription) {
                json.put("subscriptionPeriod", yearly ? "P1Y" : "P1M");
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        Map<String, String[]> ofType = owned.get(type);
        if (ofType != null) {
            for (Map.Entry<String, String[]> e : ofType.entrySet()) {
                skus.add(e.getKey());
                data.add(e.getValue()[0]);
                signatures.add(e.getValue()[1]);
            }
        }
        Bundle out = response(RESULT_OK);
        out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return out;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map<String, String[]> ofType : owned.values()) {
            for (Map.Entry<String, String[]> e : ofType.entrySet()) {
                if (e.getValue()[2].equals(purchaseToken)) {
                    ofType.remove(e.getKey());
                    return RESULT_OK;
                }
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    protected static Bundle response(int code) {
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", code);
        return out;
    }
}
