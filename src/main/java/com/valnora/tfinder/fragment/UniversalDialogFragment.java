/*
 * Shows a titleless confirmation dialog whose message and two button labels come from the argument
 * bundle, with its window sized to three quarters of the screen width. onCreateView inflates the
 * layout and fills the text views, onStart sizes the window, and onResume resets the buttons' view
 * states. Clicks on either button pass through onClick to the ButtonClickListener set with
 * setListener.
 */
package com.valnora.tfinder.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valnora.tfinder.R;

public class UniversalDialogFragment extends DialogFragment implements View.OnClickListener {
    protected ButtonClickListener listener;
    protected TextView contentView;
    protected TextView cancelView;
    protected TextView confirmView;

    /**
     * The bundle becomes the fragment arguments, which onCreateView reads under the keys
     * universal_content, universal_cancel and universal_confirm.
     */
    public static UniversalDialogFragment newInstance(Bundle bundle){
        UniversalDialogFragment universalDialogFragment=new UniversalDialogFragment();
        universalDialogFragment.setArguments(bundle);
        return universalDialogFragment;
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public UniversalDialogFragment() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rp_cancel:
                if(listener!=null) {
                    // Cancel closes the dialog and then notifies, but only when a listener is set.
                    // Confirm notifies without closing, so the listener has to dismiss the dialog
                    // if needed.
                    dismiss();
                    listener.onCancel();
                }
                break;
            case R.id.tv_rp_confirm:
                if(listener!=null)
                    listener.onConfirm();
                break;
        }
    }


    public interface ButtonClickListener{
        void onConfirm();
        void onCancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to come before the dialog's content is set, and that happens
        // after onCreateView returns.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view=inflater.inflate(R.layout.dialogfragment_require_permissions,container,false);
        contentView=view.findViewById(R.id.tv_require_permission_text);
        cancelView=view.findViewById(R.id.tv_rp_cancel);
        confirmView=view.findViewById(R.id.tv_rp_confirm);
        Bundle bundle=getArguments();
        String content=bundle.getString("universal_content");
        String cancel=bundle.getString("universal_cancel");
        String confirm=bundle.getString("universal_confirm");
        contentView.setText(content);
        // A missing or empty label falls back to a built-in default, so passing only
        // universal_content still gives two labelled buttons.
        cancelView.setText(TextUtils.isEmpty(cancel)?"取消":cancel);
        confirmView.setText(TextUtils.isEmpty(confirm)?"确定":confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts cancel in the pressed, unselected state and confirm in the selected,
        // unpressed state, overriding any state left by earlier touches.
        cancelView.setPressed(true);
        cancelView.setSelected(false);
        confirmView.setSelected(true);
        confirmView.setPressed(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog=getDialog();
        if(dialog!=null){
            DisplayMetrics displayMetrics=new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The width is 75% of the display width, truncated: a 1080-pixel-wide display gives
            // 810 pixels. The height wraps the content.
            dialog.getWindow().setLayout((int)(displayMetrics.widthPixels*0.75),ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
