/*
 * Wraps one request in a worker thread that the constructor creates and start() launches. GET
 * turns params into a query string with buildUrl, and POST form-encodes them into the body with
 * encodeParams. On the thread, HttpExecutor performs the call. Status exactly 200 goes to
 * onSeccess and anything else, including a thrown exception (code 0), goes to onError, both on the
 * worker thread.
 */
package com.common.lib.http;

import android.net.Uri;
import android.text.TextUtils;

import com.common.lib.gameutils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @Description:请求任务
 */
public class RequestTask {

    private Thread thread;

    /**
     * The match is case-sensitive, so "get" or any other value leaves thread null and start() does
     * nothing. POST always passes a null body, so the body comes from params or is absent.
     */
    RequestTask(String method, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback) {
        switch (method) {
            case "GET":
                startGet(url, params, headers, callback);
                break;
            case "POST":
                startPost(url, params, null, headers, callback);
                break;
        }
    }


    /**
     * URLEncoder applies form encoding, so a space becomes "+". Unlike buildUrl, keys are encoded
     * too. A null or empty value gives "key=", so {a:"x y", b:""} becomes "a=x+y&b=". An empty map
     * gives "".
     */
    private String encodeParams(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            boolean isFirst = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    encodedParams.append("&");
                }

                encodedParams.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                encodedParams.append("=");
                encodedParams.append(TextUtils.isEmpty(param.getValue()) ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
    }

    /**
     * 填充请求主体
     */
    private String buildBody(Map<String, String> params, String body) {
        // params wins over body whenever it is non-null, even when the map is empty.
        if (params != null) {
            return encodeParams(params);
        }
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        return null;
    }

    /**
     * 准备POST请求线程
     */
    private void startPost(final String url, final Map<String, String> params, final String body, final Map<String, String> headers, final HttpCallback callback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The body is built on the worker thread, so changes the caller makes to params
                // before the thread runs are included.
                String postBody = buildBody(params, body);  //填充请求主体
                HttpResponse response = new HttpExecutor().post(url, postBody, contentType(params, body), headers);
                if (response.responseCode == HttpURLConnection.HTTP_OK) {
                    callback.onSeccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }

    private void startGet(final String url, final Map<String, String> params, final Map<String, String> headers, final HttpCallback callback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String path = buildUrl(url, params);
                HttpResponse response = new HttpExecutor().get(path, headers);
                if (response.responseCode == HttpURLConnection.HTTP_OK) {
                    callback.onSeccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }

    /**
     * 设置参数类型
     */
    private String contentType(Map<String, String> params, String body) {
        // JSON is chosen only when params is null and body is non-empty. The constructor always
        // passes a null body, so through it this returns null.
        if (params != null) {
            return null;
        } else if (!TextUtils.isEmpty(body)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    /**
     * 拼接参数
     *
     * @return url
     */
    public String buildUrl(String url, Map<String, String> params) {
        // Values are percent-encoded (an empty or null one gives "a="), then the last character is
        // dropped. {a:1,b:2} gives "url?a=1&b=2", and an empty map drops the "?" and leaves url unchanged.
        if (params != null) {
            String urlOk = url + "?";
            for (String key : params.keySet()) {
                // Uri.encode encodes a space as %20, unlike URLEncoder. Keys are appended
                // unencoded.
                urlOk = urlOk + key + "=" + (TextUtils.isEmpty(params.get(key)) ? "" : Uri.encode(params.get(key))) + "&";
            }
            // This drops the trailing "&", or the lone "?" when the map is empty.
            urlOk = urlOk.substring(0, urlOk.length() - 1);
            url = urlOk;
        }

        LogUtils.e("path--->", url);

        return url;
    }

    /**
     * Calling this twice makes Thread.start throw IllegalThreadStateException.
     */
    void start() {
        if (thread != null) {
            thread.start();
        }
    }
}
