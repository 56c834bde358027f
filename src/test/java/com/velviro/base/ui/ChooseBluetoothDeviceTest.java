/*
 * Tests the beacon picker screen. Each test parses fake beacon advertisements through the iBeacon
 * SDK, serializes the list with Gson into the "IBeaconList" extra together with a "TagFrom" value,
 * and builds the activity from that intent. The tests then check three things: each row shows a
 * point name beside its "major,minor" key, a key with no point reads as unregistered, and pressing
 * Finish returns the selected point as a parcelable result. A TagFrom of 0 returns a
 * PatrolPointBean under "PatrolPointBean", and a TagFrom of 2 returns a SignPointBean under
 * "SignPointBean".
 */
package com.velviro.base.ui;

import android.content.Intent;

import com.axaet.ibeacon.beans.iBeaconClass;
import com.velviro.attendance.bean.SignPointBean;
import com.velviro.base.ui.activity.ChooseBluetoothDeviceActivity;
import com.velviro.common.util.GsonUtil;
import com.velviro.patrol.bean.PatrolPointBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 选择蓝牙设备：扫描报告的几个信标（由信标广播解析而来，像扫描那样）列成表，每个信标的点位名称由服务器按
 * major,minor 查出，未登记的显示为未登记；选中一个后把它的点位交回调用方。
 */
public class ChooseBluetoothDeviceTest extends BaseUiTestBase {

    /**
     * Every scanned beacon shares this one UUID, so only major and minor tell the beacons apart
     * when the screen looks up their points.
     */
    static final String UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";

    /** 信标广播经 iBeacon SDK 解析成的信标，像扫描回调里那样 */
    static iBeaconClass.iBeacon scanned(int major, int minor, int rssi) {
        // The advertisement bytes are built and then handed to the SDK's own parser, so the beacon
        // fields come from the same path a scan callback would use; rssi is passed through
        // unchanged.
        return iBeaconClass.getInstance().formToiBeacon(null, rssi, advertisement(UUID, major, minor, -59));
    }

    @Test
    public void beaconsOfPatrolPointsAreNamedAndTheChosenPointHandedBack() {
        startToMain();
        List<iBeaconClass.iBeacon> beacons = new ArrayList<>();
        beacons.add(scanned(20001, 41, -62));
        beacons.add(scanned(20001, 42, -70));
        // Minor 99 has no point behind it, which is why the list must show the unregistered label
        // beside "20001,99" rather than dropping the row.
        beacons.add(scanned(20001, 99, -80));
        // 像巡查界面那样打开
        Intent intent = new Intent(app(), ChooseBluetoothDeviceActivity.class);
        intent.putExtra("TagFrom", 0);
        intent.putExtra("IBeaconList", GsonUtil.toJson(beacons));
        ChooseBluetoothDeviceActivity choose = (ChooseBluetoothDeviceActivity) build(intent);
        settle();

        List<String> shown = visibleTexts(choose);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "一号楼配电房", "20001,41", "地下车库消防泵房", "20001,42", "未登记的点位", "20001,99")));

        // 未选时提示
        clickLater(choose, "完成");
        // Pressing Finish with nothing selected only raises a prompt toast and returns no result.
        assertEquals("请选择一个蓝牙设备", lastToast());

        clickLater(choose, "地下车库消防泵房");
        clickLater(choose, "完成");
        assertTrue(choose.isFinishing());
        PatrolPointBean point = shadowOf(choose).getResultIntent().getParcelableExtra("PatrolPointBean");
        assertNotNull(point);
        // The id is the server's point id for beacon 20001,42; it happens to equal the minor here,
        // but the next test shows the two can differ.
        assertEquals("42", point.getId());
        assertEquals("地下车库消防泵房", point.getName());
    }

    @Test
    public void beaconsOfSignPointsAreNamedAndTheChosenSignPointHandedBack() {
        startToMain();
        List<iBeaconClass.iBeacon> beacons = new ArrayList<>();
        beacons.add(scanned(10001, 1, -58));
        beacons.add(scanned(10001, 2, -66));
        // 像考勤界面那样打开
        Intent intent = new Intent(app(), ChooseBluetoothDeviceActivity.class);
        intent.putExtra("TagFrom", 2);
        intent.putExtra("IBeaconList", GsonUtil.toJson(beacons));
        ChooseBluetoothDeviceActivity choose = (ChooseBluetoothDeviceActivity) build(intent);
        settle();
        assertTrue(visibleTexts(choose).toString(), visibleTexts(choose).containsAll(java.util.Arrays.asList("一号门岗", "物业会议室")));

        clickLater(choose, "物业会议室");
        clickLater(choose, "完成");
        SignPointBean point = shadowOf(choose).getResultIntent().getParcelableExtra("SignPointBean");
        assertNotNull(point);
        // Beacon 10001,2 maps to sign point "32", so the returned id is the server record's id and
        // not the beacon minor.
        assertEquals("32", point.getId());
        assertEquals("物业会议室", point.getName());
    }
}
