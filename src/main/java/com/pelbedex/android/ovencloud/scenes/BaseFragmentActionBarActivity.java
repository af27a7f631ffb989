package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;

import com.pelbedex.android.ovencloud.event.Segue;

//--------------------------------------------------------
// Base action bar Activity hosting fragments in R.id.mFragmentContainer. Subclasses add the
// first fragment (createFragment) to the container of their own layout.
//--------------------------------------------------------

public abstract class BaseFragmentActionBarActivity extends BaseActionBarActivity {

    /**
     * The first fragment this activity shows.
     */
    protected abstract Fragment createFragment();

    /**
     * Carries out a segue a hosted fragment asked for.
     */
    public void performSegue(Segue segue) {
        segue.perform(this);
    }
}
