/*
 * Reads hardware and identity details of the running Android device: the CPU name from
 * /proc/cpuinfo, an emulator guess from the light sensor, telephony device IDs with an Android ID
 * fallback, the wlan0 MAC address from sysfs, and the app's package name. getDeviceIds,
 * getDeviceIdLength and getUniqueId all build on getDeviceId. Several methods catch their failures
 * and return an empty string, or an array holding one empty string, in place of throwing.
 */
package com.zenrotix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenrotix.n3d.activity.UnityMainActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    /**
     * Shared "no value" result, used both as a return value and as the blank text that IDs are
     * compared against.
     */
    private static final String EMPTY = "";

    /**
     * Reads only the first line of /proc/cpuinfo and returns what follows the first colon and its
     * whitespace; the split limit of 2 keeps any later colons inside the name. For example,
     * "Processor\t: ARMv7 rev 1" yields "ARMv7 rev 1".
     */
    public static String getCpuName(){
        UnityMainActivity.log("获取cpu名称");

        String name = EMPTY;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String[] array = br.readLine().split(":\\s+", 2);

            // A line with no colon followed by whitespace gives a one-element array, so the result
            // stays "".
            if(array.length>1){
                name = array[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return name;
    }

    /**
     * Treats the device as an emulator when it has no default light sensor or that sensor's name
     * is blank; it assumes the sensor service is present.
     */
    @SuppressLint("NewApi")
    public static boolean isEmulator(Context context) {
        SensorManager sm = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        String sensorName = lightSensor != null ? lightSensor.getName() : "";
        UnityMainActivity.log("CheckEmulator:"+sensorName);
        // The trim check also catches names made only of spaces, which isEmpty alone would let
        // through.
        return TextUtils.isEmpty(sensorName) || sensorName.trim().equals(EMPTY);
    }

    /**
     * Below Lollipop, one ID is returned only when it is exactly 15 characters long; a
     * 14-character ID or any other length gives "". On Lollipop and later, the per-slot IDs come
     * from getDualDeviceIds. Every path returns at least one element.
     */
    @SuppressLint("NewApi")
    public static String[] getDeviceIds(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // getDeviceIdLength calls getDeviceId each time, so this branch can query
                // telephony twice; a null ID makes trim throw, and the catch below turns that into
                // {""}.
                if (getDeviceIdLength(context) == 14) {
                    return new String[] { EMPTY };
                } else if (getDeviceIdLength(context) == 15) {
                    return new String[] { getDeviceId(context) };
                }
                return new String[] { EMPTY };
            }
            String[] imeis = getDualDeviceIds(context);
            // getDualDeviceIds returns an empty array when its lookup fails before slot 0 is
            // added; that case is mapped to {""} here.
            return imeis.length == 0 ? new String[] { EMPTY } : imeis;
        } catch (Exception e) {
        }
        return new String[] { EMPTY };
    }

    /**
     * Runs cat on the wlan0 sysfs address file and returns its first output line, trimmed; it
     * returns "" when there is no output or anything throws.
     */
    public static String getWifiMacAddress(Context context) {
        try {
            String mac = "";
            String command = "cat /sys/class/net/wlan0/address ";
            Process pp = Runtime.getRuntime().exec(command);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";

            // line starts as "" so the loop is entered; it ends at the first non-null line, or on
            // the pass after readLine hits end of stream.
            while (true) {
                if (line == null) {
                    break;
                }
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
            return mac;
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * Same value as getDeviceId, so it can be null.
     */
    public static String getUniqueId(Context context) {
        return getDeviceId(context);
    }

    public static String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).packageName;
        } catch (Exception e) {
        }
        return EMPTY;
    }

    /**
     * Tries the telephony device ID first; if that is null or the lookup throws, it reads the
     * ANDROID_ID key through the content resolver. The result can still be null.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                deviceId = telephony.getDeviceId();
            }
        } catch (Exception e) {
        }

        if (deviceId != null) {
            return deviceId;
        }
        deviceId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    /**
     * Throws NullPointerException when getDeviceId yields null, so callers need to catch it, as
     * getDeviceIds does.
     */
    public static int getDeviceIdLength(Context context) {
        return getDeviceId(context).trim().length();
    }

    /**
     * Slot 0 is always added, with null stored as "". Slot 1 is added only when slot 0 is
     * non-blank, and it is stored as returned, possibly null. For example, id0 "" gives [""],
     * while id0 "X" with id1 null gives ["X", null].
     */
    @SuppressLint("NewApi")
    private static String[] getDualDeviceIds(Context context) {
        List<String> deviceIds = new ArrayList<String>();
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String id0 = tm.getDeviceId(0);
            String id1 = tm.getDeviceId(1);
            deviceIds.add(id0 == null ? EMPTY : id0);
            if (!TextUtils.isEmpty(id0) && !id0.trim().equals(EMPTY)) {
                deviceIds.add(id1);
            }
        } catch (Exception e) {
        }

        return deviceIds.toArray(new String[0]);
    }
}
