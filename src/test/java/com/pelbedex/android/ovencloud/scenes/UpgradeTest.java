package com.pelbedex.android.ovencloud.scenes;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.prefs.OvenCloudPrefs_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 42-44: upgrade to Pro, subscriptions and the undelivered-receipt retry, against a store that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private Application app;
    private OvenCloudPrefs_ prefs;
    private String[] user;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out; // DEBUG
        TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        InAppBillingServiceStandIn.bindAsDeviceStore(shadowOf(app)::setComponentNameAndServiceForBindServiceForIntent);
        InAppBillingServiceStandIn.get().setPaidForTest(false);
        user = FolderFixtures.signUp("Buyer");
        FolderFixtures.logIn(user);
        prefs = OvenCloudApp_.getInstance().getPrefs();
    }

    @After
    public void tearDown() {
        InAppBillingServiceStandIn.get().setPaidForTest(false);
    }

    private UpgradeActivity_ openUpgradeFromHeader() {
        CloudActionBarActivity_ cloud = Robolectric.buildActivity(CloudActionBarActivity_.class).setup().get();
        TestEnv.idleUntil(() -> cloud.findViewById(R.id.mUpgradeButton) != null, 10000);
        cloud.findViewById(R.id.mUpgradeButton).performClick();
        final Intent[] next = new Intent[1];
        TestEnv.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && UpgradeActivity_.class.getName().equals(next[0].getComponent().getClassName()), 10000);
        return Robolectric.buildActivity(UpgradeActivity_.class, next[0]).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogMessage(android.app.Activity a) {
        Fragment f = a.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG);
        if (f == null || f.getView() == null) {
            return null;
        }
        return ((TextView) f.getView().findViewById(R.id.mMessageTextView)).getText().toString();
    }

    @Test
    public void upgradeScreenShowsPlanAndPriceAndAPurchaseEndsUnpaid() {
        UpgradeActivity_ upgrade = openUpgradeFromHeader();
        Button button = (Button) upgrade.findViewById(R.id.mUpgradeProButton);
        TestEnv.idleUntil(button::isEnabled, 15000);

        assertEquals("Basic (2 GB)", text(upgrade, R.id.mProductTypeTextView));
        assertEquals("$2.99 / month", text(upgrade, R.id.mProPriceTextView));

        button.performClick();
        TestEnv.idleUntil(() -> dialogMessage(upgrade) != null, 10000);
        assertEquals(upgrade.getString(R.string.text_unable_to_buy_product), dialogMessage(upgrade));
        assertTrue(TestEnv.server().receivedReceipts().isEmpty());
        assertEquals("", prefs.receiptData().get());
    }
}
