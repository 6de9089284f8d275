package com.elvilia.apkupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the APK that DownLoadRunnable downloaded with the system installer.
 */
public class InstallApkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Registered for one download: it installs once, then goes.
        context.unregisterReceiver(this);
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MyApp_gg.apk");
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
