/*
 * Runs password reset in two steps: request a code for an email address or phone number, then
 * submit that account with the code. On success it opens PwdSetActivity marked as a reset. Clicks
 * arrive through DebouncedClickListener at onClick, which calls ResetPasswordPresenter to send
 * codes and VerifyCodePresenter to check them; results come back through the contract callbacks.
 * The usePhone flag, set when a code is requested, decides at confirm time which account slot the
 * verifier receives. A Handler-driven countdown with codeSent keeps the resend button disabled,
 * and the text watcher enables or disables both buttons.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.R;
import com.valnora.tfinder.contract.ResetPasswordContract;
import com.valnora.tfinder.contract.VerifyCodeContract;
import com.valnora.tfinder.listener.DebouncedClickListener;
import com.valnora.tfinder.presenter.ResetPasswordPresenter;
import com.valnora.tfinder.presenter.VerifyCodePresenter;
import com.valnora.tfinder.utils.ParseUtils;
import com.valnora.tfinder.utils.ToastUtils;

public class ResetPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener, VerifyCodeContract.View, ResetPasswordContract.View {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rs_account)
    EditText mAccount;
    @BindView(R.id.rs_code)
    EditText mCode;
    @BindView(R.id.rs_getcode)
    TextView mGetCode;
    @BindView(R.id.rs_confirm)
    TextView mConfirm;
    @BindView(R.id.fork)
    ImageView mFork;


    private ResetPasswordContract.Presenter codePresenter;
    private VerifyCodeContract.Presenter verifyCodePresenter;
    /**
     * Set only when a code is requested: true for a phone number, false for an email. Confirm
     * reads it, so confirming before any request treats the account as an email.
     */
    private boolean usePhone;

    private Handler handler = new Handler();

    private boolean codeSent;

    private int countdown = 59;

    // Updates the resend button once per second until the countdown ends
    private Runnable countdownRunnable = new Runnable() {

        @Override

        public void run() {

            // Same countdown as the sign-up screen: it shows 59 down to 0, once per second. On -1
            // it restores the label, re-enables the button and clears codeSent.
            if (countdown > -1) {
                mGetCode.setText(countdown + "");

                mGetCode.setEnabled(false);

                countdown = countdown - 1;
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                mGetCode.setText(getString(R.string.acquire));
                mGetCode.setEnabled(true);
                countdown = 59;
                codeSent = false;
            }
        }
    };
    private void initPresenters() {

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        codePresenter = new ResetPasswordPresenter(this);
        verifyCodePresenter = new VerifyCodePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpsw);
        ButterKnife.bind(this);
        initPresenters();
        bindListeners();
    }

    private void bindListeners() {
        mGetCode.setOnClickListener(new DebouncedClickListener(this));
        mConfirm.setOnClickListener(new DebouncedClickListener(this));
        mAccount.addTextChangedListener(this);
        mCode.addTextChangedListener(this);
        mFork.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void showError(String error) {
        // Cancels the countdown and re-enables the button so the request can be retried; the error
        // is shown as a network-error toast.
        handler.removeCallbacks(countdownRunnable);
        mGetCode.setEnabled(true);
        ToastUtils.toastNetWorkError(this, error);
    }

    @Override
    public void showVerifyCodeError(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void afterTextChanged(Editable editable) {

        if (mAccount.getText() != null && !mAccount.getText().toString().equals("") && mCode.getText() != null && !mCode.getText().toString().equals("")) {
            mConfirm.setEnabled(true);
        } else {
            mConfirm.setEnabled(false);
        }

        // Get-code follows the account field only while no code is live, so editing during the
        // countdown cannot re-enable it early.
        if (!(mAccount.getText() == null || mAccount.getText().toString().equals(""))) {
            if (!codeSent) {
                mGetCode.setEnabled(true);
            }
        } else {
            mGetCode.setEnabled(false);
        }
    }

    @Override
    public void onResetError(String error) {
        ToastUtils.toastNetWorkError(this, error);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onVerifySuccess() {
        Intent intent = new Intent(this, PwdSetActivity.class);
        // login_type carries usePhone, and isResetpwd marks the request as a reset rather than a
        // sign-up.
        intent.putExtra("login_type", usePhone);
        intent.putExtra("code", mCode.getText().toString().trim());
        intent.putExtra("account", mAccount.getText().toString().trim());
        intent.putExtra("isResetpwd", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCodeSent() {
        Log.e("getcode", "success");
        codeSent = true;

        mGetCode.setEnabled(false);
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);
    }

    @Override
    public void onResetSuccess() {
        Toast.makeText(this, getString(R.string.changepswtips), Toast.LENGTH_SHORT).show();
        finish();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.fork:
                mAccount.setText("");
                break;
            case R.id.rs_getcode:

                // Disabled before the input is checked. If the input is rejected, the text watcher
                // turns it back on at the next edit, provided no code is live.
                mGetCode.setEnabled(false);

                Log.e("sss", mAccount.getText().toString());
                // Email is tried first, then a phone number. Whichever branch runs also records
                // usePhone for the later confirm.
                if (ParseUtils.isEmail(mAccount.getText().toString().trim())) {
                    String language = getResources().getConfiguration().locale.getLanguage();
                    codePresenter.requestEmailCode(mAccount.getText().toString().trim(), language);
                    usePhone = false;
                } else if (ParseUtils.isPhoneNum(mAccount.getText().toString().trim())) {
                    codePresenter.requestIdentifyNum(mAccount.getText().toString());
                    usePhone = true;
                } else {
                    Toast.makeText(this, getString(R.string.phoneemailtip), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rs_confirm:
                if (mCode.getText().toString().trim().length() > 0) {
                    String account = mAccount.getText().toString().trim();
                    if (usePhone) {
                        // Phone accounts go in the second slot and emails in the first. Resets
                        // pass "2" as the last argument, while sign-up passes "1".
                        verifyCodePresenter.submitVerifyCode("", account, mCode.getText().toString().trim(), "2");
                    } else {
                        verifyCodePresenter.submitVerifyCode(account, "", mCode.getText().toString().trim(), "2");

                    }
                } else {
                    Toast.makeText(this, getString(R.string.codenull), Toast.LENGTH_SHORT).show();

                }

                break;

        }

    }

}
