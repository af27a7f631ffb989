package com.pelbedex.android.ovencloud.models;

/**
 * Menu row pairing an icon resource id with its title.
 */
public class MoreMenuItem {
    public int mDrawableId;
    public String mTitle;

    public MoreMenuItem(int drawableId, String title) {
        mDrawableId = drawableId;
        mTitle = title;
    }

}
