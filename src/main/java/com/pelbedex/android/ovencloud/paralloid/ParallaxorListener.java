/*
 * Combines the parallax methods with scroll-change callbacks and a listener setter.
 */
package com.pelbedex.android.ovencloud.paralloid;

public interface ParallaxorListener extends Parallaxor, OnScrollChangedListener {
	void setOnScrollListener(OnScrollChangedListener l);
}
