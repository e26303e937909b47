/*
 * Formats the current time or a millisecond timestamp with SimpleDateFormat patterns, turns
 * elapsed time into recency levels and short Chinese labels, and tests hour, week, night and
 * same-day conditions. The two day-change checks each compare a year-plus-day-of-year string
 * against a value kept in UserSettings and then store the new one, so each returns true only on
 * its first call of a new day. Most methods build a fresh formatter per call; isSameDay instead
 * reuses a per-thread formatter from dayFormatter.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.dz.lib.utils.ALog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * 获取当前时间
     *
     * @param format 格式
     * @return 按传入格式的当前时间
     */
    public static String formatNow(String format) {
        // An invalid pattern throws here, unlike formatTime, which catches it and returns an empty
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    /**
     * 当前时间
     *
     * @return yyyy-MM-dd HH:mm:ss时间
     */
    public static String nowDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 当前时间
     *
     * @return yyyyMMddHHmmss时间
     */
    public static String nowCompact() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }


    /**
     * 当前时间
     *
     * @return yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String nowWithMillis() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(new Date());
    }

    /***
     * 根据传进来的格式返回时间
     * @param time time
     * @param pattern pattern
     * @return String
     */
    public static String formatTime(long time, String pattern) {
        Date date = new Date(time);
        SimpleDateFormat df;
        String strDate = "";
        try {
            // A bad pattern is caught below, leaving the empty string as the result.
            df = new SimpleDateFormat(pattern);
            strDate = df.format(date);
        } catch (Exception e) {
            ALog.I(e);
        }
        return strDate;
    }

    public static int currentHour() {
        Date utilDate = new Date();
        Calendar cl = Calendar.getInstance();
        cl.setTime(utilDate);
        return cl.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 缓存时间可以分为以下几个级别：
     * <p>
     * 1  1天以内
     * 2  7天以内
     * 3  30天以内
     * 4  30天以上
     * 0  异常
     *
     * @param time time
     * @return int
     */
    public static int getRecencyLevel(long time) {
        int result = 0;
        try {

            Long elapsed = System.currentTimeMillis() - time;

            // Whole days, truncated: 36 hours elapsed gives days 1 and level 1, and 8 days gives
            // level 3; a time in the future gives a negative count and so also level 1.
            Long days = elapsed / (24 * 60 * 60 * 1000);

            if (days <= 1) {//1天
                result = 1;
            } else if (days <= 7) {//7天
                result = 2;
            } else if (days <= 30) {//30天
                result = 3;
            } else {//30天以上
                result = 4;
            }
        } catch (Exception e) {
            ALog.I(e);
        }
        return result;
    }

    /**
     * 时间戳转为相对当前的友好时间
     *
     * @param time time
     * @return String
     */
    public static String friendlyTime(String time) {
        String friendlytime = "";
        try {

            // A non-numeric string throws here, and the label becomes 未知.
            long timeMillis = Long.parseLong(time);

            long now = System.currentTimeMillis();
            long elapsed = now - timeMillis;

            Long day = elapsed / (24 * 60 * 60 * 1000);
            // Hours left over after whole days: 26 hours elapsed gives day 1 and hour 2, labelled
            // 1天前, while 90 minutes gives day 0 and hour 1, labelled 1小时前; a future time goes
            // negative and falls to 刚刚.
            long hour = (elapsed / (60 * 60 * 1000) - day * 24);

            if (day >= 30) {
                friendlytime = "很久以前";
            } else if (day >= 1) {
                friendlytime = day + "天前";
            } else if (hour >= 1) {
                friendlytime = hour + "小时前";
            } else {
                friendlytime = "刚刚";
            }
        } catch (Exception e) {
            ALog.I(e);
            friendlytime = "未知";
        }
        return friendlytime;
    }

    /**
     * One formatter per thread, created on the first get, so isSameDay can format from any thread
     * without sharing an instance.
     */
    public static final ThreadLocal<SimpleDateFormat> dayFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    public static int currentWeekOfYear() {
        Date utilDate = new Date();
        Calendar cl = Calendar.getInstance();
        cl.setTime(utilDate);
        return cl.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * True on the first call of each calendar day, and also when nothing is stored yet; each true
     * result overwrites the stored value with the year followed by the unpadded day of year, for
     * example day 33 of year Y becomes Y then 33, so later calls that day return false.
     */
    public static boolean isFirstOpenOfDay(Context context) {

        UserSettings userSettings = UserSettings.init(context);
        String newNaturalDay = userSettings.getNewNaturalDay();
        String currentday = "";

        Calendar c = Calendar.getInstance();// 当前日期
        c.setTime(new Date());
        int year = c.get(Calendar.YEAR); // 获取年
        int day = c.get(Calendar.DAY_OF_YEAR); // 获取年中的第几天
        currentday = String.valueOf(year) + String.valueOf(day);
        ALog.p( "****************year:" + year + " day: " + day + " currentday:" + currentday);


        if (TextUtils.isEmpty(newNaturalDay)) {
            userSettings.setNewNaturalDay(currentday);
            return true;
        } else {
            if (newNaturalDay.equals(currentday)) {
                return false;
            } else {
                userSettings.setNewNaturalDay(currentday);
                return true;
            }
        }
    }

    /**
     * Same check as isFirstOpenOfDay but on a separate stored value, so calling one does not use
     * up the other's first-of-day result.
     */
    public static boolean isFirstOpenOfDayAlt(Context context) {

        UserSettings userSettings = UserSettings.init(context);
        String newNaturalDay = userSettings.getNewNaturalDay2();
        String currentday = "";

        Calendar c = Calendar.getInstance();// 当前日期
        c.setTime(new Date());
        int year = c.get(Calendar.YEAR); // 获取年
        int day = c.get(Calendar.DAY_OF_YEAR); // 获取年中的第几天
        currentday = String.valueOf(year) + String.valueOf(day);
        ALog.p( "****************year:" + year + " day: " + day + " currentday:" + currentday);


        if (TextUtils.isEmpty(newNaturalDay)) {
            userSettings.setNewNaturalDay2(currentday);
            return true;
        } else {
            if (newNaturalDay.equals(currentday)) {
                return false;
            } else {
                userSettings.setNewNaturalDay2(currentday);
                return true;
            }
        }
    }

    public static boolean isNightTime() {
        int hour = currentHour();
        // Both ends are inclusive: hours 22, 23 and 0 through 6 count as night, so 6:59 is night
        // and 7:00 is not.
        if (hour >= 22 || hour <= 6) {
            return true;
        }
        return false;
    }

    /**
     * 用来判断服务端返回的时间戳是否是今天的
     *
     * @param time
     * @return
     */
    public static boolean isSameDay(long time) {
        try {
            Date dateParam = new Date(time);
            Date curr = new Date();
            // Both times are rendered as yyyy-MM-dd in the default time zone and compared as
            // strings; any exception yields false.
            String currentday = dayFormatter.get().format(curr);
            String lastDay = dayFormatter.get().format(dateParam);
            return currentday.equals(lastDay);
        } catch (Throwable e) {
        }
        return false;
    }


    public static int secondsToDays(long n) {
        long daySec = 24 * 60 * 60;
        // Partial days round up: 86401 seconds gives 2, and 0 gives 0.
        return (int) Math.ceil(n / (double) daySec);
    }

    //秒数转为 00:00:00
    public static String formatDuration(long duration) {
        String hh = "00";
        String mm = "00";
        String ss = "00";
        // Hours are not capped at 24: 90061 seconds gives hour 25, minute 1 and second 1, so
        // 25:01:01.
        long hour = duration / (60 * 60);//剩余小时
        long minute = (duration - hour * 60 * 60) / 60;//剩余分钟
        long second = duration % 60;//剩余秒

        //小时
        hh = hour < 10 ? "0" + hour : hour + "";
        //分钟
        mm = minute < 10 ? "0" + minute : minute + "";
        //秒
        ss = second < 10 ? "0" + second : second + "";
        return hh + ":" + mm + ":" + ss;
    }

    public static String formatDurationMillis(long duration) {
        // Input is in milliseconds; after conversion to seconds, anything over one day becomes a
        // day count rounded up, else hh:mm:ss, so exactly 86400 seconds prints 24:00:00.
        duration = duration / 1000;
        if (duration > 86400) {
            return secondsToDays(duration) + "天";
        }

        return formatDuration(duration);
    }
}
