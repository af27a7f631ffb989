/*
 * Robolectric tests for the login, sign-up, launch and mail-reset screens, run against the backend
 * that TestEnv.server() returns. Each test builds one screen, clicks through it, and then builds
 * the next screen from the intent that the shadow application recorded. The helpers let the main
 * looper run until an activity start or a OneButtonDialogFragment appears. Tests then check the
 * text the user saw, the shared OvenCloudPrefs_ values and the static token on
 * OvenCloudRestClient. FolderFixtures creates the accounts; in each pair it returns, index 0 is
 * the e-mail and index 1 is the access token.
 */
package com.pelbedex.android.ovencloud.scenes;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.TestEnv;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.app.OvenCloudApp_;
import com.pelbedex.android.ovencloud.dialog.OneButtonDialogFragment;
import com.pelbedex.android.ovencloud.prefs.OvenCloudPrefs_;
import com.pelbedex.android.ovencloud.response.LoginResponse;
import com.pelbedex.android.ovencloud.response.OvenCloudHttpResponseHandler;
import com.pelbedex.android.ovencloud.service.LogoutService_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cz.msebera.android.httpclient.Header;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3-6 and 37: log in, sign up, resend the certification e-mail, reset the password, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Application app;
    private OvenCloudPrefs_ prefs;

    @Before
    public void setUp() {
        // The return value is dropped here; the call is made so the backend is in place before any
        // screen sends a request.
        TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        // These are the app's own prefs, so the test reads exactly what the screens wrote.
        prefs = OvenCloudApp_.getInstance().getPrefs();
        // LaunchActivity registers for push before it opens the login host.
        prefs.edit().gcmID().put("test-gcm-id").apply();
        // The client token is static and lives across tests in the same JVM, so it is reset here
        // to keep a token from an earlier test out of this one.
        OvenCloudRestClient.setAccessToken(null);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call hands back the next start
     * only once. The one-element array lets the lambda keep the first non-null intent it sees, and
     * the wait gives up after 10000 ms.
     */
    private Intent nextScreen() {
        final Intent[] next = new Intent[1];
        TestEnv.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /**
     * Waits until the one-button dialog is attached, then reads the message from the dialog's own
     * view rather than from the activity.
     */
    private static String dialogText(FragmentManager fm, long timeoutMs) {
        TestEnv.idleUntil(() -> fm.findFragmentByTag(OneButtonDialogFragment.TAG) != null, timeoutMs);
        OneButtonDialogFragment dlg = (OneButtonDialogFragment) fm.findFragmentByTag(OneButtonDialogFragment.TAG);
        return ((TextView) dlg.getDialog().findViewById(R.id.mMessageTextView)).getText().toString();
    }

    /**
     * After OK is pressed, the main looper is idled so the dismissal and anything the OK handler
     * posts have run before the next assertion.
     */
    private static void okDialog(FragmentManager fm) {
        ((OneButtonDialogFragment) fm.findFragmentByTag(OneButtonDialogFragment.TAG)).onClickOkButton();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events or IME actions.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills a field of the modal shown over the login form (both have an e-mail field). */
    private static void typeInModal(Activity a, int id, String text) {
        ((EditText) a.getFragmentManager().findFragmentByTag("MODAL_SEGUE").getView().findViewById(id)).setText(text);
    }

    /**
     * The host's login button only records an intent, so the form is built from that intent.
     */
    private LoginActivity_ openLoginForm() {
        LoginLauchActivity_ host = Robolectric.buildActivity(LoginLauchActivity_.class).setup().get();
        host.findViewById(R.id.mLoginButton).performClick();
        return Robolectric.buildActivity(LoginActivity_.class, nextScreen()).setup().get();
    }

    @Test
    public void newUserSignsUpThenLogsInAndLandsOnTheMainScreen() {
        // nanoTime makes the address unique, so the sign-up does not clash with accounts left on
        // the same server by earlier tests.
        String email = "new" + System.nanoTime() + "@mail.test";
        LoginLauchActivity_ host = Robolectric.buildActivity(LoginLauchActivity_.class).setup().get();

        host.findViewById(R.id.mSignupButton).performClick();
        LoginActivity_ signup = Robolectric.buildActivity(LoginActivity_.class, nextScreen()).setup().get();
        // Sign-up begins on the usage-agreement page, which is loaded into the WebView.
        assertEquals(WebViewFragment.SERVICE_USE_AGREEMENT_URL(),
                shadowOf((android.webkit.WebView) signup.findViewById(R.id.mWebView)).getLastLoadedUrl());
        signup.findViewById(R.id.mAgreeButton).performClick();
        // Lets the agree click finish, so the sign-up fields are on screen before they are filled
        // in.
        shadowOf(Looper.getMainLooper()).idle();
        type(signup, R.id.mNameEditText, "New User");
        type(signup, R.id.mEmailEditText, email);
        type(signup, R.id.mPasswordEditText, "pass1234");
        signup.findViewById(R.id.mSignUpButton).performClick();

        assertEquals(app.getString(R.string.text_complete_signup), dialogText(signup.getFragmentManager(), 10000));
        // The token is stored at sign-up, before any login happens.
        assertFalse("the sign-up token is stored", prefs.accessToken().get().isEmpty());
        okDialog(signup.getFragmentManager());
        assertTrue(signup.isFinishing());

        // Pressing OK on the completion dialog closes the sign-up form and starts a fresh login
        // form.
        Intent loginIntent = nextScreen();
        assertEquals(LoginActivity_.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, loginIntent).setup().get();
        type(login, R.id.mEmailEditText, email);
        type(login, R.id.mPasswordEditText, "pass1234");
        login.findViewById(R.id.mLoginButton).performClick();

        // A successful login opens the main screen and also sends a service intent that stops a
        // pending logout.
        assertEquals(CloudActionBarActivity_.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("a pending background sign-out is stopped",
                LogoutService_.ACTION_STOP_LOGOUT, shadowOf(app).getNextStartedService().getAction());
        assertEquals(email, prefs.userEmail().get());
        assertEquals(prefs.accessToken().get(), OvenCloudRestClient.getAccessToken());
        assertTrue("the login host closes too", host.isFinishing());
        // The stored token is then used for the server's token-check call.
        FolderFixtures.api("GET", "user/token/check", prefs.accessToken().get());
    }

    @Test
    public void loginFormShowsTheFirstFailingCheckAndStays() {
        String[] user = FolderFixtures.signUp("Known");
        LoginActivity_ login = openLoginForm();
        FragmentManager fm = login.getFragmentManager();
        // Each row gives the e-mail, the password and the expected message. Only the last row
        // reaches the server: a known e-mail with the wrong password is answered with the f002
        // text.
        String[][] cases = {
                {"", "x", app.getString(R.string.text_plz_enter_email)},
                {"not-an-email", "x", app.getString(R.string.text_plz_enter_email_correctly)},
                {user[0], "", app.getString(R.string.text_plz_enter_password)},
                {user[0], "wrong-password", app.getString(R.string.text_response_f002)},
        };
        // Every dialog is dismissed before the next case, because dialogText looks the dialog up
        // by its tag.
        for (String[] c : cases) {
            type(login, R.id.mEmailEditText, c[0]);
            type(login, R.id.mPasswordEditText, c[1]);
            login.findViewById(R.id.mLoginButton).performClick();
            assertEquals(c[2], dialogText(fm, 10000));
            okDialog(fm);
            assertFalse(login.isFinishing());
        }
        // After all four failures, no screen has started and no token has been stored.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", prefs.accessToken().get());
    }

    @Test
    public void aLoginAnsweredAfterTheFormClosedIsKeptForTheNextStart() {
        String[] user = FolderFixtures.signUp("Leaving");
        Robolectric.buildActivity(LoginLauchActivity_.class).setup().get().findViewById(R.id.mLoginButton).performClick();
        ActivityController<LoginActivity_> form = Robolectric.buildActivity(LoginActivity_.class, nextScreen()).setup();
        type(form.get(), R.id.mEmailEditText, user[0]);
        type(form.get(), R.id.mPasswordEditText, "secret12");
        // Login is pressed, and then the form is left and destroyed before the server's answer can
        // arrive.
        form.get().findViewById(R.id.mLoginButton).performClick();
        form.get().findViewById(R.id.mBackButton).performClick();
        form.pause().stop().destroy();

        // The late answer still stores the token, but it starts no screen.
        TestEnv.idleUntil(() -> !prefs.accessToken().get().isEmpty(), 10000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAnswerWithoutAResultCodeIsAFailure() {
        String[] failure = new String[1];
        // The anonymous handler records which callback ran; "none" marks a success.
        new OvenCloudHttpResponseHandler<LoginResponse>(LoginResponse.class) {
            @Override
            public void onSuccess(int statusCode, LoginResponse response) {
                failure[0] = "none";
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                failure[0] = errorCode;
            }
        }.onSuccess(200, new Header[0], "{\"message\":\"busy\"}");
        assertEquals("FFFF", failure[0]);
    }

    @Test
    public void autoLoginWithTheStoredTokenAndBackToLoginWhenTheServerForgotIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        String[] user = FolderFixtures.signUp("Returning");
        // With the guide already marked as shown and a valid token stored, launching goes straight
        // to auto-login.
        prefs.edit().didShowGuideScens().put(true).accessToken().put(user[1]).apply();

        Robolectric.buildActivity(LaunchActivity_.class).setup();
        // Runs the main looper through one second of clock time, so work the launch screen posts
        // with a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(CloudActionBarActivity_.class.getName(), nextScreen().getComponent().getClassName());

        // Signing out on the server invalidates the token while the prefs still hold it.
        FolderFixtures.api("POST", "user/signout", user[1]);
        // Clearing the client's static token makes the second launch depend on the stored token
        // alone.
        OvenCloudRestClient.setAccessToken(null);
        Robolectric.buildActivity(LaunchActivity_.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginLauchActivity_.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void resendCertifyMailAndResetPasswordReachTheServer() {
        String[] user = FolderFixtures.signUp("Forgetful");
        LoginActivity_ login = openLoginForm();
        FragmentManager fm = login.getFragmentManager();

        // On the login form, the sign-up button opens a modal fragment tagged MODAL_SEGUE that has
        // its own e-mail field. typeInModal fills that field and not the form's field with the
        // same id.
        login.findViewById(R.id.mSignupButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeInModal(login, R.id.mEmailEditText, user[0]);
        login.findViewById(R.id.mResendCertifyEmailButton).performClick();
        assertEquals(app.getString(R.string.text_complete_resend_certify_email), dialogText(fm, 10000));
        okDialog(fm);
        assertNull("the modal is closed", fm.findFragmentByTag("MODAL_SEGUE"));
        List<String> mails = TestEnv.server().sentMails(user[0]);
        // Sign-up sent the first certification mail and the resend sent the second one.
        assertEquals(2, mails.size());
        assertTrue(mails.get(1).startsWith("CERTIFY "));

        login.findViewById(R.id.mFindPasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("MODAL_SEGUE") instanceof FindPasswordFragment);
        // An e-mail the server does not know is answered with the f004 text, and the modal stays
        // open.
        typeInModal(login, R.id.mEmailEditText, "nobody" + System.nanoTime() + "@mail.test");
        login.findViewById(R.id.mResetPasswordButton).performClick();
        assertEquals(app.getString(R.string.text_response_f004), dialogText(fm, 10000));
        okDialog(fm);

        typeInModal(login, R.id.mEmailEditText, user[0]);
        login.findViewById(R.id.mResetPasswordButton).performClick();
        assertEquals(app.getString(R.string.text_complete_reset_password), dialogText(fm, 10000));
        okDialog(fm);
        assertNull(fm.findFragmentByTag("MODAL_SEGUE"));
        // The third mail to this user is the reset mail.
        assertTrue(TestEnv.server().sentMails(user[0]).get(2).startsWith("RESET "));
    }
}
