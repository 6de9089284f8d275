/*
 * Stand-in for the TalkingData game analytics SDK (its service can't be reached here): records what
 * TDUtil tells it as log lines, and gives a device id that stays the same on this device.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TalkingDataGA {

    static final String TAG = "TalkingData";

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init " + appId + " " + channel);
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("tdga", Context.MODE_PRIVATE);
        String deviceId = sp.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "event " + eventId);
    }
}
