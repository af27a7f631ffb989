/*
 * Stand-in for Google Play services' com.google.android.gms.common.images.WebImage (not served;
 * Play services never run here): an image URL.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri mUrl;

    public WebImage(Uri url) {
        mUrl = url;
    }

    public Uri getUrl() {
        return mUrl;
    }
}
