/*
 * Reads the app's manifest meta-data through a lazily created shared instance, and returns the
 * caller's default whenever a key is absent.
 */
package game.happy.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The ad switches, read from the manifest's meta-data.
 */
public class LabelUtil {

    private static LabelUtil labelUtil;

    public static LabelUtil getInstance() {
        if (labelUtil == null)
            labelUtil = new LabelUtil();
        return labelUtil;
    }

    public int labelValue(Context context, String label, int defaultValue) {
        return metaData(context).getInt(label, defaultValue);
    }

    public boolean labelValue(Context context, String label) {
        // A missing key reads as false.
        return metaData(context).getBoolean(label, false);
    }

    static Bundle metaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null)
                return metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With no meta-data block or an unresolvable package, an empty Bundle makes every lookup
        // fall back to its default.
        return new Bundle();
    }
}
