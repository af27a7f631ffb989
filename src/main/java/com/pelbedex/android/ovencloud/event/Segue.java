package com.pelbedex.android.ovencloud.event;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * A move between fragments inside the host activity's R.id.mFragmentContainer. A fragment asks
 * for one with BaseFragment.performSegue; the segue then carries itself out on the host activity.
 */
public abstract class Segue {
    /**
     * Fragment class to show; it must declare a static newInstance(Bundle). Exit segues take null.
     */
    protected Class toFragmentClass;

    /**
     * Arguments handed to newInstance(Bundle), may be null.
     */
    protected Bundle bundle;

    public Segue(Class toFragmentClass, Bundle bundle) {
        this.toFragmentClass = toFragmentClass;
        this.bundle = bundle;
    }

    /**
     * Sets the enter/exit animators of the transaction that carries this segue out.
     */
    protected abstract void setTransitionAnimation(FragmentTransaction ft);

    /**
     * Carries the segue out on the activity's android.app FragmentManager.
     */
    public abstract void perform(Activity activity);
}
