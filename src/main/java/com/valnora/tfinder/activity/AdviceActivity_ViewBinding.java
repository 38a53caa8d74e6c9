/*
 * Butter Knife binding for AdviceActivity: the constructor looks up the toolbar, counter, email,
 * post, text and container views in source by id and assigns them to the activity's fields, and
 * unbind sets them back to null.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class AdviceActivity_ViewBinding implements Unbinder {
  private AdviceActivity target;

  public AdviceActivity_ViewBinding(AdviceActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAdviceCount = Utils.findRequiredViewAsType(source, R.id.advice_count, "field 'mAdviceCount'", TextView.class);
    target.mAdviceEmail = Utils.findRequiredViewAsType(source, R.id.advice_email, "field 'mAdviceEmail'", EditText.class);
    target.mAdvicePost = Utils.findRequiredViewAsType(source, R.id.advice_post, "field 'mAdvicePost'", TextView.class);
    target.mAdviceEd = Utils.findRequiredViewAsType(source, R.id.advice_ed, "field 'mAdviceEd'", EditText.class);
    target.mEtrl = Utils.findRequiredViewAsType(source, R.id.etrl, "field 'mEtrl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AdviceActivity target = this.target;
    // The stored target is cleared before its fields, so calling unbind twice throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAdviceCount = null;
    target.mAdviceEmail = null;
    target.mAdvicePost = null;
    target.mAdviceEd = null;
    target.mEtrl = null;
  }
}
