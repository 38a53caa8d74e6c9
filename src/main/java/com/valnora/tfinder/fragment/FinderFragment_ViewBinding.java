/*
 * Connects FinderFragment's annotated view fields to the views of its inflated layout and later
 * clears them. The constructor fills each field by view id, and unbind nulls all of them; unbind
 * may succeed only once per binding.
 */
package com.valnora.tfinder.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valnora.tfinder.R;

public class FinderFragment_ViewBinding implements Unbinder {
    private FinderFragment target;

    public FinderFragment_ViewBinding(FinderFragment target, View source) {
        this.target = target;

        // Each lookup is a required one, so a missing id or a view of a different type stops the
        // binding with an exception.
        target.mRecycle = Utils.findRequiredViewAsType(source, R.id.list_recycle, "field 'mRecycle'", RecyclerView.class);
        target.mBindDevice = Utils.findRequiredViewAsType(source, R.id.bind_device, "field 'mBindDevice'", TextView.class);
        target.mBindTips = Utils.findRequiredViewAsType(source, R.id.bind_tips, "field 'mBindTips'", LinearLayout.class);
        target.mMainTips = Utils.findRequiredViewAsType(source, R.id.main_tips, "field 'mMainTips'", TextView.class);
        target.mMainTipsRl = Utils.findRequiredViewAsType(source, R.id.maintips_rl, "field 'mMainTipsRl'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FinderFragment target = this.target;
        // Clearing target before the fields makes a second unbind fail here instead of touching
        // the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycle = null;
        target.mBindDevice = null;
        target.mBindTips = null;
        target.mMainTips = null;
        target.mMainTipsRl = null;
    }
}
