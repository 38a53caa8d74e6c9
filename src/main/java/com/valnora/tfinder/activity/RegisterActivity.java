/*
 * Runs email sign-up in two steps: request a code for the typed address, then submit the address
 * and code for checking, after which the screen hands over to PwdSetActivity to set a password.
 * Clicks go through DebouncedClickListener to onClick, which calls RegisterPresenter or
 * VerifyCodePresenter. The presenters answer through the contract callbacks such as onCodeSent,
 * onVerifySuccess and the error methods. A Handler-driven countdown and the codeSent flag, which
 * the text watcher also reads, keep the resend button disabled while a code is live. When the
 * screen was opened from a third-party login, those extras are passed on to the password screen.
 */
package com.valnora.tfinder.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.RegisterContract;
import com.valnora.tfinder.contract.VerifyCodeContract;
import com.valnora.tfinder.listener.DebouncedClickListener;
import com.valnora.tfinder.location.ConfirmDialogListener;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.presenter.RegisterPresenter;
import com.valnora.tfinder.presenter.VerifyCodePresenter;
import com.valnora.tfinder.utils.DialogUtil;
import com.valnora.tfinder.utils.ParseUtils;

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener, VerifyCodeContract.View, RegisterContract.View {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rg_account)
    EditText mRg_account;
    @BindView(R.id.rg_code)
    EditText mRgCode;
    @BindView(R.id.rg)
    Button regist;
    @BindView(R.id.getcode)
    TextView mGetcode;
    @BindView(R.id.fork)
    ImageView mFork;
    @BindView(R.id.privacy)
    TextView mPrivacy;
    @BindView(R.id.register_tips)
    TextView mRegisterTips;
    @BindView(R.id.registertips_rl)
    RelativeLayout mRegistertipsRl;
    @BindView(R.id.phoneimg)
    ImageView mPhoneimg;
    private RegisterContract.Presenter codePresenter;
    private VerifyCodeContract.Presenter verifyCodePresenter;
    /**
     * Created on the thread that builds the activity, so countdown posts touch views on that
     * thread. The same instance is needed later to remove the callbacks.
     */
    private Handler handler = new Handler();
    /**
     * True from onCodeSent until the countdown runs out. While it is set, afterTextChanged does
     * not re-enable the get-code button.
     */
    private boolean codeSent;
    private SharedPreferences.Editor sessionEditor;
    /**
     * Seconds left before another code can be requested; set back to 59 each time the countdown
     * finishes.
     */
    private int countdown = 59;
    /**
     * Read from the isthirdlogin extra. When true, onVerifySuccess forwards the identity fields
     * below to PwdSetActivity.
     */
    private boolean thirdLogin = false;
    private String userId;
    private String token;
    private String secretToken;
    private String loginType;
    private String nickName;
    private String userIcon;


    // Updates the resend button once per second until the countdown ends
    private Runnable countdownRunnable = new Runnable() {

        @Override

        public void run() {

            // Worked through: the first run shows 59 and schedules the next run. Fifty-nine runs
            // later the label shows 0. The run one second after that finds -1, so it restores the
            // label, re-enables the button and clears codeSent, about 60 seconds after onCodeSent.
            if (countdown > -1) {

                mGetcode.setText(countdown + "");
                mGetcode.setEnabled(false);

                countdown = countdown - 1;
                // Reposting itself is what keeps the loop going; removeCallbacks on this same
                // runnable stops it.
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                mGetcode.setText(getString(R.string.acquire));
                mGetcode.setEnabled(true);
                countdown = 59;
                codeSent = false;
            }
        }
    };

    /**
     * Replaces the toolbar with a tip banner and tints the status bar to match, then restores both
     * after 3 seconds. The delayed step also re-enables the register button, which onClick
     * disables after every attempt.
     */
    private void showTips(String tips) {

        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.register_tip_color), false);
        mToolbar.setVisibility(View.GONE);
        mRegistertipsRl.setVisibility(View.VISIBLE);
        mRegisterTips.setText(tips);
        // This Handler is separate from the countdown one, so removeCallbacks(countdownRunnable)
        // does not affect the delayed restore.
        new Handler().postDelayed(new Runnable() {
            @Override

            public void run() {
                StatusBarCompat.setStatusBarColor(RegisterActivity.this, ContextCompat.getColor(RegisterActivity.this, R.color.colorWhite), true);
                mRegistertipsRl.setVisibility(View.GONE);
                mToolbar.setVisibility(View.VISIBLE);
                regist.setEnabled(true);
            }
        }, 3000);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerss);
        // Binding must come before initData and bindListeners, because both read the bound views.
        ButterKnife.bind(this);
        initToolbar();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        mGetcode.setOnClickListener(new DebouncedClickListener(this));
        regist.setOnClickListener(new DebouncedClickListener(this));
        mRg_account.addTextChangedListener(this);
        mRgCode.addTextChangedListener(this);
        mFork.setOnClickListener(new DebouncedClickListener(this));
        mPrivacy.setOnClickListener(new DebouncedClickListener(this));
    }


    private void initData() {
        initViews();
        // Session tokens are kept in the private sessiontoken preferences, keyed by user id, as
        // onThirdRegisterSuccess writes them.
        sessionEditor = getSharedPreferences("sessiontoken", Context.MODE_PRIVATE).edit();
        codePresenter = new RegisterPresenter(this);
        verifyCodePresenter = new VerifyCodePresenter(this);
        Intent intent = getIntent();
        thirdLogin = intent.getBooleanExtra("isthirdlogin", false);
        userId = intent.getStringExtra("userid");
        token = intent.getStringExtra("token");
        secretToken = intent.getStringExtra("secrettoken");
        loginType = intent.getStringExtra("type");
        nickName = intent.getStringExtra("nickname");
        userIcon = intent.getStringExtra("usericon");

    }

    private void initViews() {
        mPhoneimg.setVisibility(View.VISIBLE);
        mRg_account.setHint(R.string.email_registertip);
        mRgCode.setHint(R.string.emailcode);
        // Clears the account field before the text watchers are attached, so this clear does not
        // trigger afterTextChanged.
        mRg_account.setText("");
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
        // Stops a running countdown and re-enables the get-code button so a failed request can be
        // retried at once, then shows the error in the tip banner.
        handler.removeCallbacks(countdownRunnable);
        mGetcode.setEnabled(true);
        showTips(error);
    }

    @Override
    public void onThirdRegisterSuccess(String userid, String sessionToken, String bindPwd) {

        User user = new User();
        user.setPhone(mRg_account.getText().toString());
        user.setUserId(userid);
        user.setBindPwd(bindPwd);
        user.setNickName(nickName);
        TrackerApplication.getInstance().saveUser(user, false);
        // commit writes synchronously, so the token is on disk before MainActivity starts.
        sessionEditor.putString(userid, sessionToken);
        sessionEditor.commit();
        TrackerApplication.getInstance().setSessionToken(sessionToken);
        startActivity(new Intent(this, MainActivity.class));
        finish();
        if (TrackerApplication.getInstance().getPendingActivity() != null) {
            TrackerApplication.getInstance().getPendingActivity().finish();
        }
        Toast.makeText(this, getString(R.string.loginsuccess), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showVerifyCodeError(String tips) {

        showTips(tips);
    }


    @Override
    public void afterTextChanged(Editable editable) {

        // Register needs both the account and the code to be non-empty, while get-code needs only
        // the account. Get-code also stays off while codeSent is true, so typing cannot cut a
        // countdown short. For example, with the account filled and the code empty, register is
        // off, and get-code is on unless a code was just sent.
        if (mRg_account.getText() != null && !mRg_account.getText().toString().equals("") && mRgCode.getText() != null && !mRgCode.getText().toString().equals("")) {
            regist.setEnabled(true);
        } else {
            regist.setEnabled(false);
        }
        if ((mRg_account.getText().toString() == null || mRg_account.getText().toString().equals(""))) {
            mGetcode.setEnabled(false);
        } else {
            if (!codeSent) {
                mGetcode.setEnabled(true);
            }
        }

    }

    @Override
    public void onThirdRegisterError(String tips) {
    }

    @Override
    public void onRegisterError(String error) {

        // ParseUtils.parseCode turns the raw error into text for the user before it is shown.
        String errorMsg = ParseUtils.parseCode(this, error);
        showTips(errorMsg);

    }

    @Override
    public void onVerifySuccess() {

        Intent intent = new Intent(this, PwdSetActivity.class);

        String vc = mRgCode.getText().toString().trim();

        if (thirdLogin) {
            intent.putExtra("isthirdlogin", true);
            intent.putExtra("userid", userId);
            intent.putExtra("token", token);
            intent.putExtra("secrettoken", secretToken);
            intent.putExtra("type", loginType);
            intent.putExtra("nickname", nickName);
            intent.putExtra("usericon", userIcon);
            intent.putExtra("login_type", false);
        }

        intent.putExtra("account", mRg_account.getText().toString().trim());
        intent.putExtra("login_type", false);

        intent.putExtra("code", vc);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so pressing back on the password screen
        // does not return here.
        finish();

    }

    @Override
    public void onCodeSent() {
        Toast.makeText(this, getString(R.string.codesent), Toast.LENGTH_SHORT).show();
        mGetcode.setEnabled(false);
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);
        codeSent = true;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onRegisterSuccess() {
        Toast.makeText(this, getString(R.string.rgsuccess), Toast.LENGTH_SHORT).show();
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen closes stops with it.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.getcode:
                // A code is requested only for an address that ParseUtils accepts as an email, and
                // the device language is sent with it. Otherwise the tip is shown, and the early
                // return skips the reminder dialog.
                if (ParseUtils.isEmail(mRg_account.getText().toString().trim())) {
                    String language = getResources().getConfiguration().locale.getLanguage();
                    codePresenter.sendEmailCode(mRg_account.getText().toString(), language);
                } else {
                    showTips(getString(R.string.emailaccounttips));
                    return;
                }
                // After a request, a dialog shows a reminder about the code email; its confirm and
                // cancel handlers are empty.
                DialogUtil.showDialog(this, getString(R.string.register_email_spam_code), getString(R.string.permission_dialog_confirm), new ConfirmDialogListener() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;

            case R.id.rg:
                String vc = mRgCode.getText().toString().trim();
                if (!ParseUtils.isEmail(mRg_account.getText().toString().trim())) {
                    showTips(getString(R.string.emailaccounttips));
                    return;
                }
                if (vc.length() > 0) {
                    String account = mRg_account.getText().toString().trim();

                    if (!ParseUtils.isEmail(mRg_account.getText().toString().trim())) {
                        verifyCodePresenter.submitVerifyCode("", account, vc, "1");
                    } else {
                        // Sign-up passes "1" as the last argument, while ResetPasswordActivity
                        // passes "2".
                        verifyCodePresenter.submitVerifyCode(account, "", vc, "1");
                    }
                } else {
                    showTips(getString(R.string.codenull));
                }
                // The button is disabled after every attempt, including the empty-code case. The
                // delayed step in showTips or a later text change turns it back on.
                regist.setEnabled(false);
                break;

            case R.id.fork:

                // Clearing the account triggers afterTextChanged, which disables both buttons.
                mRg_account.setText("");
                break;
            case R.id.privacy:

                startActivity(new Intent(this, PrivacyActivity.class));

        }
    }
}
