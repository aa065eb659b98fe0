/*
 * Reports whether a string parses with a given SimpleDateFormat pattern, with null input or
 * pattern counting as not a date.
 */
package com.lq.lesgo.discoverlibrary.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否是指定格式的日期
 */
public class JudgeDate {

    public static boolean isDate(String str_input, String rDateFormat) {
        if (str_input == null || rDateFormat == null) {
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over.
        formatter.setLenient(false);
        try {
            // parse(String) reads from the start and may leave trailing text unused, so a valid
            // date followed by extra characters still passes.
            formatter.parse(str_input);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
