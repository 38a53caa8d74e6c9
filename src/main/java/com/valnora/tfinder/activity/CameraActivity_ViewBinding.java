package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;
import com.valnora.tfinder.widget.AutoFitTextureView;
import com.valnora.tfinder.widget.CircleImageView;

/**
 * Binds CameraActivity's views, including the AutoFitTextureView preview, and sends clicks on the
 * switch, gallery and shutter buttons to onViewClicked.
 */
public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  private View galleryView;

  private View switchCameraView;

  private View takePhotoView;

  /**
   * findRequiredView throws when an id is missing from the layout, and castView throws when the
   * view has another type, so a layout mismatch fails at bind time.
   */
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.texture, "field 'mTextureView'", AutoFitTextureView.class);
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onViewClicked'");
    target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageButton.class);
    switchCameraView = view;
    // Debouncing ignores further clicks on bound views until the current one has been handled, so
    // a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.civ_gallery, "field 'gallery' and method 'onViewClicked'");
    target.gallery = Utils.castView(view, R.id.civ_gallery, "field 'gallery'", CircleImageView.class);
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo, "field 'takePhoto' and method 'onViewClicked'");
    target.takePhoto = Utils.castView(view, R.id.take_photo, "field 'takePhoto'", ImageButton.class);
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Works once; a second call throws. Clearing the fields and listeners drops the views'
   * references back to the activity.
   */
  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextureView = null;
    target.switchCamera = null;
    target.toolbar = null;
    target.gallery = null;
    target.takePhoto = null;

    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
  }
}
