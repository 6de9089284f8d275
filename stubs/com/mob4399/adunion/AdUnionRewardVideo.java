/*
 * Stand-in for the 4399 AdUnion SDK's reward video (an ad service, not rebuilt here): loads when
 * built; a shown video is shown, completed (unless the user closes it before its end) and closed.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

public class AdUnionRewardVideo extends AdUnionAd {

    /**
     * Whether the user watches a shown video to its end; a test may set it false.
     */
    public static boolean watchedToEnd = true;

    private final OnAuRewardVideoAdListener listener;

    public AdUnionRewardVideo(Activity activity, String adId, OnAuRewardVideoAdListener listener) {
        super("reward", adId);
        this.listener = listener;
        load();
    }

    @Override
    void onLoaded() {
        listener.onVideoAdLoaded();
    }

    @Override
    void onFailed(String errorMsg) {
        listener.onVideoAdFailed(errorMsg);
    }

    @Override
    void onPlayed() {
        listener.onVideoAdShow();
        if (watchedToEnd) {
            listener.onVideoAdComplete();
        }
        listener.onVideoAdClosed();
    }
}
