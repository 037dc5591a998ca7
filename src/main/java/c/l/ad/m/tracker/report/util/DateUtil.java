/*
 * Reads the system clock in epoch milliseconds and renders such a value as text using a
 * caller-given SimpleDateFormat pattern.
 */
package c.l.ad.m.tracker.report.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: DateUtil
 * @Description: 日期工具类
 */
public class DateUtil {

    /**
     * 系统时间
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getDateString(long time, String type) {
        // A fresh formatter per call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        Date date = new Date(time);
        return sdf.format(date);
    }
}
