/*
 * Downloads an APK to a fixed file name through the system DownloadManager, polls its status on a
 * background thread and reports progress through an optional Handler. The constructor registers an
 * InstallApkBroadcast receiver for the "INSTALL_ACTION" broadcast, and a successful download sends
 * that broadcast. The Context passed in must therefore stay alive until then. Unlike the zip
 * downloader, a paused download is left to resume by itself, and there are no retries.
 */
package com.elvilia.apkupdate;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import java.io.File;

public class DownLoadRunnable implements Runnable {

    private Context mContext;
    private Handler handler;
    private String url;
    private InstallApkBroadcast receiver;

    /**
     * Each instance registers its own receiver, and only the failure path below unregisters it.
     */
    public DownLoadRunnable(Context mContextP, String urlP, Handler handlerP){
        this.mContext = mContextP;
        this.url = urlP;
        this.handler = handlerP;
        receiver = new InstallApkBroadcast();
        IntentFilter filter = new IntentFilter("INSTALL_ACTION");
        mContextP.registerReceiver(receiver,filter);
    }

    @Override
    public void run() {
        //设置属性为后台线程
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        //下载方法
        startDownload();
    }

    private long startDownload(){
        //获取下载服务
        DownloadManager downloadManager =(DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long requestId = downloadManager.enqueue(CreateRequest(url));//开始下载，并返回该下载请求的id值。
        queryDownloadProgress(requestId, downloadManager);
        return requestId;
    }

    //查询下载进度
    private void queryDownloadProgress(long requestId, DownloadManager downloadManager) {
        // Runs until success, failure or an exception; paused, pending and running statuses all
        // query again at once.
        boolean isGoing = true;
        while (isGoing){//设置循环 一直刷新进度直到下载结束
            try {
                //查询下载进度
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(requestId);
                Cursor cursor = downloadManager.query(query);
                if(cursor !=null&&cursor.moveToFirst()){
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status){
                        case DownloadManager.STATUS_PAUSED://下载暂停（等网络或重试），会自己继续，接着查询
                            Log.e("app","下载新版本下载停止");
                            break;
                        case DownloadManager.STATUS_PENDING://下载准备中
                            Log.e("app","下载新版本准备下载");
                            if(handler!=null){
                                handler.obtainMessage(DownloadManager.STATUS_PENDING).sendToTarget();
                            }
                            break;
                        case DownloadManager.STATUS_RUNNING://下载中

                            //当前进度 - 总进度
                            int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            int down = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                            //计算当前下载百分比
                            int progress = total > 0 ? (int)(((float)down/total)*100) : 0;

                            if(handler!=null){
                                //更新UI线程
                                handler.obtainMessage(DownloadManager.STATUS_RUNNING,progress).sendToTarget();
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL://下载成功
                            Log.e("app","下载新版本成功");
                            isGoing = false;
                            if(handler!=null){
                                handler.obtainMessage(DownloadManager.STATUS_SUCCESSFUL ).sendToTarget();
                            }
                            //安装
                            Intent intent = new Intent("INSTALL_ACTION");
                            mContext.sendBroadcast(intent);
                            break;
                        case DownloadManager.STATUS_FAILED://下载失败
                            Log.e("app","下载新版本下载失败");
                            isGoing = false;
                            // Removes the receiver added by the constructor, since no install
                            // broadcast will follow.
                            mContext.unregisterReceiver(receiver);
                            if(handler!=null){
                                handler.obtainMessage(DownloadManager.STATUS_FAILED ).sendToTarget();
                            }
                            break;
                    }
                }
                if(cursor!=null){
                    cursor.close();
                }
            }catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
    }
    private DownloadManager.Request CreateRequest(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        // Points at the same file the request targets below, so an APK left by an earlier run is
        // deleted before the new download starts.
        String path = mContext.getExternalFilesDir("")+"/Download/MyApp_gg.apk";
        System.out.println("path ====="+path);
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        //app外部文件目录 /sdcard/Android/data/<application package>/files/Download
        request.setDestinationInExternalFilesDir(mContext,Environment.DIRECTORY_DOWNLOADS,"MyApp_gg.apk");
        return request;
    }
}
