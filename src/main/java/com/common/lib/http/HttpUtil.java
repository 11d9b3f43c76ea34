/*
 * Signs request parameters and sends every request to the single relay address
 * GameConstant.REQUEST_URL. The real target URL travels in the x-request header and the verb in
 * x-method. Each entry point adds a millisecond timestamp, a random six-digit number, a signature
 * over both and the platform name. When a context is available it also adds the language and
 * package name. It then hands the map to RequestTask, which runs the request on a new thread and
 * invokes the callback there. GET fields go into the query string and POST fields go into a
 * form-encoded body.
 */
package com.common.lib.http;

import android.text.TextUtils;
import android.util.Log;

import com.common.lib.bean.DataStore;
import com.common.lib.gameconfig.GameConstant;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.RandomStringUtils;
import com.common.lib.gameutils.SignUtils;
import com.common.lib.gameutils.CipherHelper;
import com.common.lib.gameutils.ActivityHelper;
import com.common.lib.gameutils.LanguageUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:HttpUtil
 */

public class HttpUtil {

    //Post 请求不带参数
    public static void postRequest(String url, HttpCallback callback) {
        // A null params makes postWithParams start from a new empty map.
        postWithParams(url, null, callback);
    }

    //Get 请求带参数
    public static void getRequest(String url, Map<String, String> params, HttpCallback callback) {
        getWithHeaders(url, params, null, callback);
    }

    //Get 请求带头
    public static void getWithHeaders(String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        String timeStamp = System.currentTimeMillis() + "";
        // Math.random() lies in [0,1), so *9+1 lies in [1,10) and *100000 truncates to
        // 100000..999999. For example, 0.5 gives 5.5 and then 550000.
        String vrand = (int) ((Math.random() * 9 + 1) * 100000) + "";
        // The signature covers the timestamp and the random number joined with no separator, so
        // the server must rebuild the same string.
        String vsign = SignUtils.sign(timeStamp + vrand);
        Map fields = null;
        // The caller's map is reused, not copied. The keys added below stay in it after this call
        // and replace any same-named keys the caller set.
        if (params != null) {
            fields = params;
        } else {
            fields = new HashMap();
        }
        fields.put("vtimestamp", timeStamp);
        fields.put("vrand", vrand);
        fields.put("vsign", vsign);
        fields.put("sys_type", "android");
        if (DataStore.getInstance().getContext() != null) {
            LogUtils.e("EightdRoughtUrlHttpUtil", "get:当前语言  --- >" + ActivityHelper.getLanguage());

            // The LanguageUtils value is looked up twice, once for the test and once for the
            // assignment.
            String language = "";
            // The language from LanguageUtils wins. ActivityHelper's value is used only when that
            // is empty.
            if (TextUtils.isEmpty(LanguageUtils.getLanguage(DataStore.getInstance().getContext()))) {
                language = ActivityHelper.getLanguage();
            } else {
                language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());
                LogUtils.e("EightdRoughtUrlHttpUtil", "post:language " + language);
            }
            fields.put("language", language);
        }
        // app_id is added only when a context exists. Without one, neither language nor app_id is
        // sent.
        if (DataStore.getInstance().getContext() != null) {
            if (DataStore.getInstance().getContext().getPackageName() != null) {
                fields.put("app_id", DataStore.getInstance().getContext().getPackageName());
            }
        }
        String splitStr = RandomStringUtils.randomString(8);
        String splitStrOne = RandomStringUtils.randomString(8);
        // Each call replaces the value held in the shared DataStore singleton, so the last request
        // started determines what it holds.
        DataStore.getInstance().setJks_Wq(splitStr);
        // Serializing here captures every field added above, so any field added after this line
        // would be missing from json.
        String json = new Gson().toJson(fields);

        CipherHelper.encrypt(splitStrOne, url);

        CipherHelper.encrypt(splitStrOne, json);

        // x-request gets the caller's url here, before url is reassigned to the relay address a
        // few lines below. Swapping those steps would send the relay address as the target.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-method", "get");
        headerMap.put("x-request", url);
        LogUtils.e("请求链接", url);
        LogUtils.e("请求参数", fields.toString());
        // From here url is the relay address. Only headerMap still carries the original target.
        url = GameConstant.REQUEST_URL;
        Log.e("EightdRoughtUrlHttpUtil", "get:中转服地址 " + url);
        LogUtils.e("请求域名转发 URL --- > " + url);
        LogUtils.e("请求头参数headerMap  --- > " + headerMap);
        // The fields travel as a percent-encoded query string built by RequestTask.buildUrl.
        new RequestTask("GET", url, fields, headerMap, callback).start();
    }

    //Post 请求带参数
    public static void postWithParams(String url, Map<String, String> params, HttpCallback callback) {
        // Builds the same fields as getWithHeaders, but they reach the server as a form-encoded
        // POST body through postWithHeaders.
        String timeStamp = System.currentTimeMillis() + "";
        String vrand = (int) ((Math.random() * 9 + 1) * 100000) + "";
        String vsign = SignUtils.sign(timeStamp + vrand);
        Map fields = null;
        if (params != null) {
            fields = params;
        } else {
            fields = new HashMap();
        }
        fields.put("vtimestamp", timeStamp);
        fields.put("vrand", vrand);
        fields.put("vsign", vsign);
        fields.put("sys_type", "android");
        if (DataStore.getInstance().getContext() != null) {
            Log.e("EightdRoughtUrlHttpUtil", "post:  当前语言  --- >" + ActivityHelper.getLanguage());
            String language = "";
            if (TextUtils.isEmpty(LanguageUtils.getLanguage(DataStore.getInstance().getContext()))) {
                language = ActivityHelper.getLanguage();
            } else {
                language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());
                LogUtils.e("EightdRoughtUrlHttpUtil", "post:language " + language);
            }
            fields.put("language", language);
        }
        if (DataStore.getInstance().getContext() != null) {

            if (DataStore.getInstance().getContext().getPackageName() != null) {
                fields.put("app_id", DataStore.getInstance().getContext().getPackageName());
            }
        }
        String splitStr = RandomStringUtils.randomString(8);
        String splitStrOne = RandomStringUtils.randomString(8);
        DataStore.getInstance().setJks_Wq(splitStr);
        String json = new Gson().toJson(fields);

        CipherHelper.encrypt(splitStrOne, url);

        CipherHelper.encrypt(splitStrOne, json);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-method", "post");
        // x-request must be set before url is reassigned to the relay address a few lines below.
        headerMap.put("x-request", url);
        Log.e("EightdRoughtUrlHttpUtil", "请求地址 url---> " + url);
        Log.e("EightdRoughtUrlHttpUtil", "请求参数" + fields.toString());

        url = GameConstant.REQUEST_URL;
        Log.e("EightdRoughtUrlHttpUtil", "post:中转服地址 " + url);

        LogUtils.e("请求域名转发 URL --- > " + url);
        LogUtils.e("请求头参数headerMap  --- > " + headerMap);
        postWithHeaders(url, fields, headerMap, callback);
    }

    //Post 请求带Header
    public static void postWithHeaders(String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        // Adds no signing fields. A null params gives an empty request body, and a null headers
        // map sends none.
        new RequestTask("POST", url, params, headers, callback).start();
    }

    //Post 请求
    public static void postPlain(String url, Map<String, String> params, HttpCallback callback) {
        // Adds the same signing and context fields as postWithParams but never calls
        // RandomStringUtils or CipherHelper, so the DataStore value is left unchanged.
        String timeStamp = System.currentTimeMillis() + "";
        String vrand = (int) ((Math.random() * 9 + 1) * 100000) + "";
        String vsign = SignUtils.sign(timeStamp + vrand);
        Map fields = null;
        if (params != null) {
            fields = params;
        } else {
            fields = new HashMap();
        }
        fields.put("vtimestamp", timeStamp);
        fields.put("vrand", vrand);
        fields.put("vsign", vsign);
        fields.put("sys_type", "android");

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-method", "post");
        // Built before the reassignment of url to the relay address further down, so x-request
        // keeps the caller's target.
        headerMap.put("x-request", url);

        if (DataStore.getInstance().getContext() != null) {
            if (DataStore.getInstance().getContext().getPackageName() != null) {
                fields.put("app_id", DataStore.getInstance().getContext().getPackageName());
            }
        }
        if (DataStore.getInstance().getContext() != null) {
            Log.e("EightdRoughtUrlHttpUtil", "post:  当前语言  --- >" + ActivityHelper.getLanguage());

            String language = "";

            if (TextUtils.isEmpty(LanguageUtils.getLanguage(DataStore.getInstance().getContext()))) {
                language = ActivityHelper.getLanguage();
            } else {
                language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());

                LogUtils.e("EightdRoughtUrlHttpUtil", "post:language " + language);
            }

            fields.put("language", language);
        }
        LogUtils.e("请求链接", url);
        LogUtils.e("请求参数", fields.toString());

        url = GameConstant.REQUEST_URL;
        Log.e("EightdRoughtUrlHttpUtil", "post:中转服地址 " + url);

        LogUtils.e("请求域名转发 URL --- > " + url);
        LogUtils.e("请求头参数headerMap  --- > " + headerMap);
        postWithHeaders(url, fields, headerMap, callback);
    }

}
