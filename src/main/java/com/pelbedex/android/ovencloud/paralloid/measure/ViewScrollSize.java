package com.pelbedex.android.ovencloud.paralloid.measure;

import android.view.View;

/**
 * {@link ScrollSize} implementation that works with any {@link View}
 */
public class ViewScrollSize<T extends View> implements ScrollSize {

	final T viewToSize;

	public ViewScrollSize(T viewToSize) {
		this.viewToSize = viewToSize;
	}

	/**
	 * Uses the view's laid-out size, which is 0 before its first layout pass.
	 */
	@Override
	public int getMaxScrollX() {
		return viewToSize.getWidth();
	}

	@Override
	public int getMaxScrollY() {
		return viewToSize.getHeight();
	}
}
