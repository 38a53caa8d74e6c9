/*
 * Formats epoch-millisecond timestamps and HH:mm strings into display text, switching between a
 * Chinese layout and a dash-separated layout through isZh, which reads the locale from the
 * TrackerApplication singleton's resources. getTimeAgo builds relative ages by sorting the elapsed
 * seconds into minutes, hours, days or 30-day months and appending a localized unit string. Each
 * formatter is created per call, and every calendar-based method reads the timestamp in the
 * device's default time zone. Methods that touch resources need TrackerApplication.getInstance()
 * to be set before they run.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.util.Log;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeTool
{

    /**
     * Builds the string from raw Calendar fields without zero padding, so 9:05 renders as "9:5".
     * The month is shifted by one because Calendar months start at zero.
     */
    public static String milsecondtodate(long d) {
        String timeResult = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(d);
        String year = calendar.get(Calendar.YEAR) + "";
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        String minute = calendar.get(Calendar.MINUTE) + "";
        Locale.getDefault().getLanguage();
        if(isZh()){
            timeResult = year + "年" + month + "月" + day + "日 " + hour + ":" + minute;
        }else{
            timeResult = year + "-" + month + "-" + day + " " + hour + ":" + minute;
        }
        return timeResult;
    }

    /**
     * Matches any language code ending in "zh". The code is read from the application resources'
     * configuration, not from the JVM default locale.
     */
    public static boolean isZh() {
        Locale locale = TrackerApplication.getInstance().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Treats the two HH:mm times as an interval and detects one that crosses midnight. Both are
     * parsed against the same base day, so 22:00 to 06:00 gives a start greater than the end, and
     * the result is tomorrow's date plus 06:00 in yyyy-MM-dd HH:mm form. When the start is not
     * later than the end, the end time comes back unchanged in its HH:mm form, so callers can
     * receive either format.
     */
    public static String compareTime(String startTime, String endTime) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String today = dateFormat.format(d);
        Calendar calendar = Calendar.getInstance();//日历对象
        try
        {
            String startDateTime = today + " " + startTime;
            String endDateTime = today + " " + endTime;
            long startMillis = timeFormat.parse(startTime).getTime();
            long endMillis = timeFormat.parse(endTime).getTime();
            if (startMillis > endMillis)
            {
                // Parses today's date joined with the end time, then adds one day; Calendar rolls
                // the month and year over as needed.
                calendar.setTime(dateTimeFormat.parse(endDateTime));
                calendar.add(Calendar.DAY_OF_MONTH, 1);//当前日期加一天
                endTime = dateTimeFormat.format(calendar.getTime());

            }
        } catch (ParseException e)
        {
            // A malformed time is only logged; endTime then stays as given.
            e.printStackTrace();
        }
        return endTime;
    }

    /**
     * Prefixes today's yyyy-MM-dd date to the given time without checking that the time is valid.
     */
    public static String getDateFormatTime(String time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        String today = dateFormat.format(d);
        time = today + " " + time;
        return time;
    }


    /**
     * Uses the default time zone and 24-hour fields, including seconds, unlike milsecondtodate.
     */
    public static String getStringDate(long time) {

        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

    public static String getStringDateShort(long time) {

        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String str = format.format(date);
        return str;
    }

    /**
     * Integer division truncates each bucket: an elapsed 7,200,000 ms is 7200 s, which falls in
     * the hour range and yields 2 plus the hour unit. A timestamp in the future gives a negative
     * count and lands in the under-a-minute branch.
     */
    public static String getTimeAgo(long time) {

        Context context = TrackerApplication.getInstance().getApplicationContext();
        long cur = System.currentTimeMillis();
        long dis = cur - time;
        long count = dis / 1000L;
        Log.e("zzq", "间隔时间：cur = "+cur+" time = "+time+" distance = "+dis + " count = "+count);

        String timeAgo = "";
        if (count < 60L)
        {
            /*1分钟内*/
            timeAgo = context.getString(R.string.lessmin);
        } else if (count >= 60L && count < 60 * 60)
        {
            /*一小时内*/
            count /= 60L;
            timeAgo = count + context.getString(R.string.min);
        } else if ((count >= 60 * 60L) && (count < 24 * 60 * 60))
        {
            /* 1天内*/
            count /= 3600L;
            timeAgo = count + context.getString(R.string.hour);
        } else if ((count >= 24 * 60 * 60L) && (count < 30 * 24 * 60 * 60))
        {
            /* 1天~1月*/
            count /= (24L * 60L * 60L);
            timeAgo = count + context.getString(R.string.day);
        } else if (count >= (30 * 24 * 60 * 60L))
        {
            /* 1月以上*/
            count /= (30L * 24 * 60 * 60L);
            timeAgo = count + context.getString(R.string.month);
        }

        else
            timeAgo = context.getString(R.string.unknown);
        return timeAgo;
    }

    //获取日期中的天
    public static String getDayOfMonth(long time) {

        Context context = TrackerApplication.getInstance().getApplicationContext();
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String format = day + "";
        return format;
    }

    /**
     * For Chinese, the localized day name loses its first two characters and gets "周" put in
     * front. Other languages use the resource string whole.
     */
    public static String getDayOfWeek(long time) {

        Context context = TrackerApplication.getInstance().getApplicationContext();

        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String format = "";
        if (day == Calendar.SUNDAY)
        {
            if (isZh())
                format = "周" + context.getString(R.string.sunday).substring(2);
            else
                format = context.getString(R.string.sunday);
        } else if (day == Calendar.MONDAY)
        {
            if (isZh())
                format = "周" + context.getString(R.string.monday).substring(2);
            else
                format = context.getString(R.string.monday);
        } else if (day == Calendar.TUESDAY)
        {
            if (isZh())
                format = "周" + context.getString(R.string.tuesday).substring(2);
            else
                format = context.getString(R.string.tuesday);
        } else if (day == Calendar.WEDNESDAY)
        {
            if (isZh())
                format = "周" + context.getString(R.string.wednesday).substring(2);
            else
                format = context.getString(R.string.wednesday);
        } else if (day == Calendar.THURSDAY)
        {
            if (isZh())
                format = "周" + context.getString(R.string.thursday).substring(2);
            else
                format = context.getString(R.string.thursday);
        } else if (day == Calendar.FRIDAY)
        {
            if (isZh())
                format = "周" + context.getString(R.string.friday).substring(2);
            else
                format = context.getString(R.string.friday);
        } else if (day == Calendar.SATURDAY)
        {
            if (isZh())
                format = "周" + context.getString(R.string.saturday).substring(2);
            else
                format = context.getString(R.string.saturday);
        } else
        {
            format = "-";
        }
        return format;
    }


    /**
     * The day of the year counts from 1 and is read in the default time zone.
     */
    public static int getDayOfYear(long time) {

        Context context = TrackerApplication.getInstance().getApplicationContext();
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        return day;
    }


}
