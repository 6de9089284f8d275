/*
 * Stand-in for the 4399 AdUnion SDK (an ad service, not rebuilt here): init succeeds for a
 * non-empty app id, and keeps the app's context for the ads' network checks.
 */
package com.mob4399.adunion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    static Context context;

    public static void init(Context appContext, String appId, boolean debug, OnAuInitListener listener) {
        Log.i(AdUnionAd.TAG, "init " + appId);
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed("appId为空");
            return;
        }
        context = appContext.getApplicationContext();
        listener.onSucceed();
    }
}
