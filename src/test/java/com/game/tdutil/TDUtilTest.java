/*
 * Checks TDUtil through the TalkingData stub, which logs each call it receives under the tag
 * TalkingData, by comparing those log lines in order. The first test shows which init call takes
 * effect on one singleton instance, and again after the singleton is cleared. The second shows
 * that events and mission calls made before init leave no line at all.
 */
package com.game.tdutil;

import static game.happy.sdk.AppTest.logs;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tendcloud.tenddata.TalkingDataGA;

import game.happy.sdk.AppTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TDUtilTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstInitWithAnAppIdWinsWithAnAnonymousDeviceAccount() throws Exception {
        // An empty app id adds no lines, so this call does not count as the first init.
        TDUtil.getInstance().init(app, "", "ignored");
        // With a null channel, the expected init line shows com_njxgm_tksmnq_m4399 in the
        // channel's place.
        TDUtil.getInstance().init(app, "td", null);
        // A further init with an app id on the same instance adds no lines.
        TDUtil.getInstance().init(app, "other", "channel");
        // Clearing the singletons lets the next getInstance build a new TDUtil, so init takes
        // effect again.
        clearSingletons();
        TDUtil.getInstance().init(app, "td", "channel");
        // Both groups of expected lines share this account line, built from the device id.
        String account = "account " + TalkingDataGA.getDeviceId(app);
        assertEquals(Arrays.asList("init td com_njxgm_tksmnq_m4399", account, "accountType ANONYMOUS", "gameServer 1.0.8",
                "init td channel", account, "accountType ANONYMOUS", "gameServer 1.0.8"), logs("TalkingData"));
    }

    @Test
    public void eventsAndLevelsReachTheSdkOnlyAfterInit() {
        TDUtil td = TDUtil.getInstance();
        td.event("early");
        td.onLevelBegin("0");
        td.onLevelComplete("0");
        td.onLevelFailed("0", "early");
        assertEquals(Collections.emptyList(), logs("TalkingData"));
        td.init(app, "td", "channel");
        td.event("e");
        td.onLevelBegin("1");
        td.onLevelComplete("1");
        td.onLevelFailed("2", "boss");
        // subList(4, 8) skips the four lines from init (init, account, accountType and gameServer)
        // and keeps the next four.
        assertEquals(Arrays.asList("event e", "missionBegin 1", "missionCompleted 1", "missionFailed 2 boss"),
                logs("TalkingData").subList(4, 8));
    }
}
