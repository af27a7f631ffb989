package com.pelbedex.android.ovencloud.scenes;

import android.app.Fragment;

//--------------------------------------------------------
// Base action bar Activity hosting fragments in R.id.mFragmentContainer. Subclasses add the
// first fragment (createFragment) to the container of their own layout.
//--------------------------------------------------------

public abstract class BaseFragmentActionBarActivity extends BaseActionBarActivity {

    /**
     * The first fragment this activity shows.
     */
    protected abstract Fragment createFragment();
}
