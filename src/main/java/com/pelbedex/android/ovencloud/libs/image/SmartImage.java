package com.pelbedex.android.ovencloud.libs.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A bitmap source whose bitmap is produced on demand from a Context.
 */
public interface SmartImage {
	/**
	 * Gets the bitmap associated with this smart image
	 * @param context Context
	 * @return Bitmap Resulting bitmap
	 */
	Bitmap getBitmap(Context context);
}
