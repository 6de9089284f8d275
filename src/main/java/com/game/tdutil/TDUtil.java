/*
 * Wraps TalkingDataGA game analytics behind a lazily created singleton. init must be called first
 * with a non-empty app id. After that, event and the mission methods forward to TalkingDataGA and
 * TDGAMission; before it, they only log errors. init also records the app's version name and
 * registers an anonymous account keyed by the device id.
 */
package com.game.tdutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TalkingDataGA;

public class TDUtil {
    /**
     * Set by the first init call that has a non-empty app id, and never cleared; it gates every
     * tracking call.
     */
    private boolean initEnd = false;
    private static TDUtil tdUtil;
    private String app_version;

    private TDUtil() {
    }

    public static TDUtil getInstance() {
        if (tdUtil == null) {
            tdUtil = new TDUtil();
        }
        return tdUtil;
    }

    /**
     * 初始化
     */
    public void init(Context context, String TD_APPID, String TD_CHANNEL) {
        if (initEnd || TextUtils.isEmpty(TD_APPID)) {
            return;
        }
        // Set before the SDK calls, so any later init call returns at the check above.
        initEnd = true;
        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty channel falls back to the package name with dots turned into underscores, e.g.
        // com.game.tdutil becomes com_game_tdutil.
        TalkingDataGA.init(context, TD_APPID, TextUtils.isEmpty(TD_CHANNEL) ?
                packInfo.packageName.replace(".", "_") : TD_CHANNEL);
        TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(context));
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
        // The app version name read above is sent as the game server value.
        account.setGameServer(app_version);
    }

    /**
     * 收集事件详细数据
     *
     * @param event 收集的事件id
     */
    public void event(String event) {
        // The event id is logged on every call, even before init.
        Log.d("qygad", event);
        if (initEnd) {
            TalkingDataGA.onEvent(event);
        } else {
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
        }
    }

    /**
     * 关卡/任务/副本/活动开始时调用
     */
    public void onLevelBegin(String missionid) {
        if (initEnd) {
            TDGAMission.onBegin(missionid);
        } else {
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
        }
    }

    /**
     * 关卡/任务/副本/活动成功完成时调用
     */
    public void onLevelComplete(String missionid) {
        if (initEnd) {
            TDGAMission.onCompleted(missionid);
        } else {
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
        }
    }

    /**
     * 关卡/任务/副本/活动失败时调用
     */
    public void onLevelFailed(String missionid, String cause) {
        if (initEnd) {
            TDGAMission.onFailed(missionid, cause);
        } else {
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
            Log.e("tdutil", "not init");
        }
    }
}
