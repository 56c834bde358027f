/*
 * Tests the update flow in two stages. First, a newer version row carrying the package bytes in
 * base64 is put on the stub server, and reaching the main screen must raise the update question.
 * Second, UpdateService is built directly with the version's url without pressing the dialog
 * button. The test waits until the service starts the install activity, compares the downloaded
 * file with the inserted bytes, and reads the progress from the notification captured when the
 * service started. External storage is marked mounted first so the service has somewhere to write
 * the file.
 */
package com.velviro.base.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velviro.update.UpdateService;
import com.ygj.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 版本更新：服务器上有比本 app 新的版本时，进入主界面后询问是否更新；更新服务把安装包从服务器下载到存储，
 * 下载进度显示在它的通知里，下完后交给系统安装。
 */
public class AppUpdateTest extends BaseUiTestBase {

    @Test
    public void newerVersionIsOfferedAndItsFileDownloadedWithProgress() throws Exception {
        // 8 KiB whose bytes follow i * 31 cut to a byte, so a download that is cut short or
        // reordered fails the byte-for-byte comparison.
        byte[] apk = new byte[8 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        JsonObject version = new JsonObject();
        version.addProperty("bid", "5");
        version.addProperty("version", "9.0");
        version.addProperty("url", "http://203.0.113.10:8080/YGJ/softwareManage!downloadApp.action?id=9");
        // The raw package goes into the row as base64, and the installed file is later compared
        // with these same bytes.
        version.addProperty("file", Base64.getEncoder().encodeToString(apk));
        version.addProperty("id", "9");
        StubServer.db().insert("versions", version);

        startToMain();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the user was not asked to update", ask);
        assertEquals("发现新版本，是否立即更新？", shadowOf(ask).getMessage().toString());
        // The update action is on the negative button.
        assertEquals("立即更新", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // 更新服务下载服务器给出的安装包地址
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent start = new Intent(app(), UpdateService.class);
        start.putExtra("updateUrl", Store.str(version, "url"));
        // The service is driven directly with create and a single startCommand. The notification
        // list is read right after, to capture the one download notification before it is
        // cancelled.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // This object is kept so its contentView can still be inflated after the download, when
        // the manager no longer lists it.
        Notification notification = shown.get(0);

        Intent install = waitForInstall(service);
        assertNotNull("the downloaded file was not handed to the installer", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // 通知里显示了下载进度（服务每涨 5% 以上刷新一次），下完后通知取消
        View progress = notification.contentView.apply(app(), new FrameLayout(app()));
        int percent = ((ProgressBar) progress.findViewById(R.id.pbDownload)).getProgress();
        // Because updates only follow rises of more than 5%, the last value shown can be below
        // 100, so anything from 90 up is accepted. The label must show the same number.
        assertTrue("progress " + percent, percent >= 90 && percent <= 100);
        assertEquals("已下载" + percent + "%", ((TextView) progress.findViewById(R.id.tvProcess)).getText().toString());
        assertTrue(Arrays.toString(shadowOf(nm).getAllNotifications().toArray()), shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** 空转主线程直到服务交出安装的 Intent（超时为 null） */
    private Intent waitForInstall(UpdateService service) {
        // A one-element array lets the lambda keep what it found. getNextStartedActivity removes
        // the intent it returns, so the value must be stored on the call that sees it.
        final Intent[] found = new Intent[1];
        idleUntil(() -> (found[0] = shadowOf(service).getNextStartedActivity()) != null, TIMEOUT);
        return found[0];
    }
}
