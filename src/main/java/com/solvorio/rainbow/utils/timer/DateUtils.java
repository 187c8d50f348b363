package com.solvorio.rainbow.utils.timer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and the day counts the screens show.
 */
public class DateUtils {

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK, which runs from SUNDAY (1) to SATURDAY
     * (7).
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Today in the given pattern, e.g. "yyyy-MM-dd" gives "2024-01-05".
     */
    public static String getCurDateStr(String pattern) {
        return date2Str(new Date(), pattern);
    }

    public static String date2Str(Date date, String pattern) {
        // A new format on every call because SimpleDateFormat is not thread-safe. Locale.CHINA
        // keeps digits and names the same whatever the device locale is.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The weekday name of the date, e.g. "星期五".
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK is 1–7, so minus one gives indexes 0–6. The default time zone is used.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * The calendar-page heading for today: year and month, e.g. "2024年01月".
     */
    public static String getCurDateRili() {
        return getCurDateStr("yyyy年MM月");
    }

    /**
     * Whole days from today until the next birthday of a "yyyy-MM-dd" date: 0 when it is today.
     * A 29 February birthday falls on 1 March in other years. Unparsable text gives 0.
     */
    public static double getBirthDay(String birthday) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday);
        } catch (ParseException e) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar today = Calendar.getInstance();
        // Midnight today, so the difference below is a whole number of days.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.MONTH, born.get(Calendar.MONTH));
        next.set(Calendar.DAY_OF_MONTH, born.get(Calendar.DAY_OF_MONTH));
        // A birthday already past this year moves to next year. Today is not before itself, so a
        // birthday today gives 0.
        if (next.before(today)) {
            next.add(Calendar.YEAR, 1);
            // Month and day are set again after the year changes, so a 29 February birthday lands
            // on 29 February when next year is a leap year, rather than staying on 1 March.
            next.set(Calendar.MONTH, born.get(Calendar.MONTH));
            next.set(Calendar.DAY_OF_MONTH, born.get(Calendar.DAY_OF_MONTH));
        }
        // Today 2024-01-05 with birthday 1990-01-10 gives 5; with birthday 1990-01-01 it gives
        // 362, counting to 2025-01-01.
        long millis = next.getTimeInMillis() - today.getTimeInMillis();
        // Rounded so a daylight-saving hour does not drop a day.
        return Math.round(millis / (24d * 60 * 60 * 1000));
    }
}
