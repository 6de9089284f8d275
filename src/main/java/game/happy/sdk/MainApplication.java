/*
 * Keeps a static reference to itself and starts the 4399 ad SDK at process start, with ids from
 * Params.
 */
package game.happy.sdk;

import android.app.Application;

import com.elvilia.a4399adsdk.Ad4399SDK;

import hammer.xformgames.com.myapplication.BuildConfig;

public class MainApplication extends Application {

    public static MainApplication application;

    public Params params;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // Params has to exist before the SDK call, which takes every id from it.
        params = new Params(this);
        Ad4399SDK.getInstance().initOnApplication(this, params.getAdAppId(), BuildConfig.DEBUG,
                params.getAdRewardId(), params.getAdInterId(), params.getAdBannerId(),
                params.getAdFullScreenId(), null);
    }
}
