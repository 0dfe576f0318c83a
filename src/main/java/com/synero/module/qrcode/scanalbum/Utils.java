/*
 * Turns a Uri picked from the system document picker or from a content provider into a filesystem
 * path, or null when no path can be found. getPath sorts the Uri by document authority, then by
 * scheme. Every provider lookup goes through getDataColumn, which reads the media DATA column of
 * the first matching row.
 */
package com.synero.module.qrcode.scanalbum;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked content Uri.
 */
public class Utils {

    public static String getPath(Context context, Uri uri) {
        // Document ids take the form "type:rest"; for example "image:42" splits into "image" and
        // "42".
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg". Other volumes fall through to the null at
                // the end.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A "raw:" id already carries the path, so dropping its first four characters
                // gives the path directly.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Any other download id must parse as a number to be appended to the public
                // downloads Uri; a non-numeric id yields null.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // A type other than image, video or audio leaves contentUri null, and
                // getDataColumn answers that with null.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        String column = MediaStore.MediaColumns.DATA;
        // Try-with-resources closes the cursor on every path; a null cursor or an empty result
        // gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        }
        return null;
    }
}
