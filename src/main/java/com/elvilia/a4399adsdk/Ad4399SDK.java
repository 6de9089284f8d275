/*
 * Wraps the 4399 ad union SDK in a lazily created singleton that loads and shows reward video,
 * interstitial, full-screen video, banner, native and splash ads. Setup takes two calls.
 * initOnApplication stores the slot ids and starts SDK init, and initOnMainActivity stores the
 * activity and adds the white, centred container that banner and native ads go into. Preloading of
 * the reward, interstitial and full-screen ads starts in whichever of those two finishes last, and
 * each of these ads reloads itself after it closes. A show call that finds no ready ad answers the
 * caller at once and starts a new load, and caller listeners are nulled after they are called.
 */
package com.elvilia.a4399adsdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.mob4399.adunion.listener.OnAuSplashAdListener;
import com.mob4399.adunion.model.NativeAdSize;

/**
 * 4399SDK帮助类
 */
public class Ad4399SDK {

    private String TAG = "Ad4399SDK";
    private String bannerId;
    private String rewardId;
    private String interId;
    private String fullScreenId;

    /**
     * Stays null until the first getInstance call creates the only instance.
     */
    private static Ad4399SDK mAd4399SDK;
    /**
     * Set by initOnMainActivity and used to build every preloaded and banner ad; initBannerView
     * and showNativeInter dereference it, so they need initOnMainActivity to have run.
     */
    private Activity mActivity;
    /**
     * Becomes true only in the init success callback, after the three preloads have started (or
     * have been left to initOnMainActivity); showReward reports failure until then.
     */
    private boolean initEnd = false;
    /**
     * Set true by onVideoAdComplete and read on close: it decides whether the caller gets
     * videoReward or videoFailed(true).
     */
    private boolean canReward = false;
    /**
     * Keeps loadInterAd and showInterAd from starting a second interstitial load while one is
     * pending.
     */
    private boolean interAdLoading = false;
    /**
     * True only between onInterstitialLoaded and the next load or failure; showInterAd shows only
     * while it holds.
     */
    private boolean interAdLoadSuccess = false;
    /**
     * Keeps showReward from dropping a reward load that is still pending; reset when it ends.
     */
    private boolean rewardAdLoading = false;

    /**
     * Rebuilt on every reward load, with the previous instance released first, so at most one is
     * held.
     */
    private AdUnionRewardVideo mAdUnionRewardVideo;
    private AdUnionInterstitial mAdUnionInterstitial;
    private AdUnionBanner mAdUnionBanner;
    private AdUnionFullScreenVideo mFullScreenAd;

    /**
     * Listener of the latest showReward; load, failure and close callbacks answer it and then null
     * it.
     */
    private RewardAdListener mRewardAdListener;
    private FullScreenAdListener mFullScreenAdListener;
    /**
     * Shared slot for banner and native ads, so showing one replaces whatever the other had placed
     * in it.
     */
    private FrameLayout view_root_banner;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private Ad4399SDK() {
    }

    /**
     * 获取单例
     */
    public static Ad4399SDK getInstance() {
        if (mAd4399SDK == null) {
            mAd4399SDK = new Ad4399SDK();
        }
        return mAd4399SDK;
    }


    /**
     * 在AppApplication中调用初始化SDK
     *
     * @param appId             - 4399联运SDK的应用id
     * @param isDebug           - 是否是调试模式
     * @param rewardAdId        - 4399联运SDK的激励视频广告ID
     * @param interAdId         - 4399联运SDK的插屏广告窗口ID
     * @param mBannerId         - 4399联运SDK的Banner广告id
     * @param mFullScreenAdId   - 4399联运SDK的FullScreen广告id
     */
    public void initOnApplication(Application application, String appId, boolean isDebug, String rewardAdId,
                                  String interAdId, String mBannerId, String mFullScreenAdId, final InitListener initListener) {
        // An empty reward, interstitial or full-screen id makes the matching load method return
        // without building an ad; bannerId is not checked.
        rewardId = rewardAdId;
        interId = interAdId;
        bannerId = mBannerId;
        fullScreenId = mFullScreenAdId;

        // Init completes in the callback, not on return, so initEnd stays false until onSucceed
        // runs.
        AdUnionSDK.init(application, appId, isDebug, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                // The caller is told of success before preloading starts.
                if (initListener != null) {
                    initListener.initSuccess();
                }
                // Each ad is built on the activity, so without one yet initOnMainActivity preloads.
                if (mActivity != null) {
                    loadInterAd();
                    loadRewardAd();
                    loadFullScreenAd();
                }
                initEnd = true;
            }

            @Override
            public void onFailed(String errorMsg) {
                Log.e("Ad4399SDK", "init failed:" + errorMsg);
                if (initListener != null) {
                    initListener.initFailed(errorMsg);
                }
                // Staying false makes showReward keep failing and stops initOnMainActivity from
                // preloading.
                initEnd = false;
            }
        });
    }

    /**
     * 在AppMainActivity中调用初始化
     */
    public void initOnMainActivity(Activity mActivity) {
        this.mActivity = mActivity;
        // Runs after mActivity is set because it reads the activity's window and adds a content
        // view to it.
        initBannerView();
        // If SDK init has already succeeded, preloading starts here; otherwise onSucceed starts it
        // later. Example: init succeeds first with no activity and skips preloading, then this
        // call finds initEnd true and loads all three.
        if (initEnd) {
            loadInterAd();
            loadRewardAd();
            loadFullScreenAd();
        }
    }

    /**
     * 显示激励视频广告
     */
    public void showReward(RewardAdListener rewardAdListener) {
        // Stored before any check so that a pending reward load failing later can still answer
        // this caller.
        this.mRewardAdListener = rewardAdListener;

        if (initEnd) {
            if (mAdUnionRewardVideo != null) {
                if (mAdUnionRewardVideo.isReady()) {
                    // Cleared before showing so that a completion left from an earlier video
                    // cannot pay out this one.
                    canReward = false;
                    mAdUnionRewardVideo.show();
                } else {
                    if (mRewardAdListener != null) {
                        // true asks the caller to show its own toast; unless one is still loading, a
                        // new load starts so a later call may succeed.
                        mRewardAdListener.videoFailed(true);
                        mRewardAdListener = null;
                    }
                    if (!rewardAdLoading) {
                        loadRewardAd();
                    }
                }
            } else {
                if (mRewardAdListener != null) {
                    mRewardAdListener.videoFailed(true);
                    mRewardAdListener = null;
                }
                // No instance means none was ever built, for example because rewardId is empty, in
                // which case this load returns at once and every call keeps failing.
                loadRewardAd();
            }
        } else {
            // Before init succeeds, every call fails at once with showToast true and no load is
            // started.
            if (rewardAdListener != null) {
                rewardAdListener.videoFailed(true);
                mRewardAdListener = null;
            }
        }
    }


    /**
     * 加载激励视频广告
     */
    private void loadRewardAd() {
        // An empty id leaves the reward slot disabled, with no instance built.
        if (TextUtils.isEmpty(rewardId)) {
            return;
        }
        // The old ad is released before the new one replaces it, so no stale instance keeps its
        // callbacks wired to this listener.
        if (mAdUnionRewardVideo != null) {
            mAdUnionRewardVideo.release();
            mAdUnionRewardVideo = null;
        }
        // The code treats building the ad as starting its load: the flag stays true until
        // onVideoAdLoaded or onVideoAdFailed clears it.
        rewardAdLoading = true;
        mAdUnionRewardVideo = new AdUnionRewardVideo(mActivity, rewardId, new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                rewardAdLoading = false;
            }

            @Override
            public void onVideoAdFailed(String errorMsg) {
                rewardAdLoading = false;
                Log.e("Ad4399SDK", "reward 失败：" + errorMsg);
                // For an error whose text contains 网络, the caller gets showToast false because a
                // toast is shown here instead; any other error passes true so the caller shows its
                // own.
                if (errorMsg.contains("网络")) {
                    if (mRewardAdListener != null) {
                        mRewardAdListener.videoFailed(false);
                        mRewardAdListener = null;
                    }
                    // The toast is posted to the UI thread because this callback's thread is not
                    // guaranteed; before initOnMainActivity there is no activity to show it on.
                    if (mActivity != null) mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    if (mRewardAdListener != null) {
                        mRewardAdListener.videoFailed(true);
                        mRewardAdListener = null;
                    }
                }

            }

            @Override
            public void onVideoAdClicked() {
            }

            @Override
            public void onVideoAdShow() {
            }

            @Override
            public void onVideoAdClosed() {
                // The reward is paid only when completion was reported before the close. Example:
                // complete then closed gives videoReward; closed alone gives videoFailed(true).
                if (canReward) {
                    canReward = false;
                    if (mRewardAdListener != null) {
                        mRewardAdListener.videoReward();
                        mRewardAdListener = null;
                    }
                } else if (mRewardAdListener != null) {
                    // Closed before its end: no reward, and the caller is told now.
                    mRewardAdListener.videoFailed(true);
                    mRewardAdListener = null;
                }
                // Reloading after every close, paid or not, prepares an ad for the next
                // showReward.
                loadRewardAd();
            }

            @Override
            public void onVideoAdComplete() {
                canReward = true;
            }
        });
    }


    /**
     * 加载插屏广告
     */
    private void loadInterAd() {
        // A load already pending is left alone rather than replaced.
        if (interAdLoading) {
            return;
        }
        if (TextUtils.isEmpty(interId)) {
            return;
        }
        interAdLoading = true;
        // Cleared before the new ad is built so showInterAd cannot show it until its own load
        // succeeds.
        interAdLoadSuccess = false;
        if (mAdUnionInterstitial != null) {
            // The old interstitial is destroyed before being replaced.
            mAdUnionInterstitial.onDestroy();
            mAdUnionInterstitial = null;
        }
        mAdUnionInterstitial = new AdUnionInterstitial(mActivity, interId, new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                interAdLoading = false;
                interAdLoadSuccess = true;
            }

            @Override
            public void onInterstitialLoadFailed(String errorMsg) {
                interAdLoading = false;
                interAdLoadSuccess = false;
                Log.e("Ad4399SDK", "onInterstitialLoadFailed 失败：" + errorMsg);
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialClosed() {
                // interAdLoading was cleared when this ad loaded, so this reload is not blocked by
                // the guard.
                loadInterAd();
            }
        });
    }

    /**
     * 显示插屏广告
     */
    public void showInterAd() {
        // While a load is pending the call is dropped, with no show and no new load.
        if (interAdLoading) {
            return;
        }
        // Shows only a confirmed load; otherwise a load starts, so after a failed load the first
        // call reloads and a later call can show.
        if (interAdLoadSuccess) {
            if (mAdUnionInterstitial != null) {
                mAdUnionInterstitial.show();
                return;
            }
        }
        loadInterAd();
    }


    private void initBannerView() {
        // The screen size is only logged and does not affect the layout.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Log.e("app:screenSize", size.x + "s" + size.y);

        // WRAP_CONTENT with centre gravity makes the container match the ad's size and sit in the
        // middle of the content area.
        FrameLayout.LayoutParams banner_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //广告居中显示
        view_root_banner = new FrameLayout(mActivity);
        view_root_banner.bringToFront();

        banner_params.gravity = Gravity.CENTER;
        // addContentView puts the container in the activity's content area beside the existing
        // layout rather than replacing it.
        mActivity.addContentView(view_root_banner, banner_params);
        view_root_banner.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * 显示Banner广告
     */
    public void showBanner() {
        // Each call empties the container and destroys the previous banner, so every showBanner is
        // a fresh load.
        if (view_root_banner != null) {
            view_root_banner.removeAllViews();
        }
        if (mAdUnionBanner != null) {
            mAdUnionBanner.onDestroy();
        }
        mAdUnionBanner = new AdUnionBanner(mActivity, bannerId, new OnAuBannerAdListener() {
            @Override
            public void onBannerFailed(String errorMsg) {
                Log.i("Ad4399SDK", "onBannerFailed" + "加载失败" + errorMsg);
            }

            @Override
            public void onBannerClicked() {
                Log.i("AD_DEMO", "广告被点击");
            }

            @Override
            public void onBannerLoaded(View view) {
                // step1:get ad view.step2:add to your viewGroup.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // The detach above is needed because addView throws if the view still has a
                // parent.
                view_root_banner.addView(view);
            }

            @Override
            public void onBannerClosed() {
                Log.i("AD_DEMO", "广告被关闭");
            }
        });
        if (mAdUnionBanner != null) {
            mAdUnionBanner.loadAd();
        }
    }


    /**
     * 关闭Banner广告
     */
    public void closeBanner() {
        // The ad is destroyed and its view removed, but the container stays in place for a later
        // showBanner or native ad.
        if (view_root_banner != null) {
            if (mAdUnionBanner != null) {
                mAdUnionBanner.onDestroy();
            }
            view_root_banner.removeAllViews();
        }
    }


    /**
     * 加载全屏视频广告
     */
    private void loadFullScreenAd() {
        Log.e(TAG, "加载：" + fullScreenId);
        // An empty id leaves the full-screen slot disabled.
        if (TextUtils.isEmpty(fullScreenId)) return;

        if (mFullScreenAd != null) {
            mFullScreenAd.release();
            mFullScreenAd = null;
        }

        mFullScreenAd = new AdUnionFullScreenVideo(mActivity, fullScreenId, 2, new OnAuFullScreenVideoAdListener() {

            @Override
            public void onVideoAdLoaded() {
                Log.e(TAG, "VideoAd loaded");
            }

            @Override
            public void onVideoAdFailed(String s) {
                Log.e(TAG, s);
            }

            @Override
            public void onVideoAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
                Log.e(TAG, "VideoAd clicked");
            }

            @Override
            public void onVideoAdClosed() {
                Log.e(TAG, "VideoAd closed");
                // The caller is told the ad ended, is cleared, and a new ad is loaded for the next
                // show.
                if (mFullScreenAdListener != null) {
                    mFullScreenAdListener.showEnd();
                    mFullScreenAdListener = null;
                }
                loadFullScreenAd();
            }

            @Override
            public void onVideoAdComplete(boolean b) {
                Log.e(TAG, "VideoAd complete");
            }
        });
    }


    /**
     * 显示全屏视频广告
     */
    public void showFullScreen(FullScreenAdListener fullScreenAdListener) {
        Log.e(TAG, "显示全屏视频");
        this.mFullScreenAdListener = fullScreenAdListener;
        // If no ad is ready, showEnd is called at once, so this listener does not distinguish a
        // failed show from a finished one; a new load then starts.
        if (mFullScreenAd == null || !mFullScreenAd.isReady()) {
            Log.e(TAG, "显示全屏视频失败");
            if (this.mFullScreenAdListener != null) {
                this.mFullScreenAdListener.showEnd();
                this.mFullScreenAdListener = null;
            }
            loadFullScreenAd();

        } else {
            // showEnd for this case comes later, from onVideoAdClosed.
            this.mFullScreenAd.show();
        }
    }


    /**
     * 显示启动广告
     * 如果广告加载失败或者广告被关闭 则执行 splashListener 的跳转方法
     * 如果显示成功则执行 splashListener 的显示成功方法
     */
    public void showSplash(Activity mActivity, ViewGroup ad_container, String splashAdId, SplashListener splashListener) {
        // Uses only its arguments and none of the singleton's state. A load failure and a
        // dismissal both lead to toNextActivity, so the caller leaves the splash either way, and
        // showSuccess fires only on exposure.
        AdUnionSplash mSplashAd = new AdUnionSplash();
        mSplashAd.loadSplashAd(mActivity, ad_container, splashAdId, new OnAuSplashAdListener() {
            @Override
            public void onSplashLoadFailed(String errorMsg) {
                splashListener.toNextActivity();
            }

            @Override
            public void onSplashExposure() {
                splashListener.showSuccess();
            }

            @Override
            public void onSplashClicked() {
            }

            @Override
            public void onSplashDismissed() {
                splashListener.toNextActivity();
            }
        });


    }


    /**
     * 显示原生插屏广告
     * 如果广告加载失败 则执行 showFailed 方法
     * 如果广告被点击或者被关闭 则执行 close 方法
     * 如果显示成功则执行 showSuccess 的显示成功方法
     */
    public void showNativeInter(Activity mActivity, String nativeAdId, final NativeAdListener adListener) {
        // The screen size is read through the stored activity and only logged, while the ad is
        // built on the activity passed in; the stored activity and container must exist first.
        Display display = this.mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Log.e("app:screenSize", size.x + "s" + size.y);
        NativeAdSize adSize = new NativeAdSize(-1, -2);
        // The native ad goes into the banner container, so it replaces any banner shown there.
        view_root_banner.setBackgroundColor(Color.parseColor("#FFFFFF"));
        AuNativeAdListener nativeAdListener = new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View view) {
                // Any earlier child is removed first so the container holds only this ad.
                if (view != null && view_root_banner != null) {
                    if (view_root_banner.getChildCount() > 0) {
                        view_root_banner.removeAllViews();
                    }
                    view_root_banner.addView(view);
                }
                Log.i(TAG, "native ad loaded");
                adListener.showSuccess();
            }

            @Override
            public void onNativeAdError(String errorMsg) {
                Log.i(TAG, "native ad error," + errorMsg);
                adListener.showFailed();
            }

            @Override
            public void onNativeAdExposure() {
                Log.i(TAG, "native ad exposure");

            }

            @Override
            public void onNativeAdClicked() {
                Log.i(TAG, "native ad click");
                // A click is treated like a close: the caller gets close and the ad view is
                // removed.
                adListener.close();
                if (view_root_banner != null && view_root_banner.getChildCount() > 0) {
                    view_root_banner.removeAllViews();
                }
            }

            @Override
            public void onNativeAdClosed() {
                Log.i(TAG, "native ad closed");
                adListener.close();
                if (view_root_banner != null && view_root_banner.getChildCount() > 0) {
                    view_root_banner.removeAllViews();
                }
            }
        };
        // The instance is not kept; its listener callbacks alone deliver the result.
        new AdUnionNative(mActivity, nativeAdId, adSize, nativeAdListener);


    }

}
