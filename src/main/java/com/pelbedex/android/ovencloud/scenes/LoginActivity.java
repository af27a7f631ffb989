package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;
import android.os.Bundle;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Hosts the login form (LoginFragment), or with extra "signup" the terms of use
 * (ServiceAgreementFragment), which pushes the sign-up form. The fragments' modal and push segues
 * land in this activity's fragment container; their Back buttons finish it, back to the login host.
 */
@EActivity
public class LoginActivity extends BaseFragmentActivity {

    @Extra
    boolean signup = false;

    @Override
    protected Fragment createFragment() {
        return signup ? ServiceAgreementFragment.newInstance(null) : LoginFragment.newInstance(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useActivityBaseFragmentLayout();
    }
}
