/*
 * Renders an ImageView's image in grayscale by applying a color filter whose matrix has saturation
 * zero, which removes color while keeping brightness.
 */
package com.pelbedex.android.ovencloud.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class ImageViewUtil {

    public static void grayScale(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(cf);
    }
}
