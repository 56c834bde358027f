/*
 * Drives the meeting sign-in screen in Robolectric. Each test opens it from the home grid and
 * gives it a sign point, either through a simulated beacon scan or a QR scan. It then picks a
 * meeting, signs in, and checks two things: the screen's text and the meetingSigns rows that the
 * stub server stored. The rows are read from the stub server's database directly, so each count
 * reflects what the server kept, not what the screen reports. The scan, tap and dialog helpers
 * come from MeetSignTestBase, and the expected names and counts follow its seed data.
 */
package com.velviro.meetsign;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velviro.base.BaseBluetoothActivity;
import com.velviro.base.ui.activity.ChooseBluetoothDeviceActivity;
import com.velviro.meetsign.activity.MeetingSignActivity;
import com.ygj.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 会议签到（首页宫格，按蓝牙功能配置显示）：靠近签到点的信标或扫签到点的二维码，选要参加的会议，签到；
 * 服务器存下签到记录，再签一次由服务器拒绝。
 */
public class MeetingSignTest extends MeetSignTestBase {

    /**
     * Fails at once if the home entry opens any screen but MeetingSignActivity. It then casts to
     * BaseBluetoothActivity so tests can reach its mScanCallback and pass it to the scan helpers.
     */
    private BaseBluetoothActivity openMeetingSign() {
        Activity screen = startFromHome("会议签到");
        assertEquals(MeetingSignActivity.class, screen.getClass());
        return (BaseBluetoothActivity) screen;
    }

    /**
     * Returns every stored row for the meeting id, including seeded ones, taken straight from the
     * server's meetingSigns table.
     */
    private List<JsonObject> signsOf(String meetingId) {
        return StubServer.db().findAll("meetingSigns", "meetingId", meetingId);
    }

    @Test
    public void signInAtABeaconPointAndASecondSignInIsRefused() {
        BaseBluetoothActivity screen = openMeetingSign();
        // 信标 10001,2 为滨江花园的“物业会议室”，那里有三个未结束的会议
        scanBeacon(screen, 10001, 2);
        assertEquals("物业会议室", text(screen, R.id.address_tv));
        assertEquals("请选择要签到的会议", text(screen, R.id.id_tv_meeting_name));
        // Sets the device location before signing in; the two values end up comma-joined in the
        // stored row's address field, checked below as "120.2,30.3".
        locate(120.2, 30.3);

        tap(screen.findViewById(R.id.id_rl_meeting_name));
        chooseOption("消防演练总结会");
        assertEquals("消防演练总结会", text(screen, R.id.id_tv_meeting_name));
        tapAndSettle(screen.findViewById(R.id.sign_in_btn));
        assertTrue(dialogText(), dialogText().contains("会议签到成功"));
        List<JsonObject> signs = signsOf("2");
        // Meeting 2 already holds one row before this sign-in, so a successful sign-in makes two,
        // and the current user's row is the second one (index 1).
        assertEquals(signs.toString(), 2, signs.size());
        JsonObject mine = signs.get(1);
        assertEquals(USER_ID, Store.str(mine, "employeeId"));
        assertEquals("120.2,30.3", Store.str(mine, "address"));
        // After a successful sign-in, the screen drops its sign point and shows the scan prompt
        // again, so the next attempt must find a point anew.
        assertEquals("请扫描签到点二维码", text(screen, R.id.address_tv));
        tapInDialog("好的");

        // 扫二维码再取同一签到点，再签同一会议
        scanQrCode(screen, "QD002;x");
        assertEquals("物业会议室", text(screen, R.id.address_tv));
        tap(screen.findViewById(R.id.id_rl_meeting_name));
        chooseOption("消防演练总结会");
        tapAndSettle(screen.findViewById(R.id.sign_in_btn));
        // The duplicate is refused on the server side, and the row count for meeting 2 stays at
        // two.
        assertTrue(dialogText(), dialogText().contains("您已经签到，无需重复签到"));
        assertEquals(2, signsOf("2").size());
    }

    /** 先到有几个会议的签到点，再扫只有一个会议的签到点：会议行不再给出前一个签到点的会议 */
    @Test
    public void aSingleMeetingPointOffersNoMeetingsOfThePreviousPoint() {
        BaseBluetoothActivity screen = openMeetingSign();
        scanBeacon(screen, 10001, 2);
        scanQrCode(screen, "QD001");
        assertEquals("一号门岗", text(screen, R.id.address_tv));
        // With a single meeting at this point, the meeting row is filled in without opening the
        // chooser.
        assertEquals("保洁工作周会", text(screen, R.id.id_tv_meeting_name));

        tap(screen.findViewById(R.id.id_rl_meeting_name));
        // The chooser opened after switching points must not still list a meeting from the beacon
        // point scanned first.
        assertFalse(dialogText(), dialogText().contains("消防演练总结会"));
        assertEquals("保洁工作周会", text(screen, R.id.id_tv_meeting_name));
    }

    @Test
    public void ofSeveralBeaconsTheSignPointIsChosenInTheBluetoothList() {
        BaseBluetoothActivity screen = openMeetingSign();
        // A second beacon is fed straight into the scan callback, so two sign points are in range;
        // the screen then asks the user to choose instead of picking one itself.
        beacon(screen.mScanCallback, UUID, 10001, 1);
        scanBeacon(screen, 10001, 2);
        assertTrue(dialogText(), dialogText().contains("去选择"));
        tap(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去选择"));
        // The device chooser is started for a result. The test builds it from the captured intent
        // and later hands its result code and data back with receiveResult, because Robolectric
        // does not return results between activities on its own.
        Intent started = waitForStartedIntent(screen, TIMEOUT);
        Activity choose = build(started);
        assertEquals(ChooseBluetoothDeviceActivity.class, choose.getClass());
        settle();
        tap(findByText(choose, "一号门岗"));
        tap(findByText(choose, "完成"));
        shadowOf(screen).receiveResult(started, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        settle();
        assertEquals("一号门岗", text(screen, R.id.address_tv));
        assertEquals("保洁工作周会", text(screen, R.id.id_tv_meeting_name));
    }

    @Test
    public void withARegisteredFaceChoosingTheMeetingSignsInAfterTheFaceCheck() {
        // With a face registered, choosing the meeting is enough to run the face check and sign
        // in; the sign-in button is never tapped here.
        registerFace();
        BaseBluetoothActivity screen = openMeetingSign();
        scanBeacon(screen, 10001, 2);
        tap(screen.findViewById(R.id.id_rl_meeting_name));
        chooseOption("安全生产例会");
        settle();
        assertTrue(dialogText(), dialogText().contains("会议签到成功"));
        // Meeting 1 has no seeded rows, so exactly one row is expected, and it belongs to the
        // current user.
        assertEquals(1, signsOf("1").size());
        assertEquals(USER_ID, Store.str(signsOf("1").get(0), "employeeId"));
    }

    @Test
    public void refusalsOfTheScreenAndOfTheServer() {
        BaseBluetoothActivity screen = openMeetingSign();
        settle();
        // Tapping sign-in before any beacon or QR scan is refused by the screen itself with a
        // toast.
        tap(screen.findViewById(R.id.sign_in_btn));
        assertEquals("请先扫码或靠近蓝牙设备获取签到点", lastToast());

        // “一号门岗”只有一个会议（自动选中），它只许李娜、王强参加
        scanQrCode(screen, "QD001");
        assertEquals("保洁工作周会", text(screen, R.id.id_tv_meeting_name));
        tapAndSettle(screen.findViewById(R.id.sign_in_btn));
        assertTrue(dialogText(), dialogText().contains("您不在该会议的参会人员中，无权签到"));
        // A refused non-participant leaves no row for meeting 3 on the server.
        assertEquals(0, signsOf("3").size());
        tapInDialog("我知道了");

        // 不认识的二维码查不到签到点
        scanQrCode(screen, "NO-SUCH-CODE");
        // An unknown code makes the sign-point lookup fail, and the screen reports it with a
        // generic request-failure toast.
        assertEquals("请求失败，请稍后重试", lastToast());
    }
}
