/*
 * Creates the fourth guide page as the AndroidAnnotations `GuideFragment04_` subclass, which
 * inflates `fragment_guide_04` and injects the application object into `mApp`, and attaches the
 * caller's arguments when they are non-null.
 */
package com.pelbedex.android.ovencloud.scenes.guide;

import android.app.Fragment;
import android.os.Bundle;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.app.OvenCloudApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_guide_04)
public class GuideFragment04 extends Fragment {

	@App
	OvenCloudApp mApp;
	
	public static Fragment newInstance(Bundle args) {

		Fragment fragment = new GuideFragment04_();
		if (args != null) {

			fragment.setArguments(args);		
		}

		return fragment;
	}

}
