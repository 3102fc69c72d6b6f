/*
 * Validates phone numbers and email addresses with precompiled regular expressions, and every
 * method returns false for null or empty input. The phone checks widen step by step: each method
 * calls the narrower one before trying its own pattern.
 */
package com.galvomex.agent.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式校验工具类
 */
public class CheckFormatUtils {

    /**
     * Eleven digits with 1 first and 3 to 9 second, so 13812345678 matches and 12812345678 does
     * not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 带区号的固话，如 010-12345678、0755-1234567 */
    private static final Pattern FIXED_PHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    /** 不带区号的固话 */
    private static final Pattern LOCAL_PHONE = Pattern.compile("^\\d{7,8}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobile(String str) {
        return !TextUtils.isEmpty(str) && MOBILE.matcher(str).matches();
    }

    public static boolean isMobileOrFixedPhone(String str) {
        return isMobile(str) || (!TextUtils.isEmpty(str) && FIXED_PHONE.matcher(str).matches());
    }

    /**
     * 手机号、带区号或不带区号的固话
     */
    public static boolean isMobileOrFixedPhones(String str) {
        return isMobileOrFixedPhone(str) || (!TextUtils.isEmpty(str) && LOCAL_PHONE.matcher(str).matches());
    }

    public static boolean checkEmail(String str) {
        return !TextUtils.isEmpty(str) && EMAIL.matcher(str).matches();
    }
}
