/*
 * Downloads an image URL into the app's private files directory on a new background thread and
 * hands the saved path to a listener on the main thread. The listener gets either the file's
 * absolute path or null, and it runs on the main looper, so it may touch views directly. An
 * existing file with the same name is written over.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valnora.tfinder.location.ItemSelectListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture from the net (a sign-in platform's avatar) into the app's files.
 */
public class SDFileHelper {
    private final Context context;

    public SDFileHelper(Context context) {
        // Keeping the application context means the background thread holds no Activity that might
        // close before the download ends.
        this.context = context.getApplicationContext();
    }

    /**
     * Downloads url in the background to name + "_head.jpg" and reports the file's path on the
     * main thread, or null when the download fails.
     */
    public void savePicture(final String name, final String url, final ItemSelectListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                // The name is used as given; for example, the name "u42" gives files/u42_head.jpg.
                File file = new File(context.getFilesDir(), name + "_head.jpg");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // disconnect() also closes the input stream.
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            // The stream is copied in 8 KB chunks until read returns -1 at the
                            // end.
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                        // The path is set only after the copy and the close have succeeded, so any
                        // exception leaves it null.
                        path = file.getAbsolutePath();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogUtils.e("SDFileHelper", "savePicture failed: " + e);
                }
                // The value is copied into a final local so the main-thread runnable can capture
                // it.
                final String result = path;
                // A Handler built on the main looper can be created from this background thread
                // and runs the callback on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onItemSelected(result);
                    }
                });
            }
        }).start();
    }
}
