package com.pelbedex.android.ovencloud.paralloid;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelbedex.android.ovencloud.paralloid.transform.Transformer;

/**
 * ParallaxViewController wraps views that are both a View and a Parallaxor. progress is the
 * current scroll progress passed to each translation.
 */
public interface Parallaxor {
	/**
	 * Parallax translation a view content.
	 * @param view The view for parallax scrolling.
	 * @param progress The current progress
	 */
	void parallaxViewBy(View view, float progress);
	/**
	 * Parallax translation a view content based on the target transformer.
	 * @param view The view for parallax scrolling.
	 * @param transformer The transformer for transforming the view content.
	 * @param progress The current progress
	 */
	void parallaxViewBy(View view, Transformer transformer, float progress);

	/**
	 * Parallax translation the background image based on the target transformer.
	 * @param view The view for parallax scrolling.
	 * @param drawback The drawback for background image.
	 * @param progress The current progress
	 */
	void parallaxViewBackgroundBy(View view, Drawable drawback, float progress);

}
