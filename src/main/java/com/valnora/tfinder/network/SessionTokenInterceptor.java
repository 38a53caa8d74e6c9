/*
 * Inspects each API reply and, when its JSON reports an expired session, logs in again with the
 * stored credentials, saves the new token and replays the request once with it. intercept reads
 * the body without consuming it, and isSessionExpired decides from the parsed state and error
 * code. refreshSessionToken performs a blocking login through ApiClient, whose client also carries
 * this interceptor, so the renewal login's own reply passes through intercept too.
 */
package com.valnora.tfinder.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.network.models.DataModel;
import com.valnora.tfinder.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

public class SessionTokenInterceptor implements Interceptor {

    private String refreshSessionToken() throws IOException {
        User user = DataManager.getInstance().getActiveUser();
        String phone = user.getPhone();
        String email = user.getEmail();
        String pwd = user.getLoginPwd();
        HashMap<String, String> params = new HashMap<>();
        // Email is preferred as the login key; otherwise mobilePhone is sent, even when it is
        // empty.
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        } else {
            params.put("mobilePhone", phone);
        }
        String newToken = ApiClient.getInstance().loginForSessionToken(params, pwd);
        if(newToken != null) {
            TrackerApplication.getInstance().setSessionToken(newToken);
            // 保存到sharedpreference中
            SharedPreferences sp = TrackerApplication.getInstance().getApplicationContext().getSharedPreferences("sessiontoken", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(user.getUserId(), newToken);
            editor.putString("sessTo", newToken);
            editor.commit();
        }
        return newToken;
    }

    private boolean isSessionExpired(String responseBody, String requestUrl) {
        Gson gson = new Gson();
        DataModel dataModel;
        try {
            dataModel = gson.fromJson(responseBody, DataModel.class);
        } catch (JsonParseException e) {
            return false; // not JSON, e.g. an HTML error page: no session reply
        }
        if (dataModel == null) {
            return false; // empty body
        }
        String state = dataModel.getState();
        String errorCode = dataModel.getError_code();
        // Only non-200 replies carrying one of the three listed error codes count as expired, and
        // replies to logoncancellation never do.
        if (!"200".equals(state)) {
            if (!requestUrl.equals("logoncancellation") && !TextUtils.isEmpty(errorCode)) {
                if (errorCode.equals("10000802")
                        || errorCode.equals("10000801")
                        || errorCode.equals("10000301")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        BufferedSource source = response.body().source();
        // Buffers the whole body and reads a clone, so the original body can still be read later
        // by Retrofit.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("UTF-8");
        String responseBody = buffer.clone().readString(charset);
        // Relative path: for a URL made of the base plus login, this gives login. It assumes the
        // URL begins with the same base property that ApiClient uses.
        String requestUrl = request.url().url().toString().substring(System.getProperty("tfinder.api.url", "https://api.finder.example/app/").length());
        LogUtils.e("tfinder_network", request.url().url().toString());
        LogUtils.e("tfinder_network", responseBody);
        if (isSessionExpired(responseBody, requestUrl)) {
            String newToken = refreshSessionToken();
            if (newToken == null) {
                return response; // the renewal login failed: the caller gets the expired-session reply
            }
            // Only the sessiontoken header is replaced. The first body is closed to release its
            // connection before the single retry, whose response is returned even if it reports an
            // expired session again.
            Request newRequest = chain.request().newBuilder()
                    .header("sessiontoken", newToken).build();
            response.body().close();
            return chain.proceed(newRequest);
        }
        return response;
    }
}
