/*
 * Builds a chooser that offers image picking from content providers plus a camera capture into a
 * new file in the app's cache. The camera Uri is kept in a static field so the result handler can
 * read it through getImageUri after the chooser returns.
 */
package com.synero.module.framework.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.synero.module.framework.PalauApplication;

import java.io.File;

/**
 * H5 选择图片：相册或拍照
 */
public class IntentUtil {

    private static Uri imageUri;

    public static Intent createImageChooserIntent(String title) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        Intent chooser = Intent.createChooser(galleryIntent, title);
        // The camera intent is added as an initial option, so it appears alongside the gallery
        // apps in one chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent()});
        return chooser;
    }

    private static Intent createCameraIntent() {
        Context context = PalauApplication.getContext();
        // The external cache is preferred; the internal cache directory is used when it is
        // unavailable.
        File dir = new File(context.getExternalCacheDir() == null ? context.getCacheDir() : context.getExternalCacheDir(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp name gives each capture its own file.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as package name plus ".fileprovider"
        // with a path covering this directory, or getUriForFile throws; each call replaces
        // imageUri, so only the latest capture target is kept.
        imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Grants the camera app write access to the content Uri it has to fill.
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return cameraIntent;
    }

    /**
     * 拍照的输出文件
     */
    public static Uri getImageUri() {
        // Null before the first chooser is built; the file has content only after the camera has
        // written it.
        return imageUri;
    }
}
