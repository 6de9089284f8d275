/*
 * Tests SDKHelper against a fake AdAdapter that records each banner request in told and each
 * interstitial callback in inters, and answers with adapterShows. Each test sets up a plain
 * Activity and takes the singleton; AppTest clears it afterwards. The tests advance the main
 * looper's clock to check the banner fallback, the timing of interstitials, the floating menu,
 * reward videos and OperateCenter init.
 */
package game.happy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.elvilia.afloat.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest extends AppTest {

    /**
     * Shared by banner requests and reward outcomes, so each test checks only the entries it
     * produces.
     */
    private final List<String> told = new ArrayList<>();
    private final List<InterCallback> inters = new ArrayList<>();
    /**
     * Starts false, so the adapter declines unless a test sets it.
     */
    private boolean adapterShows;
    private final AdAdapter adapter = new AdAdapter() {
        public boolean showBannerAd() {
            told.add("banner");
            return adapterShows;
        }

        public boolean showInterAd(InterCallback interCallback) {
            inters.add(interCallback);
            return adapterShows;
        }
    };
    private Activity activity;
    private SDKHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        helper = SDKHelper.getInstance();
    }

    /**
     * The 4399 ad container that the latest init put over the content.
     */
    private ViewGroup adContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Init adds the container as the last child of the content, so after a second init this
        // returns the newer one.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void theBannerAtInitGoesToTheAdapterFirstAndToThe4399BannerWhenItDeclines() {
        adapterShows = true;
        helper.initSDKHelper(activity, adapter);
        idle();
        // The adapter took the banner, so the 4399 container stays empty.
        assertEquals(0, adContainer().getChildCount());
        adapterShows = false;
        helper.initSDKHelper(activity, adapter);
        idle();
        assertEquals(1, adContainer().getChildCount());
        // Both inits asked the adapter first, whatever it answered.
        assertEquals(Arrays.asList("banner", "banner"), told);
    }

    @Test
    public void interstitialsComeCptlsjAfterInitThenCpsjAfterEachEndUntilCpIsOff() {
        adapterShows = true;
        helper.initSDKHelper(activity, adapter);
        // The first request falls at exactly 30,000 ms: none at 29,999 and one a millisecond
        // later.
        idleFor(29_999);
        assertEquals(0, inters.size());
        idleFor(1);
        assertEquals(1, inters.size());
        adapterShows = false;
        // Ending the first interstitial starts the next wait; 30,000 ms later the adapter is asked
        // again, and this time it declines.
        inters.get(0).showNextInter();
        idleFor(30_000);
        assertEquals(2, inters.size());
        idle();
        adContainer().getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putBoolean("cp", false);
        idleFor(60_000);
        assertEquals(2, inters.size());
    }

    @Test
    public void theFloatingMenuShowsOnlyWhenAskedBeforeInitAndOpensCustomerServiceAndPrivacy() throws Exception {
        helper.initSDKHelper(activity, null);
        // Without setCanShowFloatIcon(true) before init, no floating menu is added.
        assertNull(activity.findViewById(R.id.motionLayout));
        // A fresh activity, so the second init adds its views to a page without the first init's
        // views.
        activity = Robolectric.setupActivity(Activity.class);
        helper.setCanShowFloatIcon(true);
        helper.initSDKHelper(activity, null);
        MotionLayout menu = activity.findViewById(R.id.motionLayout);
        idleFor(1500);
        settle(menu, R.id.floating_ball_end);
        menu.findViewById(R.id.btnKeFu).performClick();
        menu.findViewById(R.id.btnYinSi).performClick();
        // The customer-service button opens an alert with this message, and the privacy button
        // starts PrivacyPolicyActivity.
        assertEquals("客服邮箱：service@example.com", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // Creates the privacy activity from the captured intent, so it is built with the same
        // extras the helper sent.
        Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup();
    }

    @Test
    public void showVideoAdRewardsAWatchedVideoAndFailsWhenNoneIsReady() {
        helper.initSDKHelper(activity, null);
        // Lets the posted reward-video load finish before the first show.
        idle();
        RewardAdCallback callback = new RewardAdCallback() {
            public void onRewardSuccess() { told.add("success"); }
            public void onRewardFailed() { told.add("failed"); }
        };
        helper.showVideoAd(callback);
        // The first call plays the loaded video; this second one finds none ready and reports
        // failure.
        helper.showVideoAd(callback);
        assertEquals(Arrays.asList("success", "failed"), told);
    }

    @Test
    public void initStartsTheOperateCenterWithTheGameKey() {
        helper.initSDKHelper(activity, null);
        // The OperateCenter stub logs the game key it was configured with and whether init
        // succeeded.
        assertTrue(logs("OperateCenter").contains("init demo_game_key: true"));
        assertTrue(logs("SDKHelper").contains("onInitFinished:true"));
    }
}
