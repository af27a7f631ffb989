package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;
import android.app.FragmentManager;

import com.pelbedex.android.ovencloud.R;

//--------------------------------------------------------
// Base Activity hosting fragments in R.id.mFragmentContainer.
//--------------------------------------------------------

public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * The first fragment this activity shows.
     */
    protected abstract Fragment createFragment();

    /**
     * Sets the plain container layout and puts createFragment()'s fragment in it. After a
     * recreation the fragment manager has restored the fragment, so none is added then.
     */
    protected void useActivityBaseFragmentLayout() {
        setContentView(R.layout.activity_base_fragment);

        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentById(R.id.mFragmentContainer) == null) {
            fm.beginTransaction()
                    .add(R.id.mFragmentContainer, createFragment())
                    .commit();
        }
    }
}
