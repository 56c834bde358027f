/*
 * One static test that treats null and any string that trim() empties, such as " \t", as blank.
 */
package com.velviro.common.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串或只含空白字符时为 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
