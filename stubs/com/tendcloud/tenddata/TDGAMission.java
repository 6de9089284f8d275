/*
 * Stand-in for the TalkingData game analytics SDK's missions (its service can't be reached here):
 * records what it is told as log lines.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {

    public static void onBegin(String missionId) {
        Log.i(TalkingDataGA.TAG, "missionBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        Log.i(TalkingDataGA.TAG, "missionCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        Log.i(TalkingDataGA.TAG, "missionFailed " + missionId + " " + cause);
    }
}
