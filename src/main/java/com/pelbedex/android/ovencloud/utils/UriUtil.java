package com.pelbedex.android.ovencloud.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public class UriUtil {

    /**
     * Reads the media DATA column of the first row. A null cursor, an empty result or a missing
     * column all end in the catch and return null; a cursor that was opened is closed there too.
     */
    public static String getPathFromUri(ContentResolver contentResolver, Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            if (AndroidVersion.GreaterEqual(Build.VERSION_CODES.KITKAT)) {
            }

            String [] proj={MediaStore.Images.Media.DATA};
            cursor = contentResolver.query(uri,  proj, null, null, null);
            int colmnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            path = cursor.getString(colmnIndex);
            cursor.close();
        }catch(Exception ex){
            path = null;
            if (cursor != null) cursor.close();
        }
        return path;
    }

    /**
     * The resolver is not used; this returns the URI's path part with percent-escapes decoded.
     */
    public static String getPathFromFileUri(ContentResolver contentResolver, String fileUri) {
        Uri uri = Uri.parse(fileUri);
        return uri.getPath();
    }
}
