/*
 * Reports how far content can scroll horizontally and vertically.
 */
package com.pelbedex.android.ovencloud.paralloid.measure;

public interface ScrollSize {

	public int getMaxScrollX();
	public int getMaxScrollY();
}
