/*
 * Converts between date strings, Unix-second strings and millisecond values through a handful of
 * shared static SimpleDateFormat patterns, plus some methods that build their own formatter on
 * each call. Everything is formatted and parsed in the JVM's default time zone. Parsing methods do
 * not throw: they print the stack trace and return a fallback (0L, null, an empty string or the
 * input) that callers must recognise. "Now" comes from new Date() each time, so results from two
 * calls can differ by the time between them.
 */
package com.bravatia.projectcloud.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Shared by every method below that uses the yyyy-MM-dd pattern without building its own
     * formatter.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(
            "HH:mm");
    private static SimpleDateFormat dateHourMinuteFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    private static SimpleDateFormat slashDateFormat = new SimpleDateFormat(
            "yyyy/MM/dd");


    //秒转跟换时间的格式	yyyy/MM/dd
    public static String getTimeforSecsf5(String timeString) {
        // Appending "000" turns seconds into milliseconds as text, so "1600000000" becomes
        // 1600000000000; a non-numeric input throws NumberFormatException.
        return slashDateFormat.format(new Date(Long.valueOf(timeString + "000")));
    }

    //秒转格式化的时间
    public static String getTimeforSec(String timeString) {
        return dateTimeFormat.format(new Date(Long.valueOf(timeString + "000")));
    }

    //秒装yyyy-MM-dd
    public static String getTimeforSecsf(String timeString) {
        return dateFormat.format(new Date(Long.valueOf(timeString + "000")));
    }

    //将时间为yyyy/MM/dd类型转化为毫秒
    public static Long timeToMillisecondnoymd(String timeString) {

        Long longTime = 0L;
        try {

            // On a parse failure the result stays 0L, which cannot be told apart from the epoch.
            longTime = slashDateFormat.parse(timeString).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return longTime;
    }


    //将毫秒转化为HH：MM时间格式
    public static String MillisecondToDateHHMM(long millisecond) {
        // Keeps only hour and minute, so any two instants on the same clock minute give the same
        // text whatever their date.
        return hourMinuteFormat.format(new Date(millisecond));
    }

    //将毫秒转化成yyyy-MM-dd HH:mm
    public static String MillisecondToDateyy(long millisecond) {
        return dateHourMinuteFormat.format(new Date(millisecond));
    }

    //将毫秒转化成yyyy-MM-dd
    public static String MillisecondToDateyear(long millisecond) {
        return dateFormat.format(new Date(millisecond));
    }

    //转为yyyy-MM-dd
    public static String MillisecondToDate(long millisecond) {
        return dateFormat.format(new Date(millisecond));
    }

    // 获取当前毫秒数
    public static long GetcurrentTimeMilliseconds() {
        return new Date().getTime();
    }

    public static String MillisecondToTime(long millisecond) {
        return dateTimeFormat.format(new Date(millisecond));
    }

    public static String getToday() {
        return dateFormat.format(new Date());
    }

    public static String getNowTime() {
        return dateTimeFormat.format(new Date());
    }

    public static Long timeToMillisecondno(String timeString) {
        Long longTime = 0L;
        try {
            // Expects minute precision; a string that also has seconds still parses, because
            // SimpleDateFormat ignores trailing text after the pattern.
            longTime = dateHourMinuteFormat.parse(timeString).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longTime;
    }

    // 将"2005-10-19 11:32:15"类型时间转化成毫秒类型
    public static Long timeToMillisecond(String timeString) {
        Long longTime = 0L;
        try {
            longTime = dateTimeFormat.parse(timeString).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longTime;
    }

    // 将"2005-10-19"类型时间转化成毫秒类型
    public static Long dateToMillisecond(String dateString) {
        Long longTime = 0L;
        try {
            longTime = dateFormat.parse(dateString).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longTime;
    }

    // 将"2005-10-19 11:32:15"类型时间转化成毫秒类型变成标准格式。
    public static String MilliTimeToTime(String timeString) {
        try {
            // Parsing and reformatting normalises the text: with the default lenient parsing,
            // "2005-13-01 00:00:00" comes back as "2006-01-01 00:00:00". On failure the original
            // string is returned unchanged.
            timeString = dateTimeFormat.format(new Date(dateTimeFormat
                    .parse(timeString).getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * compare the datetime with now
     *
     * @param timeString
     * @return 1 if now is after the given time, 2 otherwise, 0 if parsing fails
     */
    public static int timePassed(String timeString) {
        int flag = 0;
        long nowTime = new Date().getTime();
        try {
            long codeTime = dateTimeFormat.parse(timeString).getTime();
            // Equal times give 2, since only a strictly later now counts as passed.
            flag = nowTime > codeTime ? 1 : 2;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 计算给定时间距离当前时间已过去的秒数
     *
     * @param timeString
     * @return
     */
    public static long calculateTime(String timeString) {
        long cha = 0;
        try {
            // Both sides are cut to whole seconds before subtracting; a time in the future gives a
            // negative result.
            long codeTime = dateTimeFormat.parse(timeString).getTime() / 1000;
            long nowTime = new Date().getTime() / 1000;
            cha = nowTime - codeTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cha;
    }

    public static String secondtoTime(long sec) {
        // 3725 gives 5 seconds, 62 % 60 = 2 minutes and 1 hour, returned as "1:2:5" with no zero
        // padding.
        long t_sec = sec % 60;
        long t_min = sec / 60 % 60;
        long t_hour = sec / 3600 % 60;
        return t_hour + ":" + t_min + ":" + t_sec;
    }

    /**
     * 毫秒值---->"yyyy-MM-dd"格式
     *
     * @param timeSeconds 转化的毫秒值
     * @return 返回 "yyyy-MM-dd"格式的字符串
     */
    public static String changeDate(long timeSeconds) {

        // 将毫秒值转化为"yyyy-MM-dd"格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        // The long is boxed and formatted as a millisecond Number; a fresh formatter is built on
        // every call.
        String time = sdf.format(timeSeconds);
        return time;
    }

    /**
     * 毫秒值---->"yyyy-MM-dd HH:mm:ss"格式
     *
     * @param timeSeconds 转化的毫秒值
     * @return 返回 "yyyy-MM-dd HH:mm:ss"格式的字符串
     */
    public static String changeDateTwo(long timeSeconds) {
        // 将毫秒值转化为"yyyy-MM-dd HH:mm:ss"格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        String time = sdf.format(timeSeconds);
        return time;
    }

    //将yyyy/MM/dd类型时间转化为秒数字符串
    public static String dataOne(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

        Date date;
        String times = null;
        try {
            date = sdr.parse(time);

            long l = date.getTime();
            // Keeps the first ten digits; for a 13-digit millisecond value such as 1600000000000
            // this gives the seconds "1600000000". Returns null if parsing fails.
            times = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    //将yyyy-MM-dd类型时间转化为秒数字符串
    public static String dataOnese(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            // Same truncation as dataOne, applied to a dash-separated date.
            times = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    public static String dataOnes(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Date date;
        String times = null;
        try {
            date = sdr.parse(time);

            long l = date.getTime();
            // Gives the same result as dataOnese for the same input.
            times = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    public static String dateCha(String time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = "";
        try {
            java.util.Date d1 = df.parse(time);
            // Now goes through getNowTime and is parsed back, so it is cut to whole seconds before
            // the difference is taken.
            Date d2 = df.parse(getNowTime());
            long miao = (d2.getTime() - d1.getTime()) / 1000;
            result = String.valueOf(miao);
        } catch (Exception e) {
        }
        // Any failure leaves the empty string, and the exception is swallowed without a trace.
        return result;
    }

    public static String timesOne(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd ");
        long lcc = Long.valueOf(time);
        // The input has to fit in an int, or this throws NumberFormatException; the 1000L
        // multiplier makes the product a long. The pattern ends in a space, so the output does
        // too.
        int i = Integer.parseInt(time);
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }
    public static String timesOnes(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd ");
        long lcc = Long.valueOf(time);
        int i = Integer.parseInt(time);
        // Same as timesOne, with slashes between the parts and a trailing space.
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }

    public static String timesTwo(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc = Long.valueOf(time);
        int i = Integer.parseInt(time);
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }
    public static String timesThree(String time) {
        // The year, month and day characters in the pattern are emitted as literal text after each
        // number.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日 ");
        long lcc = Long.valueOf(time);
        int i = Integer.parseInt(time);
        String times = sdr.format(new Date(i * 1000L));
        return times;
    }

    public static String changeDateTwos(long timeSeconds) {
        // 将毫秒值转化为"yyyy-MM-dd HH"格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH",
                Locale.getDefault());
        // Cuts off at the hour, for example giving "yyyy-MM-dd HH" with no minutes.
        String time = sdf.format(timeSeconds);
        return time;
    }
}
