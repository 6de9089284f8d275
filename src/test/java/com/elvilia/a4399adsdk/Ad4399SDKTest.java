/*
 * Exercises the shared Ad4399SDK on a plain Robolectric activity and checks two things: the calls
 * it logs under the AdUnion tag and the callbacks it gives one recording listener. setUp attaches
 * the SDK to the activity and takes the content view's last child as the ad container, which the
 * banner and native tests inspect. Network state is switched through AppTest to make loads succeed
 * or fail, and idle lets queued loads and shows finish.
 */
package com.elvilia.a4399adsdk;

import static game.happy.sdk.AppTest.idle;
import static game.happy.sdk.AppTest.idleFor;
import static game.happy.sdk.AppTest.logs;
import static game.happy.sdk.AppTest.setNetworkConnected;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionRewardVideo;

import game.happy.sdk.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Ad4399SDK as MainApplication initialised it, with the manifest's ad ids.
 */
@RunWith(RobolectricTestRunner.class)
public class Ad4399SDKTest extends AppTest {

    private final List<String> told = new ArrayList<>();
    private final Told listener = new Told();
    private Ad4399SDK sdk;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        sdk = Ad4399SDK.getInstance();
        activity = Robolectric.setupActivity(Activity.class);
        sdk.initOnMainActivity(activity);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects initOnMainActivity to have appended the ad container as the content view's final
        // child.
        container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initTellsTheListenerAndPreloadsRewardInterstitialAndFullScreenOnceThereIsAnActivity() throws Exception {
        // A fresh instance is needed, since the one from setUp already saw the application's init.
        clearSingletons();
        sdk = Ad4399SDK.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.reset();
        // An empty app id must fail with the listener told, yet AdUnion's init is still logged
        // with the empty id.
        sdk.initOnApplication(app, "", false, "r", "i", "b", "f", listener);
        sdk.initOnApplication(app, "app", false, "r", "i", "b", "f", listener);
        assertEquals(Arrays.asList("initFailed appId为空", "initSuccess"), told);
        assertEquals(Arrays.asList("init ", "init app"), logs("AdUnion"));
        // Preloads wait for an activity; the banner id is not preloaded, and the order is
        // interstitial, reward, full screen.
        sdk.initOnMainActivity(activity);
        assertEquals(Arrays.asList("init ", "init app", "load interstitial i", "load reward r", "load fullscreen f"),
                logs("AdUnion"));
    }

    @Test
    public void rewardIsGrantedAfterAWatchedVideoAndFailsOnceForOneClosedBeforeItsEnd() {
        // The reward preloaded in setUp plays to its end, giving videoReward.
        sdk.showReward(listener);
        idle();
        // Makes the next video close before its end.
        AdUnionRewardVideo.watchedToEnd = false;
        sdk.showReward(listener);
        // The reload after the close fails, and that must not reach the caller a second time.
        setNetworkConnected(false);
        idle();
        assertEquals(Arrays.asList("videoReward", "videoFailed true"), told);
    }

    @Test
    public void rewardFailsBeforeInitAndWhenNotReadyThenReloads() throws Exception {
        clearSingletons();
        sdk = Ad4399SDK.getInstance();
        sdk.initOnMainActivity(activity);
        ShadowLog.reset();
        // Before initOnApplication nothing reaches AdUnion, and the caller still gets
        // videoFailed(true).
        sdk.showReward(listener);
        assertEquals(Collections.emptyList(), logs("AdUnion"));
        setNetworkConnected(false);
        // With the activity already attached, init preloads the reward straight away, and the
        // offline network makes that load fail.
        sdk.initOnApplication(RuntimeEnvironment.getApplication(), "app", false, "r", "", "", "", null);
        idle();
        setNetworkConnected(true);
        // Not ready: this call fails to the caller and starts the second load, which succeeds
        // during the next idle.
        sdk.showReward(listener);
        assertEquals(Arrays.asList("init app", "load reward r", "load reward r"), logs("AdUnion"));
        idle();
        sdk.showReward(listener);
        assertEquals(Arrays.asList("videoFailed true", "videoFailed true", "videoReward"), told);
    }

    @Test
    public void rewardFailingForTheNetworkToastsAndTellsTheCallerNotTo() {
        setNetworkConnected(false);
        sdk.showReward(listener);
        assertEquals(Collections.singletonList("videoFailed false"), told);
        // videoFailed(false) comes with the SDK's own toast, so the caller need not toast again.
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showInterAdShowsALoadedOneElseStartsALoadButNoSecondWhileOneRuns() {
        ShadowLog.reset();
        sdk.showInterAd();
        sdk.showInterAd();
        // The offline idle makes the pending interstitial load fail, so the third call may start a
        // new one.
        setNetworkConnected(false);
        idle();
        sdk.showInterAd();
        // Three calls must log only one show and two loads in all.
        assertEquals(Arrays.asList("show interstitial demo_inter_id", "load interstitial demo_inter_id",
                "load interstitial demo_inter_id"), logs("AdUnion"));
    }

    @Test
    public void showBannerPutsOneAdViewInTheContainerAndCloseBannerEmptiesIt() {
        sdk.showBanner();
        idle();
        // A second showBanner must not add another view.
        sdk.showBanner();
        idle();
        assertEquals(1, container.getChildCount());
        sdk.closeBanner();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void showFullScreenEndsAfterCloseOrAtOnceWhenNoneIsReady() {
        ShadowLog.reset();
        sdk.showFullScreen(listener);
        // The preloaded full-screen ad shows and the listener hears showEnd before the call
        // returns.
        assertEquals(Collections.singletonList("showEnd"), told);
        // None is ready now, so showEnd comes without a show.
        sdk.showFullScreen(listener);
        assertEquals(Arrays.asList("showEnd", "showEnd"), told);
        assertEquals(Arrays.asList("show fullscreen demo_full_screen_id", "load fullscreen demo_full_screen_id",
                "load fullscreen demo_full_screen_id"), logs("AdUnion"));
    }

    @Test
    public void splashShowsThenGoesOnWhenDismissedOrWhenItFails() {
        FrameLayout splash = new FrameLayout(activity);
        sdk.showSplash(activity, splash, "splash", listener);
        idle();
        assertEquals(1, splash.getChildCount());
        // The splash has to leave its container within 3000 ms.
        idleFor(3000);
        assertEquals(0, splash.getChildCount());
        // An empty id fails, and the splash listener still goes on to the next activity.
        sdk.showSplash(activity, splash, "", listener);
        idle();
        assertEquals(Arrays.asList("showSuccess", "toNextActivity", "toNextActivity"), told);
    }

    @Test
    public void nativeInterShowsInTheContainerAndAClickClosesIt() {
        sdk.showNativeInter(activity, "native", listener);
        idle();
        assertEquals(1, container.getChildCount());
        // Clicking the ad view closes it and tells the listener close.
        container.getChildAt(0).performClick();
        assertEquals(0, container.getChildCount());
        // An empty id ends in showFailed.
        sdk.showNativeInter(activity, "", listener);
        idle();
        assertEquals(Arrays.asList("showSuccess", "close", "showFailed"), told);
    }

    /**
     * Records each callback, with its argument, as one string so tests can compare the exact
     * order.
     */
    private class Told implements InitListener, RewardAdListener, FullScreenAdListener, SplashListener, NativeAdListener {
        public void initSuccess() { told.add("initSuccess"); }
        public void initFailed(String errorMsg) { told.add("initFailed " + errorMsg); }
        public void videoReward() { told.add("videoReward"); }
        public void videoFailed(boolean showToast) { told.add("videoFailed " + showToast); }
        public void showEnd() { told.add("showEnd"); }
        public void toNextActivity() { told.add("toNextActivity"); }
        public void showSuccess() { told.add("showSuccess"); }
        public void showFailed() { told.add("showFailed"); }
        public void close() { told.add("close"); }
    }
}
