/*
 * Callback told which of four edges of a drawable was clicked.
 */
package com.pelbedex.android.ovencloud.widgets.CBEditText;

public interface DrawableClickListener
{
    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT};
    void onClick(DrawablePosition target);
}
