/*
 * Static wrapper around android.util.Log that writes only while isDebug is true and the message is
 * not null. Each level has two forms: one uses the fixed tag TAG_L and the other takes a caller
 * tag. setProLog switches output at runtime.
 */
package com.common.lib.gameutils;

import android.util.Log;

import com.common.lib.bean.DataStore;

/**
 * 封装LogCat类
 */
public class LogUtils {

    private static final String TAG = "TAG_L"; // 默认的日志标签
    /**
     * Read once from DataStore when the class is first loaded. Later changes in DataStore have no
     * effect here unless setProLog is called or the public field is written directly.
     */
    public static boolean isDebug = DataStore.getInstance().getShowLog(); // 是否输出调试日志，初始值从 DataStore 中获取

    /**
     * The constructor throws, so no instance can be built, even by reflection.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
        // 私有的构造函数，禁止实例化
    }

    /**
     * Send a VERBOSE log message
     *
     * @param msg
     */
    public static void v(String msg) {
        // A null message is skipped instead of being passed to Log.
        if (isDebug && msg != null) {
            Log.v(TAG, msg); // 根据消息记录 VERBOSE 级别的日志
        }
    }

    /**
     * Send a VERBOSE log message
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.v(tag, msg); // 根据指定的标签和消息记录 VERBOSE 级别的日志
        }
    }

    /**
     * Send a DEBUG log message
     *
     * @param msg
     */
    public static void d(String msg) {
        if (isDebug && msg != null) {
            Log.d(TAG, msg); // 根据消息记录 DEBUG 级别的日志
        }
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.d(tag, msg); // 根据指定的标签和消息记录 DEBUG 级别的日志
        }
    }

    /**
     * Send an INFO log message
     *
     * @param msg
     */
    public static void i(String msg) {
        if (isDebug && msg != null) {
            Log.i(TAG, msg); // 根据消息记录 INFO 级别的日志
        }
    }

    /**
     * Send an INFO log message
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.i(tag, msg); // 根据指定的标签和消息记录 INFO 级别的日志
        }
    }

    /**
     * Send an ERROR log message
     *
     * @param msg
     */
    public static void e(String msg) {
        if (isDebug && msg != null) {
            Log.e(TAG, msg); // 根据消息记录 ERROR 级别的日志
        }
    }

    /**
     * Send an ERROR log message
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (isDebug && msg != null) {
            Log.e(tag, msg); // 根据指定的标签和消息记录 ERROR 级别的日志
        }
    }

    /**
     * Set debug state
     *
     * @param proLog
     */
    public static void setProLog(boolean proLog) {
        // The flag is a plain static field with no synchronization, and the change applies to
        // every later call.
        LogUtils.isDebug = proLog; // 设置调试模式的状态
    }
}
