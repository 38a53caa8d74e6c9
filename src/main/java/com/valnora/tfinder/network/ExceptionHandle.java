/*
 * Maps a Throwable from a network call to a localised hint from the app's string resources.
 * Exception types are checked in a fixed order, and the message text is the fallback.
 */
package com.valnora.tfinder.network;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionHandle {

    public static String getErrorMessage(Throwable throwable) {
        TrackerApplication instance = TrackerApplication.getInstance();
        String errorHint;

        // HTTP error replies are checked first, and every status code gets the same network error
        // hint.
        if (throwable instanceof HttpException) {
            ((HttpException) throwable).code();
            errorHint = instance.getString(R.string.network_error);
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            errorHint = instance.getString(R.string.parse_error);
        } else if (throwable instanceof ConnectException) {
            errorHint = instance.getString(R.string.connect_fail_error);
        } else if (throwable instanceof SSLHandshakeException) {
            errorHint = instance.getString(R.string.Certificate_validation_failed_error);
        } else if (throwable instanceof ConnectTimeoutException) {
            // Both timeout types return the same hint directly instead of through errorHint.
            return instance.getString(R.string.connection_timeout_error);
        } else if (throwable instanceof SocketTimeoutException) {
            return instance.getString(R.string.connection_timeout_error);
        } else {
            // Only the exact, case-sensitive message Authentication Failed gets the unauthorized
            // hint; any other message, or a null one, gets the unknown hint.
            String errorString = throwable.getMessage();
            if ("Authentication Failed".equals(errorString)) {
                errorHint = instance.getString(R.string.unauthorized_error);
            } else {
                errorHint = instance.getString(R.string.unknown_error);
            }
        }
        return errorHint;
    }

    /**
     * Exception that wraps a cause together with a numeric code supplied by its creator.
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
