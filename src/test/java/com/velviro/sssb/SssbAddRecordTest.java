/*
 * Adds maintenance and repair records through the add screen opened from a facility's record tab.
 * The first test fills a description and a camera photo and submits. It then checks the stored row
 * and the uploaded bytes on StubServer. Back on the list, it expects today's date first and
 * watches the HTTP server's log to prove the photo was fetched. The second test submits with no
 * description and expects a refusal that leaves the table size unchanged.
 */
package com.velviro.sssb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velviro.sssb.bywx.BYAndWXAddActivity;
import com.ygj.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 添加保养/维修记录：内容与照片上传存下，之后记录列表与当天的记录显示它（照片从服务器取来）；没有内容时服务器拒收并提示。
 */
public class SssbAddRecordTest extends SssbTestBase {

    @Test
    public void addedMaintenanceRecordIsStoredAndListed() throws Exception {
        Activity screen = openSssb();
        tapText(screen, "一号楼灭火器");
        tapText(screen, "保养记录");
        Activity add = openAdd(screen);
        // The title reflects which record tab was open when the add button was tapped.
        assertEquals("添加保养记录", shownText(add, R.id.sys_title_txt));

        ((EditText) add.findViewById(R.id.describe_edit)).setText("更换灭火器压力表");
        takePhotoByCamera(add);
        tap(add.findViewById(R.id.commit_btn));
        AlertDialog dialog = awaitResultDialog();
        assertEquals("提交成功!", String.valueOf(shadowOf(dialog).getMessage()));

        JsonObject record = StubServer.db().find("facilityMaintenances", "report", "更换灭火器压力表");
        assertNotNull("the record was not stored", record);
        assertEquals("101", Store.str(record, "facilityId"));
        assertEquals("XF-001", Store.str(record, "facilityCode"));
        assertEquals("1", Store.str(record, "maintenanceType"));
        // The employee id of the logged-in user is stored with the record.
        assertEquals(USER_ID, Store.str(record, "employeeId"));
        String pic = Store.str(record, "picUrls");
        // picUrls holds the photo URL. Cutting it at "upload/" gives the key of the stored upload,
        // and non-empty bytes show the photo arrived.
        assertTrue("photo not received: " + pic, StubServer.db().upload(pic.substring(pic.indexOf("upload/"))).bytes.length > 0);

        // 关掉添加界面，回到设备详情：重新打开保养记录，今天的日期在最前，点开是这条记录
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button of the result dialog closes the add screen.
        assertTrue(add.isFinishing());
        // Switching to the other tab and back reloads the maintenance dates.
        tapText(screen, "维修记录");
        tapText(screen, "保养记录");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<String> texts = visibleTexts(screen);
        // Today must be listed and come before the older seeded date, which proves newest-first
        // order.
        assertTrue(texts.toString(), texts.indexOf(today) >= 0 && texts.indexOf(today) < texts.indexOf("2018-06-03"));
        // 后端替身（JDK 的 HttpServer）在日志 com.sun.net.httpserver 里记下每个回答的请求行（FINE 级）
        Logger server = Logger.getLogger("com.sun.net.httpserver");
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        StreamHandler log = new StreamHandler(requests, new SimpleFormatter());
        // Both the handler and the logger are set to FINE, because either level alone would filter
        // out the request lines. The handler is attached before the tap so the photo request is
        // captured.
        log.setLevel(Level.FINE);
        server.setLevel(Level.FINE);
        server.addHandler(log);
        tapText(screen, today);
        assertEquals("更换灭火器压力表", shownText(screen, R.id.tvReport));
        assertEquals("张伟", shownText(screen, R.id.tvEmployeeName));
        // 记录的照片经服务器地址设置向替身取来
        String path = pic.substring(pic.indexOf("/upload/"));
        // StreamHandler buffers its output, so it is flushed on each poll. The poll runs until the
        // "GET path " line appears or TIMEOUT passes.
        assertTrue("photo not requested: " + path, idleUntil(() -> {
            log.flush();
            return requests.toString().contains("GET " + path + " ");
        }, TIMEOUT));
        // Detaching the handler keeps later requests out of this buffer.
        server.removeHandler(log);
    }

    @Test
    public void repairRecordWithoutDescriptionIsRefused() {
        Activity screen = openSssb();
        tapText(screen, "一号楼灭火器");
        tapText(screen, "维修记录");
        Activity add = openAdd(screen);
        assertEquals("添加维修记录", shownText(add, R.id.sys_title_txt));
        // The table size is taken before submitting so that no new row can be proven.
        int before = StubServer.db().table("facilityMaintenances").size();

        tap(add.findViewById(R.id.commit_btn));
        // The extra settle waits for the server's reply before the toast is read.
        settle();
        assertEquals(add.getString(R.string.ct_net_is_no_error), lastToast());
        assertEquals(before, StubServer.db().table("facilityMaintenances").size());
        // The add screen stays open after the refusal.
        assertFalse(add.isFinishing());
    }

    /** 点列表下的添加按钮，返回打开的添加界面 */
    private Activity openAdd(Activity screen) {
        tapId(screen, R.id.id_tv_manager);
        // startedActivity returns the activity launched from the screen, and settle lets it load
        // before use.
        Activity add = startedActivity(screen);
        assertTrue(String.valueOf(add), add instanceof BYAndWXAddActivity);
        settle();
        return add;
    }
}
