/*
 * ButterKnife binding for the sensitivity screen: the constructor finds eight views, assigns them
 * to the activity's fields and routes clicks on the save button and the three level rows to
 * onViewClicked. The four clickable views are also kept here so that unbind can detach their
 * listeners. unbind nulls the activity's fields, removes the four click listeners and may be
 * called only once.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class SetSensitivityActivity_ViewBinding implements Unbinder {
  private SetSensitivityActivity target;

  /**
   * The four views that carry click listeners, kept so unbind can clear them after the activity's
   * fields are gone.
   */
  private View viewRingSave;

  private View viewSensitivityHigh;

  private View viewSensitivityMiddle;

  private View viewSensitivityLow;

  public SetSensitivityActivity_ViewBinding(final SetSensitivityActivity target, View source) {
    this.target = target;

    View view;
    // Views that need both a field and a click handler are found first and cast separately, so the
    // same View can be stored for unbind; a missing view or a wrong type throws with the given
    // description.
    view = Utils.findRequiredView(source, R.id.ring_save, "field 'ringSave' and method 'onViewClicked'");
    target.ringSave = Utils.castView(view, R.id.ring_save, "field 'ringSave'", TextView.class);
    viewRingSave = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, then forwards to onViewClicked with the clicked view, whose id selects
    // the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler need only the one-step typed lookup.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivCheckHigh = Utils.findRequiredViewAsType(source, R.id.iv_check_high, "field 'ivCheckHigh'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_sensitivity_high, "field 'llSensitivityHigh' and method 'onViewClicked'");
    target.llSensitivityHigh = Utils.castView(view, R.id.ll_sensitivity_high, "field 'llSensitivityHigh'", LinearLayout.class);
    viewSensitivityHigh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivCheckMiddle = Utils.findRequiredViewAsType(source, R.id.iv_check_middle, "field 'ivCheckMiddle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_sensitivity_middle, "field 'llSensitivityMiddle' and method 'onViewClicked'");
    target.llSensitivityMiddle = Utils.castView(view, R.id.ll_sensitivity_middle, "field 'llSensitivityMiddle'", LinearLayout.class);
    viewSensitivityMiddle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivCheckLow = Utils.findRequiredViewAsType(source, R.id.iv_check_low, "field 'ivCheckLow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_sensitivity_low, "field 'llSensitivityLow' and method 'onViewClicked'");
    target.llSensitivityLow = Utils.castView(view, R.id.ll_sensitivity_low, "field 'llSensitivityLow'", LinearLayout.class);
    viewSensitivityLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetSensitivityActivity target = this.target;
    // target is nulled first, so a second call fails here rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ringSave = null;
    target.toolbar = null;
    target.ivCheckHigh = null;
    target.llSensitivityHigh = null;
    target.ivCheckMiddle = null;
    target.llSensitivityMiddle = null;
    target.ivCheckLow = null;
    target.llSensitivityLow = null;

    // Removing the listeners stops the views from calling into the released activity.
    viewRingSave.setOnClickListener(null);
    viewRingSave = null;
    viewSensitivityHigh.setOnClickListener(null);
    viewSensitivityHigh = null;
    viewSensitivityMiddle.setOnClickListener(null);
    viewSensitivityMiddle = null;
    viewSensitivityLow.setOnClickListener(null);
    viewSensitivityLow = null;
  }
}
