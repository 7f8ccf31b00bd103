/*
 * Downloads APK files one at a time from paths given in the apk_down_path extra, shows progress in
 * one custom notification and opens the finished file. onStartCommand queues the path and starts
 * an ApkDownloadTask. Its background loop posts a fresh notification for each path, starts
 * FileDownloader with the handler, then sleeps until an outcome arrives. The main-thread handler
 * signals the loop through the volatile running, apkPath and downloadDone fields. Success keeps
 * the loop going; any failure clears running and stops it after the current item.
 */
package com.dortefen.weizhang.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.dortefen.android.lib.commons.ClassUtils;
import com.dortefen.android.lib.commons.FileUtils2;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.ShortcutHelper;
import com.dortefen.weizhang.common.download.ApkConstants;
import com.dortefen.weizhang.common.download.FileDownloader;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownLoadAPKService extends Service {

    private static final String LOG_TAG = ClassUtils.simpleNameOf(DownLoadAPKService.class);

    public class ApkDownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // The loop ends when the queue drains or a failure cleared running; remaining paths
            // then wait for the next onStartCommand.
            while (!pathQueue.isEmpty() && running) {
                // Reset before the download starts, so an outcome the handler reports quickly is
                // not overwritten.
                downloadDone = false;
                apkPath = pathQueue.poll();
                Intent intent = new Intent(context, DownLoadAPKService.class);
                intent.putExtra("apk_down_path", apkPath);
                // Saved before the download starts, so a failure notification can restart the
                // service with this same path.
                restartIntent = intent;
                showDownloadNotification();
                startDownload();

                // Polls once a second until onDownloadFinished sets downloadDone; an interrupt is
                // only logged and the wait goes on.
                while (!downloadDone) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Logger2.warn(LOG_TAG, "DownApkTask error", e);
                    }
                }
            }
            Logger2.info(LOG_TAG, "DownApkTask stop pathQueue = " + pathQueue.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Picks up paths queued after the loop's last check, since onStartCommand starts a new
            // task only when none is alive.
            if (running && !pathQueue.isEmpty()) {
                downloadTask = new ApkDownloadTask();
                downloadTask.execute();
            }
        }
    }

    private volatile boolean running;

    /**
     * onStartCommand ignores a request for this path, and the success branch passes it to
     * ShortcutHelper.openApkUri.
     */
    private volatile String apkPath;

    private volatile boolean downloadDone;

    private Intent restartIntent;

    private ApkDownloadTask downloadTask;

    private Context context;

    private ProgressBar progressBar;

    private Notification notification;

    private NotificationManager notificationManager;

    private Queue<String> pathQueue = new ConcurrentLinkedQueue<String>();

    /**
     * Receives outcome codes from FileDownloader and startDownload. Code 10 sets the bar to
     * msg.obj out of progressBar's max of 100. Code 11 opens the file and cancels the
     * notification. Codes 4, 9, 5 and 8 show a toast and error text, then fall through to the
     * shared retry block.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PendingIntent contentIntent;
            switch (msg.what) {
                case 11:
                    ToastUtils.showToast(getApplicationContext(),"下载成功，安装中");
                    ShortcutHelper.openApkUri(context, apkPath);
                    notificationManager.cancel(18);
                    onDownloadFinished(true);
                    return;
                case 10:// 不断地刷新进度条
                    Logger2.warn("TAG", SystemClock.uptimeMillis() + "");
                    notification.contentView.setProgressBar(R.id.update_pb, progressBar.getMax(),
                            Integer.valueOf(String.valueOf(msg.obj)), false);
                    notification.contentView.setTextViewText(R.id.update_bprocess, msg.obj + "%");
                    notification.flags = 0;
                    notificationManager.notify(18, notification);
                    // Drops progress messages still waiting, so a burst of updates does not repost
                    // the notification each time.
                    this.removeMessages(10);
                    return;
                case 4:
                case 9:// apk下载出错
                    ToastUtils.showToast(getApplicationContext(),"下载失败，请检查网络");
                    // 更新Notification
                    notification.contentView.setTextViewText(R.id.update_bprocess, "请检查网络，下载失败，点击重试");
                    break;
                case 5:// 没有SDcard
                    // 更新Notification
                    ToastUtils.showToast(getApplicationContext(),"没有SD卡，无法下载");
                    notification.contentView.setTextViewText(R.id.update_bprocess, "没有SD卡，无法下载");
                    break;
                case 8:
                    ToastUtils.showToast(getApplicationContext(), (String) msg.obj);
                    notification.contentView
                            .setTextViewText(R.id.update_bprocess, msg.obj + ",点击重试");
                    break;
                default:
                    return;
            }
            // 点击通知时重新启动服务以重试下载
            contentIntent = PendingIntent.getService(context, 0,
                    restartIntent, PendingIntent.FLAG_ONE_SHOT);
            notification.contentIntent = contentIntent;
            notification.flags = Notification.FLAG_AUTO_CANCEL;// 能够拍除
            notificationManager.notify(18, notification);
            onDownloadFinished(false);
        }
    };

    /**
     * Ends the current item: sets running, clears apkPath and releases the background loop through
     * downloadDone; the service stops only when nothing is queued.
     */
    private void onDownloadFinished(boolean running) {
        Logger2.info(LOG_TAG, "hasCompletedOneDownLoad isRunning=" + running + "|path = " + apkPath);
        this.running = running;
        apkPath = null;
        downloadDone = true;
        if (pathQueue.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger2.info(LOG_TAG, "onCreate");
        Logger2.info("Setting.HTTP_API_DOMAIN:" + AppDefaults.primaryName);
        this.context = DownLoadAPKService.this;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String downPath = intent.getStringExtra("apk_down_path");
        Logger2.info("TAG", "onStartCommand downPath = " + downPath);
        // Empty paths, the path now downloading and paths already queued are not added again.
        if (!TextUtils.isEmpty(downPath) && !downPath.equals(apkPath)) {
            if (!pathQueue.contains(downPath)) {
                pathQueue.offer(downPath);
            }
        }
        running = true;
        // A live task will take the new path from the queue, so only the existing notification is
        // reposted.
        if (isTaskRunning(downloadTask)){
            if (notificationManager != null && notification != null) {
                notificationManager.notify(18, notification);
            }
        } else {
            downloadTask = new ApkDownloadTask();
            downloadTask.execute();
        }
        return START_NOT_STICKY;
    }

    private boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Runs on the background thread for each path. It builds a new notification and assigns
     * notificationManager, which the handler needs, before startDownload runs. The inflated view
     * only supplies progressBar, whose max of 100 feeds the progress updates.
     */
    private void showDownloadNotification() {
        View updateView = LayoutInflater.from(this).inflate(R.layout.menu_update_notification, null);
        progressBar = (ProgressBar) updateView.findViewById(R.id.update_pb);
        progressBar.setMax(100);
        // 构造Notification中的View
        notification = new Notification(R.drawable.ic_launcher, "正在下载中...", System.currentTimeMillis());
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.menu_update_notification);
        notification.contentView.setTextViewText(R.id.update_tv, getResources().getString(R.string.app_name));
        notification.contentView.setImageViewResource(R.id.notifition_update_imageView, R.drawable.ic_launcher);
        notification.contentView.setTextViewText(R.id.update_bprocess, "正在下载中...");
        notification.icon = R.drawable.ic_launcher;
        notification.flags = 0;
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(18, notification);
        updateView.setBackgroundColor(context.getResources().getColor(
                R.color.backgroud_white));
    }

    private void startDownload() {
        // Storage must be mounted with at least 10 MB free; otherwise code 8 is posted with the
        // reason as its text.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (FileUtils2.getAvailableSizeMb(Environment.getExternalStorageDirectory()) >= 10) {
                try {
                    FileDownloader fileDownloader = FileDownloader.getInstance(this, ApkConstants.extension);
                    // A null downloader is reported as code 5, the branch that shows the no SD
                    // card text.
                    if (fileDownloader != null) {
                        fileDownloader.download(Uri.parse(apkPath), handler,
                                1, context);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any exception while starting is reported as code 4, which the handler treats
                    // like a download error.
                    Logger2.debug(LOG_TAG, "the down apk error ", e);
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            } else {
                handler.obtainMessage(8,
                        "Sdcard的容量不足10M,下载失败").sendToTarget();
            }
        } else {
            handler.obtainMessage(8, "没有Sdcard,下载失败").sendToTarget();
        }
    }
}
