/*
 * Holds the JSON media type for OkHttp request bodies and thin logging wrappers around LogUtils.
 * Log sends at info level under the tag "tag" unless a tag is given, and Loge sends at error
 * level.
 */
package com.valnora.tfinder.utils;

import okhttp3.MediaType;

import org.json.JSONObject;

public class HTTPTools {
    /**
     * Parsed once at class load; sets the request content type to JSON in UTF-8.
     */
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static void Log(JSONObject obj) {
        LogUtils.i("tag", obj.toString());
    }

    public static void Log(String str) {
        LogUtils.i("tag", str.toString());
    }

    public static void Log(String tag, String str) {
        LogUtils.i(tag, str);
    }

    public static void Loge(String tag, String str) {
        LogUtils.e(tag, str.toString());
    }


}
