/*
 * Stand-in for the 4399 AdUnion SDK's native ad (an ad service, not rebuilt here): loads when
 * built and hands over the ad's view in the given size.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative extends AdUnionAd {

    private final Activity activity;
    private final NativeAdSize adSize;
    private final AuNativeAdListener listener;

    public AdUnionNative(Activity activity, String adId, NativeAdSize adSize, AuNativeAdListener listener) {
        super("native", adId);
        this.activity = activity;
        this.adSize = adSize;
        this.listener = listener;
        load();
    }

    @Override
    void onLoaded() {
        View view = adView(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNativeAdClicked();
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(adSize.width, adSize.height));
        listener.onNativeAdLoaded(view);
        listener.onNativeAdExposure();
    }

    @Override
    void onFailed(String errorMsg) {
        listener.onNativeAdError(errorMsg);
    }
}
