/*
 * FrameLayout whose content comes from the view_one_px layout through AndroidAnnotations'
 * EViewGroup; the three constructors only forward to FrameLayout, so the view can be built in code
 * or from XML.
 */
package com.pelbedex.android.ovencloud.paralloid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelbedex.android.ovencloud.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_one_px)
public class OnePxView extends FrameLayout {
	public OnePxView(Context context) {
		super(context);
	}

	public OnePxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnePxView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
