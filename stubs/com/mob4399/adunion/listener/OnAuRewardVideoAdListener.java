/*
 * Stand-in for the 4399 AdUnion SDK (an ad service, not rebuilt here): a listener that Ad4399SDK implements.
 */
package com.mob4399.adunion.listener;

public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String errorMsg);

    void onVideoAdClicked();

    void onVideoAdShow();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
