/*
 * Builds random alphanumeric strings and assembles them into a fixed-shape string, logging both
 * its length and its content.
 */
package com.common.lib.gameutils;

import android.util.Log;

import java.util.Random;

public class RandomStringUtils {

    /**
     * Five 4-character chunks and one 5-character chunk are joined by the letters s, d, k, c and g
     * and end with "i-", so the result is always 32 characters long.
     */
    public static String generateRandomAddress() {
        // 使用随机字符串和特定字符拼接生成地址，并进行日志输出
        String address = randomString(4) + "s" +
                randomString(4) + "d" +
                randomString(4) + "k" +
                randomString(4) + "c" +
                randomString(4) + "g" +
                randomString(5) + "i-";

        Log.e("StringUtils", "getRandomaddress: " + address.length());
        Log.e("StringUtils", "getRandomaddress: " + address);
        return address;
    }

    /**
     * Each character is a digit half the time, and otherwise an uppercase or lowercase letter with
     * equal odds, from base 65 or 97 plus 0–25. A length of 0 or less returns an empty string.
     */
    public static String randomString(int length) {
        Random random = new Random();
        String result = "";

        for (int i = 0; i < length; i++) {
            // 生成随机的字符类型：字母或数字
            String charOrNum = (random.nextInt(2) % 2 == 0) ? "char" : "num";

            if ("char".equalsIgnoreCase(charOrNum)) {
                // 生成随机字符（大写或小写）
                int startAscii = (random.nextInt(2) % 2 == 0) ? 65 : 97;
                result += (char) (random.nextInt(26) + startAscii);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                // 生成随机数字
                result += String.valueOf(random.nextInt(10));
            }
        }
        return result;
    }
}
