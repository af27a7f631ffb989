/*
 * Supplies the four pages of a guide pager. getItem builds a new, argument-less guide fragment for
 * each position, and getCount reports the fixed page total. A position above 3 matches no case, so
 * getItem returns null.
 */
package com.pelbedex.android.ovencloud.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.pelbedex.android.ovencloud.scenes.guide.GuideFragment01;
import com.pelbedex.android.ovencloud.scenes.guide.GuideFragment02;
import com.pelbedex.android.ovencloud.scenes.guide.GuideFragment03;
import com.pelbedex.android.ovencloud.scenes.guide.GuideFragment04;

public class GuideFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the number of cases handled in getItem.
     */
    private final int FRAGMENT_COUNT = 4;

    public GuideFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // Position 0 maps to the first guide page, 1 to the second, and so on up to 3.
        switch (position) {
            case 0:
                fragment = GuideFragment01.newInstance(null);
                break;

            case 1:
                fragment = GuideFragment02.newInstance(null);
                break;

            case 2:
                fragment = GuideFragment03.newInstance(null);
                break;

            case 3:
                fragment = GuideFragment04.newInstance(null);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {

        return FRAGMENT_COUNT;
    }

}
