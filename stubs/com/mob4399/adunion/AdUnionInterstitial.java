/*
 * Stand-in for the 4399 AdUnion SDK's interstitial (an ad service, not rebuilt here): loads when
 * built; a shown one is closed when it has played.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial extends AdUnionAd {

    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, String adId, OnAuInterstitialAdListener listener) {
        super("interstitial", adId);
        this.listener = listener;
        load();
    }

    public void onDestroy() {
        release();
    }

    @Override
    void onLoaded() {
        listener.onInterstitialLoaded();
    }

    @Override
    void onFailed(String errorMsg) {
        listener.onInterstitialLoadFailed(errorMsg);
    }

    @Override
    void onPlayed() {
        listener.onInterstitialClosed();
    }
}
