/*
 * Runs ApkUpdateManager against UpdateServer on loopback, which serves a JSON config and files,
 * while Robolectric's DownloadManager shadow plays the downloads. checkUpdate sets the config,
 * starts the real check and waits until the listener gets a page or a dialog appears. request and
 * download then find each enqueued download by id, counted from 0 in enqueue order, and settle it
 * with a status and, when given, file bytes, so each test scripts success, failure or retries.
 */
package com.elvilia.apkupdate;

import static game.happy.sdk.AppTest.await;
import static game.happy.sdk.AppTest.idle;
import static game.happy.sdk.AppTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import game.happy.sdk.AppTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * ApkUpdateManager as MainActivity calls it, against a loopback config server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateManagerTest extends AppTest {

    /**
     * A page from the app's own assets; every check here that reaches the listener hands it this
     * URL.
     */
    private static final String LOCAL_INDEX = "file:///android_asset/web/index.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> told = new ArrayList<>();
    private UpdateServer server;
    private Activity activity;
    private ApkUpdateManager manager;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        activity = Robolectric.setupActivity(Activity.class);
        manager = ApkUpdateManager.getInstance(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void checkUpdate(String config) throws Exception {
        server.config(config);
        // debug is false, and the listener records each URL it receives.
        manager.checkUpdate(app, activity, false, indexUrl -> told.add(indexUrl));
        // Waits for whichever ending the config causes: a page for the listener or an update
        // dialog.
        await(() -> !told.isEmpty() || ShadowDialog.getLatestDialog() != null);
    }

    private final UpdateResListener resListener = new UpdateResListener() {
        public void updateEnd(int end) { told.add("updateEnd " + end); }
        public void updateProgress(int pb) { told.add("progress " + pb); }
    };

    private ShadowDownloadManager.ShadowRequest request(long id) throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The manager enqueues asynchronously, so this waits until request id exists.
        await(() -> downloads.getRequest(id) != null);
        return shadowOf(downloads.getRequest(id));
    }

    /**
     * Plays the DownloadManager for request id: the file arrives (when given) and the status is set.
     */
    private void download(long id, byte[] file, int status) throws Exception {
        ShadowDownloadManager.ShadowRequest request = request(id);
        if (file != null) {
            // The shadow moves no data, so the bytes are written where the request points.
            File destination = new File(request.getDestination().getPath());
            destination.getParentFile().mkdirs();
            Files.write(destination.toPath(), file);
        }
        request.setStatus(status);
    }

    @Test
    public void noNewerApkChecksGame0ThenShowsTheIndex() throws Exception {
        // 108 is not taken as newer than the installed version, so no dialog appears and the local
        // index follows.
        checkUpdate("{'versionCode':108}");
        assertEquals(Arrays.asList(LOCAL_INDEX), told);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedNewerApkOffersOnlyYesWhichDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        // force 1 marks the update as compulsory.
        checkUpdate("{'versionCode':109,'force':1,'apkUrl':'" + server.url("/app.apk") + "'}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced update hides the no button.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_no).getVisibility());
        dialog.findViewById(R.id.btn_yes).performClick();
        ShadowDownloadManager.ShadowRequest request = request(0);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // The runnable reports progress without pause, so the main looper takes one report at a time.
        // Robolectric's cursor gives no sizes: the progress is 0.
        TextView text = dialog.findViewById(R.id.mTextView);
        for (int i = 0; i < 1000 && !text.getText().toString().equals("0%"); i++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("0%", text.getText().toString());
        // A pause (waiting for the network) is not the end: the download goes on to its success.
        request.setStatus(DownloadManager.STATUS_PAUSED);
        await(() -> logs("app").contains("下载新版本下载停止"));
        // A one-byte file is enough here; success starts the installer.
        download(0, new byte[] {1}, DownloadManager.STATUS_SUCCESSFUL);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI points at MyApp_gg.apk through the package's fileprovider authority, the
        // same file InstallApkBroadcast opens.
        assertEquals("content://com.njxgm.tksmnq.m4399.fileprovider/download/MyApp_gg.apk", install.getDataString());
        assertEquals("安装中...", text.getText().toString());
        // A forced update never reaches the listener, so no game page is opened.
        assertTrue(told.isEmpty());
    }

    @Test
    public void noOnTheUpdateDialogGoesOnToTheIndex() throws Exception {
        // Without force the dialog offers no, which closes it and continues to the index.
        checkUpdate("{'versionCode':109,'apkUrl':'" + server.url("/app.apk") + "'}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(LOCAL_INDEX), told);
    }

    @Test
    public void updateGameDownloadsAndUnzipsTheNewerZipAndWritesItsVersion() throws Exception {
        // resList offers game1 at version 3, newer than what the device holds, so needUpdateGame
        // is true.
        checkUpdate("{'versionCode':108,'resList':[{'name':'game1','version':3,'url':'" + server.url("/game1.zip") + "'}]}");
        assertTrue(manager.needUpdateGame("game1"));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The archive carries a directory entry followed by one file, matching the
            // assets/game1src layout.
            out.putNextEntry(new ZipEntry("assets/game1src/"));
            out.putNextEntry(new ZipEntry("assets/game1src/index.html"));
            out.write("game".getBytes());
        }
        manager.updateGame(activity, "game1", resListener);
        // The first download fails and the manager retries with request 1, which delivers the zip.
        download(0, null, DownloadManager.STATUS_FAILED);
        download(1, zip.toByteArray(), DownloadManager.STATUS_SUCCESSFUL);
        await(() -> told.contains("updateEnd 1"));
        // The zip is unpacked under BASE_PATH, and version 3 is stored so no update is needed any
        // more.
        assertEquals("game", new String(Files.readAllBytes(new File(ApkUpdateManager.BASE_PATH, "assets/game1src/index.html").toPath())));
        assertEquals(3, manager.getGameVersion(app, "game1"));
        assertFalse(manager.needUpdateGame("game1"));
    }

    @Test
    public void updateGameEndsWith0AfterTheRetriesFailOrForACorruptZip() throws Exception {
        checkUpdate("{'versionCode':108,'resList':[{'name':'game1','version':3,'url':'" + server.url("/game1.zip") + "'}]}");
        manager.updateGame(activity, "game1", resListener);
        // Requests 0 to 11 all fail: twelve attempts in total before updateEnd 0.
        for (long id = 0; id <= 11; id++) {
            download(id, null, DownloadManager.STATUS_FAILED);
        }
        await(() -> told.contains("updateEnd 0"));
        manager.updateGame(activity, "game1", resListener);
        // A one-byte file is not a valid zip, so the result is again 0.
        download(12, new byte[] {1}, DownloadManager.STATUS_SUCCESSFUL);
        await(() -> told.size() == 3);
        // told starts with the index from checkUpdate, since a resList does not stop the page
        // being handed over.
        assertEquals(Arrays.asList(LOCAL_INDEX, "updateEnd 0", "updateEnd 0"), told);
    }

    @Test
    public void updateGameWithNothingToUpdateEndsByWhetherTheResourcesExist() throws Exception {
        checkUpdate("{'versionCode':108}");
        // game2 is absent from resList; with no assets/game2src directory the result is 0.
        manager.updateGame(activity, "game2", resListener);
        assertTrue(new File(ApkUpdateManager.BASE_PATH, "assets/game2src").mkdirs());
        // Once the directory exists the same call ends with 1.
        manager.updateGame(activity, "game2", resListener);
        assertEquals(Arrays.asList(LOCAL_INDEX, "updateEnd 0", "updateEnd 1"), told);
    }

    @Test
    public void anUnreachableConfigShowsTheLocalIndex() throws Exception {
        // With the server stopped the config fetch fails, and the local index is still handed
        // over.
        server.stop();
        checkUpdate("{}");
        assertEquals(Arrays.asList(LOCAL_INDEX), told);
    }

    @Test
    public void showNoticeShowsTheConfiguredImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 2 RGB image encoded as PNG gives the notice something decodable to fetch.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 2, 1), "png", png);
        server.files.put("/notice.png", png.toByteArray());
        checkUpdate("{'versionCode':108,'notice':'" + server.url("/notice.png") + "'}");
        // The image loads on UpdateDialog's background thread, so the test waits for a drawable
        // instead of asserting at once.
        manager.showNotice(activity);
        idle();
        ImageView notice = ShadowDialog.getLatestDialog().findViewById(R.id.gonggao);
        await(() -> notice.getDrawable() != null);
    }

    @Test
    public void versionFilesMarkBundledGamesAtFirstRunAndKeepWhatIsWritten() throws Exception {
        checkUpdate("{'versionCode':108}");
        // game0 counts as bundled and reads version 1 on first run; game3 has no version file and
        // reads -1.
        assertEquals(1, manager.getGameVersion(app, "game0"));
        assertEquals(-1, manager.getGameVersion(app, "game3"));
        manager.setGameVersion("game3", 5);
        assertEquals(5, manager.getGameVersion(app, "game3"));
        // Writing a version creates no resource files, so game3 still has no resources.
        assertFalse(ApkUpdateManager.checkGameResExists(app, "game3"));
        File file = new File(ApkUpdateManager.BASE_PATH, "other");
        // The version is written as decimal text, and the call reports success with true.
        assertTrue(manager.writeVersionFileAndPath(file.getPath(), 7));
        assertEquals("7", new String(Files.readAllBytes(file.toPath())));
    }
}
