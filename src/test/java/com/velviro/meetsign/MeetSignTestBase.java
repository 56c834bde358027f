/*
 * Shared base for the meeting sign-in and attendance tests, built on the beacon area base. Before
 * each test the phone's location service is turned on, and after each test EventBus and the
 * activity stack are cleared. The helpers open screens from the home grid, hand a beacon or a
 * scanned QR result to a screen, and follow settle so that server replies are in place before
 * assertions run.
 */
package com.velviro.meetsign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.velviro.attendance.activity.AttendanceActivity;
import com.velviro.base.BaseBluetoothActivity;
import com.velviro.handcar.BeaconAreaTestBase;
import com.ygj.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 会议签到与考勤的测试共用：从首页宫格打开签到界面，靠近信标或扫二维码取得签到点，
 * 在本机登记当前用户的人脸，点对话框按钮，取下一个被启动的界面。
 */
public abstract class MeetSignTestBase extends BeaconAreaTestBase {

    /** 手机的定位服务开着 */
    @Before
    public void locationOn() {
        turnLocationOn();
    }

    /** EventBus 与界面栈是进程内的静态对象：测试结束时清掉，免得留下的界面收到下个测试的事件 */
    @After
    public void clearStatics() throws Exception {
        clearEventBusAndActivities();
    }

    /** 从首页宫格打开考勤签到，扫描期间靠近信标 major,minor */
    protected BaseBluetoothActivity openAttendanceAt(int major, int minor) {
        Activity screen = startFromHome("考勤签到");
        assertEquals(AttendanceActivity.class, screen.getClass());
        // The cast is safe to make here because the screen was just checked to be
        // AttendanceActivity.
        scanBeacon((BaseBluetoothActivity) screen, major, minor);
        return (BaseBluetoothActivity) screen;
    }

    /** 点扫码图标，扫码界面交回二维码内容 code，等签到点查到 */
    protected void scanQrCode(Activity screen, String code) {
        tap(screen.findViewById(R.id.qrcode_img));
        // Takes the next start-for-result intent recorded by the screen; null means the tap
        // started no scanner.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the scanner was not opened", scan);
        // The same intent is handed back so the screen receives the result under its own request
        // code, with the QR text under the "result" extra.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
        settle();
    }

    /** 点视图并等请求完成 */
    protected void tapAndSettle(View v) {
        tap(v);
        settle();
    }

    /** from 启动的下一个界面：建起、等它的请求完成后返回（不先推进时钟，也不记下 Intent） */
    protected Activity next(Activity from) {
        Activity screen = startedActivity(from);
        // The failure message names the screen that started nothing.
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", screen);
        settle();
        return screen;
    }

    /** 手机有前置摄像头，当前用户（USER_ID）已登记人脸（服务器存着，app 启动到主界面时取到本机）；须在启动 app 前调用 */
    protected void registerFace() {
        // Marks the device as having a front camera through the package manager shadow.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        // Adding a faceData field to this employee's stored row is what marks the user as
        // registered.
        StubServer.db().find("employees", "id", USER_ID).addProperty("faceData", "AQID");
    }

    /** 最近弹出的对话框中点文字为 text 的按钮，等请求完成 */
    protected void tapInDialog(String text) {
        // dialogView finds the button with this text in the latest dialog.
        tapAndSettle(dialogView(text));
    }
}
