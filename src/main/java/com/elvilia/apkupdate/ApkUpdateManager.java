/*
 * Checks a remote JSON config for a newer APK and for per-game resource packages, then sends the
 * user on to the next screen through ApkUpdateListener. checkUpdate stores the activity, context
 * and listener and resets BASE_PATH. showLastUpdateDialog then records bundled game versions after
 * an install or upgrade and calls reallyCheck. reallyCheck fetches the config on a worker thread,
 * fills the remote fields and gameResInfoMap, and then either asks updateHandler to show the APK
 * dialog or goes on to checkGameHallVersion. Download runnables report progress and results to
 * updateHandler as Message codes. checkUpDateHandler refetches the config in the background after
 * failures or when gameResInfoMap is empty. Version numbers are kept as small decimal text files
 * under BASE_PATH.
 */
package com.elvilia.apkupdate;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkUpdateManager {

  private static String TAG = "ApkUpdateManager";
  /**
   * These codes share updateHandler's switch with the DownloadManager.STATUS_* constants, so they
   * must stay distinct from those values; duplicate case labels would not compile.
   */
  public static final int SHOWTOAST = 654132;
  private static final int SHOW_UPDATE_DIALOG = 6845434;
  static final int UNZIP_SUCCESS = 68434;
  static final int ZIP_NOT_EXITS = 684234;
  private ApkUpdateListener apkUpdateListener;
  /**
   * Stays empty until initBasePath runs, and afterwards points to filesDir/<versionCode>. Every
   * version file path is built as BASE_PATH plus a separator plus a name, so initBasePath has to
   * run before any read or write.
   */
  public static String BASE_PATH = "";
  /**
   * Set to true when a config request returns 200 or 304. updateGame starts a zip download only
   * after that. Nothing shown sets it back to false.
   */
  public static boolean initEnd = false;
  private static ApkUpdateManager manager = null;
  /**
   * A system property can override this template. The words "version", "packagename" and
   * "buildType" are swapped in with String.replace, which changes every occurrence. For example,
   * package com.foo.bar at versionCode 12 in a release build gives the path segments com_foo_bar,
   * 12 and release_config.json.
   */
  private final String VERSION_CONFIG_URL = System.getProperty("apkupdate.config.url", "https://update-server.example/apk/packagename/version/buildType_config.json");
  private String apkUrl;
  /**
   * Fallback start page inside the APK's assets. tmpIndexUrl is reset to it whenever the config
   * check fails, and showNext passes tmpIndexUrl to the listener.
   */
  private final String localIndexUrl = "file:///android_asset/web/index.html";
  private String tmpIndexUrl = "file:///android_asset/web/index.html";

  /**
   * Instances come only from getInstance.
   */
  private ApkUpdateManager() {
  }

  /**
   * Set by initBasePath; read by the worker threads in reallyCheck and checkUpDateHandler.
   */
  PackageManager packageManager;
  private boolean useLocal = true;

  private int remoteVersionCode;
  private String remoteApkUrl;
  private String updateMessage = "";
  private JSONArray resList;
  private DownloadDialog downloadDialog;
  private Activity mActivity;
  private Context mContext;
  private String noticeImg = "";
  private UpdateResListener updateResListener;
  private UpdateDialog updateDialog;
  private boolean isDebug;

  /**
   * Lazily creates the single instance. The context matters only on the first call, where it sets
   * packageManager and BASE_PATH; later calls ignore it.
   */
  public static ApkUpdateManager getInstance(Context context) {
    if (manager == null) {
      manager = new ApkUpdateManager();
      manager.initBasePath(context);
    }
    return manager;
  }

  private Drawable iconDrawable = null;
  int remoteZipVersion = 0;
  String remoteZipUrl = "";
  private boolean forceUpdate;
  private boolean checkVersionSuccess;

  /**
   * Uses the "zipAssets" preferences to detect the first run after an install or upgrade. It then
   * always starts reallyCheck and saves the current versionCode as lastVersion, so the asset scan
   * below runs once per versionCode.
   */
  private void showLastUpdateDialog(final Activity activity) {
    final SharedPreferences sp = mContext.getSharedPreferences("zipAssets",
        Context.MODE_PRIVATE);
    sp.getBoolean("showUpdate", false);
    int lastVersion = sp.getInt("lastVersion", 0);
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(
          mContext.getPackageName(), 0);
      iconDrawable = packageManager.getApplicationIcon(packageInfo.packageName);
      Log.e(TAG, "current versionCode:" + packageInfo.versionCode);
      currentVersionCode = packageInfo.versionCode;
      // lastVersion is 0 on a fresh install and lower than currentVersionCode after an upgrade. In
      // either case, each top-level asset whose name starts with "game" gets version 1. For
      // example, an asset "game0" leads to BASE_PATH/game0VersionFile containing "1".
      if (lastVersion == 0 || lastVersion < currentVersionCode) {

        try {
          String[] list = mActivity.getAssets().list("");
          for (int i = 0; i < list.length; i++) {
            final String fileName = list[i];
            Log.e("writeVersionFile", fileName);
            if (fileName.startsWith("game")) {
              getInstance(mActivity).setGameVersion(fileName, 1);
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }

      }
      if (lastVersion != 0 && lastVersion < currentVersionCode) {
        // 版本更新了
      }
      boolean showUpdate = false;
      if (showUpdate) {
        updateDialog = new UpdateDialog(activity, new UpdateDialog.ClickCallback() {
          @Override
          public void onYes() {
            reallyCheck();
          }

          @Override
          public void onNo() {
            reallyCheck();
          }
        });
        updateDialog.show();
        sp.edit().putBoolean("showUpdate", false).putInt("lastVersion", currentVersionCode).apply();
      } else {
        // reallyCheck only starts a thread and returns at once, so lastVersion is stored before
        // the network check has finished.
        reallyCheck();
        sp.edit().putInt("lastVersion", currentVersionCode).apply();
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

  }

  /**
   * Does the network request on a new thread. Its results reach the UI only through updateHandler,
   * which belongs to the looper of the thread that created the manager, and through the listener
   * that showNext calls.
   */
  private void reallyCheck() {
    new Thread() {
      public void run() {
        try {
          PackageInfo packageInfo = packageManager.getPackageInfo(
              mContext.getPackageName(), 0);
          iconDrawable = packageManager
              .getApplicationIcon(packageInfo.packageName);
          Log.e(TAG, "current versionCode:" + packageInfo.versionCode);
          currentVersionCode = packageInfo.versionCode;
          String configUrl = VERSION_CONFIG_URL
              .replace("version", packageInfo.versionCode + "")
              .replace("packagename",
                  packageInfo.packageName.replace(".", "_"))
              .replace("buildType", isDebug ? "debug" : "release");
          if (isDebug)
            Log.e(TAG, configUrl);
          // The timestamp query makes every request URL different, so a cache keyed on the full
          // URL cannot return an earlier config.
          URL url = new URL(
              configUrl + "?t=" + System.currentTimeMillis());
          HttpURLConnection urlConnection = (HttpURLConnection) url
              .openConnection();
          // Only the connect timeout is set here; reading the body uses the connection's default
          // read timeout.
          urlConnection.setConnectTimeout(5000);
          urlConnection.setRequestMethod("GET");
          urlConnection.connect();
          if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ||
              urlConnection.getResponseCode() == 304) {
            // Both flags are set before the body is parsed. A JSON error afterwards lands in the
            // catch block, which resets checkVersionSuccess but leaves initEnd true.
            initEnd = true;
            checkVersionSuccess = true;
            InputStream is = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(is));
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
              stringBuffer.append(line);
            }
            is.close();
            bufferedReader.close();
            urlConnection.disconnect();
            Log.e(TAG, stringBuffer.toString());
            JSONObject jsonObject = new JSONObject(stringBuffer.toString());
            // Missing keys fall back to defaults: useLocal true, version numbers 0 and empty URLs.
            // force and nativeApk count as set only when their value is exactly 1.
            useLocal = jsonObject.optBoolean("useLocal", true);
            remoteVersionCode = jsonObject.optInt("versionCode", 0);
            remoteApkUrl = jsonObject.optString("apkUrl", "");
            remoteZipVersion = jsonObject.optInt("zipVersion", 0);
            remoteZipUrl = jsonObject.optString("zipUrl", "");
            forceUpdate = jsonObject.optInt("force", 0) == 1;
            nativeApk = jsonObject.optInt("nativeApk", 0) == 1;
            updateMessage = jsonObject.optString("updateMessage", "");
            resList = jsonObject.optJSONArray("resList");

            noticeImg = jsonObject.optString("notice");
            // Entries are keyed by their "name" and non-object entries are skipped. A later
            // duplicate name replaces the earlier entry. Entries are never removed here, so a name
            // left out of a newer config keeps its older info.
            if (resList != null)
              for (int i = 0; i < resList.length(); i++) {
                JSONObject resP = resList.optJSONObject(i);

                if (resP != null) {
                  gameResInfoMap.put(resP.optString("name"), new GameResInfo(resP.optString("name"),
                      resP.optInt("version"), resP.optString("url")));
                  Log.e(TAG, resP.optString("name"));
                }
              }
            // Example: with 12 installed, a config with versionCode 13 and an http URL ending in
            // "apk" brings up the update dialog. The same config with a URL ending in ".zip" goes
            // to checkGameHallVersion instead.
            if (remoteVersionCode > packageInfo.versionCode
                && !TextUtils.isEmpty(remoteApkUrl)
                && remoteApkUrl.startsWith("http")
                && remoteApkUrl.endsWith("apk")) {
              Log.e(TAG, "提示更新apk");
              Message message = Message.obtain();
              message.what = SHOW_UPDATE_DIALOG;
              message.obj = remoteApkUrl;
              updateHandler.sendMessage(message);

            } else {
              Log.e(TAG, "不用更新apk");
              checkGameHallVersion();
            }
          } else {
            // On a non-success status the user still moves on with the bundled page. A background
            // refetch is also scheduled for 5 s later, so gameResInfoMap can still be filled for
            // later updateGame calls.
            urlConnection.disconnect();
            checkVersionSuccess = false;
            Log.e(TAG, "使用本地资源2");
            tmpIndexUrl = localIndexUrl;
            showNext();
            checkUpDateHandler.sendEmptyMessageDelayed(10, 5000);
          }
        } catch (Exception e) {
          // On an exception the user moves on with the bundled page, but unlike the status branch
          // above, no refetch is scheduled.
          checkVersionSuccess = false;
          e.printStackTrace();

          Log.e(TAG, "使用本地资源5");
          Log.e(TAG, "使用本地资源5" + e.getLocalizedMessage());
          Log.e(TAG, "使用本地资源5" + e.getMessage());
          Log.e(TAG, "使用本地资源5" + e.getCause());
          tmpIndexUrl = localIndexUrl;
          showNext();
        }
      }
    }.start();
  }

  /**
   * Only the "game0" package is checked at startup. Its listener calls showNext whatever result
   * code arrives, so a failed download still lets the user through.
   */
  private void checkGameHallVersion() {
    if (needUpdateGame("game0")) {
      updateGame(mActivity, "game0", new UpdateResListener() {
        @Override
        public void updateEnd(int end) {
          showNext();
        }

        @Override
        public void updateProgress(int pb) {

        }
      });
    } else {
      showNext();
    }

  }

  /**
   * Only one UpdateResListener is held at a time, so a second call before the first finishes
   * replaces the first listener. An empty map triggers a background refetch, but this call does
   * not wait for it and decides with the data it already has. A download reports back through
   * updateHandler. Otherwise the listener gets 1 or 0 at once, depending on whether local
   * resources exist.
   */
  public void updateGame(final Activity activity, String gameName, final UpdateResListener updateResListener) {
    GameResInfo gameResInfo = gameResInfoMap.get(gameName);
    this.updateResListener = updateResListener;
    Log.e(TAG, "start udpateGame" + gameName);

    Log.e(TAG, "start udpateGame  initEnd" + initEnd);
    Log.e(TAG, "start udpateGame  gameResInfo != null" + (gameResInfo != null));
    if (gameResInfoMap.isEmpty()) {
      //尝试去获取远端文件
      checkUpDateHandler.sendEmptyMessage(1);
    }

    if (gameResInfo != null) {
      Log.e(TAG, "start udpateGame !TextUtils.isEmpty(gameResInfo.url)" + (!TextUtils.isEmpty(gameResInfo.url)));
      Log.e(TAG, "start udpateGame gameResInfo.url.startsWith(\"http\")" + gameResInfo.url.startsWith("http"));
      Log.e(TAG, "start udpateGame  gameResInfo.url.endsWith(\"zip\")" + gameResInfo.url.endsWith("zip"));
    }
    if (initEnd && gameResInfo != null
        && !TextUtils.isEmpty(gameResInfo.url)
        && gameResInfo.url.startsWith("http")
        && gameResInfo.url.endsWith("zip")) {
      //可以更新
      Log.e(TAG, "开始更新");
      // The runnable is given updateHandler. Progress then arrives as STATUS_RUNNING, and the
      // listener is finished by UNZIP_SUCCESS, ZIP_NOT_EXITS, STATUS_PAUSED or STATUS_FAILED.
      new Thread(new DownLoadGameZIPRunnable(mContext, gameResInfo.url, gameName, gameResInfo.version, updateHandler))
          .start();
    } else {
      Log.e(TAG, "不用更新");
      boolean checkGameResExists = checkGameResExists(activity, gameName);
      if (this.updateResListener != null) {
        if (checkGameResExists) {
          Log.e(TAG, "资源存在");
          this.updateResListener.updateEnd(1);
        } else {
          Log.e(TAG, "资源不存在");
          this.updateResListener.updateEnd(0);
        }
        this.updateResListener = null;
      }

    }

  }

  /**
   * Looks in two places: an extracted directory, then an entry bundled in the APK. For gameName
   * "game0" it tries BASE_PATH/assets/game0src, then "game0internal" under the "assets" asset
   * folder. A null listing or an IOException counts as missing.
   */
  public static boolean checkGameResExists(Context context, String gameName) {
    try {
      File file = new File(ApkUpdateManager.BASE_PATH + File.separator + "assets" + File.separator + gameName + "src");
      if (file.exists()) {
        Log.e(TAG, "本地存在");
        return true;
      }
      final String[] assets = context.getAssets().list("assets");
      boolean result = false;
      if (assets != null) {
        for (int i1 = 0; i1 < assets.length; i1++) {
          String assetsFileName = assets[i1];
          if (assetsFileName.equals(gameName + "internal")) {
            Log.e(TAG, assetsFileName);
            result = true;
            Log.e(TAG, "包里存在");
            break;
          }
        }
        return result;
      }
      return result;
    } catch (IOException e) {
      e.printStackTrace();
      Log.e(TAG, " 异常资源不存在 ");
      return false;
    }
  }

  /**
   * Returns true when the remote version is newer and its URL starts with http, or when no local
   * resources exist. For example, a local value of 1 and a remote value of 2 gives true.
   * updateGame additionally requires initEnd and a URL ending in "zip", so a true result here can
   * still end in updateGame's no-download branch.
   */
  public boolean needUpdateGame(String gameName) {
    // If the version file is missing, reading it creates the file with -1, so the first check on a
    // game leaves a file behind.
    int localGameVersion = getGameVersion(mContext, gameName);
    GameResInfo newGameInfo = gameResInfoMap.get(gameName);
    if (gameResInfoMap.isEmpty()) {
      //尝试去获取远端文件
      checkUpDateHandler.sendEmptyMessage(1);
    }
    return (newGameInfo != null && localGameVersion < newGameInfo.version && !TextUtils.isEmpty(newGameInfo.url) && newGameInfo.url.startsWith("http")) ||
        !checkGameResExists(mContext, gameName);
  }

  /**
   * Reads BASE_PATH/<gameName>VersionFile and returns -1 when the file is absent or empty; the
   * context argument is not used.
   */
  public int getGameVersion(Context context, String gameName) {
    return readVersionFile(gameName + "VersionFile");
  }

  public void setGameVersion(String gameName, int version) {
    writeVersionFile(gameName + "VersionFile", version);
  }

  /**
   * First writes currentApkVersion into filesDir itself, then moves BASE_PATH to
   * filesDir/<versionCode>. Version 12 therefore gives filesDir/currentApkVersion containing "12"
   * and BASE_PATH filesDir/12. Version files from an earlier versionCode are not seen after an
   * upgrade. mkdir creates a single level, and failures are only logged.
   */
  private void initBasePath(Context context) {
    packageManager = context.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(
          context.getPackageName(), 0);
      iconDrawable = packageManager.getApplicationIcon(packageInfo.packageName);
      Log.e(TAG, "current versionCode:" + packageInfo.versionCode);
      currentVersionCode = packageInfo.versionCode;
      BASE_PATH = context.getFilesDir().getAbsoluteFile() + "";
      writeVersionFile("currentApkVersion", currentVersionCode);
      BASE_PATH = context.getFilesDir().getAbsoluteFile()
          + File.separator + currentVersionCode;
      File file = new File(BASE_PATH);
      if (file.exists() && file.isDirectory()) {
        Log.e(TAG, BASE_PATH + "存在");
      } else {
        Log.e(TAG, BASE_PATH + "不存在");

        boolean mkdir = file.mkdir();
        if (mkdir) {
          Log.e(TAG, BASE_PATH + "创建成功");
        } else {
          Log.e(TAG, BASE_PATH + "创建失败");
        }
      }
      Log.e(TAG, BASE_PATH);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Entry point. mContext must be set here before updateGame or needUpdateGame run, because they
   * read it. The application context is used for files and toasts, while the activity is kept for
   * dialogs and the asset listing.
   */
  public void checkUpdate(Application application, final Activity activity,
                          boolean debug, ApkUpdateListener apkUpdateListener) {
    isDebug = debug;
    mActivity = activity;
    mContext = application;
    initBasePath(application);
    this.apkUpdateListener = apkUpdateListener;
    showLastUpdateDialog(activity);
  }

  // Filled by the config threads while the main thread reads it.
  public Map<String, GameResInfo> gameResInfoMap = new ConcurrentHashMap<>();

  public int currentVersionCode = 0;

  /**
   * Any message, whatever its what value, starts a fetch thread that parses the config the same
   * way as reallyCheck, without the APK dialog or showNext. Success clears every queued message,
   * which stops pending retries. A 404 also stops retrying. Other statuses and exceptions queue
   * another attempt 5 s later, so retries go on for as long as the server stays unreachable.
   */
  private Handler checkUpDateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      new Thread() {
        @Override
        public void run() {
          try {
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            iconDrawable = packageManager.getApplicationIcon(packageInfo.packageName);
            Log.e(TAG, "current versionCode:" + packageInfo.versionCode);
            currentVersionCode = packageInfo.versionCode;
            String configUrl = VERSION_CONFIG_URL
                .replace("version", packageInfo.versionCode + "")
                .replace("packagename", packageInfo.packageName.replace(".", "_"))
                .replace("buildType", isDebug ? "debug" : "release");
            if (isDebug)
              Log.e("app configurl", configUrl);
            URL url = new URL(configUrl + "?t=" + System.currentTimeMillis());
            HttpURLConnection urlConnection = (HttpURLConnection) url
                .openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK || urlConnection.getResponseCode() == 304) {
              initEnd = true;
              checkVersionSuccess = true;
              InputStream is = urlConnection.getInputStream();
              BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
              StringBuffer stringBuffer = new StringBuffer();
              String line;
              while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
              }
              is.close();
              bufferedReader.close();
              urlConnection.disconnect();
              Log.e(TAG, stringBuffer.toString());
              JSONObject jsonObject = new JSONObject(stringBuffer.toString());
              useLocal = jsonObject.optBoolean("useLocal", true);
              remoteVersionCode = jsonObject.optInt("versionCode", 0);
              remoteApkUrl = jsonObject.optString("apkUrl", "");
              remoteZipVersion = jsonObject.optInt("zipVersion", 0);
              remoteZipUrl = jsonObject.optString("zipUrl", "");
              forceUpdate = jsonObject.optInt("force", 0) == 1;
              nativeApk = jsonObject.optInt("nativeApk", 0) == 1;

              updateMessage = jsonObject.optString("updateMessage", "");
              resList = jsonObject.optJSONArray("resList");

              noticeImg = jsonObject.optString("notice");
              if (resList != null)
                for (int i = 0; i < resList.length(); i++) {
                  JSONObject resP = resList.optJSONObject(i);
                  if (resP != null) {
                    gameResInfoMap.put(resP.optString("name"), new GameResInfo(resP.optString("name"), resP.optInt("version"), resP.optString("url")));
                    Log.e(TAG, resP.optString("name"));
                  }
                }

              // Called from the worker thread; clearing the queue removes any other retries queued
              // while this request was in flight.
              checkUpDateHandler.removeCallbacksAndMessages(null);
            } else if (urlConnection.getResponseCode() == 404) {
              //配置文件不存在
              urlConnection.disconnect();
            } else {
              urlConnection.disconnect();
              checkUpDateHandler.sendEmptyMessageDelayed(10, 5000);
            }

          } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            checkUpDateHandler.sendEmptyMessageDelayed(10, 5000);
          }

        }

      }.start();
    }
  };

  /**
   * Passes whichever page URL was chosen last, either the bundled default or the value left by a
   * failed check.
   */
  private void showNext() {
    if (apkUpdateListener != null) {
      Log.e(TAG, "进入游戏：");
      apkUpdateListener.showNextActivity(tmpIndexUrl);
    } else Log.e(TAG, "回调为空");

  }

  private String checkLocalIndex(String tmpIndexUrl) {
    int localVersion = readVersionFile();
    if (localVersion > -1) {
      final String gameResPath = BASE_PATH + File.separator + localVersion;
      File file = new File(gameResPath);
      if (file.exists() && file.isDirectory()) {
        final String tmpIndexPath = gameResPath + File.separator + "index.html";
        File indexFile = new File(tmpIndexPath);
        if (indexFile.exists()) {
          tmpIndexUrl = "file://" + tmpIndexPath;
        }
      }
    }
    return tmpIndexUrl;
  }

  /**
   * Joins all lines and parses the result as an int. An empty file gives -1. A missing file is
   * created containing "-1", and -1 is returned. Content that is not a number makes
   * Integer.parseInt throw NumberFormatException out to the caller.
   */
  private int readVersionFile(String namePrefix) {
    int result = -1;
    File versionFile = new File(BASE_PATH + File.separator
        + namePrefix);
    if (versionFile.exists()) {
      try {
        StringBuilder stringBuilder = new StringBuilder();
        FileInputStream fileInputStream = new FileInputStream(versionFile);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
        String line;
        while ((line = bufferedReader.readLine()) != null) {
          stringBuilder.append(line);
        }
        bufferedReader.close();
        final String version = stringBuilder.toString();
        if (TextUtils.isEmpty(version)) {
          return result;
        } else {
          return Integer.parseInt(version);
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      try {
        versionFile.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(versionFile);
        fileOutputStream.write(String.valueOf(-1).getBytes());
        fileOutputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  private int readVersionFile() {
    return readVersionFile("versionFile");
  }

  private boolean nativeApk;
  /**
   * For STATUS_RUNNING, obj must be an Integer holding the progress. The end codes call the
   * listener once and then clear it, so it never receives two end results.
   */
  private Handler updateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case DownloadManager.STATUS_RUNNING:
          int progress = (int) msg.obj;
          if (downloadDialog != null)
            downloadDialog.setProgress(progress);
          if (updateResListener != null)
            updateResListener.updateProgress(progress);
          break;
        case DownloadManager.STATUS_PAUSED:
        case DownloadManager.STATUS_FAILED:
          Toast.makeText(mContext, "请在连接网络下更新游戏", Toast.LENGTH_LONG).show();
          if (downloadDialog != null) {
            downloadDialog.dismiss();
          }
          // When no game listener is waiting, showNext is called instead, so the user still moves
          // on after a failed download.
          if (updateResListener != null) {
            updateResListener.updateEnd(0);
            updateResListener = null;
          } else
            showNext();
          break;
        case UNZIP_SUCCESS:
          // UNZIP_SUCCESS and ZIP_NOT_EXITS act only when a listener is set; the dialog is
          // dismissed only in that case.
          if (updateResListener != null) {
            updateResListener.updateEnd(1);
            updateResListener = null;
            if (downloadDialog != null) {
              downloadDialog.dismiss();
            }
          }
          break;
        case DownloadManager.STATUS_SUCCESSFUL:
          if (downloadDialog != null)
            downloadDialog.setProgressText("安装中...");
          break;
        case SHOW_UPDATE_DIALOG:
          Log.e(TAG, "show update dialog");
          apkUrl = (String) msg.obj;
          showUpdateDialog();
          break;
        case ZIP_NOT_EXITS:
          if (updateResListener != null) {
            updateResListener.updateEnd(0);
            updateResListener = null;
            if (downloadDialog != null) {
              downloadDialog.dismiss();
            }
          }
          break;
        case SHOWTOAST:
          String toastTxt = (String) msg.obj;
          Toast.makeText(mActivity, toastTxt, Toast.LENGTH_SHORT)
              .show();
          break;
      }

    }
  };

  /**
   * An empty apkUrl is handled as "no APK update" and goes on to the game check. When force is 1
   * the No button is hidden, so the dialog offers no way to skip the update.
   */
  private void showUpdateDialog() {
    if (TextUtils.isEmpty(apkUrl)) {
      checkGameHallVersion();
      return;
    }
    //提示版本更新
    downloadDialog = new DownloadDialog(mActivity,
        clickCallback);
    downloadDialog.show();
    if (forceUpdate)
      downloadDialog.btnNo.setVisibility(View.GONE);
  }

  /**
   * onYes starts the APK download with progress sent to updateHandler and leaves the dialog open
   * to show it. onNo dismisses the dialog and continues to the next screen.
   */
  DownloadDialog.ClickCallback clickCallback = new DownloadDialog.ClickCallback() {
    @Override
    public void onYes() {
      new Thread(new DownLoadRunnable(mContext,
          apkUrl, updateHandler)).start();
      Toast.makeText(mActivity, "正在下载...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNo() {
      downloadDialog.dismiss();
      showNext();
    }
  };

  /**
   * Shows the notice dialog only when the config's "notice" value starts with http. Both callbacks
   * are empty, so the buttons do nothing beyond the dialog's own handling.
   */
  public void showNotice(final Activity mActivity) {
    Log.e("devlog", noticeImg + "");
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(noticeImg) && noticeImg.startsWith("http")) {
          mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              updateDialog = new UpdateDialog(mActivity, new UpdateDialog.ClickCallback() {
                @Override
                public void onYes() {

                }

                @Override
                public void onNo() {

                }
              }, noticeImg);
              updateDialog.show();
            }
          });
        }
      }
    });

  }

  /**
   * Writes the shared "versionFile" that checkLocalIndex reads.
   */
  boolean writeVersionFile(int zipVersion) {
    return writeVersionFile("versionFile", zipVersion);
  }

  /**
   * Creates the file if it is missing, then overwrites it with the decimal text. Because
   * FileOutputStream truncates, writing 2 over "10" leaves "2". Returns false if creating or
   * writing fails.
   */
  public boolean writeVersionFile(String entryName, int zipVersion) {
    boolean result = false;
    final String pathname = BASE_PATH + File.separator
        + entryName;
    Log.e(TAG, "writeVersionFile：" + pathname + ">>>>内容" + zipVersion);
    File versionFile = new File(
        pathname);
    if (!versionFile.exists()) {
      try {
        boolean newFile = versionFile.createNewFile();
        Log.e(TAG, "writeVersionFile：" + pathname + ">>>>内容" + zipVersion + "结果：" + newFile);
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
    }
    try {
      FileOutputStream fileOutputStream = new FileOutputStream(versionFile);
      fileOutputStream.write(("" + zipVersion).getBytes());
      fileOutputStream.close();
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
      result = false;
    }
    return result;

  }

  /**
   * Same as writeVersionFile, except entryName is used as the whole path and not joined to
   * BASE_PATH.
   */
  public boolean writeVersionFileAndPath(String entryName, int version) {
    boolean result = false;
    Log.e(TAG, "writeVersionFile：" + entryName + ">>>>内容" + version);
    File versionFile = new File(
        entryName);
    if (!versionFile.exists()) {
      try {
        boolean newFile = versionFile.createNewFile();
        Log.e(TAG, "writeVersionFile：" + entryName + ">>>>内容" + version + "结果：" + newFile);
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
    }
    try {
      FileOutputStream fileOutputStream = new FileOutputStream(versionFile);
      fileOutputStream.write(("" + version).getBytes());
      fileOutputStream.close();
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
      result = false;
    }
    return result;

  }

}
