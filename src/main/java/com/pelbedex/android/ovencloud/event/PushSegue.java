package com.pelbedex.android.ovencloud.event;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.pelbedex.android.ovencloud.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Pushes the target fragment over the container, sliding it in from the right. ExitPushSegue or
 * the Back key pops it again.
 */
public class PushSegue extends Segue {
    public PushSegue(Class toFragmentClass, Bundle bundle) {
        super(toFragmentClass, bundle);
    }

    @Override
    public void perform(Activity activity) {
        try {
            // Same contract as ModalSegue: a static newInstance(Bundle) on the target class.
            Method newInstanceMethod = toFragmentClass.getDeclaredMethod("newInstance", Bundle.class);
            newInstanceMethod.setAccessible(true);

            android.app.Fragment f = (android.app.Fragment) newInstanceMethod.invoke(null, bundle);
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            setTransitionAnimation(ft);
            ft.add(R.id.mFragmentContainer, f, "PUSH_SEGUE");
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

    @Override
    protected void setTransitionAnimation(FragmentTransaction ft) {
        // Enter and pop-exit move horizontally: in from the right, back out to the right.
        ft.setCustomAnimations(R.animator.push_right_in, R.animator.push_left_out, R.animator.push_left_in, R.animator.push_right_out);
    }
}
