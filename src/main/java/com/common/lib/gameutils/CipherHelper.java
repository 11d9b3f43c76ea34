/*
 * Keeps an encrypt(key, data) entry point whose key is never read, so every key gives the same
 * output.
 */
package com.common.lib.gameutils;

/**
 * HttpUtil calls this on the endpoint and the JSON fields, then discards the result: requests are
 * sent in clear. No cipher is applied; the data is returned unchanged.
 */
public class CipherHelper {

    public static String encrypt(String key, String data) {
        return data;
    }
}
