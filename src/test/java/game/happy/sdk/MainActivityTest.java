/*
 * Launches MainActivity under Robolectric the way the launcher does and waits for the WebView in
 * the content to load the local game page, both with an update server running and with a stopped
 * one and no network. The server has to be created before launch, because its constructor sets the
 * config URL property. The first test then checks the 4399 banner over the page and a rewarded
 * video.
 */
package game.happy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvilia.a4399adsdk.Ad4399SDK;
import com.elvilia.a4399adsdk.RewardAdListener;
import com.elvilia.apkupdate.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void launchChecksForUpdatesThenOpensTheGamePageAndStartsSDKHelperWithTheAdsReady() throws Exception {
        // Created before launch, so the config URL property already points at this server when the
        // app starts.
        UpdateServer server = new UpdateServer();
        try {
            ViewGroup content = launchUntilTheLocalGamePageOpens();
            // SDKHelper put the 4399 banner over the page.
            idle();
            // Child 0 is the game WebView; the container at index 1 holding one child means the
            // banner view was added.
            assertEquals(1, ((ViewGroup) content.getChildAt(1)).getChildCount());
            final boolean[] rewarded = {false};
            Ad4399SDK.getInstance().showReward(new RewardAdListener() {
                public void videoReward() { rewarded[0] = true; }
                public void videoFailed(boolean showToast) { }
            });
            // The reward is already set when showReward returns, so no idling is needed between
            // the call and this check.
            assertTrue(rewarded[0]);
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void launchWithNoNetworkOpensTheLocalGamePage() throws Exception {
        setNetworkConnected(false);
        // The config URL now points at a server that is gone.
        new UpdateServer().stop();
        launchUntilTheLocalGamePageOpens();
    }

    /**
     * Starts MainApplication and MainActivity as the launcher does; returns the content once the page is open.
     */
    private static ViewGroup launchUntilTheLocalGamePageOpens() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        // Polls because the page load follows work that other threads hand to the main looper.
        await(() -> "file:///android_asset/web/index.html".equals(shadowOf(page).getLastLoadedUrl()));
        return content;
    }
}
