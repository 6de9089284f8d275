/*
 * Shows a JavaScript-enabled WebView at once, then waits for ApkUpdateManager's check to pick the
 * game page. Only when the listener supplies that URL is the page loaded and SDKHelper initialised
 * with this activity.
 */
package game.happy.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.elvilia.apkupdate.ApkUpdateListener;
import com.elvilia.apkupdate.ApkUpdateManager;

import hammer.xformgames.com.myapplication.BuildConfig;

/**
 * The launcher: checks for updates, then opens the game page and starts SDKHelper.
 */
public class MainActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        ApkUpdateManager.getInstance(this).checkUpdate(getApplication(), this, BuildConfig.DEBUG, new ApkUpdateListener() {
            @Override
            public void showNextActivity(final String indexUrl) {
                // The listener may fire off the main thread, and the WebView must only be touched
                // on the UI thread, hence the hop.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(indexUrl);
                        SDKHelper.getInstance().initSDKHelper(MainActivity.this, null);
                    }
                });
            }
        });
    }
}
