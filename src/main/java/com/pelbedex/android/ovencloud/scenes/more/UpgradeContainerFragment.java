/*
 * Plain fragment with no layout of its own; newInstance creates it and attaches the bundle as its
 * arguments when one is given.
 */
package com.pelbedex.android.ovencloud.scenes.more;

import android.app.Fragment;
import android.os.Bundle;

public class UpgradeContainerFragment extends Fragment{

	public UpgradeContainerFragment() {
		super();
	}

	public static Fragment newInstance(final Bundle bundle){
		UpgradeContainerFragment f = new UpgradeContainerFragment();
		if(bundle != null)
			f.setArguments(bundle);
		return f;
	}

}
