/*
 * Writes each update message to logcat at error level under the apkupdate tag.
 */
package com.elvilia.apkupdate;

import android.util.Log;

public class LogUtil {
    public static void log(String msg) {
        Log.e("apkupdate", msg);
    }
}
