/*
 * Shows a phone registration form whose register button and get-code label are turned on or off as
 * the account and code fields change. onCreateView binds the view fields through ButterKnife, then
 * setListeners registers the fragment as text watcher on both edit texts and as click listener on
 * the form's views; onDestroyView unbinds them. A countdown runnable on a main-thread Handler
 * relabels the get-code view once per second and shares the counting flag with afterTextChanged,
 * which keeps that label disabled while the flag is set.
 */
package com.valnora.tfinder.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valnora.tfinder.R;

public class PhoneRegisterFragment extends Fragment implements TextWatcher, View.OnClickListener {
    @BindView(R.id.rg_account)
    EditText mRgAccount;
    @BindView(R.id.fork)
    ImageView mFork;
    @BindView(R.id.codeimg)
    ImageView mCodeimg;
    @BindView(R.id.rg_code)
    EditText mRgCode;
    @BindView(R.id.getcode)
    TextView mGetcode;
    @BindView(R.id.rg)
    Button regist;
    @BindView(R.id.privacy)
    TextView mPrivacy;
    Unbinder unbinder;

    /**
     * True while the get-code countdown runs; the runnable clears it when the countdown ends.
     */
    private boolean counting;

    /**
     * Runs after an edit in either watched field and recomputes both enable states from the
     * current contents of the two fields rather than from s, so an edit in one field can change a
     * button tied to the other. The register button needs both fields non-empty. The get-code view
     * needs only a non-empty account, and it is not re-enabled while counting is true, so typing
     * cannot cut a countdown short.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mRgAccount.getText() == null || mRgAccount.getText().toString().equals("") || mRgCode.getText() == null || mRgCode.getText().toString().equals("")) {
            regist.setEnabled(false);
        } else {
            regist.setEnabled(true);
        }
        if (mRgAccount.getText().toString() == null || mRgAccount.getText().toString().equals("")) {
            mGetcode.setEnabled(false);
        } else {
            if (!counting) {
                mGetcode.setEnabled(true);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // With a null parent, the root's layout params from XML are not resolved against the
        // container.
        View root = inflater.inflate(R.layout.fra_phoneregister, null, false);

        unbinder = ButterKnife.bind(this, root);
        setListeners();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the unbinder throws if it is unbound a second time.
        unbinder.unbind();
    }


    private void setListeners() {
        mGetcode.setOnClickListener(this);
        regist.setOnClickListener(this);
        mRgAccount.addTextChangedListener(this);
        mRgCode.addTextChangedListener(this);
        mFork.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    private Handler handler = new Handler();
    /**
     * Seconds left to show. Starting at 59, the runnable shows 59 down to 0, which is 60 ticks,
     * then resets the value to 59.
     */
    private int countdown = 59;
    /**
     * Each run shows the current value, disables the label, decrements the value and reposts
     * itself one second later. When countdown reaches -1, the label gets the acquire text back and
     * is re-enabled, and both the counter and the flag are reset for the next use.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > -1) {
                mGetcode.setText(countdown + "");
                mGetcode.setEnabled(false);
                countdown--;
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                mGetcode.setText(getString(R.string.acquire));
                mGetcode.setEnabled(true);
                countdown = 59;
                counting = false;
            }
        }
    };
}
