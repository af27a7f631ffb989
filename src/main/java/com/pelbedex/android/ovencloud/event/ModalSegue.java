/*
 * Toggles a modal fragment. If a fragment tagged MODAL_SEGUE already exists, the top back-stack
 * entry is popped. Otherwise the target fragment is built through its static newInstance(Bundle)
 * and added over mFragmentContainer under that tag, with slide animations. The transaction is put
 * on the back stack so Back or ExitModalSegue can remove it.
 */
package com.pelbedex.android.ovencloud.event;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.pelbedex.android.ovencloud.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ModalSegue extends Segue {
    public ModalSegue(Class toFragmentClass, Bundle bundle) {
        super(toFragmentClass, bundle);
    }

    @Override
    public void perform(Activity activity) {
        android.app.Fragment f = activity.getFragmentManager().findFragmentByTag("MODAL_SEGUE");
        if(f != null) {
            activity.getFragmentManager().popBackStack();
        } else {
            try {
                // getDeclaredMethod looks only at the target class itself, not its superclasses,
                // so the target must declare newInstance(Bundle). If it does not, or the call
                // fails, the stack trace is printed and no fragment is shown.
                Method newInstanceMethod = toFragmentClass.getDeclaredMethod("newInstance", Bundle.class);
                newInstanceMethod.setAccessible(true);

                // The receiver is null because newInstance is static; the segue's bundle is passed
                // as its only argument.
                f = (android.app.Fragment) newInstanceMethod.invoke(null, bundle);
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                setTransitionAnimation(ft);
                ft.add(R.id.mFragmentContainer, f, "MODAL_SEGUE");
                // The back-stack entry lets popBackStack undo the add and play the pop animations.
                ft.addToBackStack(null);
                ft.commit();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setTransitionAnimation(FragmentTransaction ft) {
        // The four arguments are enter, exit, pop-enter and pop-exit, so the modal slides up on
        // add and slides down when popped.
        ft.setCustomAnimations(R.animator.slide_up, R.animator.slide_down, R.animator.slide_up, R.animator.slide_down);
    }
}
