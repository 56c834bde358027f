/*
 * Tests clocking in and out on the attendance screen against the stub server. Each test opens the
 * screen through the shared base and either registers a face or takes a photo. It then taps a
 * clock button and compares the dialog or toast text, and the rows stored under the user's
 * employee id, with what it expects. The photo queues in ImageUtils are static and outlive a test,
 * so they are emptied before each one; the photo test depends on that to count exactly one
 * picture.
 */
package com.velviro.attendance;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.velviro.base.BaseBluetoothActivity;
import com.velviro.common.util.ImageUtils;
import com.velviro.meetsign.MeetSignTestBase;
import com.ygj.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 考勤签到（首页宫格，按蓝牙功能配置显示）：靠近签到点的信标取得签到点，定位，人脸识别或拍一张照片，
 * 上班/下班打卡；服务器存下这条考勤。
 */
public class AttendanceTest extends MeetSignTestBase {

    /** 照片队列是静态的：每个测试从空的开始 */
    @Before
    public void noPhotos() {
        // A leftover entry here from an earlier test would upset the exact drr count the photo
        // test waits for.
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
    }

    /**
     * Every stored attendance of the signed-in user, in the store's order. The tests take the last
     * element as the newest.
     */
    private List<JsonObject> myAttendances() {
        return StubServer.db().findAll("attendances", "employeeId", USER_ID);
    }

    @Test
    public void clockInAtABeaconPointAfterTheFaceCheck() {
        registerFace();
        BaseBluetoothActivity screen = openAttendanceAt(10001, 1);
        assertEquals("一号门岗", text(screen, R.id.address_tv));
        assertEquals("张伟", text(screen, R.id.id_tv_my_name));
        locate(120.2, 30.3);
        // The count is taken after setup, so the check below shows that exactly one new row came
        // from this tap, whatever the seed already holds.
        int before = myAttendances().size();

        tapAndSettle(screen.findViewById(R.id.sign_in_btn));
        assertTrue(dialogText(), dialogText().contains("上班打卡成功"));
        List<JsonObject> mine = myAttendances();
        assertEquals(before + 1, mine.size());
        JsonObject stored = mine.get(mine.size() - 1);
        assertEquals("31", Store.str(stored, "signPointId"));
        assertEquals("11", Store.str(stored, "compoundsId"));
        assertEquals("0", Store.str(stored, "categories"));
        assertEquals("0", Store.str(stored, "type"));
        // The address holds the longitude and latitude given to locate, joined by a comma in that
        // order.
        assertEquals("120.2,30.3", Store.str(stored, "address"));
        // After a successful clock-in the sign point is cleared, so the prompt to scan a sign
        // point's QR code comes back.
        assertEquals("请扫描签到点二维码", text(screen, R.id.address_tv));
    }

    @Test
    public void clockOutWithAPhotoWhenNoFaceIsRegistered() throws Exception {
        BaseBluetoothActivity screen = openAttendanceAt(10001, 1);
        tap(screen.findViewById(R.id.sign_out_btn));
        // With no registered face, clocking out needs a photo first, so the first tap only shows a
        // toast.
        assertEquals("请先拍一张照片", lastToast());

        tap(screen.findViewById(R.id.head_image_iv));
        tapInDialog("拍照");
        // No camera runs. The test takes the intent the app started for a result, writes a 64 by
        // 48 blue JPEG to the output Uri it asked for, and returns RESULT_OK.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the camera was not opened", camera);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()), 64, 48, Color.BLUE);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The picture reaches the queue later on the main looper, so the test idles until the
        // static queue holds it instead of checking at once.
        assertTrue("the photo was not taken", idleUntil(() -> ImageUtils.drr.size() == 1, TIMEOUT));

        tapAndSettle(screen.findViewById(R.id.sign_out_btn));
        assertTrue(dialogText(), dialogText().contains("下班打卡成功"));
        List<JsonObject> mine = myAttendances();
        JsonObject stored = mine.get(mine.size() - 1);
        assertEquals("1", Store.str(stored, "categories"));
        // The one queued photo goes out with the clock-out and is stored as a one-element photos
        // array.
        assertEquals(1, Store.get(stored, "photos").getAsJsonArray().size());
    }

    @Test
    public void noSignPointOrOneOfAnotherCompoundIsRefused() {
        // With these arguments no sign point is found, so a clock button first answers with the
        // toast asking to scan a code or come near a Bluetooth device.
        BaseBluetoothActivity screen = openAttendanceAt(10009, 9);
        tap(screen.findViewById(R.id.sign_in_btn));
        assertEquals("请先扫码或靠近蓝牙设备获取签到点", lastToast());

        // 航站楼的签到点不属于绑定的滨江花园
        scanQrCode(screen, "QD003");
        assertTrue(dialogText(), dialogText().contains("该签到点不属于您绑定的小区"));
        // The refused code leaves no sign point behind, so the clock button gives the same toast
        // as before.
        tap(screen.findViewById(R.id.sign_in_btn));
        assertEquals("请先扫码或靠近蓝牙设备获取签到点", lastToast());
        // The table is expected to hold three rows after the refused taps, which shows that none
        // of them stored an attendance.
        assertEquals(3, StubServer.db().table("attendances").size());
    }

    @Test
    public void aSemicolonEndedCodeFindsItsSignPoint() {
        BaseBluetoothActivity screen = openAttendanceAt(10009, 9);
        // A code with a trailing semicolon still resolves to the same sign point as the bare code.
        scanQrCode(screen, "QD001;");
        assertEquals("一号门岗", text(screen, R.id.address_tv));
    }
}
