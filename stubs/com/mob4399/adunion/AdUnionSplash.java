/*
 * Stand-in for the 4399 AdUnion SDK's splash (an ad service, not rebuilt here): the ad's view goes
 * into the given container, is exposed, and is dismissed three seconds later.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class AdUnionSplash extends AdUnionAd {

    private static final long SHOW_MILLIS = 3000;

    private Activity activity;
    private ViewGroup container;
    private OnAuSplashAdListener listener;

    public AdUnionSplash() {
        super("splash", null);
    }

    public void loadSplashAd(Activity activity, ViewGroup container, String adId, OnAuSplashAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.adId = adId;
        load();
    }

    @Override
    void onLoaded() {
        final View view = adView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashClicked();
            }
        });
        container.addView(view);
        listener.onSplashExposure();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onSplashDismissed();
            }
        }, SHOW_MILLIS);
    }

    @Override
    void onFailed(String errorMsg) {
        listener.onSplashLoadFailed(errorMsg);
    }
}
