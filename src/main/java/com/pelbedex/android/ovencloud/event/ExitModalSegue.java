/*
 * Exit segue that closes a modal shown by ModalSegue: it looks for the fragment tagged MODAL_SEGUE
 * and pops the back stack only when that fragment is present.
 */
package com.pelbedex.android.ovencloud.event;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class ExitModalSegue extends Segue {
    public ExitModalSegue(Class toFragmentClass, Bundle bundle) {
        super(toFragmentClass, bundle);
    }

    @Override
    protected void setTransitionAnimation(FragmentTransaction ft) {}

    @Override
    public void perform(Activity activity) {
        android.app.Fragment f = activity.getFragmentManager().findFragmentByTag("MODAL_SEGUE");
        // With no modal present nothing happens. The pop removes the most recent back-stack entry.
        if(f != null) {
            activity.getFragmentManager().popBackStack();
        }
    }
}
