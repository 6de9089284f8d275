/*
 * Stand-in for the 4399 AdUnion SDK's full-screen video (an ad service, not rebuilt here): loads
 * when built; a shown video is shown, completed and closed.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

public class AdUnionFullScreenVideo extends AdUnionAd {

    private final OnAuFullScreenVideoAdListener listener;

    public AdUnionFullScreenVideo(Activity activity, String adId, int orientation, OnAuFullScreenVideoAdListener listener) {
        super("fullscreen", adId);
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
        listener.onVideoAdComplete(true);
        listener.onVideoAdClosed();
    }
}
