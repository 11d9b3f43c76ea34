/*
 * Computes an MD5 digest of a byte array and returns it as lowercase hex.
 */
package com.common.lib.gameutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {

    /**
     * 计算字节数组的 MD5 哈希值
     *
     * @param data 待计算的字节数组
     * @return MD5 哈希值的十六进制字符串
     */
    public static String md5(byte[] data) {
        MessageDigest messageDigest = null; // 定义 MessageDigest 对象，用于计算 MD5 哈希值

        try {
            // 获取 MessageDigest 实例，指定算法为 MD5
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // 如果 MD5 算法不支持，返回空字符串
            return "";
        }

        // 更新 MessageDigest 的输入数据为指定的字节数组
        messageDigest.update(data);

        // 获取 MD5 哈希值的字节数组
        byte[] digest = messageDigest.digest();

        // 使用 StringBuffer 构建 MD5 哈希值的字符串表示
        StringBuffer hexString = new StringBuffer();
        // 字节数组转换为十六进制字符串
        for (int i = 0; i < digest.length; i++) {
            // Masking gives the byte's unsigned value, so byte -1 becomes 255 and prints "ff".
            // Byte 10 prints "a" and is padded to "0a", which keeps every byte at two characters
            // and the whole result at 32 characters. If MD5 is unavailable, the method returns an
            // empty string.
            int b = 0xFF & digest[i]; // 将字节转换为无符号整数
            if (b < 0x10) {
                // 如果值小于 0x10，追加 "0" 字符
                hexString.append("0");
            }
            // 将整数转换为十六进制字符串，并追加到 StringBuffer 中
            hexString.append(Integer.toString(b, 16));
        }

        // 返回 MD5 哈希值的十六进制字符串表示
        return hexString.toString();
    }

}
