/*
 * Static date-string helpers built on SimpleDateFormat with the wheel's "yyyy-MM-dd HH:mm" format.
 */
package com.lq.lesgo.discoverlibrary.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期字符串工具
 */
public class DateUtils {
    /** 滚轮返回的时间格式 */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 当前月份，如 2016-09
     */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    /**
     * 把 yyyy-MM-dd HH:mm 格式的时间按 pattern 重新格式化；无法解析时原样返回
     */
    public static String formateStringH(String date, String pattern) {
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers.
            Date d = new SimpleDateFormat(DATE_TIME_PATTERN).parse(date);
            return new SimpleDateFormat(pattern).format(d);
        } catch (ParseException e) {
            // Input that cannot be parsed is returned unchanged, so callers always get a string
            // back.
            return date;
        }
    }
}
