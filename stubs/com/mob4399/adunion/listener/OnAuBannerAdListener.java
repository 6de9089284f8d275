/*
 * Stand-in for the 4399 AdUnion SDK (an ad service, not rebuilt here): a listener that Ad4399SDK implements.
 */
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerFailed(String errorMsg);

    void onBannerClicked();

    void onBannerLoaded(View view);

    void onBannerClosed();
}
