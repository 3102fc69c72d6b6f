/*
 * Maps each character of a string to the first letter of its pinyin by encoding it in GB2312. The
 * two bytes become a section-position number, which is then matched to the letter whose range
 * holds it. ASCII, and characters outside the table, pass through unchanged.
 */
package com.galvomex.agent.utils;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：按 GB2312 区位码范围查首字母，只覆盖一级汉字
 */
public class Chinese2Spell {

    private static final Charset GB2312 = Charset.forName("GB2312");
    /** 各首字母在 GB2312 一级汉字中的起始区位码，最后一项为结束位置 */
    private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * There are 23 letters against 24 bounds, so letter i covers codes from SEC_POS_VALUES[i] up
     * to, but not including, SEC_POS_VALUES[i + 1], and i + 1 never runs past the array. I, U and
     * V have no entry.
     */
    private static final char[] FIRST_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    /**
     * 每个汉字取大写首字母，其他字符原样保留，如 "张三a" -> "ZSa"；空串返回 "#"
     */
    public static String getPinYin(String str) {
        if (TextUtils.isEmpty(str)) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            sb.append(getFirstLetter(c));
        }
        return sb.toString();
    }

    private static char getFirstLetter(char c) {
        // ASCII characters are returned without encoding.
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // When the encoding yields fewer than two bytes, no section-position number can be formed
        // and the character is kept.
        if (bytes.length < 2) {
            return c;
        }
        // Each byte is made unsigned with & 0xff and reduced by 160. For bytes 0xC1 and 0xA2 this
        // gives 33 * 100 + 2 = 3302, which lies between 3212 and 3472, so index 10 yields 'L'.
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTERS.length; i++) {
            if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
                return FIRST_LETTERS[i];
            }
        }
        // Codes below the first bound or at or after the last one keep the original character.
        return c;
    }
}
