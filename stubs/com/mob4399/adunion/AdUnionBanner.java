/*
 * Stand-in for the 4399 AdUnion SDK's banner (an ad service, not rebuilt here): loadAd hands over
 * the ad's view.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner extends AdUnionAd {

    private final Activity activity;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String adId, OnAuBannerAdListener listener) {
        super("banner", adId);
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        load();
    }

    public void onDestroy() {
        release();
    }

    @Override
    void onLoaded() {
        listener.onBannerLoaded(adView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClicked();
            }
        }));
    }

    @Override
    void onFailed(String errorMsg) {
        listener.onBannerFailed(errorMsg);
    }
}
