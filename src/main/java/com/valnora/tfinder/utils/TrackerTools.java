/*
 * Pushes alarm settings to tracker hardware and formats weekday schedules for display.
 * checkIfWriteRing walks the manager's bound tags, and for each connected one writeDeviceRingorNot
 * uses loss mode and the do-not-disturb setting to decide whether setLoseAlert turns the device
 * alert on or off. The send methods read the active user's loss delay and distance level from
 * DataManager and write them to a tracker, only logging on failure. getWeekday turns a seven-bit
 * weekday mask into a day list through getBinaryString and binaryToDayDigits.
 */
package com.valnora.tfinder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valnora.mttrackit.MTTracker;
import com.valnora.mttrackit.TrackerException;
import com.valnora.mttrackit.enums.DistanceLevel;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;

import java.util.List;

public class TrackerTools
{
    /*
     * 直接判断状态，true设置，false取消
     * */
    public static void setLoseAlert(boolean ring, MTTracker tracker)
    {
        // Reads the tracker's current alert state and returns early when it already equals ring,
        // so no command is sent. A failed write is only logged and not retried.
        if(tracker != null)
        {
            if(tracker.isLossAlert() == ring)
            {
                return;
            }
            Log.e("tag", "响铃"+ring);
            tracker.setLoseAlert(ring, new OperationCallback()
            {
                @Override
                public void onOperation(boolean isSuccess, TrackerException e)
                {
                    if(!isSuccess)
                    {
                        Log.e("tag", "发送设备响铃命令失败");
                    }
                }
            });
        }
    }

    /**
     * After padding to seven bits, the mask reads left to right from Monday to Sunday, so 64 is
     * Monday and 1 is Sunday. For example, 65 becomes "1000001", then the digits "1000007", and
     * lists Monday and Sunday. A mask of 0 gives an empty string and 127 gives the everyday
     * string.
     */
    public static String getWeekday(Context context, int weekday)
    {
        String weekBinary = TrackerTools.binaryToDayDigits(weekday);
        StringBuffer sb = new StringBuffer(weekBinary.length());
        String[] weekNames = new String[]{context.getString(R.string.monday),
                context.getString(R.string.tuesday),
                context.getString(R.string.wednesday),
                context.getString(R.string.thursday),
                context.getString(R.string.friday),
                context.getString(R.string.saturday),
                context.getString(R.string.sunday)};
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if(weekday == 0)
        {
            weekBinary = "";
            return weekBinary;
        }
        // Needs an exact "zh" match, whereas TimeTool.isZh accepts any code ending in "zh".
        if(language.equals("zh"))
        {
            // Counts the nonzero digits; only when all seven are set does it use the everyday
            // text.
            if(weekBinary.replaceAll("0","").length()!=7){
                for (int i = 0; i <= 6; i++)
                {
                    if (weekBinary.contains((i+1)+""))
                        sb.append(weekNames[i].substring(2)+",");
                }
                // Drops the trailing comma. Chinese names lose their first two characters under
                // one "周" prefix, while other languages below keep only the first three characters
                // of each name.
                weekBinary = "周" + sb.toString().substring(0,sb.toString().length()-1);
            }else {
                weekBinary = context.getString(R.string.everyday);
            }
        }else{
            if(weekBinary.replaceAll("0","").length()!=7){
                for (int i = 0; i <= 6; i++)
                {
                    if (weekBinary.contains((i+1)+""))
                        sb.append(weekNames[i].substring(0,3)+",");
                }
                weekBinary = sb.toString().substring(0,sb.toString().length()-1);
            }else {
                weekBinary = context.getString(R.string.everyday);
            }
        }
        return weekBinary;
    }


    /**
     * Replaces each '1' at position i with the digit i+1 and keeps '0' everywhere else, so
     * "0100010" becomes "0200060".
     */
    private static String binaryToDayDigits(int weekDay)
    {
        String binary = getBinaryString(weekDay);
        char[] binaryCodes = binary.toCharArray();
        StringBuffer sb = new StringBuffer(binaryCodes.length);
        for (int i = 0; i < binaryCodes.length; i++)
        {
            Log.e("mt", binaryCodes[i] + "");
            if ((binaryCodes[i] + "").equals("1"))
            {
                sb.append(i + 1);
            } else
            {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    /**
     * Left-pads with zeros to seven characters. Values over 127 give longer binary strings, which
     * are returned unpadded and untruncated.
     */
    public static String getBinaryString(int weekDay)
    {
        String binaryString = Integer.toBinaryString(weekDay);
        int length = binaryString.length();
        if (length < 7)
        {
            int num = 7 - length;
            char[] s = new char[num];
            for (int i = 0; i < s.length; i++)
            {
                s[i] = '0';
            }
            binaryString = String.valueOf(s) + binaryString;
        }
        return binaryString;
    }

    public static void checkIfWriteRing(Context context)
    {
        List<MinewTracker> bindTags = MinewTrackerManager.getInstance(context).bindTags;
        for(int i=0; i < bindTags.size(); i++)
        {
            MinewTracker tracker = bindTags.get(i);
            //只处理已连接的设备
            if( tracker.isConnected() )
            {
                TrackerTools.writeDeviceRingorNot( tracker ,  context);
            }
        }
    }

    /**
     * Turns the alert on only in loss mode with do-not-disturb off; every other combination turns
     * it off. setLoseAlert skips the write when the device already matches.
     */
    public static void writeDeviceRingorNot(MinewTracker tracker , Context context)
    {
        String macAddress = tracker.mMTracker.getMacAddress();

        boolean lossmode = tracker.isLossMode();
        Log.e("TrackerTools", "islossmode = " + lossmode);
        if(lossmode )
        {
            boolean disturbSetting = DisturbUtil.getDistrubSetting();
            Log.e("TrackerTools", "distrubSetting = " + disturbSetting);
            //未开启免扰设置时响铃
            if( !disturbSetting )
            {
                setLoseAlert(true, tracker.mMTracker);
            }
            else /*开启免扰设置，不响铃*/
            {
                setLoseAlert(false, tracker.mMTracker);
            }
        }
        else /*非丢失模式，不响铃*/
        {
            setLoseAlert(false, tracker.mMTracker);
        }
    }


    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // Returns true as soon as any reported network is in the CONNECTED state. A missing
        // service or an empty list means no network is available.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            return false;
        }

        NetworkInfo[] networkinfo = manager.getAllNetworkInfo();

        if (networkinfo == null || networkinfo.length < 1)
        {
            return false;
        }

        for (int i = 0; i < networkinfo.length; i++)
        {

            if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED)
            {
                return true;
            }
        }

        return false;
    }

    public static void sendDisAlarmDelaytoDevice(final MinewTracker tracker , Context context)
    {

        // Sends the delay exactly as stored, with no range check here.
        int lossDelay = DataManager.getInstance().getActiveUser().getLossDelay();

        tracker.setDisAlarmDelay(lossDelay, new OperationCallback()
        {
            @Override
            public void onOperation(boolean isSuccess, TrackerException e)
            {
                if (!isSuccess)
                {
                    Log.e("mtag", "sendDisAlarmDelaytoDeviceFail");
                }
            }
        });
    }

    public static void sendDisAlarmDistancetoDevice(final MinewTracker tracker , Context context)
    {

        int distance = DataManager.getInstance().getActiveUser().getDistanceLevel();
        // A stored level of 0 sends nothing. Otherwise the DistanceLevel whose getValue equals the
        // stored level is chosen; if none matches, level stays null and is passed to the tracker
        // as is.
        if(distance != 0)
        {

            DistanceLevel level = null;

            for (DistanceLevel value : DistanceLevel.values())
            {
                if (value.getValue() == distance)
                {
                    level = value;
                    break;
                }
            }

            tracker.setDisAlarmDistance(level, new OperationCallback()
            {
                @Override
                public void onOperation(boolean isSuccess, TrackerException e)
                {
                    if (!isSuccess)
                    {
                        Log.e("mtag", "sendDisAlarmDistancetoDeviceFail");
                    }
                }
            });

        }

    }




}
