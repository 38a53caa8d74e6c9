/*
 * Wraps one Retrofit service for the account and device backend behind a singleton that is built
 * on first use. The private constructor builds an OkHttp client with SessionTokenInterceptor, so
 * every call made through apiService passes through that interceptor, including the blocking
 * renewal login. Each asynchronous method builds one service observable, runs it on the RxJava io
 * scheduler, delivers the result on the Android main thread and hands it to the caller's
 * subscriber. Many methods read the current user from TrackerApplication and derive an account
 * type and id before calling the service, preferring email over phone.
 */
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

    /**
     * Static, but assigned in the constructor, so it is set once, when InstanceHolder first
     * creates the singleton. Every method that uses it is an instance method, so the field is
     * always assigned before it is read.
     */
    private static AccountService apiService;

    private Retrofit retrofit;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect phase is limited to 10 seconds; read and write timeouts keep OkHttp's
        // defaults.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // As an application interceptor it sees each final response and can replay the request
        // with a renewed token before the reply reaches Retrofit.
        builder.addInterceptor(new SessionTokenInterceptor());
        // The base URL comes from the tfinder.api.url system property, with a fixed fallback.
        // SessionTokenInterceptor strips the same property's length from request URLs, so both
        // places must read the same value.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(System.getProperty("tfinder.api.url", "https://api.finder.example/app/"))
                .build();
        apiService = retrofit.create(AccountService.class);
    }

    /**
     * The JVM initialises InstanceHolder, and so runs the constructor, only on the first call.
     * Class initialisation is thread-safe, so no explicit locking is needed.
     */
    public static ApiClient getInstance() {

        return InstanceHolder.instance;
    }

    /**
     * Returns true only when a ConnectivityManager exists and it reports an active network marked
     * available. It does not check that the server can actually be reached.
     */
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

    /**
     * Blocks the calling thread through execute(). SessionTokenInterceptor uses it because it
     * needs the token before it can continue. Returns null when Retrofit yields no body, as for a
     * non-2xx reply, and throws IOException on transport failure.
     */
    public String loginForSessionToken(HashMap<String, String> params, String password) throws IOException {
        Response<LoginMode> response = apiService.loginBlocking(params, password).execute();
        LoginMode loginData = response.body();
        return loginData == null ? null : loginData.getSessiontoken();
    }

    /**
     * This pattern is shared by the async methods. subscribeOn(io) makes the HTTP call off the
     * main thread, and observeOn(mainThread) moves onNext, onError and onCompleted to the UI
     * thread, so subscribers may update views.
     */
    public void sendSmsCode(ErrorHandlingSubscriber<DataModel> subscriber, String mobilePhone) {
        apiService.sendSmsCode(mobilePhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void sendEmailCode(ErrorHandlingSubscriber<DataModel> subscriber, String email, String language) {
        apiService.sendEmailCode(email, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends the given token to the service's cancelAccount call. The session token stored in
     * TrackerApplication is not cleared here.
     */
    public void logout(Subscriber<DataModel> subscriber, String sessionToken) {
        apiService.cancelAccount(sessionToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void sendResetEmailCode(Subscriber<DataModel> subscriber, String email, String language) {
        apiService.sendPasswordResetEmailCode(email, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Uses the session token stored in TrackerApplication, unlike bindDevice and unbindDevice,
     * which take one from the caller.
     */
    public void modifyDeviceInfo(Subscriber<DataModel> subscriber, String deviceRing, String musicType, String musicTime, int remind, int lossMode, String nickname, String mac) {
        // Normalises the MAC to bare lowercase hex, e.g. AA:BB:CC:11:22:33 becomes aabbcc112233.
        // bindDevice, unbindDevice and uploadFile repeat the same step, so the server always gets
        // one form. A null mac throws here.
        mac = mac.replaceAll(":", "").toLowerCase();
        User user = TrackerApplication.getInstance().getCurrentUser();
        // Email wins over phone: a user with both is sent with type email and the email as id. If
        // both are empty, accountType stays empty and accountId keeps whatever getPhone returned.
        String accountId = user.getPhone();
        String accountType = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            accountId = user.getEmail();
            accountType = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            accountId = user.getPhone();
            accountType = "mobilePhone";
        }
        apiService.uploadDeviceData(deviceRing, musicType, musicTime, remind, lossMode, nickname, mac, TrackerApplication.getInstance().getSessionToken(), accountType, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void thirdPartyLogin(Subscriber<LoginMode> subscriber, String uid, String token, String type, String tokenSecret) {
        Observable<LoginMode> observable;
        // Only type twitter sends tokenSecret, through a separate endpoint. A null type throws
        // NullPointerException here.
        if (!type.equals("twitter")) {
            observable = apiService.loginWithThirdParty(token, type, uid);
        } else {
            observable = apiService.loginWithThirdPartySecret(token, type, uid, tokenSecret);
        }
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The session token comes from the caller. The MAC and account type and id are derived as in
     * modifyDeviceInfo and sent with the firmware version and the ring and alert settings.
     */
    public void bindDevice(Subscriber<DataModel> subscriber, String sessionToken, String mac, String musicType, String musicTime, int remind, int lossMode, String nickname, String deviceRing, String firmwareVersion) {
        mac = mac.replaceAll(":", "").toLowerCase();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String accountId = user.getPhone();
        String accountType = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            accountId = user.getEmail();
            accountType = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            accountId = user.getPhone();
            accountType = "mobilePhone";
        }
        apiService.bindDevice(sessionToken, mac, musicType, musicTime, remind, lossMode, nickname, deviceRing, firmwareVersion, accountType, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Account resolution matches modifyDeviceInfo; token, type, uid and tokenSecret are passed
     * through unchanged.
     */
    public void bindThirdParty(Subscriber<DataModel> subscriber, String sessionToken, String token, String type, String uid, String tokenSecret) {
        User user = TrackerApplication.getInstance().getCurrentUser();
        String accountId = user.getPhone();
        String accountType = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            accountId = user.getEmail();
            accountType = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            accountId = user.getPhone();
            accountType = "mobilePhone";
        }
        apiService.bindThirdParty(sessionToken, token, type, uid, tokenSecret, accountType, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Sends all six identifiers as given, null or empty included, together with the stored session
     * token; the reply is parsed as SyncDeviceInfo.
     */
    public void syncDeviceInfo(Subscriber<SyncDeviceInfo> subscriber, String email, String mobilePhone, String qq, String wechat, String twitter, String facebook) {
        String sessToken = TrackerApplication.getInstance().getSessionToken();
        apiService.syncDevices(sessToken, email, mobilePhone, qq, wechat, twitter, facebook)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    public void registerThirdParty(Subscriber<ThirdRegisterModel> subscriber, String uid, String token, String type, String email, String password, String code, String tokenSecret) {
        // An empty string fills the service parameter between password and code. email comes after
        // code in the service call, so the argument order differs from this method's own.
        apiService.registerThirdParty(uid, token, type, password, "", code, email, tokenSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Asynchronous counterpart of loginForSessionToken; the LoginMode reply reaches the subscriber
     * on the main thread.
     */
    public void login(Subscriber<LoginMode> subscriber, HashMap<String, String> params, String password) {
        apiService.login(params, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void resetPassword(Subscriber<DataModel> subscriber, HashMap<String, String> params, String password, String code) {
        apiService.resetPassword(params, password, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void register(Subscriber<DataModel> subscriber, HashMap<String, String> params, String password, String code, String thirdType, String thirdId) {
       apiService.registerByMobilePhone(params, password, code, thirdType, thirdId)
       .subscribeOn(Schedulers.io())
       .observeOn(AndroidSchedulers.mainThread())
       .subscribe(subscriber);
    }

    /**
     * The token is read from TrackerApplication, not passed in. The caller's multipart body is
     * sent with the normalised MAC and the derived account type and id.
     */
    public void uploadFile(Subscriber<DataModel> subscriber, RequestBody body, String mac) {
        String token = TrackerApplication.getInstance().getSessionToken();
        mac = mac.replaceAll(":", "").toLowerCase();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String accountId = user.getPhone();
        String accountType = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            accountId = user.getEmail();
            accountType = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            accountId = user.getPhone();
            accountType = "mobilePhone";
        }
        apiService.uploadFile(token, body, mac, accountType, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void sendResetSmsCode(Subscriber<DataModel> subscriber, String mobilePhone) {
        apiService.sendResetSmsCode(mobilePhone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void unbindDevice(Subscriber<DataModel> subscriber, String sessionToken, String mac) {
        // Same MAC normalisation and account resolution as bindDevice, so the unbind request names
        // the device in the same form as the bind did.
        mac = mac.replaceAll(":", "").toLowerCase();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String accountId = user.getPhone();
        String accountType = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            accountId = user.getEmail();
            accountType = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            accountId = user.getPhone();
            accountType = "mobilePhone";
        }
        apiService.unbindDevice(sessionToken, mac, accountType, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void verifyInspection(Subscriber<DataModel> subscriber, String email, String phone, String code, String type) {
        apiService.verifyInspection(email, phone, code, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void unbindThirdParty(Subscriber<DataModel> subscriber, String sessionToken, String token, String type, String uid, String tokenSecret) {
        // Mirrors bindThirdParty: the same account resolution, with a caller-supplied session
        // token.
        User user = TrackerApplication.getInstance().getCurrentUser();
        String accountId = user.getPhone();
        String accountType = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            accountId = user.getEmail();
            accountType = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            accountId = user.getPhone();
            accountType = "mobilePhone";
        }
        apiService.unbindThirdParty(sessionToken, token, type, uid, tokenSecret, accountType, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void uploadAvatar(Subscriber<DataModel> subscriber, RequestBody body, String accountName) {
        String token = TrackerApplication.getInstance().getSessionToken();
        User user = TrackerApplication.getInstance().getCurrentUser();
        String accountId = user.getPhone();
        String accountType = "";
        if (!TextUtils.isEmpty(user.getEmail())) {
            accountId = user.getEmail();
            accountType = "email";
        } else if (!TextUtils.isEmpty(user.getPhone())) {
            accountId = user.getPhone();
            accountType = "mobilePhone";
        }
        // A null body means only the account name changes, so a separate endpoint is called
        // without a file part.
        Observable<DataModel> observable;
        if (body == null) {
            observable = apiService.updateAccountName(token, accountType, accountId, accountName);
        } else {
            observable = apiService.uploadAvatar(token, accountType, accountId, body, accountName);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    //单利持有者, 静态内部类模式
        private static class InstanceHolder {
            /**
             * Created when this class is first accessed, which happens inside getInstance().
             */
            private static final ApiClient instance = new ApiClient();
        }
}
