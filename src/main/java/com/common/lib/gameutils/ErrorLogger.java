/*
 * Sends the message to the error log, where a null message is written as "null".
 */
package com.common.lib.gameutils;

/**
 * Records an error or timing message under one of the GameErrorConfig tags. Never throws.
 */
public class ErrorLogger {

    public static void log(String msg, String tag) {
        LogUtils.e(tag, String.valueOf(msg));
    }
}
