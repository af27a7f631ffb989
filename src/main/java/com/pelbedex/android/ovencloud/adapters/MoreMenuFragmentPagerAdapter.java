/*
 * Supplies the three pages of the more-menu pager: a management container, a consume-upgrade page
 * and a web view loaded with the service notice address. Each getItem call builds a new fragment.
 * Positions outside 0 to 2 match no case and return null.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import com.pelbedex.android.ovencloud.scenes.WebViewFragment;
import com.pelbedex.android.ovencloud.scenes.more.ConsumeUpgradeFragment;
import com.pelbedex.android.ovencloud.scenes.more.ManagementContainerFragment;

public class MoreMenuFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of cases handled in getItem.
     */
    private final int FRAGMENT_COUNT = 3;

    public MoreMenuFragmentPagerAdapter(FragmentManager fragmentManager) {

        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = ManagementContainerFragment.newInstance(null);
                break;

            case 1:
                fragment = ConsumeUpgradeFragment.newInstance(null);
                break;

            case 2:
                fragment = getServiceNoticeWebViewFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {

        return FRAGMENT_COUNT;
    }

    /**
     * Builds the web view page by passing the service notice address in an arguments bundle under
     * the "url" key.
     */
    public WebViewFragment getServiceNoticeWebViewFragment() {

        Bundle arguments = new Bundle();
        arguments.putString("url", WebViewFragment.SERVICE_NOTICE_URL());
        return WebViewFragment.newInstance(arguments);
    }
}
