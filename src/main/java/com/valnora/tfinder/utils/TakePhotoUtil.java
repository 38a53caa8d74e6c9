package com.valnora.tfinder.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Taking a photo with the camera app, then cropping it.
 */
public class TakePhotoUtil {

    private static final String AUTHORITY = "com.valnora.tfinder.fileprovider";

    /**
     * Starts the camera writing to fileName.jpg in the app's external "photo" folder and returns
     * the Uri it writes to (a FileProvider Uri from API 24).
     */
    public static Uri takePhoto(Activity activity, String fileName, int requestCode) {
        File file = new File(activity.getExternalFilesDir("photo"), fileName + ".jpg");
        file.getParentFile().mkdirs();
        Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
                : FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    /**
     * Starts a 1:1, 480 x 480 crop of src into fileName.jpg in the external "crop" folder (the
     * callers' cropFile) and returns that file's Uri, or null without a source.
     */
    public static Uri cropPhoto(Activity activity, Uri src, String fileName, int requestCode) {
        if (src == null) {
            return null;
        }
        File file = new File(activity.getExternalFilesDir("crop"), fileName + ".jpg");
        file.getParentFile().mkdirs();
        Uri out = Uri.fromFile(file);
        PhotoUtils.cropImageUri(activity, src, out, 1, 1, 480, 480, requestCode);
        return out;
    }
}
