/*
 * Shows a fixed-width, non-cancelable permission prompt with a message and two buttons, and
 * reports the user's choice to a PermissionDialogListener. Callers pass the message and optional
 * button captions in the arguments bundle; onCreateView reads them and falls back to default
 * strings for blank captions. The listener is kept only in a field and not in the arguments.
 * isShowing lets a caller check the fragment manager for an existing instance under a tag before
 * showing another one.
 */
package com.valnora.tfinder.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valnora.tfinder.R;
import com.valnora.tfinder.utils.LogUtils;

public class RequirePermissionDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;
    private PermissionDialogListener listener;

    /**
     * Without a listener, the buttons only close the dialog. args must not be null, because
     * onCreateView reads from getArguments without a check.
     */
    public static RequirePermissionDialogFragment newInstance(Bundle args){
        RequirePermissionDialogFragment fragment = new RequirePermissionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static RequirePermissionDialogFragment newInstance(Bundle args, PermissionDialogListener listener){
        RequirePermissionDialogFragment fragment = new RequirePermissionDialogFragment();
        fragment.setListener(listener);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the shown message, trimmed; it works only after onCreateView has set contentText,
     * and before that it throws NullPointerException.
     */
    public String getContent(){
       return contentText.getText().toString().trim();
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true for any RequirePermissionDialogFragment found under tag, whether or not it is
     * visible; visibility is only logged. A dialog that has been added but is not yet shown
     * therefore still counts.
     */
    public boolean isShowing(FragmentManager fm,String tag){
        Fragment fragmentByTag = fm.findFragmentByTag(tag);
        if(fragmentByTag!=null && fragmentByTag instanceof RequirePermissionDialogFragment){
            LogUtils.e("RequirePermissionDialogFragment","RequirePermissionDialogFragment isVisible " +fragmentByTag.isVisible() +"  return true");
            return true;
        } else {
            LogUtils.e("RequirePermissionDialogFragment","RequirePermissionDialogFragment isVisible false  return false");
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Cancel always dismisses. Confirm is dismissed by the listener; a dialog without one
            // (e.g. recreated after a configuration change) just closes.
            case R.id.tv_rp_cancel:
                dismiss();
                if(listener!=null){
                    listener.onCancel();
                }
                break;
            case R.id.tv_rp_confirm:
                if(listener!=null)
                    listener.onConfirm();
                else
                    dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar before inflation. setCancelable(false) keeps back presses and
        // outside touches from dismissing the dialog, so only the two buttons close it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        View view =  inflater.inflate(R.layout.dialogfragment_require_permissions, container, false);
        contentText = view.findViewById(R.id.tv_require_permission_text);
        cancelButton = view.findViewById(R.id.tv_rp_cancel);
        confirmButton = view.findViewById(R.id.tv_rp_confirm);
        Bundle arguments = getArguments();
        // getString returns null for an absent key. A null content shows empty text, and
        // TextUtils.isEmpty treats null and empty captions alike, so either one selects the
        // default string.
        String content = arguments.getString("content");
        String cancelText = arguments.getString("key_cancel_btn_text");
        String confirmText = arguments.getString("key_confirm_btn_text");
        contentText.setText(content);
        cancelButton.setText(TextUtils.isEmpty(cancelText)?getString(R.string.permission_dialog_cancel):cancelText);
        confirmButton.setText(TextUtils.isEmpty(confirmText)?getString(R.string.permission_dialog_confirm):confirmText);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // On every resume, cancel is set pressed and confirm selected; how these states look
        // depends on the buttons' drawables.
        cancelButton.setPressed(true);
        cancelButton.setSelected(false);
        confirmButton.setSelected(true);
        confirmButton.setPressed(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog d = getDialog();
        if (d != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 75% of the display width in pixels, truncated: on a 1080-pixel-wide
            // display the dialog is 810 pixels wide, and the height wraps the content.
            int width = (int) (dm.widthPixels * 0.75);
            d.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Both callbacks come from onClick: onCancel after the dialog has been dismissed, onConfirm
     * while it is still showing.
     */
    public interface PermissionDialogListener{
        void onCancel();
        void onConfirm();
    }

}
