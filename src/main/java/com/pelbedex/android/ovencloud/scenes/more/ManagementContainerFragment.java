package com.pelbedex.android.ovencloud.scenes.more;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbedex.android.ovencloud.R;

/**
 * First page of the More pager. Like UpgradeContainerFragment it is a plain Fragment made through
 * newInstance; its page holds the fragment container in which ManagementFragment sits and into
 * which ManagementFragment pushes its web pages (help, privacy), so the tabs stay in view.
 */
public class ManagementContainerFragment extends Fragment {

	public ManagementContainerFragment() {
		super();
	}

	public static Fragment newInstance(final Bundle bundle){
		ManagementContainerFragment f = new ManagementContainerFragment();
		if(bundle != null)
			f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_management_container, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After recreation the child fragment manager restores ManagementFragment itself.
		if (getChildFragmentManager().findFragmentById(R.id.mFragmentContainer) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.mFragmentContainer, ManagementFragment.newInstance(getArguments()))
					.commit();
		}
	}
}
