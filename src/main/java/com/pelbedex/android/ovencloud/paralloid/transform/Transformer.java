package com.pelbedex.android.ovencloud.paralloid.transform;

public interface Transformer {
	
	/**
	 * Maps scroll coordinates x and y, plus factor, to integer results.
	 */
	public int[] scroll(float x, float y, float factor);
}
