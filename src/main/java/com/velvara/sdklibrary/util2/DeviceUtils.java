/*
 * Gathers device identifiers and display, network and storage facts as strings or booleans,
 * reading Settings.Secure, Build constants, system services, network interfaces and external
 * storage. Each method is static and stands alone; a Context is needed only to reach a system
 * service, the content resolver or display metrics. Where a source is missing, the methods return
 * fixed values instead: an empty string, NONE, false or the placeholder address.
 */
package com.velvara.sdklibrary.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.NetworkInterface;

/**
 * Device facts sent with requests, and the SDK's storage folders.
 */
public class DeviceUtils {

    /**
     * ANDROID_ID is returned as read, with no fallback.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getOsVersion() {
        // Gives the API level in decimal, e.g. 29 as "29", whereas getDeviceVersion gives the
        // release string.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Apps can no longer read the IMEI (Android 10 and later), so this is empty.
     */
    public static String getImei() {
        return "";
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * The hardware address of wlan0, or Android's fixed placeholder when it can't be read.
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing wlan0 interface and a null hardware address both lead to the placeholder
            // return.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x writes two lowercase hex digits and prints a negative Byte unsigned, so
                    // 0x0A and -1 append "0a:" and "ff:".
                    sb.append(String.format("%02x:", b));
                }
                // Cuts the trailing colon, so "0a:ff:" becomes "0a:ff". An empty address makes
                // substring(0, -1) throw, and the catch then leads to the placeholder.
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getIsp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Unlike isWifiConnected, this returns the active network's type name, such as WIFI or
        // MOBILE, even when that network is not connected.
        return info == null ? "NONE" : info.getTypeName();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Root of the SDK's files (accounts, activation, downloads).
     */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The folder dir under the storage root, without a trailing slash.
     */
    public static String getDownloadDir(Context context, String dir) {
        // Joins the root and dir with the platform separator, so a root of /sdcard and a dir of
        // logs give /sdcard/logs. A null dir throws from the File constructor.
        return new File(getStorageRoot(), dir).getPath();
    }
}
