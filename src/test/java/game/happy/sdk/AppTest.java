/*
 * Base for the Robolectric tests. After each test, clearSingletons nulls the static instance
 * fields of five SDK classes by reflection and resets two static flags, so the next getInstance
 * builds a new object. The other helpers drive the paused main looper: idle runs tasks that are
 * due now, idleFor moves the clock forward, await polls a condition, and settle draws a
 * MotionLayout until its transition ends. logs reads ShadowLog, and setNetworkConnected sets the
 * active network.
 */
package game.happy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;

import com.elvilia.a4399adsdk.Ad4399SDK;
import com.elvilia.afloat.FloatBtn;
import com.elvilia.apkupdate.ApkUpdateManager;
import com.game.tdutil.TDUtil;
import com.mob4399.adunion.AdUnionRewardVideo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the tests share: each test ends by clearing the singletons, so the next one starts as the app does.
 */
public abstract class AppTest {

    /**
     * JUnit runs this after each test, and a test may also call it midway to start over, as
     * TDUtilTest does.
     */
    @After
    public void clearSingletons() throws Exception {
        clear(Ad4399SDK.class, "mAd4399SDK");
        clear(SDKHelper.class, "sdkHelper");
        clear(FloatBtn.class, "floatBtn");
        clear(ApkUpdateManager.class, "manager");
        clear(TDUtil.class, "tdUtil");
        // Restores the two static flags that tests can change; watchedToEnd goes back to true, the
        // value it starts with.
        ApkUpdateManager.initEnd = false;
        AdUnionRewardVideo.watchedToEnd = true;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // getDeclaredField throws if the field name no longer matches, which fails the test
        // instead of leaving a singleton in place.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, null);
    }

    public static void idle() {
        // Runs only tasks that are due now; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What was logged under the tag since the test began (or since ShadowLog.reset()).
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Idles the main looper until the condition holds, for work that other threads hand to it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times with a 10 ms sleep and an idle each round, so it gives up after
        // about 10 seconds.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checks once more, so a timeout fails with an assertion instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    public static void setNetworkConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes getActiveNetworkInfo return null, which the AdUnion stub
        // treats as having no network.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock and runs each delayed task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * MotionLayout moves only when drawn: draws the window until the transition to the state completes.
     */
    public static void settle(MotionLayout motionLayout, int state) throws InterruptedException {
        // A one-element array lets the anonymous listener record the last completed state id.
        final int[] completed = {0};
        TransitionAdapter listener = new TransitionAdapter() {
            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                completed[0] = currentId;
            }
        };
        motionLayout.addTransitionListener(listener);
        View root = motionLayout.getRootView();
        // The canvas is sized to the root view, so the root must already be laid out;
        // Bitmap.createBitmap throws on a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Up to 300 rounds, each moving the clock 5 ms, drawing, and sleeping 5 ms, so at most
        // 1,500 ms of looper time. The loop stops when a completion reports the target state.
        for (int i = 0; i < 300 && completed[0] != state; i++) {
            idleFor(5);
            root.draw(canvas);
            Thread.sleep(5);
        }
        // The listener is removed before the assertion, so it does not outlive this call even when
        // the assertion fails.
        motionLayout.removeTransitionListener(listener);
        assertEquals(state, completed[0]);
    }
}
