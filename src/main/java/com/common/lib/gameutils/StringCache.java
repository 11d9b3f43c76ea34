/*
 * Process-wide, in-memory set of strings kept in a list behind a lazily created singleton. Nothing
 * is persisted, so the set is empty again after the process restarts. add ignores empty values and
 * duplicates. contains answers true for an empty or null value, so such a value always looks
 * already present.
 */
package com.common.lib.gameutils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StringCache {
    private static StringCache instance; // 单例模式的实例
    // 定义一个 List 用于存储字符串数据
    private List<String> items = new ArrayList<>();

    // 私有构造函数，防止实例化
    private StringCache() {}

    /**
     * 获取 StringCache 的实例，使用双重检查锁定来实现单例模式
     *
     * @return StringCache 实例
     */
    public static StringCache getInstance() {
        if (instance == null) {
            synchronized (StringCache.class) {
                if (instance == null) {
                    instance = new StringCache();
                }
            }
        }
        return instance;
    }

    /**
     * 添加字符串到缓存
     *
     * @param sign 要添加的字符串
     */
    public void add(String sign) {
        // 如果字符串是空或者 null，就返回
        if (TextUtils.isEmpty(sign)) {
            return;
        }

        // 检查字符串是否已经存在于缓存中
        if (items != null) {
            // The scan runs over the whole list without stopping at the first match, so each add
            // costs time proportional to the list size.
            boolean temp = false;
            for (String item : items) {
                if (!TextUtils.isEmpty(item) && item.equals(sign)) {
                    temp = true;
                }
            }

            // 如果不存在，添加到缓存中
            if (!temp) {
                items.add(sign);
            }
        }
    }

    /**
     * 检查字符串是否存在于缓存中
     *
     * @param sign 要检查的字符串
     * @return 如果存在返回 true，否则返回 false
     */
    public boolean contains(String sign) {
        // 如果字符串是空或者 null，就返回 true
        if (TextUtils.isEmpty(sign)) {
            // An empty or null value is reported as present even though add never stores one.
            return true;
        }

        // 检查字符串是否存在于缓存中
        if (items != null) {
            boolean temp = false;
            for (String item : items) {
                if (!TextUtils.isEmpty(item) && item.equals(sign)) {
                    temp = true;
                }
            }
            return temp;
        } else {
            // Reported as present whenever the list is absent.
            return true;
        }
    }
}
