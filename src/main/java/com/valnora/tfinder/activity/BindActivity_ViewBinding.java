/*
 * Assigns each of BindActivity's six annotated view fields from the source view by id, checking
 * the type, and clears them all again on unbind.
 */
package com.valnora.tfinder.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;
import com.valnora.tfinder.widget.CircleImageView;

public class BindActivity_ViewBinding implements Unbinder {
    private BindActivity target;

    /**
     * A required lookup throws when the id is absent or the view has another type, and the message
     * names the field.
     */
    public BindActivity_ViewBinding(BindActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.bindGrid = Utils.findRequiredViewAsType(source, R.id.bind_grid, "field 'bindGrid'", GridView.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", EditText.class);
        target.trakerImg = Utils.findRequiredViewAsType(source, R.id.traker_img, "field 'trakerImg'", CircleImageView.class);
        target.bindSave = Utils.findRequiredViewAsType(source, R.id.bind_save, "field 'bindSave'", TextView.class);
        target.mPen = Utils.findRequiredViewAsType(source, R.id.pen, "field 'mPen'", ImageView.class);
    }

    @Override
    public void unbind() {
        BindActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the activity no longer holds its views after unbinding.
        target.toolbar = null;
        target.bindGrid = null;
        target.nickname = null;
        target.trakerImg = null;
        target.bindSave = null;
        target.mPen = null;
    }
}
