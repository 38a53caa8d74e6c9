/*
 * Runs a camera screen that previews through a CameraView, saves each shot as a JPEG and keeps a
 * round gallery thumbnail showing the newest JPEG in the media store. onResume registers the
 * tracker-button receiver, refreshes the thumbnail and asks for the camera, storage and location
 * permissions; only a grant starts the preview, and onPause undoes the receiver and preview. A
 * shutter tap or broadcast calls takePicture, and onPictureTaken plays the click and hands the
 * bytes to one background thread. That thread writes the file under photoDir, queues a media scan
 * and posts the thumbnail refresh back to the main handler.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioAttributes;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.cameraview.CameraView;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.fragment.RequirePermissionDialogFragment;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.ToastUtils;
import com.valnora.tfinder.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera screen: previews through CameraView, saves each shot as a JPEG under DCIM/OpenCamera, adds
 * it to the media store, and shows the newest JPEG there as the gallery thumbnail.
 */
public class CameraActivity_2 extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    @BindView(R.id.camera)
    CameraView mCameraView;
    @BindView(R.id.switch_camera)
    ImageButton switchCamera;
    @BindView(R.id.civ_gallery)
    CircleImageView gallery;
    @BindView(R.id.take_photo)
    ImageButton takePhoto;
    /**
     * Created on first use by getBackgroundHandler and cleared in onDestroy; all saves share its
     * one thread, so they run one after another.
     */
    private Handler backgroundHandler;
    /**
     * Bound to the looper of the thread that builds the activity, so the toast and thumbnail
     * refresh posted from the save thread run there.
     */
    private Handler mainHandler = new Handler();
    private Ringtone shutterSound;
    private File photoDir;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private final int galleryRequestCode = 0x05;
    /**
     * One-second resolution; a later shot within the same second gets a numbered name instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Row read by queryLatestImage, which always sets isVideo to false; dateTaken holds the media
     * store's DATE_TAKEN value.
     */
    private static class LatestImage {
        public long id;
        public boolean isVideo;
        public Uri uri;
        public long dateTaken;
        public int orientation;

        LatestImage(long id, boolean isVideo, Uri uri, long dateTaken, int orientation) {
            this.id = id;
            this.isVideo = isVideo;
            this.uri = uri;
            this.dateTaken = dateTaken;
            this.orientation = orientation;
        }
    }

    private void showThumbnail(Bitmap bitmap) {
        gallery.setImageBitmap(bitmap);
    }

    /**
     * Stopping first restarts a click that is still playing, so fast shots each sound from the
     * start.
     */
    private void playShutterSound() {
        if (shutterSound != null) {
            shutterSound.stop();
            shutterSound.play();
        }
    }

    private void setupToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Before KitKat a generic content picker is used; from KitKat on the images collection is
     * picked directly. Either way the chosen URI comes back under galleryRequestCode.
     */
    private void openGallery() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
        }
        startActivityForResult(intent, galleryRequestCode);
    }

    /**
     * Starts the "background" HandlerThread once; later calls reuse it until onDestroy quits its
     * looper and nulls the field.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    private PermissionManager permissionManager;
    private RequirePermissionDialogFragment permissionDialog;
    private String[] permissions;

    /**
     * Builds the permission manager's callbacks and the settings dialog that onResume passes to
     * requireMultiPermissions.
     */
    private void setupPermissions() {
        permissions = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        permissionManager = PermissionManager.newInstance();
        permissionManager.setPermissionInfoListener(new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                // The preview starts only here, after every requested permission is granted.
                mCameraView.start();
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] refused) {
                // 15 is 0x0F, the code onResume passes, so refusals of that request get the
                // explain dialog; confirming asks again only where isGreaterSdkVerSion23 holds.
                if(requestCode == 15) {
                    String tip = getString(R.string.permission_camlocstor_comment);
                    permissionManager.showPermissionStateChangeDialog(tip, new RequirePermissionDialogFragment.PermissionDialogListener() {
                        @Override
                        public void onConfirm() {
                            if(permissionManager.isGreaterSdkVerSion23()) {
                                permissionManager.requirePermissionAgain();
                            }
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] refused, String[] notAsk) {
                // Once the user has chosen not to be asked again, the only ways on are the app
                // settings screen or leaving the activity.
                String comment = getString(R.string.permission_manual_open);
                permissionManager.showRefuseNotAskDialog(comment, new RequirePermissionDialogFragment.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        permissionManager.goToAppSettingActivity(18);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        });
        Bundle args = new Bundle();
        args.putString("content", getString(R.string.permission_photo_video_comment));
        permissionDialog = RequirePermissionDialogFragment.newInstance(args);
        permissionDialog.setListener(new RequirePermissionDialogFragment.PermissionDialogListener() {
            @Override
            public void onConfirm() {
                permissionManager.goToAppSettingActivity(18);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        permissions = new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
    }

    /**
     * Returns the newest JPEG in external images, or null when none exist or the cursor is null;
     * the cursor is closed even if reading throws.
     */
    private LatestImage queryLatestImage() {
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri query = baseUri.buildUpon()
                .appendQueryParameter("limit", "1").build();
        String[] projection = {
                MediaStore.Images.ImageColumns._ID, // 0
                MediaStore.Images.ImageColumns.DATE_TAKEN, // 1
                MediaStore.Images.ImageColumns.ORIENTATION, // 2
        };
        String selection = MediaStore.Images.Media.MIME_TYPE + "='image/jpeg'";
        // Ties on DATE_TAKEN fall to the larger _ID, so of two pictures stamped the same
        // millisecond the later-inserted one wins.
        final String ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC," + MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = null;
        LatestImage result = null;
        try {
            // Query the  media database.
            ContentResolver resolver = this.getContentResolver();
            cursor = resolver.query(query, projection, selection, null, ORDER_BY);
            if (cursor != null && cursor.moveToFirst()) {
                // Get each column by the column index.
                long id = cursor.getLong(0);
                long dateTaken = cursor.getLong(1);
                int orientation = cursor.getInt(2);
                // Builds the content URI of that row, e.g. id 42 gives the images base URI with
                // /42 appended.
                Uri uri = ContentUris.withAppendedId(baseUri, id);
                result = new LatestImage(id, false, uri, dateTaken, orientation);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Padding is read before and written back after so the placeholder icon keeps the same insets
     * as a photo thumbnail.
     */
    private void resetGalleryThumbnail() {
        int padBottom = gallery.getPaddingBottom();
        int padTop = gallery.getPaddingTop();
        int padRight = gallery.getPaddingRight();
        int padLeft = gallery.getPaddingLeft();
        gallery.setImageBitmap(null);
        gallery.setImageResource(R.drawable.gallery);
        gallery.setPadding(padLeft, padTop, padRight, padBottom);
    }

    /**
     * Called from onResume and 200 ms after each save; shows the newest JPEG's mini thumbnail or,
     * with no image or no thumbnail, the placeholder.
     */
    public void updateGalleryThumbnail() {
        LatestImage latest = queryLatestImage();
        Bitmap bitmap = null;
        if (latest != null) {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(this.getContentResolver(),
                    latest.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            // The stored orientation is turned about the bitmap centre; with 90 degrees a 512x384
            // thumbnail becomes 384x512.
            if (bitmap != null && latest.orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(latest.orientation, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the source itself, and recycling it then would free
                // the bitmap about to be shown.
                if (rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
        }
        if (bitmap != null) {
            showThumbnail(bitmap);
        } else {
            resetGalleryThumbnail();
        }
    }

    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d("CameraActivity", "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d("CameraActivity", "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            Log.d("CameraActivity", "onPictureTaken " + data.length);
            playShutterSound();
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the background thread; the folder is made on every shot, so it may
                    // be deleted between shots.
                    photoDir.mkdirs();
                    String imageName = dateFormat.format(new Date());
                    File file = new File(photoDir.getPath() + File.separator +
                            "IMG_" + imageName + ".jpg");
                    // An earlier shot of the same second keeps its file, e.g. IMG_..._1.jpg follows.
                    for (int i = 1; file.exists(); i++) {
                        file = new File(photoDir.getPath() + File.separator +
                                "IMG_" + imageName + "_" + i + ".jpg");
                    }
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        os.write(data);
                        os.close();
                        // The gallery and queryLatestImage find the picture through the media store.
                        MediaScannerConnection.scanFile(CameraActivity_2.this, new String[]{file.getPath()},
                                new String[]{"image/jpeg"}, null);
                    } catch (IOException e) {
                        // A failed write is logged and told to the user; the thumbnail refresh
                        // below still runs.
                        Log.w("CameraActivity", "Cannot write to " + file, e);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(getString(R.string.photo_save_failure));
                            }
                        });
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // The thumbnail refresh is posted to the main thread; the 200 ms delay gives
                    // the media scan time to add the new file before the query.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateGalleryThumbnail();
                        }
                    }, 200);
                }
            });
        }
    };

    /**
     * The tracker's button, sent by MinewTracker while the flag set in onResume is on.
     */
    private BroadcastReceiver takePicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCameraView.takePicture();
        }
    };

    /**
     * Only the gallery request is handled; camera-open is set again because the app was away in
     * the picker, and a picked image opens in ShowImageActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == galleryRequestCode) {
            TrackerApplication.getInstance().setCameraOpen(true);
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                Intent intent = new Intent(this, ShowImageActivity.class);
                intent.setData(uri);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_2);

        ButterKnife.bind(this);
        if (mCameraView != null) {
            mCameraView.addCallback(cameraCallback);
        }
        // Set once here and read only on the save thread.
        photoDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "OpenCamera");
        setupToolbar();
        setupPermissions();
        // The click sound comes from a fixed system file path.
        shutterSound = RingtoneManager.getRingtone(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        // Audio attributes exist from Lollipop on; before that the click plays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            shutterSound.setAudioAttributes(builder.build());
        }
    }

    /**
     * quitSafely lets saves already queued on the background thread finish before its looper
     * stops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TrackerApplication.getInstance().setCameraOpen(false);
        if (backgroundHandler != null) {
            backgroundHandler.getLooper().quitSafely();
            backgroundHandler = null;
        }
    }

    /**
     * Must pair with the registration in onResume, since unregistering a receiver that is not
     * registered throws.
     */
    @Override
    protected void onPause() {
        unregisterReceiver(takePicReceiver);
        mCameraView.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackerApplication.getInstance().setCameraOpen(true);
        // Registered here and not in onCreate, so remote shutter broadcasts take pictures only
        // while the screen is in front.
        registerReceiver(takePicReceiver, new IntentFilter("com.minew.takepic"));
        updateGalleryThumbnail();
        // Asked on every resume, so returning from the settings screen with access granted starts
        // the preview.
        permissionManager.requireMultiPermissions(this, permissions, 0x0F, permissionDialog);
    }

    @OnClick({R.id.switch_camera, R.id.civ_gallery, R.id.take_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_gallery: {
                openGallery();
            }
            break;
            case R.id.switch_camera: {
                if (mCameraView != null) {
                    // Flips between the two facings; any value other than front is treated as back
                    // and switched to front.
                    int facing = mCameraView.getFacing();
                    mCameraView.setFacing(facing == CameraView.FACING_FRONT ?
                            CameraView.FACING_BACK : CameraView.FACING_FRONT);
                }
            }
            break;
            case R.id.take_photo: {
                if (mCameraView != null) {
                    mCameraView.takePicture();
                }
            }
            break;
        }
    }
}
