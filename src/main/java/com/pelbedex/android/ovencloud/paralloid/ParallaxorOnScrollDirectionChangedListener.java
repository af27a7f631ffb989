package com.pelbedex.android.ovencloud.paralloid;

/**
 * Called only when the scroll direction flips, not on every step.
 */
public interface ParallaxorOnScrollDirectionChangedListener {
	/**
	 * Called when you scroll to the top.
	 */
	void onScrollDirectionChangedToTop();

	/**
	 * Called when you scroll to the bottom.
	 */
	void onScrollDirectionChangedToBottom();
}
