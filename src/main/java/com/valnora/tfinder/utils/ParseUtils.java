/*
 * Checks sign-in input (email, phone number, password length) and turns a server error code into
 * text for the user. Every method is static and keeps no state, and each check returns false for
 * null or empty text instead of throwing, so callers can pass raw field contents.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.valnora.tfinder.R;

import java.util.regex.Pattern;

public class ParseUtils {

    /** Digits with an optional leading "+", 6 to 15 of them. */
    private static final Pattern PHONE = Pattern.compile("\\+?\\d{6,15}");

    public static boolean isEmail(String text) {
        // The text is checked with Android's built-in email pattern. matches() needs the whole
        // text to fit, so a leading or trailing space makes it fail.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isPhoneNum(String text) {
        // Because matches() must cover the whole text, "+123456789012" (12 digits) passes, while
        // "12345" (5 digits) and "555-0001" (contains a hyphen) fail.
        return !TextUtils.isEmpty(text) && PHONE.matcher(text).matches();
    }

    /** A password has 6 to 16 characters (see R.string.pswtipslength). */
    public static boolean checkPwd(String pwd) {
        // The limits count UTF-16 chars, so "12345" fails at 5 and "secret1" passes at 7.
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16;
    }

    /**
     * Server error code to display text, with the codes of ToastUtils.toastNetWorkError; any
     * other code gives R.string.unknown_error.
     */
    public static String parseCode(Context context, String code) {
        int res;
        // A null code is switched on as an empty string, which matches no case and falls to the
        // default. A switch on a null String would throw a NullPointerException instead.
        switch (code == null ? "" : code) {
            case "10000201":
            case "10000601":
                res = R.string.accountnotexist;
                break;
            case "10000202":
                res = R.string.password_null;
                break;
            case "10000203":
            case "10000701":
                res = R.string.password_error;
                break;
            case "10000401":
                res = R.string.verificase_send_error;
                break;
            case "10000501":
                res = R.string.verificase_error;
                break;
            case "10000502":
                res = R.string.verificase_failure;
                break;
            case "10000503":
                res = R.string.phone_registed;
                break;
            case "10000803":
                res = R.string.devicehasbound;
                break;
            case "10000901":
                res = R.string.macaddress_error;
                break;
            default:
                res = R.string.unknown_error;
                break;
        }
        return context.getString(res);
    }
}
