/*
 * Parses a yyyy-MM-dd day string into a Date at midnight in the default time zone, using a new
 * formatter on each call.
 */
package com.obtalor.community.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static Date parseDayTime(String time) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.parse(time);
    }
}
