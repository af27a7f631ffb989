package com.pelbedex.android.ovencloud.paralloid;

/**
 * ParallaxViewController calls onScrollChanged only when this returns true.
 */
public interface ParallaxorOnScrollListener {
	/**
	 * Called when the scroll size has been changed.
	 *
	 * @param who The view that has been scrolled.
	 * @param l   The scrolled x
	 * @param t   The scrolled y
	 * @param oldl The last x
	 * @param oldt The last y
	 * @return true if the event will be dispatched. false if consumed by the listener.
	 */
	boolean onScroll(Object who, int l, int t, int oldl, int oldt);
}
