/*
 * Stand-in for the 4399 AdUnion SDK (an ad service, not rebuilt here): what its ad objects share.
 * A load succeeds for a non-empty id while the device has a network connection, and is answered
 * on the main thread; a loaded ad, once shown, plays through as a watched ad does.
 */
package com.mob4399.adunion;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

abstract class AdUnionAd {

    static final String TAG = "AdUnion";

    private final String kind;
    String adId;
    boolean ready;
    /**
     * Set by release (onDestroy for some ads): the listener hears nothing more.
     */
    boolean released;

    AdUnionAd(String kind, String adId) {
        this.kind = kind;
        this.adId = adId;
    }

    void load() {
        Log.i(TAG, "load " + kind + " " + adId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                String error = error();
                ready = error == null;
                if (ready) {
                    onLoaded();
                } else {
                    onFailed(error);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Plays a loaded ad once; without a network it fails as a load does.
     */
    public void show() {
        Log.i(TAG, "show " + kind + " " + adId);
        if (!ready || released) {
            return;
        }
        ready = false;
        String error = error();
        if (error == null) {
            onPlayed();
        } else {
            onFailed(error);
        }
    }

    public void release() {
        released = true;
    }

    abstract void onLoaded();

    abstract void onFailed(String errorMsg);

    void onPlayed() {
    }

    private String error() {
        if (TextUtils.isEmpty(adId)) {
            return "广告位ID为空";
        }
        if (AdUnionSDK.context == null) {
            return "SDK未初始化";
        }
        NetworkInfo network = ((ConnectivityManager) AdUnionSDK.context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : "网络不可用";
    }

    /**
     * The ad's own view: a plain label saying it is an ad, which reports a click.
     */
    static View adView(Context context, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setMinHeight(100);
        view.setOnClickListener(onClick);
        return view;
    }
}
