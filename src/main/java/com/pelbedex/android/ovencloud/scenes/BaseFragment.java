package com.pelbedex.android.ovencloud.scenes;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelbedex.android.ovencloud.event.Segue;

//--------------------------------------------------------
// Base Fragment, shown inside a BaseFragmentActivity or BaseFragmentActionBarActivity.
//--------------------------------------------------------

public class BaseFragment extends Fragment {

    /**
     * Carries out the segue on the host activity's fragment container.
     */
    public void performSegue(Segue segue) {
        Activity activity = getActivity();
        if (activity != null) {
            segue.perform(activity);
        }
    }

    /**
     * Called once this fragment's enter transition has ended (at once when it has none).
     */
    public void onFinishTransition() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Segues add fragments over the ones below, so touches must not fall through to them.
        view.setClickable(true);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (!enter) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        if (nextAnim == 0) {
            // No animator: the transition is over as soon as the fragment is shown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        onFinishTransition();
                    }
                }
            });
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        Animator animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded()) {
                    onFinishTransition();
                }
            }
        });
        return animator;
    }
}
