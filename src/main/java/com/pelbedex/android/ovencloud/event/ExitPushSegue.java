/*
 * Exit segue that pops the top back-stack entry only when a fragment tagged PUSH_SEGUE is present,
 * without any transition animation.
 */
package com.pelbedex.android.ovencloud.event;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class ExitPushSegue extends Segue {
    public ExitPushSegue(Class toFragmentClass, Bundle bundle) {
        super(toFragmentClass, bundle);
    }

    @Override
    protected void setTransitionAnimation(FragmentTransaction ft) {}

    @Override
    public void perform(Activity activity) {
        android.app.Fragment f = activity.getFragmentManager().findFragmentByTag("PUSH_SEGUE");
        // With no such fragment the call does nothing. The pop removes the most recent back-stack
        // entry.
        if(f != null) {
            activity.getFragmentManager().popBackStack();
        }
    }
}
