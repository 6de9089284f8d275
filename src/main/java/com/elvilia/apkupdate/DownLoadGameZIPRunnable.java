/*
 * Downloads a zip through the system DownloadManager on a background thread, reports progress to
 * an optional Handler, and on success unpacks the zip into ApkUpdateManager.BASE_PATH and stores
 * the given version number. run enqueues the request and then polls its status in a loop until it
 * ends. A paused or failed download is removed and restarted 2 seconds later on a Timer thread, up
 * to a retry limit. CreateRequest sets filePath, which the success message and upZipFile read
 * afterwards, so it must run before either of them.
 */
package com.elvilia.apkupdate;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadGameZIPRunnable implements Runnable {
    /**
     * Count of retries so far. The paused and failed paths share it and it is never reset, so the
     * limit covers the object's whole life.
     */
    private int tryCount = 0;
    private Context mContext;
    private String gameName;
    private String url;
    /**
     * Version written to the version file after a successful unpack.
     */
    private int zipVersion = -1;
    /**
     * Local path of the downloaded file, set again by CreateRequest on each attempt.
     */
    private String filePath = "";
    private Handler handler;
    private String TAG = "DownLoadGameZIPRunnable";
    /**
     * Only stores its arguments; nothing is downloaded until run is called, for example on a
     * Thread.
     */
    public DownLoadGameZIPRunnable(Context mContextP, String urlP, String name, int versionP, Handler handlerP){
        zipVersion = versionP;
        this.mContext = mContextP;
        this.gameName = name;
        this.url = urlP;
        Log.e("DownLoadGameZIPRunnable","下载地址："+urlP);
        this.handler = handlerP;
    }

    @Override
    public void run() {
        //设置属性为后台线程,既不会卡主UI线程
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        //下载方法
        startDownload();
    }

    /**
     * Enqueues a new request and then blocks in the polling loop, so the id is returned only after
     * the download has ended or polling has stopped.
     */
    private long startDownload(){
        //获取下载服务
        DownloadManager downloadManager =(DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long requestId = downloadManager.enqueue(CreateRequest(url));//开始下载，并返回该下载请求的id值。

        queryDownloadProgress(requestId, downloadManager);

        return requestId;
    }

    //查询下载进度
    private void queryDownloadProgress(long requestId, DownloadManager downloadManager) {
        boolean isGoing = true;
        // The loop ends on a paused, successful or failed status, or on any exception. Pending and
        // running statuses keep it going, and it queries again straight away.
        while (isGoing){//设置循环 一直刷新进度直到下载结束
            try {
                //查询下载进度
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(requestId);
                Cursor cursor = downloadManager.query(query);
                if(cursor !=null&&cursor.moveToFirst()){
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status){
                        case DownloadManager.STATUS_PAUSED://下载停止
                            Log.e(TAG,"下载新版本下载停止");
                            isGoing = false;
                            downloadManager.remove(requestId);
                            // Retries while tryCount is 0 through 10, which allows up to 11
                            // restarts. Each restart runs startDownload on the Timer's thread and
                            // starts a new polling loop there, after this loop has ended. The task
                            // cancels its own Timer first, so that thread ends once the task
                            // finishes.
                            if(tryCount <= 10){
                                //重试，任务开始后结束这个 Timer 的线程
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        timer.cancel();
                                        tryCount++;
                                        startDownload();
                                    }
                                };
                                timer.schedule(task, 2000);
                                // The toast message is sent when tryCount, read before it is
                                // incremented, is even: on attempts 0, 2, 4 and so on.
                                if (tryCount % 2 == 0) {
                                    if (handler != null) {// 每两次重试提示一次网络不稳定
                                        Message msg = Message.obtain();
                                        msg.obj = "请确保网络正常";
                                        msg.what = ApkUpdateManager.SHOWTOAST;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }else{
                                // Once the limit is used up, the caller gets a STATUS_PAUSED
                                // message instead of another retry.
                                if(handler!=null){
                                    handler.obtainMessage(DownloadManager.STATUS_PAUSED).sendToTarget();
                                }
                            }
                            break;
                        case DownloadManager.STATUS_PENDING://下载准备中
                            Log.e(TAG,"下载新版本准备下载");
                            if(handler!=null){
                                handler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            }
                            break;
                        case DownloadManager.STATUS_RUNNING://下载中

                            //当前进度 - 总进度
                            float total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            float down = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                            //计算当前下载百分比
                            int progress = total > 0 ? Math.round( (down/total)*100) : 0;
                            Log.e(TAG,"进度1："+progress);
                            if(handler!=null){
                                //更新UI线程
                                handler.obtainMessage(DownloadManager.STATUS_RUNNING,progress).sendToTarget();
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL://下载成功
                            Log.e(TAG,"下载新版本成功");
                            isGoing = false;
                            if(handler!=null){
                                // filePath is sent before unpacking starts, so the receiver learns
                                // of the download before any unzip result message arrives.
                                handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL,filePath).sendToTarget();// 传递文件路径
                            }
                            // Unpacking runs on this same background thread, before the loop
                            // exits.
                            upZipFile();
                            break;
                        case DownloadManager.STATUS_FAILED://下载失败
                            Log.e(TAG,"下载新版本下载失败");
                            isGoing = false;
                            downloadManager.remove(requestId);
                            // Uses the same retry rule as the paused case: it restarts while
                            // tryCount is at most 10 and then reports STATUS_FAILED.
                            if(tryCount <= 10){
                                //重试，任务开始后结束这个 Timer 的线程
                                final Timer timer = new Timer();
                                TimerTask task = new TimerTask() {
                                    public void run() {
                                        timer.cancel();
                                        tryCount++;
                                        startDownload();
                                    }
                                };
                                timer.schedule(task, 2000);
                                if (tryCount % 2 == 0) {
                                    if (handler != null) {// 每两次重试提示一次网络不稳定
                                        Message msg = Message.obtain();
                                        msg.obj = "请确保网络正常";
                                        msg.what = ApkUpdateManager.SHOWTOAST;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }else{
                                if(handler!=null){
                                    handler.obtainMessage(DownloadManager.STATUS_FAILED ).sendToTarget();
                                }
                            }
                            break;
                    }
                }
                // The cursor is closed on every pass, so each query's cursor is released before
                // the next one is opened.
                if(cursor!=null){
                    cursor.close();
                }
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
    }
    //解压zip 并创建新版本文件
    private void upZipFile() {
        // A missing file is reported with the same ZIP_NOT_EXITS message as an unpack failure
        // below.
        File file = new File(filePath);
        if (!file.exists()) {
            if (handler != null) {
                handler.obtainMessage(ApkUpdateManager.ZIP_NOT_EXITS).sendToTarget();
            }
            Log.e(TAG, filePath + "不存在");
            return;
        }
        //解压
        try {
            ZipUtil.UnZipFolder(filePath, ApkUpdateManager.BASE_PATH);

            // 存储新版本信息
            ApkUpdateManager.getInstance(mContext).writeVersionFile(gameName+"VersionFile",zipVersion);
        } catch (Exception e) {
            e.printStackTrace();
            // 解压失败：和压缩包不存在一样通知更新失败
            if (handler != null) {
                handler.obtainMessage(ApkUpdateManager.ZIP_NOT_EXITS).sendToTarget();
            }
            return;
        }

        if (handler != null) {
            // Sent only when both the unpack and the version write finished without an exception.
            handler.obtainMessage(ApkUpdateManager.UNZIP_SUCCESS).sendToTarget();
        }
        LogUtil.log("创建新版本成功");
    }
    private DownloadManager.Request CreateRequest(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // The slash is kept. For a url ending in /game.zip this is "/game.zip", which gives
        // filePath <external files dir>/Download/game.zip, and the last step strips the slash for
        // the destination name. A url with no slash makes lastIndexOf return -1, and substring
        // then throws.
        String substring = url.substring(url.lastIndexOf("/"));

        // Points at the same file that setDestinationInExternalFilesDir targets below, since
        // Environment.DIRECTORY_DOWNLOADS is "Download".
        String path = mContext.getExternalFilesDir("")+"/Download"+substring;
        filePath = path;
        Log.e(TAG,"path==="+path);
        File file = new File(path);
        // Deletes a file left by an earlier attempt, so the path holds only this download.
        if(file.exists()){
            file.delete();
        }
        request.setDestinationInExternalFilesDir(mContext,Environment.DIRECTORY_DOWNLOADS,substring.replace("/",""));
        return request;
    }
}
