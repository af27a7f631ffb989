/*
 * Creates the third guide page as the AndroidAnnotations `GuideFragment03_` subclass, which
 * inflates `fragment_guide_03`, and attaches the caller's arguments when they are non-null.
 */
package com.pelbedex.android.ovencloud.scenes.guide;

import android.app.Fragment;
import android.os.Bundle;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_guide_03)
public class GuideFragment03 extends Fragment {

	public static Fragment newInstance(Bundle args) {

		Fragment fragment = new GuideFragment03_();
		if (args != null) {

			fragment.setArguments(args);		
		}

		return fragment;
	}

}
