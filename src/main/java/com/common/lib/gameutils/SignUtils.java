package com.common.lib.gameutils;

import java.nio.charset.StandardCharsets;

/**
 * The request signature (vsign): MD5 of the signed text.
 */
public class SignUtils {

    public static String sign(String text) {
        // The text is hashed as UTF-8 bytes, so each Chinese character adds three bytes to the
        // input.
        return Md5Utils.md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
