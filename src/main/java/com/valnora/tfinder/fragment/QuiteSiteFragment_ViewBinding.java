/*
 * Connects QuiteSiteFragment's annotated fields to the switch, the three place rows and their
 * labels in an inflated layout, and clears them on unbind. Each lookup requires the view to exist
 * with the expected type, so a layout that lacks one of these ids fails at bind time rather than
 * at first use. unbind may run only once: it nulls target first, and any later call throws
 * IllegalStateException.
 */
package com.valnora.tfinder.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class QuiteSiteFragment_ViewBinding implements Unbinder {
  private QuiteSiteFragment target;

  public QuiteSiteFragment_ViewBinding(QuiteSiteFragment target, View source) {
    this.target = target;

    target.mSafetyplace = Utils.findRequiredViewAsType(source, R.id.safetyplace, "field 'mSafetyplace'", Switch.class);
    target.mSafetyHome = Utils.findRequiredViewAsType(source, R.id.safety_home, "field 'mSafetyHome'", RelativeLayout.class);
    target.mSafetyCompany = Utils.findRequiredViewAsType(source, R.id.safety_company, "field 'mSafetyCompany'", RelativeLayout.class);
    target.mSafetyOther = Utils.findRequiredViewAsType(source, R.id.safety_other, "field 'mSafetyOther'", RelativeLayout.class);
    target.mHomewifi = Utils.findRequiredViewAsType(source, R.id.homewifi, "field 'mHomewifi'", TextView.class);
    target.mCompanywifi = Utils.findRequiredViewAsType(source, R.id.companywifi, "field 'mCompanywifi'", TextView.class);
    target.mOtherwifi = Utils.findRequiredViewAsType(source, R.id.otherwifi, "field 'mOtherwifi'", TextView.class);
  }

  @Override
  public void unbind() {
    QuiteSiteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any use of these fields by the fragment throws NullPointerException until
    // the view is created again.
    target.mSafetyplace = null;
    target.mSafetyHome = null;
    target.mSafetyCompany = null;
    target.mSafetyOther = null;
    target.mHomewifi = null;
    target.mCompanywifi = null;
    target.mOtherwifi = null;
  }
}
