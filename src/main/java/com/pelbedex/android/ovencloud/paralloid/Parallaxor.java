package com.pelbedex.android.ovencloud.paralloid;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelbedex.android.ovencloud.paralloid.transform.Transformer;

/**
 * ParallaxViewController wraps views that are both a View and a Parallaxor. multiplier is the
 * factor applied to the scroll offset in each translation.
 */
public interface Parallaxor {
	/**
	 * Parallax translation a view content.
	 * @param view The view for parallax scrolling.
	 * @param multiplier The factor applied to the scroll offset
	 */
	void parallaxViewBy(View view, float multiplier);
	/**
	 * Parallax translation a view content based on the target transformer.
	 * @param view The view for parallax scrolling.
	 * @param transformer The transformer for transforming the view content.
	 * @param multiplier The factor applied to the scroll offset
	 */
	void parallaxViewBy(View view, Transformer transformer, float multiplier);

	/**
	 * Parallax translation the background image based on the target transformer.
	 * @param view The view for parallax scrolling.
	 * @param drawable The drawable for background image.
	 * @param multiplier The factor applied to the scroll offset
	 */
	void parallaxViewBackgroundBy(View view, Drawable drawable, float multiplier);

}
