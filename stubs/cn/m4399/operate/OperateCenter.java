/*
 * Stand-in for the 4399 operate-center SDK (a sign-in service, not rebuilt here): only what
 * SDKHelper calls. init answers at once; it succeeds when the config carries a game key.
 */
package cn.m4399.operate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class OperateCenter {

    private static OperateCenter instance;
    private OperateCenterConfig config;

    public static OperateCenter getInstance() {
        if (instance == null) {
            instance = new OperateCenter();
        }
        return instance;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public void init(Context context, OnInitGloabListener listener) {
        boolean success = config != null && !TextUtils.isEmpty(config.gameKey);
        Log.i("OperateCenter", "init " + (config == null ? null : config.gameKey) + ": " + success);
        listener.onInitFinished(success, success ? new User() : null);
    }

    public interface OnInitGloabListener {
        void onInitFinished(boolean isSuccess, User user);

        void onUserAccountLogout(boolean success);

        void onSwitchUserAccountFinished(boolean success, User user);
    }
}
