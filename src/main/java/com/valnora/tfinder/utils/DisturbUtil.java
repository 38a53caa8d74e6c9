/*
 * Decides whether alerts should be muted for the current user. getDistrubSetting checks the user's
 * two do-not-disturb switches and runs the matching test. One test is the Wi-Fi network the phone
 * is on, the other is today's mute periods, and each test reads the user's saved entries through
 * DataManager. The first test that matches returns true.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.MuteTime;
import com.valnora.tfinder.models.MuteWifi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DisturbUtil {
    /**
     * Returns true when the connected network's SSID equals any saved mute SSID. It returns false
     * when the list is empty.
     */
    public static boolean excludeDistrubWifi() {
        DataManager dataManager = DataManager.getInstance();
        List<MuteWifi> muteWifis = dataManager.getMuteWifisByUser(TrackerApplication.getInstance().getCurrentUser().getUserId());
        WifiManager wifiManager = (WifiManager)
                TrackerApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String wifiCurrentSSid = wifiManager.getConnectionInfo().getSSID();
        // Android reports the SSID wrapped in double quotes, and those must be removed before the
        // string can match the stored name.
        String currentSsid = wifiCurrentSSid.replace("\"", "");
        for (MuteWifi muteWifi : muteWifis) {
            String ssid = muteWifi.getSsid();
            LogUtils.e("", "" + currentSsid + "  " + ssid);
            if (currentSsid.equals(ssid)) {
                return true;
            }
        }
        return false;

    }

    public static boolean excludeDisturbTime() {
        // The parsed pattern must match the strings that TimeTool.getDateFormatTime returns, or
        // every period is skipped.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        // today's bit of the repeat mask: Monday 64 down to Sunday 1
        int weekDay = 64 >> (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        SimpleDateFormat format = new SimpleDateFormat("");
        DataManager dataManager = DataManager.getInstance();
        List<MuteTime> muteTimes = dataManager.getMuteTimes(TrackerApplication.getInstance().getCurrentUser().getUserId());
        for (MuteTime muteTime : muteTimes) {
            int repeat = muteTime.getRepeat();
            LogUtils.e("", "排除勿扰 时段： repeat" + repeat + "" + weekDay);
            // A period applies if its mask has today's bit set. A repeat of 0 applies on every
            // day.
            if ((repeat & weekDay) != 0 || repeat == 0) {
                try {
                    String startDate = TimeTool.getDateFormatTime(muteTime.getStartTime());
                    String endDate = TimeTool.getDateFormatTime(muteTime.getEndTime());
                    LogUtils.e("", "" + startDate + "  endDate = " + endDate);
                    // Bounds are inclusive, so the exact start or end minute counts as muted.
                    long now = date.getTime(), start = dateTimeFormat.parse(startDate).getTime(), end = dateTimeFormat.parse(endDate).getTime();
                    // a period past midnight, e.g. 22:00-07:00, covers tonight and this morning
                    if (start > end ? now >= start || now <= end : now >= start && now <= end) {
                        LogUtils.e("", "勿扰 时段 excludeDisturbTime 返回true ");
                        return true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();

                }
            }
        }
        return false;
    }

    /**
     * The Wi-Fi test runs before the period test, and the period test runs only if Wi-Fi gives no
     * match. With both switches off the method returns false without reading any saved entries.
     */
    public static boolean getDistrubSetting() {
        if (DataManager.getInstance().getActiveUser().getMuteWifiActive()) {
            LogUtils.e("", "" );

            if (excludeDistrubWifi()) {
                LogUtils.e("", "" );
                return true;
            }
        }
        if (DataManager.getInstance().getActiveUser().getMutePeriodActive()) {
            LogUtils.e("", "勿扰 时段开关已打开");
            if (excludeDisturbTime()) {
                LogUtils.e("", "勿扰 时段 返回true ");
                return true;
            }
        }
        LogUtils.e("", "" );

        return false;

    }
}
