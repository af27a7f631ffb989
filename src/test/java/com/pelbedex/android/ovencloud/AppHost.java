package com.pelbedex.android.ovencloud;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.scenes.LaunchActivity_;
import com.pelbedex.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README: Start): plays Android's part under Robolectric. It starts the
 * backend stand-in, installs the app as the device would (permissions the user allows), launches
 * the launcher activity with the main looper running, follows each screen the app opens (a notice
 * dialog is printed and answered OK, as its user would), and prints the screen it reached with its
 * visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        BackendServer backend = TestEnv.server();
        backend.setKeepNotice(1, "Welcome. This app is talking to the local backend stand-in at " + backend.url() + ".", null);
        System.out.println("backend stand-in: " + backend.url());
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.installPlayerCore();
        InAppBillingServiceStandIn.bindAsDeviceStore(shadowOf(app)::setComponentNameAndServiceForBindServiceForIntent);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LaunchActivity_.class, launch).setup().get();
        for (int step = 0; step < 50; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            Fragment dialog = screen.getFragmentManager().findFragmentByTag(OneButtonDialogFragment.TAG);
            if (dialog != null && dialog.getView() != null) {
                List<String> texts = new ArrayList<>();
                collectTexts(dialog.getView(), texts);
                System.out.println("dialog on " + screen.getClass().getSimpleName() + ": " + texts + " (OK)");
                dialog.getView().findViewById(R.id.mOkButton).performClick();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("texts: " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
