/*
 * Exit segue that clears the activity's whole fragment back stack and sets no transition
 * animation.
 */
package com.pelbedex.android.ovencloud.event;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class ExitAllSegue extends Segue {
    public ExitAllSegue(Class toFragmentClass, Bundle bundle) {
        super(toFragmentClass, bundle);
    }

    @Override
    protected void setTransitionAnimation(FragmentTransaction ft) {

    }

    @Override
    public void perform(Activity activity) {
        // A null name with the inclusive flag pops every entry on the back stack, returning to the
        // state before the first transaction was added to it.
        activity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
