/*
 * Reads the JVM's os.name property and Android's Build.DISPLAY label as strings.
 */
package com.velvara.sdklibrary.util2;

import android.os.Build;

public class OsUtils {

    public static String getOsName() {
        return System.getProperty("os.name");
    }

    public static String getOsBuild() {
        return Build.DISPLAY;
    }
}
