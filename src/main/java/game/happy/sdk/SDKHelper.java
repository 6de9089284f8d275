/*
 * Connects one Activity to an ad SDK and an operate-center SDK through a lazily created singleton.
 * The public initSDKHelper overloads first store an optional AdAdapter, then the private init sets
 * up both SDKs and reads label flags. It then shows a banner and schedules the first interstitial
 * through the Handler. After that, each finished, failed or skipped interstitial re-posts the same
 * Handler message, which makes a repeating loop. Fields shared across calls include the Activity,
 * the adapter and the interval values. setCanShowFloatIcon only has an effect if it is called
 * before init.
 */
package game.happy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.elvilia.a4399adsdk.Ad4399SDK;
import com.elvilia.a4399adsdk.NativeAdListener;
import com.elvilia.a4399adsdk.RewardAdListener;
import com.elvilia.afloat.FloatBtn;
import com.elvilia.afloat.FloatBtn.Listener;

public class SDKHelper {

    /**
     * Created on first use by the synchronized getInstance, so every caller shares one helper and
     * its state.
     */
    private static SDKHelper sdkHelper;

    /**
     * Optional; when null, or when its methods return false, banner and interstitial fall back to
     * the SDK's own ads.
     */
    private AdAdapter adAdapter;
    /**
     * Set by init and used by every later ad and dialog call, so init must run before showVideoAd.
     */
    private Activity activity;

    OperateCenter mOpeCenter;

    //icon广告位置

    private int iconAdX = -1;
    /**
     * Both stay -1 unless the four-argument init is used, which assigns them after the private
     * init has already run.
     */
    private int iconAdY = -1;

    //插屏代码

    int interStart = 30;

    /**
     * Seconds between interstitials; the "cpsj" label replaces this default during init.
     */
    int interJianGe = 30;
    /**
     * 30 when the "cpqy" label is on, otherwise -1.
     */
    int interCloseSize = 30;

    /**
     * Every message shows an interstitial regardless of its what value; only what 1 is ever sent,
     * which is why removeMessages(1) clears a pending loop.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showNativeInter();
        }
    };

    int bannerCloseSize = 30;

    /**
     * Read only inside the private init, so changing it afterwards does not add or remove the
     * float button.
     */
    private boolean showMorebtn = false;

    public static synchronized SDKHelper getInstance() {
        if (sdkHelper == null)
            sdkHelper = new SDKHelper();

        return sdkHelper;
    }


    private void initSDKHelper(Activity activity) {
        this.activity = activity;

        Ad4399SDK.getInstance().initOnMainActivity(activity);

        // 开放平台初始化
        mOpeCenter = OperateCenter.getInstance();
        // The orientation is captured from the Activity at init time; later orientation changes
        // are not passed to the SDK.
        OperateCenterConfig config = new OperateCenterConfig.Builder(activity)
                // 是否开启调试模式：true-开启调试；false-关闭调试
                .setDebugEnabled(false)
                // 游戏 Key
                .setGameKey(MainApplication.application.params.getAppKey())
                // 横竖屏方向
                .setOrientation(activity.getRequestedOrientation())
                .build();

        mOpeCenter.setConfig(config);


        // The init, logout and account-switch results are only logged here; nothing else reacts to
        // them.
        mOpeCenter.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean isSuccess, User user) {
                Log.e("SDKHelper", "onInitFinished:" + isSuccess);
            }

            @Override
            public void onUserAccountLogout(boolean success) {
               Log.e("SDKHelper", "onUserAccountLogout:" + success);
            }

            @Override
            public void onSwitchUserAccountFinished(boolean success, User user) {

                Log.e("SDKHelper", "onSwitchUserAccountFinished:" + success);
            }
        });

        if (showMorebtn) {
            FloatBtn.getInstance().init(activity, false, false, false, new Listener() {
                @Override
                public void onClickMoreGame() {
                    showBtnUI(2);
                }

                @Override
                public void onClickYinSi() {

                    showBtnUI(1);

                }

                @Override
                public void onClickKeFu() {

                    showBtnUI(0);
                }
            });
        }


        //插屏
        interStart = LabelUtil.getInstance().labelValue(activity, "cptlsj", 30);

        interJianGe = LabelUtil.getInstance().labelValue(activity, "cpsj", 30);

        // Only a label being on or off matters here: on gives 30, off gives -1.
        interCloseSize = LabelUtil.getInstance().labelValue(activity, "cpqy") ? 30 : -1;


        bannerCloseSize = LabelUtil.getInstance().labelValue(activity, "bannerqy") ? 30 : -1;

        showBannerAd();

        // The first interstitial fires interStart seconds after init, so a "cptlsj" value of 30
        // gives a 30000 ms delay. It must run after the labels are read, and a pending one from an
        // earlier init is dropped so only one loop runs.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, interStart * 1000);


        FloatBtn.getInstance().show();
    }



    public void setFloatViewPosition(float y){

        FloatBtn.getInstance().setFloatViewPosition(y);
    }


    //首页icon  banner
    public void initSDKHelper(Activity activity, AdAdapter adAdapter) {
        this.adAdapter = adAdapter;
        // The adapter is stored before init so the showBannerAd call inside init can already use
        // it.
        initSDKHelper(activity);
    }


    public void setCanShowFloatIcon(boolean canShow) {
        this.showMorebtn = canShow;
    }

    public void initSDKHelper(Activity activity, AdAdapter adAdapter, int x, int y) {
        this.adAdapter = adAdapter;
        initSDKHelper(activity);
        this.iconAdX = x;
        this.iconAdY = y;
    }

    //开启banner 广告
    private void showBannerAd() {
        // A banner is shown only when the "banner" label is on. If the adapter shows its own
        // banner, only a log follows. Otherwise the SDK banner is used, but only if a banner id is
        // configured, so a null adapter with an empty id shows nothing.
        if (LabelUtil.getInstance().labelValue(activity, "banner"))
            if (adAdapter == null || !adAdapter.showBannerAd()) {
                if (!TextUtils.isEmpty(MainApplication.application.params.getAdBannerId())) {
                    Ad4399SDK.getInstance().showBanner();
                }
            } else {
                Log.e("SDKHelper", "自己实现banner");
            }
    }

    //开启插屏广告
    private void showNativeInter() {
        // When the "cp" label is off, nothing is shown and nothing is rescheduled, so the loop
        // stops until init runs again.
        if (LabelUtil.getInstance().labelValue(activity, "cp"))
            if (adAdapter == null || !adAdapter.showInterAd(new InterCallback() {
                @Override
                public void showNextInter() {
                    // If the adapter returns true but never calls showNextInter, no further
                    // interstitial is scheduled.
                    handler.sendEmptyMessageDelayed(1, interJianGe * 1000);
                    showBannerAd();
                }
            })) {
                if (!TextUtils.isEmpty(MainApplication.application.params.getAdNativeInterId())) {
                    Ad4399SDK.getInstance().showNativeInter(activity, MainApplication.application.params.getAdNativeInterId(), new NativeAdListener() {
                        @Override
                        public void showFailed() {
                            handler.sendEmptyMessageDelayed(1, interJianGe * 1000);
                            showBannerAd();
                        }

                        @Override
                        public void showSuccess() {
                        }

                        @Override
                        public void close() {

                            //展示下一个
                            handler.sendEmptyMessageDelayed(1, interJianGe * 1000);
                            showBannerAd();
                        }
                    });
                } else {
                    //加载banner
                    handler.sendEmptyMessageDelayed(1, interJianGe * 1000);
                    showBannerAd();
                }
            }
    }

    @Deprecated
    private  boolean canShowBtn(int type) {

        return false;
    }

    //  type-0 客服  1 隐私 2 更多
    private void showBtnUI(int type) {

        Log.e("App","显示："+(type==0?"客服":"隐私"));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only types 0 and 1 show UI; type 2 from the more-games click reaches this
                // runnable and does nothing.
                if (type == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("联系客服");
                    String keFuEmail = MainApplication.application.params.getKeFuEmail();
                    // An address containing "@" gets the mailbox prefix; any other text is shown
                    // unchanged.
                    if (keFuEmail.contains("@"))
                        builder.setMessage("客服邮箱：" + keFuEmail);
                    else
                        builder.setMessage(keFuEmail);
                    builder.setPositiveButton("确定", null);
                    builder.show();
                } else if (type == 1) {
                    activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
                }
            }
        });
    }


    //显示视频广告
    public void showVideoAd(RewardAdCallback rewardAdCallback){
        // Posted to the UI thread so callers on other threads can request a video. A null callback
        // makes both the reward and the failure outcome silent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        Ad4399SDK.getInstance().showReward(new RewardAdListener() {
            @Override
            public void videoReward() {
                if (rewardAdCallback != null)
                    rewardAdCallback.onRewardSuccess();
            }

            @Override
            public void videoFailed(boolean needShowToast) {
                if (rewardAdCallback != null)
                    rewardAdCallback.onRewardFailed();
            }
        });
            }
        });
    }
}
