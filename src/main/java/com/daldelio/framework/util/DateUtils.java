/*
 * Splits a yyyy-M-d string on hyphens and reads the year, month or day as an int. It returns 0 for
 * null input, a missing part or a part that is not a number.
 */
package com.daldelio.framework.util;

/**
 * 日期字符串（yyyy-M-d）工具类，取不到的部分返回0
 */
public class DateUtils {

    public static int getYear(String date) {
        return getPart(date, 0);
    }

    public static int getMonth(String date) {
        return getPart(date, 1);
    }

    public static int getDay(String date) {
        return getPart(date, 2);
    }

    private static int getPart(String date, int index) {
        if (date == null) {
            return 0;
        }
        // For "1990-5" there is no index 2, so getDay gives 0.
        String[] parts = date.trim().split("-");
        if (parts.length <= index) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
