package com.pelbedex.android.ovencloud.paralloid.transform;

/**
 * Moves the content against the scroll: a view scrolled by y at factor f is shifted back by
 * y * f, so it appears to move at (1 - f) of the scroll speed.
 */
public class InvertTransformer implements Transformer {

	@Override
	public int[] scroll(float x, float y, float factor) {
		return new int[]{(int) (-x * factor), (int) (-y * factor)};
	}
}
