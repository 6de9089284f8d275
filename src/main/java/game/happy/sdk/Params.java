/*
 * Exposes the app's ids and settings as strings, read from the manifest meta-data captured once at
 * construction.
 */
package game.happy.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * The app's ids and settings, from the manifest's meta-data.
 */
public class Params {

    private final Bundle metaData;

    Params(Context context) {
        // Shares LabelUtil's lookup, so an absent meta-data block yields empty strings for every
        // key.
        metaData = LabelUtil.metaData(context);
    }

    private String value(String key) {
        // Any stored type becomes text: an integer meta-data value of 123 returns "123", and a
        // missing key returns an empty string instead of null.
        Object value = metaData.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * 4399 游戏 Key
     */
    public String getAppKey() {
        return value("app_key");
    }

    public String getAdAppId() {
        return value("ad_app_id");
    }

    public String getAdRewardId() {
        return value("ad_reward_id");
    }

    public String getAdInterId() {
        return value("ad_inter_id");
    }

    public String getAdBannerId() {
        return value("ad_banner_id");
    }

    public String getAdFullScreenId() {
        return value("ad_full_screen_id");
    }

    public String getAdNativeInterId() {
        return value("ad_native_inter_id");
    }

    public String getKeFuEmail() {
        return value("ke_fu_email");
    }
}
