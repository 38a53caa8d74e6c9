/*
 * Drives the sign-in screen, where the user logs in with an account and password or through a
 * ShareSDK third-party platform. A LoginContract presenter carries out the requests and calls back
 * into this view. Third-party results arrive through the PlatformActionListener methods, are
 * posted through UIHandler and handled in handleMessage, which submits the platform user id and
 * token to the presenter. On success onLoginSuccess stores the user, session token and linked ids
 * in the "sessiontoken" preferences and the application object, then opens MainActivity.
 * onDeviceInfoReceived may first download device avatars to files before finishing.
 * thirdLoginType, userId, token and the other callback fields are set in one step and read in a
 * later one.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.LoginContract;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.network.models.LoginMode;
import com.valnora.tfinder.network.models.SyncDeviceInfo;
import com.valnora.tfinder.presenter.LoginPresenter;
import com.valnora.tfinder.utils.MD5Tool;
import com.valnora.tfinder.utils.ParseUtils;
import com.valnora.tfinder.utils.ThirdLoginUtil;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener, LoginContract.View {
	@BindView(com.valnora.tfinder.R.id.toolbar)
	Toolbar mToolbar;
	@BindView(com.valnora.tfinder.R.id.lg_account)
	TextInputEditText mLgAccount;
	@BindView(com.valnora.tfinder.R.id.lg_login)
	Button login;
	@BindView(com.valnora.tfinder.R.id.lg_register)
	TextView mRegister;
	@BindView(com.valnora.tfinder.R.id.lg_forget)
	TextView forgetPsw;
	@BindView(com.valnora.tfinder.R.id.lg_psw)
	TextInputEditText mLgPsw;
	/**
	 * Trimmed text of the account field, captured on the login click and later saved as
	 * "accountNum" and as the user's phone or email.
	 */
	private String account;//账号
	/**
	 * Set to the MD5Tool output on the login click; onLoginSuccess replaces it with the server's
	 * value unless that value is "0".
	 */
	private String loginPassword;//密码（已进行加密处理）
	@BindView(com.valnora.tfinder.R.id.lg_qq)
	TextView mLgQq;
	@BindView(com.valnora.tfinder.R.id.lg_wx)
	TextView mLgWx;
	@BindView(com.valnora.tfinder.R.id.lg_facebook)
	TextView mLgFacebook;
	@BindView(com.valnora.tfinder.R.id.fork)
	ImageView mFork;
	/**
	 * Platform NAME chosen in onClick; handleMessage lowercases it for the presenter and compares
	 * it with "Twitter", and the password login uses it to drop an earlier authorization.
	 */
	private String thirdLoginType;
	private LoginContract.Presenter presenter;
	//第三方登录回调后获得的信息
	private String userId;
	private String userName;
	private String userIcon;
	private String token;
	private String tokenSecret;
	private KProgressHUD progressHud;
	private SharedPreferences.Editor prefsEditor;
	@BindView(com.valnora.tfinder.R.id.iv_password)
	ImageView mIvPassword;
	private boolean passwordVisible;
	private Handler handler;
	/**
	 * Device avatars queued for download, compared with downloadedAvatarCount to decide when login
	 * completes; both start at zero and are only ever incremented.
	 */
	private int pendingAvatarCount = 0;
	private int downloadedAvatarCount = 0;
	@BindView(com.valnora.tfinder.R.id.lg_twitter)
	TextView mLgTwitter;

	/*
	 * 第三方登录返回结果
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// Posts arg1 = 1 with the platform so handleMessage can read the user data; the token
		// secret is stored in the application before posting.
		Log.e("fffff", "onComplete");
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 1;
		TrackerApplication.getInstance().setThirdTokenSecret(platform.getDb().getTokenSecret());
		platform.getDb().getUserIcon();
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Log.e("test", "onError" + throwable.toString());
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 2;
		msg.obj = throwable;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 3;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.valnora.tfinder.R.layout.activity_login);
		ButterKnife.bind(this);
		// Created on the thread running onCreate; the avatar download posts completeLogin back
		// through it.
		handler = new Handler();
		initData();
		setListeners();
		Log.e("tetetete", "LoginActivity onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Clears both fields when the existing activity receives a new intent, so the previous
		// account and password are not shown again.
		super.onNewIntent(intent);
		mLgAccount.setText("");
		mLgPsw.setText("");
		Log.e("tetetete", "LoginActivity onNewIntent");
	}

	private void initData() {
		presenter = new LoginPresenter(this);
		SharedPreferences preferences = getSharedPreferences("sessiontoken", MODE_PRIVATE);
		prefsEditor = preferences.edit();
		// Prefills the account saved as "accountNum" by the last successful login, or an empty
		// string when there is none.
		mLgAccount.setText(preferences.getString("accountNum", "").trim());
		progressHud = KProgressHUD.create(LoginActivity.this)
			.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
			.setDimAmount(0.5f);
	}

	private void setListeners() {
		login.setOnClickListener(this);
		forgetPsw.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mLgWx.setOnClickListener(this);
		mLgFacebook.setOnClickListener(this);
		mLgQq.setOnClickListener(this);
		mLgTwitter.setOnClickListener(this);
		mFork.setOnClickListener(this);
		mIvPassword.setOnClickListener(this);
		mLgAccount.addTextChangedListener(textWatcher);
		mLgPsw.addTextChangedListener(textWatcher);
	}
	//判断账户和密码是否输入来设置button是否可用
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String psw = mLgPsw.getText().toString();
			// Login is enabled only when the trimmed account is non-empty and the trimmed password
			// has at least six characters. For example, "abc12" leaves it disabled and "abc123"
			// enables it. The same check runs after edits to either field.
			if (!TextUtils.isEmpty(mLgAccount.getText().toString().trim()) && !TextUtils.isEmpty(psw.trim()) && psw.trim().length() > 5) {
				login.setEnabled(true);
			} else {
				login.setEnabled(false);
			}
		}
	};

	/**
	 * Hides the progress HUD, shows the success toast and starts MainActivity. It is reached from
	 * onLoginSuccess, from onDeviceInfoReceived, or from the avatar download callback.
	 */
	private void completeLogin() {
		progressHud.dismiss();
		Toast.makeText(this, getString(R.string.loginsuccess), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		intent.putExtra("login", 89);
		startActivity(intent);
	}


	@Override
	public void onLoginSuccess(LoginMode loginMode, boolean isThirdLogin) {
		//登录成功把账户名和信任码保存起来
		String loginUserId = loginMode.getUserid();
		String sessiontoken = loginMode.getSessiontoken();
		String bindpwd = loginMode.getBindpwd();
		String password = loginMode.getPassword();

		String email = loginMode.getEmail();
		User user = DataManager.getInstance().findUser(loginUserId);
		if (user == null)
			user = new User();

		// For a third-party login the contact comes from the server response, and the phone is
		// used only when the email is empty. For a password login it comes from the typed account,
		// treated as a phone unless ParseUtils recognises an email.
		if (isThirdLogin) {
			if (TextUtils.isEmpty(email)) {
				user.setPhone(loginMode.getPhone());
			} else {
				user.setEmail(email);
			}
		} else {
			if (!ParseUtils.isEmail(this.account)) {
				user.setPhone(this.account);
			} else {
				user.setEmail(this.account);
			}
		}
		prefsEditor.putString("sessTo", sessiontoken);
		Log.e("tfinder", "login succession");
		// A server value of "0" keeps the locally hashed loginPassword. A third-party login never
		// sets that field in onClick, so there it holds the server value or whatever an earlier
		// password attempt left.
		if (!password.equals("0")) {
			loginPassword = password;
		}

		user.setLoginPwd(loginPassword);
		user.setUserId(loginUserId);
		user.setBindPwd(bindpwd);
		user.setQq(loginMode.getQqId());
		user.setWechat(loginMode.getWechatId());
		user.setTwitter(loginMode.getTwitterId());
		user.setFacebook(loginMode.getFacebookId());
		user.setNickName(loginMode.getAccount());
		if (!TextUtils.isEmpty(loginMode.getAvatar())) {
			// The avatar path is appended to the base URL from the "tfinder.image.url" system
			// property, falling back to the default shown.
			user.setHeadImag(System.getProperty("tfinder.image.url", "https://api.tracker.example/") + loginMode.getAvatar());
		}
		TrackerApplication.getInstance().saveUser(user, false);
		// The session token is stored under both "sessTo" and the user id. commit writes
		// synchronously before the application's session token and login mode are set.
		prefsEditor.putString(loginUserId, sessiontoken);
		prefsEditor.putString("accountNum", this.account);
		prefsEditor.putString(QQ.NAME, loginMode.getQqId());
		prefsEditor.putString(Wechat.NAME, loginMode.getWechatId());
		prefsEditor.putString(Facebook.NAME, loginMode.getFacebookId());
		prefsEditor.putString(Twitter.NAME, loginMode.getTwitterId());
		prefsEditor.commit();
		TrackerApplication.getInstance().setSessionToken(sessiontoken);
		TrackerApplication.getInstance().setThirdPartyLogin(isThirdLogin);
		completeLogin();

	}



	@Override
	public void onDeviceInfoReceived(SyncDeviceInfo info) {
		TrackerApplication.getInstance().setSyncDeviceInfo(info);
		if (info.getDevices() == null || info.getDevices().size() == 0) {
			completeLogin();
		} else {
			for (int i = 0; i < info.getDevices().size(); i++) {
				SyncDeviceInfo.DevicesBean device = info.getDevices().get(i);
				if (!TextUtils.isEmpty(device.getAvatar()) && device.getAvatar().contains("http")) {
					pendingAvatarCount ++;
					downloadAvatar(device.getAvatar(), device.getMac());
				}

				if (i == info.getDevices().size() - 1){
					if (pendingAvatarCount == 0)
					completeLogin();
				}
			}
		}
	}

	private void downloadAvatar(String url, String mac) {
		// The file name is the formatted MAC plus a fixed suffix, so "a1b2c3d4e5f6" becomes
		// "A1:B2:C3:D4:E5:F6crop_photo.jpg" in the app's external "crop" directory.
		String filename = formatMacAddress(mac) + "crop_photo.jpg";
		final File file = new File(getExternalFilesDir("crop"), filename);
		if (!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}

		// An existing file is only marked with deleteOnExit; the FileOutputStream below truncates
		// and rewrites it.
		if (file.exists()) file.deleteOnExit();

		Glide.with(this)
			.load(url)
			.asBitmap()
			.into(new SimpleTarget<Bitmap>() {

				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						assert bitmap != null;
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							// The counter grows only when the stream was opened. Once it equals
							// pendingAvatarCount, completeLogin is posted to the handler created
							// in onCreate.
							if (fos != null) {
								fos.close();
								downloadedAvatarCount ++;
							}
							if (downloadedAvatarCount == pendingAvatarCount)
								handler.post(new Runnable() {
									@Override
									public void run() {
										completeLogin();
									}
								});

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
	}



	/**
	 * Splits the string into two-character groups, joins them with colons, removes the trailing
	 * colon and uppercases the result. An odd trailing character is dropped, so "abcde" gives
	 * "AB:CD".
	 */
	private String formatMacAddress(String address) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i <= address.length() - 2; i += 2 ) {
			stringBuilder.append(address.substring(i, i + 2) + ":");
		}
		stringBuilder.delete(stringBuilder.length()-1, stringBuilder.length());
		return stringBuilder.toString().toUpperCase();
	}

	@Override
	public void showError(String error) {
		progressHud.dismiss();
		if (!TextUtils.isEmpty(error)) {
			Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Platform platform = null;
		switch (msg.arg1) {
			case 1: {
				//成功
				platform = (Platform) msg.obj;
				// Keeps the platform's user id, name, icon, token and secret in fields so
				// onNeedRegister can pass them to registration. The icon and name also go to the
				// application as pending values.
				userId = platform.getDb().getUserId();
				userName = platform.getDb().getUserName();
				userIcon = platform.getDb().getUserIcon();
				platform.getDb().getUserGender();
				token = platform.getDb().getToken();
				tokenSecret = platform.getDb().getTokenSecret();

				TrackerApplication.getInstance().setPendingUserIcon(userIcon);
				TrackerApplication.getInstance().setPendingNickname(userName);
				// The token secret is sent only when the type equals "Twitter"; other types pass
				// null. The type reaches the presenter lowercased.
				if (!thirdLoginType.equals("Twitter")) {
					presenter.submitThirdLogin(userId, token, thirdLoginType.toLowerCase(),null);
				} else {
					presenter.submitThirdLogin(userId, token, thirdLoginType.toLowerCase(), tokenSecret);

				}
				break;
			}
			case 2: {
				//失败
				Toast.makeText(LoginActivity.this, getString(R.string.thirdloginfail), Toast.LENGTH_SHORT).show();
				break;
			}
			case 3: {
				//取消
				Toast.makeText(LoginActivity.this, getString(R.string.cancel), Toast.LENGTH_SHORT).show();
				break;
			}
		}
		return false;
	}

	@Override
	public void onNeedRegister() {
		progressHud.dismiss();
		Toast.makeText(this, com.valnora.tfinder.R.string.account_not_bound, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		intent.putExtra("isthirdlogin", true);
		intent.putExtra("userid", userId);
		intent.putExtra("token", token);
		intent.putExtra("secrettoken", tokenSecret);
		intent.putExtra("type", thirdLoginType);
		intent.putExtra("nickname", userName);
		intent.putExtra("usericon", userIcon);
		startActivity(intent);
		TrackerApplication.getInstance().setPendingActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.valnora.tfinder.R.id.lg_forget://忘记密码
				Intent resetIntent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
				startActivity(resetIntent);
				return;
			case com.valnora.tfinder.R.id.lg_register://注册
				Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(registerIntent);
				return;
			case com.valnora.tfinder.R.id.lg_wx://微信登录
				thirdLoginType = Wechat.NAME;
				if (!ThirdLoginUtil.isWxInstall(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this, getString(com.valnora.tfinder.R.string.installwx), Toast.LENGTH_SHORT).show();
					return;
				}

				break;
			case com.valnora.tfinder.R.id.lg_facebook://facebook登录
				thirdLoginType = Facebook.NAME;
				break;
			case com.valnora.tfinder.R.id.lg_qq://qq登录
				thirdLoginType = QQ.NAME;
				if (!ThirdLoginUtil.isQQInstall(this)) {
					Toast.makeText(LoginActivity.this, getString(com.valnora.tfinder.R.string.installqq), Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case com.valnora.tfinder.R.id.lg_twitter://twitter登录
				thirdLoginType = Twitter.NAME;
				break;
			case com.valnora.tfinder.R.id.lg_login://登录
				account = mLgAccount.getText().toString().trim();
				String psw = mLgPsw.getText().toString();
				// Passwords longer than 16 characters are rejected here, while the watcher has
				// already required at least six trimmed characters.
				if (psw.length() > 16) {
					Toast.makeText(LoginActivity.this, getString(com.valnora.tfinder.R.string.password_length_toast), Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the MD5Tool result is sent and kept, never the raw text.
				loginPassword = MD5Tool.encrypt(psw);

				HashMap<String,String> accountParams = new HashMap<>();

				// Email is checked before phone number, and anything else stops with an error
				// toast before any request is made.
				if (ParseUtils.isEmail(account)) accountParams.put("email", account);
				else if (ParseUtils.isPhoneNum(account)) accountParams.put("mobilePhone", account);
				else {
					Toast.makeText(LoginActivity.this, getString(R.string.input_account_error), Toast.LENGTH_SHORT).show();
					return;
				}

				presenter.submitLogin(accountParams, loginPassword);
				progressHud.show();
				// If a third-party platform was picked earlier in this activity, its authorization
				// is removed when still valid.
				if (!TextUtils.isEmpty(thirdLoginType)) {
					Platform platform = ShareSDK.getPlatform(thirdLoginType);
					if (platform.isAuthValid()) {
						platform.removeAccount(true);
					}
				}
				return;
			case com.valnora.tfinder.R.id.fork:
				mLgAccount.setText("");
				return;
			case com.valnora.tfinder.R.id.iv_password:
				passwordVisible = !passwordVisible;
				if (passwordVisible) {
					// The visible mode sets only the visible-password variation, while the hidden
					// mode restores text class plus the password variation.
					mLgPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					mIvPassword.setImageResource(R.drawable.icon_eyesopen);
				} else {
					mLgPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mIvPassword.setImageResource(R.drawable.icon_eyesclosed);
				}
				return;
			default:
				return;
		}
		ThirdLoginUtil.thirdLogin(thirdLoginType, this);
	}
}
