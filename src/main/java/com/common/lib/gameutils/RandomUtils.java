package com.common.lib.gameutils;

import java.util.Random;

/**
 * Generated guest names and passwords; both must pass the login form's 6-character minimum.
 */
public class RandomUtils {

    public static String randomName() {
        return RandomStringUtils.randomString(8);
    }

    /**
     * Eight digits, used as a generated password.
     */
    public static String randomNumber() {
        return String.valueOf(10000000 + new Random().nextInt(90000000));
    }
}
