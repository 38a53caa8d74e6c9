package com.valnora.tfinder.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.network.api.AccountService;
import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.network.models.LoginMode;
import com.valnora.tfinder.network.models.SyncDeviceInfo;
import com.valnora.tfinder.network.models.ThirdRegisterModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiClient {

    private static AccountService apiService;

    private Retrofit retrofit;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.addInterceptor(new SessionTokenInterceptor());
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty("tfinder.api.url", "https://api.finder.example/app/"))
                .build();
        apiService = retrofit.create(AccountService.class);
    }

    public static ApiClient getInstance() {

        return InstanceHolder.instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public String loginForSessionToken(HashMap<String, String> params, String sign) throws IOException {
        Response<LoginMode> response = apiService.loginBlocking(params, sign).execute();
        LoginMode loginData = response.body();
        return loginData == null ? null : loginData.getSessiontoken();
    }

    public void sendSmsCode(ErrorHandlingSubscriber<DataModel> subscriber, String sign) {
        apiService.sendSmsCode(sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void sendEmailCode(ErrorHandlingSubscriber<DataModel> subscriber, String sign, String params) {
        apiService.sendEmailCode(sign, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void logout(Subscriber<DataModel> subscriber, String params) {
        apiService.cancelAccount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void sendResetEmailCode(Subscriber<DataModel> subscriber, String params, String password) {
        apiService.sendPasswordResetEmailCode(params, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void modifyDeviceInfo(Subscriber<DataModel> subscriber, String alarmId, String resumeTime, String deviceId, int messageCode, int type, String labelType, String mac) {
        mac = mac.replaceAll(":", "").toLowerCase();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String param = user.getPhone();
        String mode = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            param = user.getEmail();
            mode = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            param = user.getPhone();
            mode = "mobilePhone";
        }
        apiService.uploadDeviceData(alarmId, resumeTime, deviceId, messageCode, type, labelType, mac, TrackerApplication.getInstance().getSessionToken(), mode, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void thirdPartyLogin(Subscriber<LoginMode> subscriber, String uniqueId, String requestId, String loginType, String sign) {
        Observable<LoginMode> observable;
        if (!loginType.equals("twitter")) {
            observable = apiService.loginWithThirdParty(requestId, loginType, uniqueId);
        } else {
            observable = apiService.loginWithThirdPartySecret(requestId, loginType, uniqueId, sign);
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void bindDevice(Subscriber<DataModel> subscriber, String source, String mac, String deviceName, String deviceId, int messageCode, int type, String labelType, String version, String info) {
        mac = mac.replaceAll(":", "").toLowerCase();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String param = user.getPhone();
        String mode = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            param = user.getEmail();
            mode = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            param = user.getPhone();
            mode = "mobilePhone";
        }
        apiService.bindDevice(source, mac, deviceName, deviceId, messageCode, type, labelType, version, info, mode, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void bindThirdParty(Subscriber<DataModel> subscriber, String requestId, String editTextAccount, String loginType, String code, String token) {
        User user = TrackerApplication.getInstance().getCurrentUser();
        String param = user.getPhone();
        String mode = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            param = user.getEmail();
            mode = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            param = user.getPhone();
            mode = "mobilePhone";
        }
        apiService.bindThirdParty(requestId, editTextAccount, loginType, code, token, mode, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void syncDeviceInfo(Subscriber<SyncDeviceInfo> subscriber, String source, String mac, String uploadInfo, String version, String batteryInfo, String deviceId) {
        String sessToken = TrackerApplication.getInstance().getSessionToken();
        apiService.syncDevices(sessToken, source, mac, uploadInfo, version, batteryInfo, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    public void registerThirdParty(Subscriber<ThirdRegisterModel> subscriber, String source, String nickPhone, String loginType, String imei, String signCode, String sysLanguage, String verificationStatus) {
        apiService.registerThirdParty(source, nickPhone, loginType, signCode, "", sysLanguage, imei, verificationStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void login(Subscriber<LoginMode> subscriber, HashMap<String, String> params, String sign) {
        apiService.login(params, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void resetPassword(Subscriber<DataModel> subscriber, HashMap<String, String> params, String sign, String params1) {
        apiService.resetPassword(params, sign, params1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void register(Subscriber<DataModel> subscriber, HashMap<String, String> options, String password, String logonPwd, String mobilePhone, String birthday) {
       apiService.registerByMobilePhone(options, password, logonPwd, mobilePhone, birthday)
       .subscribeOn(Schedulers.io())
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(subscriber);
    }

    public void uploadFile(Subscriber<DataModel> subscriber, RequestBody body, String mac) {
        String token = TrackerApplication.getInstance().getSessionToken();
        mac = mac.replaceAll(":", "").toLowerCase();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String param = user.getPhone();
        String mode = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            param = user.getEmail();
            mode = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            param = user.getPhone();
            mode = "mobilePhone";
        }
        apiService.uploadFile(token, body, mac, mode, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void sendResetSmsCode(Subscriber<DataModel> subscriber, String params) {
        apiService.sendResetSmsCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void unbindDevice(Subscriber<DataModel> subscriber, String deviceMac, String deviceId) {
        deviceId = deviceId.replaceAll(":", "").toLowerCase();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String param = user.getPhone();
        String mode = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            param = user.getEmail();
            mode = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            param = user.getPhone();
            mode = "mobilePhone";
        }
        apiService.unbindDevice(deviceMac, deviceId, mode, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void verifyInspection(Subscriber<DataModel> subscriber, String macId, String verifyCode, String deviceId, String userId) {
        apiService.verifyInspection(macId, verifyCode, deviceId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void unbindThirdParty(Subscriber<DataModel> subscriber, String requestId, String loginId, String loginPwd, String sysLang, String loginType) {
        User user = TrackerApplication.getInstance().getCurrentUser();
        String param = user.getPhone();
        String mode = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            param = user.getEmail();
            mode = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            param = user.getPhone();
            mode = "mobilePhone";
        }
        apiService.unbindThirdParty(requestId, loginId, loginPwd, sysLang, loginType, mode, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void uploadAvatar(Subscriber<DataModel> subscriber, RequestBody body, String version) {
        String token = TrackerApplication.getInstance().getSessionToken();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String param = user.getPhone();
        String mode = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            param = user.getEmail();
            mode = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            param = user.getPhone();
            mode = "mobilePhone";
        }
        Observable<DataModel> observable;
        if (body == null) {
            observable = apiService.updateAccountName(token, mode, param, version);
        } else {
            observable = apiService.uploadAvatar(token, mode, param, body, version);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //单利持有者, 静态内部类模式
        private static class InstanceHolder {
            private static final ApiClient instance = new ApiClient();
        }
}
