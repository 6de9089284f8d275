/*
 * Drives the shared FloatBtn on a plain Robolectric activity: init adds the floating ball over the
 * content and chooses which buttons show, show opens the ball for a while and then folds it, and
 * setFloatViewPosition moves it as a fraction of the screen height. Timing is checked by idling
 * the clock in steps and by settle on MotionLayout states.
 */
package com.elvilia.afloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;

import game.happy.sdk.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBtnTest extends AppTest {

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();
    private final FloatBtn.Listener listener = new FloatBtn.Listener() {
        public void onClickMoreGame() { clicks.add("more"); }
        public void onClickKeFu() { clicks.add("kefu"); }
        public void onClickYinSi() { clicks.add("yinsi"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void initAddsTheBallOverTheContentAndShowOpensItThenItFolds() throws Exception {
        // With flags true, false, true, btnMoreGame and btnKeFu show and btnYinSi is gone.
        FloatBtn.getInstance().init(activity, true, false, true, listener);
        ViewGroup content = activity.findViewById(android.R.id.content);
        MotionLayout ball = activity.findViewById(R.id.motionLayout);
        assertSame(ball, content.getChildAt(content.getChildCount() - 1));
        assertEquals(View.VISIBLE, ball.findViewById(R.id.btnMoreGame).getVisibility());
        assertEquals(View.VISIBLE, ball.findViewById(R.id.btnKeFu).getVisibility());
        assertEquals(View.GONE, ball.findViewById(R.id.btnYinSi).getVisibility());

        FloatBtn.getInstance().show();
        // The ball still rests in floating_ball_start 1400 ms after show, and must settle in
        // floating_ball_end after 1500 ms.
        idleFor(1400);
        assertEquals(R.id.floating_ball_start, ball.getCurrentState());
        idleFor(100);
        settle(ball, R.id.floating_ball_end);
        // It stays open for at least 2500 ms more, then folds back to floating_ball_start within
        // another 600 ms.
        idleFor(2500);
        assertEquals(R.id.floating_ball_end, ball.getCurrentState());
        idleFor(600);
        settle(ball, R.id.floating_ball_start);
    }

    @Test
    public void aClickReachesTheListenerAndFoldsOnlyWhileOpen() throws Exception {
        FloatBtn.getInstance().init(activity, true, true, true, listener);
        MotionLayout ball = activity.findViewById(R.id.motionLayout);
        // A click while the ball is folded must not reach the listener.
        ball.findViewById(R.id.btnKeFu).performClick();
        assertTrue(clicks.isEmpty());

        FloatBtn.getInstance().show();
        idleFor(1500);
        settle(ball, R.id.floating_ball_end);
        ball.findViewById(R.id.btnMoreGame).performClick();
        ball.findViewById(R.id.btnKeFu).performClick();
        ball.findViewById(R.id.btnYinSi).performClick();
        assertEquals(Arrays.asList("more", "kefu", "yinsi"), clicks);
        // After the clicks the ball folds back.
        settle(ball, R.id.floating_ball_start);
    }

    @Test
    public void setFloatViewPositionBeforeInitIsKeptUntilInitAndClampedAfter() {
        // The position given before init is kept and applied when init adds the ball.
        FloatBtn.getInstance().setFloatViewPosition(0.1f);
        FloatBtn.getInstance().init(activity, false, false, false, listener);
        MotionLayout ball = activity.findViewById(R.id.motionLayout);
        // The screen is 470 px high at density 1: 0.1 gives a tenth of it, and 1.5 is clamped to its bottom.
        assertEquals(47, ball.getY(), 0);
        FloatBtn.getInstance().setFloatViewPosition(1.5f);
        assertEquals(470, ball.getY(), 0);
        // Negative fractions clamp to the top edge, y 0.
        FloatBtn.getInstance().setFloatViewPosition(-1);
        assertEquals(0, ball.getY(), 0);
    }
}
