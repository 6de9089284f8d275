/*
 * Stand-in for the 4399 AdUnion SDK (an ad service, not rebuilt here): a listener that Ad4399SDK implements.
 */
package com.mob4399.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
    void onNativeAdLoaded(View view);

    void onNativeAdError(String errorMsg);

    void onNativeAdExposure();

    void onNativeAdClicked();

    void onNativeAdClosed();
}
