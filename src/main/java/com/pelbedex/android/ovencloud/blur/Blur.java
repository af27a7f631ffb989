package com.pelbedex.android.ovencloud.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap (for the header background): the image is scaled down, box-blurred three times
 * (close to a gaussian) and returned at the reduced size; the ImageView scales it back up.
 */
public class Blur {

    private static final int SCALE_DOWN = 4;
    private static final int RADIUS = 6;

    /**
     * Returns a new blurred bitmap; the source is left unchanged. A null source gives null.
     */
    public static Bitmap apply(Context context, Bitmap source) {
        if (source == null) return null;
        int w = Math.max(1, source.getWidth() / SCALE_DOWN);
        int h = Math.max(1, source.getHeight() / SCALE_DOWN);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);

        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, RADIUS, true);
            boxBlur(buffer, pixels, w, h, RADIUS, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from src into dst, averaging each
     * channel over the 2 * radius + 1 pixels around each pixel (clamped at the edges).
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = src[index(line, clamp(i, length), w, horizontal)];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            int window = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                dst[index(line, i, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int cOut = src[index(line, clamp(i - radius, length), w, horizontal)];
                int cIn = src[index(line, clamp(i + radius + 1, length), w, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
