package com.pelbedex.android.ovencloud.scenes;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * The login host: the screen a user who is not logged in lands on (from LaunchActivity, the guide,
 * log out, leaving the service or a failed token check). Log in opens the login form, Sign up the
 * terms and then the sign-up form, each in a LoginActivity above this screen. A successful login
 * posts FinishActivityEvent, which closes this screen too.
 */
@EActivity(R.layout.activity_login_lauch)
public class LoginLauchActivity extends BaseActivity {

    @Click(R.id.mLoginButton)
    public void onClickLoginButton() {
        LoginActivity_.intent(this).start();
    }

    @Click(R.id.mSignupButton)
    public void onClickSignupButton() {
        LoginActivity_.intent(this).signup(true).start();
    }
}
