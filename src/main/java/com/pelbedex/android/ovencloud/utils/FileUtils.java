package com.pelbedex.android.ovencloud.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * Turns a picked or recorded video's Uri into a file path.
 */
public class FileUtils {

    /**
     * A file:// Uri gives its path; any other Uri is looked up in the media store
     * (UriUtil.getPathFromUri). Null when no path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return UriUtil.getPathFromUri(context.getContentResolver(), uri);
    }
}
