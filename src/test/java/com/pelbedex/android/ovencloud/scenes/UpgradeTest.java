/*
 * Tests the Pro upgrade screen, the subscription fragment and RestoreUpgradeProService_ against
 * the server from TestEnv and an InAppBillingServiceStandIn bound as the device's billing service.
 * setUp signs a buyer up, logs them in and takes the app's prefs, where the receipt and signature
 * of a purchase not yet accepted are stored. Each test opens screens through open, which records
 * their controllers for tearDown. nextStarted polls the app's started activities or services for
 * one class, and runService runs the retry service to its stopSelf. Outcomes are read from the
 * dialog text, the stored prefs, the receipts the server received and the user's is_free flag.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.google.gson.JsonObject;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.prefs.OvenCloudPrefs_;
import com.pelbedex.android.ovencloud.scenes.more.ConsumeUpgradeFragment;
import com.pelbedex.android.ovencloud.scenes.more.SubscriptionUpgradeFragment;
import com.pelbedex.android.ovencloud.service.RestoreUpgradeProService_;
import com.pelbedex.backend.BackendServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 42-44: upgrade to Pro, subscriptions and the resending of an undelivered receipt. The device's
 * store is the billing stand-in, which stays unpaid unless a test turns it to paid; the backend
 * stand-in refuses every receipt (F501).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private Application app;
    /**
     * App prefs whose receiptData and signature the tests read and, in one test, write before
     * opening the screen.
     */
    private OvenCloudPrefs_ prefs;
    private BackendServer server;
    private String[] user;

    @Before
    public void setUp() {
        server = TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        user = FolderFixtures.signUp("Buyer");
        FolderFixtures.logIn(user);
        prefs = OvenCloudApp_.getInstance().getPrefs();
    }

    @After
    public void tearDown() {
        // Destroys every screen this test opened, in the order they were opened.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Filled by open; a field initializer, so it is created before setUp runs.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The store set to paid, here among the tests alone: a buy request records a purchase the user
     *  owns and is answered as Play answers for an owned item (7), so the library hands it to the app. */
    private static final class PaidStore extends InAppBillingServiceStandIn {
        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // Creates the per-type map in owned on first use, so the sku can be put below.
            if (!owned.containsKey(type)) {
                owned.put(type, new LinkedHashMap<String, String[]>());
            }
            // A new random token on each buy makes every receipt unique, so receipt counts on the
            // server can't mix purchases.
            String token = UUID.randomUUID().toString();
            try {
                // orderId is the fixed prefix plus the token's first five characters.
                String receipt = new JSONObject().put("orderId", "GPA.0000-" + token.substring(0, 5))
                        .put("packageName", packageName).put("productId", sku)
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
                // Stored under the sku as receipt, signature, then token.
                owned.get(type).put(sku, new String[]{receipt, "stand-in-signature", token});
            } catch (JSONException e) {
                // JSONObject.put declares JSONException, which this override can't throw, so it is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return response(7);
        }
    }

    /** Builds and shows a screen; tearDown closes it, so its fragments leave the event bus. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Binds the default InAppBillingServiceStandIn, which leaves purchases unpaid. The shadow
     * method routes the app's bindService for the billing intent to it.
     */
    private void bindStore() {
        InAppBillingServiceStandIn.bindAsDeviceStore(shadowOf(app)::setComponentNameAndServiceForBindServiceForIntent);
    }

    /** As the user does: the main screen's storage header, its Upgrade button. */
    private UpgradeActivity_ openUpgradeFromHeader() {
        CloudActionBarActivity_ cloud = open(CloudActionBarActivity_.class, null);
        // The header's Upgrade button is looked up only once the main screen has it in place.
        TestEnv.idleUntil(() -> cloud.findViewById(R.id.mUpgradeButton) != null, 10000);
        cloud.findViewById(R.id.mUpgradeButton).performClick();
        Intent next = nextStarted(UpgradeActivity_.class.getName(), false, 10000);
        return open(UpgradeActivity_.class, next);
    }

    /**
     * Each poll takes one started intent off the app's list; intents for other classes are
     * dropped, not put back. Once a match is stored, the condition stays true and polling stops.
     */
    private Intent nextStarted(String className, boolean service, long timeoutMs) {
        final Intent[] next = new Intent[1];
        TestEnv.idleUntil(() -> {
            Intent i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        }, timeoutMs);
        return next[0];
    }

    /** As Android runs an IntentService: start it, let its worker handle the intent and stop it, then destroy it. */
    private static void runService(Intent intent) {
        ServiceController<RestoreUpgradeProService_> service =
                Robolectric.buildService(RestoreUpgradeProService_.class, intent).create().startCommand(0, 1);
        // Waits until the service calls stopSelf, meaning its worker has handled the intent.
        TestEnv.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000);
        service.destroy();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while no dialog or no view is shown, so it can serve directly as an idleUntil
     * condition.
     */
    private static String dialogMessage(Activity a) {
        Fragment f = a.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG);
        if (f == null || f.getView() == null) {
            return null;
        }
        return ((TextView) f.getView().findViewById(R.id.mMessageTextView)).getText().toString();
    }

    /**
     * Assumes the dialog and its view are present.
     */
    private static void okDialog(Activity a) {
        a.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG).getView().findViewById(R.id.mOkButton).performClick();
    }

    private boolean userIsFree() {
        JsonObject r = FolderFixtures.api("GET", "user", user[1]).getAsJsonObject("result");
        // Whether the server still has this user on the free plan.
        return r.get("is_free").getAsBoolean();
    }

    private int receiptsSent(String receipt) {
        // Counts exact matches, so each resend of the same receipt adds one.
        return Collections.frequency(server.receivedReceipts(), receipt);
    }

    @Test
    public void upgradeScreenShowsPlanAndStorePriceAndAPurchaseEndsUnpaid() {
        bindStore();
        UpgradeActivity_ upgrade = openUpgradeFromHeader();
        Button button = (Button) upgrade.findViewById(R.id.mUpgradeProButton);
        // The button is enabled only after the store's prices arrive; up to 15000 ms is allowed.
        TestEnv.idleUntil(button::isEnabled, 15000);

        assertEquals("Basic (2GB)", text(upgrade, R.id.mProductTypeTextView));
        assertEquals("2GB", text(upgrade, R.id.mCurrentStorageCapacityTextView));
        assertEquals("$2.99 / month", text(upgrade, R.id.mProPriceTextView));
        assertEquals("Upgrade to Pro (200GB)", button.getText().toString());

        // Baseline, to show that the unpaid buy sends no receipt to the server.
        int receiptsBefore = server.receivedReceipts().size();
        button.performClick();
        TestEnv.idleUntil(() -> dialogMessage(upgrade) != null, 10000);
        assertEquals(upgrade.getString(R.string.text_unable_to_buy_product), dialogMessage(upgrade));
        assertEquals(receiptsBefore, server.receivedReceipts().size());
        // No receipt is stored after an unpaid buy.
        assertEquals("", prefs.receiptData().get());
        assertTrue(userIsFree());
    }

    @Test
    public void upgradeButtonStaysDisabledWhenTheStoreCannotPriceTheOffer() {
        // No store bound: user info and the server's product load, the store's listing does not.
        UpgradeActivity_ upgrade = openUpgradeFromHeader();
        // Without a bound store, the screen must show the store-access error, keep the button
        // disabled and show "-" as price.
        TestEnv.idleUntil(() -> dialogMessage(upgrade) != null, 15000);
        assertEquals(upgrade.getString(R.string.text_cannot_access_store), dialogMessage(upgrade));
        assertFalse(upgrade.findViewById(R.id.mUpgradeProButton).isEnabled());
        assertEquals("-", text(upgrade, R.id.mProPriceTextView));
    }

    @Test
    public void aPaidReceiptIsRefusedKeptAndResentEveryTenSeconds() {
        // PaidStore answers the buy with an owned purchase, so a receipt reaches the app.
        InAppBillingServiceStandIn.bindAsDeviceStore(shadowOf(app)::setComponentNameAndServiceForBindServiceForIntent, new PaidStore());
        UpgradeActivity_ upgrade = openUpgradeFromHeader();
        Button button = (Button) upgrade.findViewById(R.id.mUpgradeProButton);
        TestEnv.idleUntil(button::isEnabled, 15000);
        button.performClick();

        // Stored, sent, refused with the server's code, shown, and kept.
        TestEnv.idleUntil(() -> dialogMessage(upgrade) != null, 10000);
        assertEquals(upgrade.getString(R.string.text_response_f501), dialogMessage(upgrade));
        String receipt = prefs.receiptData().get();
        // The stored receipt names the Pro sku, and the signature is the one PaidStore returned.
        assertTrue(receipt, receipt.contains(ConsumeUpgradeFragment.SKU_UPGRADE_PRO));
        assertEquals("stand-in-signature", prefs.signature().get());
        assertTrue(receiptsSent(receipt) >= 1);
        assertTrue(userIsFree());
        // Baseline for counting the resends made by the service.
        int sent = receiptsSent(receipt);

        // Back on the main screen, its resume starts the retry service, which resends the receipt.
        open(CloudActionBarActivity_.class, null);
        runService(nextStarted(RestoreUpgradeProService_.class.getName(), true, 10000));
        TestEnv.idleUntil(() -> receiptsSent(receipt) == sent + 1, 10000);
        // Time of the second refusal, used to check the retry delay.
        long refused = System.currentTimeMillis();

        // Refused again: the service waits 10 s, then starts itself with the same receipt.
        Intent again = nextStarted(RestoreUpgradeProService_.class.getName(), true, 20000);
        // 9500 ms leaves 500 ms of slack below the 10 s wait.
        assertTrue(System.currentTimeMillis() - refused >= 9500);
        runService(again);
        TestEnv.idleUntil(() -> receiptsSent(receipt) == sent + 2, 10000);
        // The receipt stays stored after each refusal, ready for the next retry.
        assertEquals(receipt, prefs.receiptData().get());
        assertTrue(userIsFree());
        // Its next start is waited for here, so the sleeping retry can't land in a later test.
        nextStarted(RestoreUpgradeProService_.class.getName(), true, 20000);
    }

    @Test
    public void aStoredReceiptIsOfferedForRetryInsteadOfANewPurchase() {
        bindStore();
        // The nanoTime token makes this receipt unique, so the count of exactly 1 below can't
        // include receipts sent in other tests.
        String receipt = "{\"productId\":\"" + ConsumeUpgradeFragment.SKU_UPGRADE_PRO + "\",\"purchaseToken\":\"t-" + System.nanoTime() + "\"}";
        // Receipt and signature are stored in one edit before the screen opens, as if an earlier
        // purchase had gone unconfirmed.
        prefs.edit().signature().put("sig").receiptData().put(receipt).apply();
        UpgradeActivity_ upgrade = openUpgradeFromHeader();
        Button button = (Button) upgrade.findViewById(R.id.mUpgradeProButton);
        TestEnv.idleUntil(button::isEnabled, 15000);

        button.performClick();
        TestEnv.idleUntil(() -> dialogMessage(upgrade) != null, 5000);
        // With a receipt already stored, the button offers to resend it instead of starting a new
        // purchase; OK sends it.
        assertEquals(upgrade.getString(R.string.text_retry_upgrade_pro), dialogMessage(upgrade));
        okDialog(upgrade);

        String refused = upgrade.getString(R.string.text_response_f501);
        TestEnv.idleUntil(() -> refused.equals(dialogMessage(upgrade)), 10000);
        // Exactly one send, and receipt and signature stay stored after the refusal.
        assertEquals(1, receiptsSent(receipt));
        assertEquals(receipt, prefs.receiptData().get());
        assertEquals("sig", prefs.signature().get());
    }

    @Test
    public void subscriptionsShowMonthlyAndYearlyPricesAndSubscribingEndsUnpaid() {
        bindStore();
        UpgradeActivity_ upgrade = open(UpgradeActivity_.class, null);
        // commitNow swaps the subscription fragment in at once, so the button lookup below finds
        // the fragment's button.
        upgrade.getFragmentManager().beginTransaction()
                .replace(R.id.mFragmentContainer, SubscriptionUpgradeFragment.newInstance(null)).commitNow();
        Button button = (Button) upgrade.findViewById(R.id.mUpgradeProButton);
        TestEnv.idleUntil(button::isEnabled, 15000);

        assertEquals("$2.99", text(upgrade, R.id.mPriceOfMonth));
        assertEquals("$29.99", text(upgrade, R.id.mPriceOfYear));
        assertEquals("$36", text(upgrade, R.id.mRealPriceOfYear));
        assertEquals("$2.99 / month", text(upgrade, R.id.mProPricePerMonthTextView));
        assertEquals("$29.99 / year", text(upgrade, R.id.mProPricePerYearTextView));

        // The yearly plan is chosen before buying. The buy must still end with the unable-to-buy
        // dialog and a free user.
        upgrade.findViewById(R.id.mYearlySubscriptionButton).performClick();
        button.performClick();
        TestEnv.idleUntil(() -> dialogMessage(upgrade) != null, 10000);
        assertEquals(upgrade.getString(R.string.text_unable_to_buy_product), dialogMessage(upgrade));
        assertTrue(userIsFree());
    }
}
