/*
 * Downloads an app update in the background and hands it to the system package installer, showing
 * progress in a notification. onStartCommand builds the notification, posts an initial progress
 * refresh, then starts a worker thread that streams the URL from the updateUrl extra to a fixed
 * file in external storage. The worker never touches the notification directly. Instead it stores
 * the percentage in downloadProgress and posts messages to handler, which runs on the thread that
 * created the service and updates the RemoteViews, launches the install, or stops the service. A
 * finished download, an error message or any unrecognised message code ends the service with
 * stopSelf.
 */
package com.velviro.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.velviro.base.CtMainActivity;
import com.velviro.common.http.ServerAddress;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
    private static final String logTag = UpdateService.class.getSimpleName();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * The same id is passed to notify and cancel, so every progress update replaces a single
     * notification entry.
     */
    private int notificationId = 1;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no URL to fetch, so the service stops and asks not to be recreated.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        initNotification();

        // Posts a first refresh so the notification shows the current downloadProgress, which is 0
        // on a fresh start, before any bytes arrive.
        handler.sendEmptyMessage(MSG_PROGRESS);

        if (intent != null) {
            // ServerAddress.rewrite is applied to this value on the worker thread before the
            // request is built.
            String updateUrl = intent.getStringExtra("updateUrl");
            downloadApk(updateUrl);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // FLAG_AUTO_CANCEL removes the notification once the user taps it; the tap opens
        // CtMainActivity through the pending intent below.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.icon = android.R.drawable.stat_sys_download;//设置通知的小图标文件
        notification.when = System.currentTimeMillis();
        remoteViews = new RemoteViews(getPackageName(), R.layout.ct_remote_updateview_download);
        notification.contentView = remoteViews;

        //////////设置点击通知的跳转地址////////
        Intent intent = new Intent(UpdateService.this, CtMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notificationId, notification);
    }

    private int downloadProgress = 0;
    /**
     * downloadProgress is written by the worker thread and read by handler; MSG_FINISHED resets it
     * to 0 for the next run.
     */
    private void downloadApk(final String apkUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(ServerAddress.rewrite(apkUrl));
                HttpResponse response;
                try {
                    response = client.execute(get);
                    // Any status other than 200 is reported as MSG_ERROR without reading the body.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        // getContentLength returns a negative value when the server sends no
                        // length, which the progress step below handles.
                        long total = entity.getContentLength();

                        InputStream is = entity.getContent();
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File file = new File(
                                    Environment.getExternalStorageDirectory(),
                                    "air-android-client.apk");

                            // An earlier download with the same name is deleted so the new file
                            // starts empty.
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();

                            bis = new BufferedInputStream(is);
                            fos = new FileOutputStream(file);
                            bos = new BufferedOutputStream(fos);

                            byte[] buf = new byte[1024];
                            int len = 0;
                            long saveLen = 0;
                            while ((len = bis.read(buf)) != -1) {
                                bos.write(buf, 0, len);
                                saveLen += len;
                                // Example: with total 200,000 bytes and 10,240 saved, (10240 /
                                // 200000) * 100 = 5.12, which is cast to 5. From 0 that is a step
                                // of 5, so progress becomes 5 and a refresh is posted. With an
                                // unknown length, process equals downloadProgress, the step is 0
                                // and the bar stays where it was.
                                int process = total > 0 ? (int) ((saveLen / (double) total) * 100) : downloadProgress;
                                // only refresh the notification in steps of at least 5%
                                if ((process - downloadProgress) >= 5) {
                                    downloadProgress = process;
                                    handler.sendEmptyMessage(MSG_PROGRESS);
                                }
                            }
                            // Flushing before posting MSG_FINISHED makes the buffered tail reach
                            // the file before the installer reads it.
                            bos.flush();
                            fos.flush();
                            // The File travels as the message's obj and is cast back in
                            // handleMessage.
                            Message msg = handler.obtainMessage(MSG_FINISHED, file);
                            handler.sendMessage(msg);

                        } else {
                            ToastUtils.showLongToast(UpdateService.this, "请插入SD卡");
                        }
                    } else {
                        Message msg = handler.obtainMessage(MSG_ERROR, "下载更新文件失败");
                        handler.sendMessage(msg);
                    }
                } catch (ClientProtocolException e) {
                    Message msg = handler.obtainMessage(MSG_ERROR, "下载更新文件失败");
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } catch (IOException e) {
                    Message msg = handler.obtainMessage(MSG_ERROR, "下载更新文件失败");
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } finally {
                    // Each stream is closed separately, so one failing close still lets the others
                    // run. Every failure also posts MSG_ERROR, which stops the service.
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            Message msg = handler.obtainMessage(MSG_ERROR, "下载更新文件失败");
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Message msg = handler.obtainMessage(MSG_ERROR, "下载更新文件失败");
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            Message msg = handler.obtainMessage(MSG_ERROR, "下载更新文件失败");
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                    // Releases the client's connections whether the download succeeded or failed.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    private final int MSG_PROGRESS = 0;
    private final int MSG_ERROR = 1;
    private final int MSG_FINISHED = 2;
    /**
     * Built with no Looper argument, so it attaches to the thread that constructs the service.
     * Every message is handled there rather than on the download thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    LogUtils.d(logTag, "download_count" + downloadProgress);
                    remoteViews.setTextViewText(R.id.tvProcess, "已下载" + downloadProgress + "%");
                    remoteViews.setProgressBar(R.id.pbDownload, 100, downloadProgress, false);
                    //实时更新remoteViews
                    notification.contentView = remoteViews;
                    notificationManager.notify(notificationId, notification);
                    break;
                case MSG_FINISHED:
                    downloadProgress = 0;
                    // The notification is removed before the installer opens, and stopSelf follows
                    // the install request.
                    notificationManager.cancel(notificationId);
                    File file = (File) msg.obj;
                    installApk(file);
                    stopSelf();
                    break;
                case 4:
                    notificationManager.cancel(notificationId);
                    break;
                // MSG_ERROR has no case of its own and lands here, so a failed download stops the
                // service.
                default:
                    stopSelf();
            }
            return false;
        }
    });

    private void installApk(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);

        // FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task to start into.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        // The MIME type marks the file as an APK so the system package installer handles it.
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
