/*
 * Lets the user enter a password twice and finish one of three flows, chosen by intent extras. The
 * flows are a password reset, registration after a third-party login, or plain registration by
 * phone or email. The complete button is enabled only while both fields hold non-blank text. A
 * click checks both entries with ParseUtils.checkPwd and for equality, hashes the password with
 * MD5Tool and hands it to the matching presenter. The presenters answer through the view
 * callbacks: a failure shows a banner for three seconds, a success finishes the screen, and
 * third-party success also logs the user in and opens MainActivity.
 */
package com.valnora.tfinder.activity;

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
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.RegisterContract;
import com.valnora.tfinder.contract.ResetPasswordContract;
import com.valnora.tfinder.models.ThirdAccount;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.presenter.RegisterPresenter;
import com.valnora.tfinder.presenter.ResetPasswordPresenter;
import com.valnora.tfinder.utils.MD5Tool;
import com.valnora.tfinder.utils.ParseUtils;

import java.util.HashMap;

/**
 * Implements both presenters' view contracts, so register, third-party register and reset results
 * all come back to this one screen.
 */
public class PwdSetActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RegisterContract.View, ResetPasswordContract.View {
    private String code;
    private boolean isPhoneLogin;
    private RegisterPresenter registerPresenter;
    private String account;
    private boolean isThirdLogin;
    private String userId;
    private String secretToken;
    private String thirdType;
    private String nickname;
    private String userIcon;
    private SharedPreferences.Editor sessionEditor;

    private boolean isResetPwd;
    private ResetPasswordPresenter resetPresenter;

    @BindView(R.id.tipsimg)
    ImageView mTipsimg;
    @BindView(R.id.register_tips)
    TextView mRegisterTips;
    @BindView(R.id.registertips_rl)
    RelativeLayout mRegistertipsRl;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rg_psw)
    EditText mRgPsw;
    @BindView(R.id.fork)
    ImageView mFork;
    @BindView(R.id.rg_psw_agin)
    EditText mRgPswAgin;
    @BindView(R.id.again_fork)
    ImageView mAgainFork;
    @BindView(R.id.complete)
    Button mComplete;

    private String token;

    /**
     * The banner replaces the toolbar and tints the status bar for 3000 ms. After that the toolbar
     * and white status bar return and the complete button is enabled again.
     */
    private void showTip(String message) {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.register_tip_color), false);
        mToolbar.setVisibility(View.GONE);
        mRegistertipsRl.setVisibility(View.VISIBLE);
        mRegisterTips.setText(message);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatusBarCompat.setStatusBarColor(PwdSetActivity.this, ContextCompat.getColor(PwdSetActivity.this, R.color.colorWhite), true);
                mRegistertipsRl.setVisibility(View.GONE);
                mToolbar.setVisibility(View.VISIBLE);
                mComplete.setEnabled(true);
            }
        }, 3000);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setListeners() {
        mRgPsw.addTextChangedListener(this);
        mRgPswAgin.addTextChangedListener(this);
        mFork.setOnClickListener(this);
        mAgainFork.setOnClickListener(this);
        mComplete.setOnClickListener(this);
    }

    /**
     * Presenters and the session-preferences editor are created here, so readIntent must run
     * before any click or presenter callback. The third-party extras are read only when
     * "isthirdlogin" is true. Otherwise they stay null.
     */
    private void readIntent() {
        Intent intent = getIntent();
        isThirdLogin = intent.getBooleanExtra("isthirdlogin", false);
        if (isThirdLogin) {
            userId = intent.getStringExtra("userid");
            token = intent.getStringExtra("token");
            secretToken = intent.getStringExtra("secrettoken");
            thirdType = intent.getStringExtra("type");
            nickname = intent.getStringExtra("nickname");
            userIcon = intent.getStringExtra("usericon");
        }
        isResetPwd = intent.getBooleanExtra("isResetpwd", false);
        // Session tokens are kept in the private "sessiontoken" preferences, keyed by server user
        // id.
        sessionEditor = getSharedPreferences("sessiontoken", MODE_PRIVATE).edit();
        code = intent.getStringExtra("code");
        isPhoneLogin = intent.getBooleanExtra("login_type", false);
        account = intent.getStringExtra("account");
        registerPresenter = new RegisterPresenter(this);
        resetPresenter= new ResetPasswordPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_set);
        ButterKnife.bind(this);
        initToolbar();
        readIntent();
        setListeners();
    }

    /**
     * Reuses the stored third-party record when one exists, so links already saved for other
     * providers are kept. It takes the user id from the current user, and onThirdRegisterSuccess
     * calls it right after saveUser.
     */
    private void saveThirdAccount() {
        ThirdAccount account = DataManager.getInstance().getThirdAccount();
        if (account == null) {
            account = new ThirdAccount();
        }
        account.setUserId(TrackerApplication.getInstance().getCurrentUser().getUserId());
        // Only the fields of the matching provider are filled in. A type other than these four
        // cases saves the record with just the user id changed.
        switch (thirdType) {
            case "QQ":
                account.setQqUid(userId);
                account.setQqToken(token);
                account.setQqSecretToken(secretToken);
                break;
            case "Wechat":
                account.setWechatUid(userId);
                account.setWechatToken(token);
                account.setWechatSecretToken(secretToken);
                break;
            case "Facebook":
                account.setFacebookUid(userId);
                account.setFacebookToken(token);
                account.setFacebookSecretToken(secretToken);
                break;
            case "Twitter":
                account.setTwitterUid(userId);
                account.setTwitterToken(token);
                account.setTwitterSecretToken(secretToken);
                break;
        }
        DataManager.getInstance().saveThirdAccount(account);
    }




    @Override
    public void showError(String error) {

    }

    @Override
    public void onThirdRegisterSuccess(String serverUserId, String sessionToken, String bindpwd) {
        User user = new User();
        // The account string from the intent is stored as a phone number or an email, depending on
        // the "login_type" extra.
        if (isPhoneLogin) {
            user.setPhone(account);
        } else {
            user.setEmail(account);
        }
        user.setUserId(serverUserId);
        user.setBindPwd(bindpwd);
        // The login password is kept as the MD5 of the trimmed text in the first field.
        user.setLoginPwd(MD5Tool.encrypt(mRgPsw.getText().toString().trim()));
        //to login
        TrackerApplication.getInstance().setPendingNickname(nickname);
        TrackerApplication.getInstance().setPendingUserIcon(userIcon);
        TrackerApplication.getInstance().saveUser(user, false);
        saveThirdAccount();
        // commit() writes the session token before MainActivity starts, rather than in the
        // background.
        sessionEditor.putString(serverUserId, sessionToken);
        sessionEditor.commit();
        TrackerApplication.getInstance().setSessionToken(sessionToken);
        TrackerApplication.getInstance().setThirdPartyRegistered(true);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        // Also closes the activity that the application holds as pending, if there is one, so the
        // login flow does not remain on the back stack.
        if(TrackerApplication.getInstance().getPendingActivity()!=null){
            TrackerApplication.getInstance().getPendingActivity().finish();
        }
        Toast.makeText(this, getString(R.string.loginsuccess), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // The button is enabled only when both fields are non-empty after trimming. "abc" with "
        // " leaves it disabled, and the fields need not match yet.
        mComplete.setEnabled(!(mRgPsw.getText() == null || mRgPsw.getText().toString().trim().equals("")) && !(mRgPswAgin.getText() == null || mRgPswAgin.getText().toString().trim().equals("")));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onThirdRegisterError(String error) {
        Toast.makeText(this,error, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRegisterError(String error) {
        // The server error is passed through ParseUtils.parseCode before it is shown in the
        // banner.
        showTip(ParseUtils.parseCode(this, error));
    }

    @Override
    public void onResetError(String error) {
        showTip(ParseUtils.parseCode(this, error));
    }

    @Override
    public void onCodeSent() {
    }

    @Override
    public void onResetSuccess() {
        Toast.makeText(this,getString(R.string.changepswtips),Toast.LENGTH_SHORT).show();
        finish();

    }

    @Override
    public void onRegisterSuccess() {
        Toast.makeText(this,getString(R.string.rgsuccess),Toast.LENGTH_SHORT).show();
        finish();

    }

    @Override
    public void onClick(View view) {
        // Clearing a field with the fork icon fires afterTextChanged, which disables the complete
        // button again.
        switch (view.getId()) {
            case R.id.fork:
                mRgPsw.setText("");
                break;
            case R.id.again_fork:
                mRgPswAgin.setText("");
                break;
            case R.id.complete:
                String message = "";
                // Both entries must pass checkPwd first, and only then are they compared. A
                // too-short entry reports the length message even if the two entries differ.
                if (ParseUtils.checkPwd(mRgPsw.getText().toString().trim()) && ParseUtils.checkPwd(mRgPswAgin.getText().toString().trim())) {
                    if (!mRgPsw.getText().toString().trim().equals(mRgPswAgin.getText().toString().trim())) {
                        message = getString(R.string.pswtipsdifferent);
                    } else {
                        // The branches are checked in this order, reset before third-party before
                        // plain registration. Each one returns, so the banner at the end appears
                        // only for a validation failure.
                        if(isResetPwd){
                            HashMap<String,String> params = new HashMap<>();
                            if(isPhoneLogin){
                                // The reset request names the account under "mobilePhone" for
                                // phone accounts and "email" otherwise.
                                params.put("mobilePhone",account);
                            }else{
                                params.put("email",account);
                            }
                            resetPresenter.submitReset(params,MD5Tool.encrypt(mRgPsw.getText().toString().trim()),code);
                            return;
                        }
                        if (isThirdLogin) {
                            // The provider name is sent in lower case, so "Wechat" is sent as
                            // "wechat".
                            registerPresenter.submitThirdRegister(userId, token, thirdType.toLowerCase(), account, MD5Tool.encrypt(mRgPsw.getText().toString()), code, secretToken);
                            return;
                        }
                        HashMap<String,String> params = new HashMap<>();
                        if(isPhoneLogin){
                            params.put("mobilePhone",account);
                            // Plain registration sends the account type as "mobile" or "email"
                            // along with the fixed value "1".
                            registerPresenter.submitRegister(params,MD5Tool.encrypt(mRgPsw.getText().toString()),code,"mobile","1");

                        }else{
                            params.put("email",account);
                            registerPresenter.submitRegister(params,MD5Tool.encrypt(mRgPsw.getText().toString()),code,"email","1");
                        }
                        return;
                    }
                } else {
                    message = getString(R.string.pswtipslength);
                }
                showTip(message);
                break;
        }
    }

    /**
     * The up arrow finishes the screen without sending anything. Other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
