/*
 * Drives the patrol inspection flow with a simulated beacon scan and location, and checks what the
 * stub server stores. The scanned beacon picks a point whose categories are listed, and a category
 * opens its items, each marked pass or fail. Submitting stores a ticket with the located
 * coordinates. A failed item leads through the result dialog to the photo-report screen, which
 * carries the failed items, while an all-pass report just finishes. Other tests cover an unknown
 * beacon, no beacon at all, and switching points by QR code.
 */
package com.velviro.patrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velviro.base.BaseBluetoothActivity;
import com.velviro.casuallyphoto.activity.CasuallyPhotoActivity;
import com.velviro.handcar.BeaconAreaTestBase;
import com.velviro.patrol.activity.PatrolDetailActivity;
import com.velviro.patrol.bean.PatrolBean;
import com.ygj.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 巡查点检（首页宫格，按蓝牙功能配置显示）：靠近巡查点的信标找到巡查点与其类别，逐项选合格与否，
 * 连同定位提交，服务器存下这次巡查；有不合格项时转随手拍。
 */
public class PatrolTest extends BeaconAreaTestBase {

    /** 手机的定位服务开着 */
    @Before
    public void locationOn() {
        // Runs before each test so that location-dependent steps see location services switched
        // on.
        turnLocationOn();
    }

    /** 打开巡查，扫描期间靠近信标 20001,minor，等扫描结束并查到巡查点 */
    private Activity scanPoint(int minor) {
        // The cast is needed because scanBeacon works on the bluetooth scanning screen.
        BaseBluetoothActivity screen = (BaseBluetoothActivity) startFromHome("巡查点检");
        // Minor 41 is seeded as a known point and minor 99 is not, which is what the unknown-point
        // test relies on.
        scanBeacon(screen, 20001, minor);
        return screen;
    }

    /** 打开一个类别的巡查项目 */
    private Activity openCategory(Activity patrol, String category) {
        clickText(patrol, category);
        Activity detail = startedActivity(patrol);
        assertTrue(detail instanceof PatrolDetailActivity);
        // settle lets the category's item list load before rows are looked up.
        settle();
        return detail;
    }

    /** 在项目列表第 row 行选“合格”或“不合格” */
    private void mark(Activity detail, int row, String result) {
        ListView list = (ListView) detail.findViewById(R.id.patroldetail_array_lv);
        // The result option is searched only inside one row, so the row index decides which item
        // gets marked; getChildAt only sees rows that are laid out.
        click(findByText((ViewGroup) list.getChildAt(row), result));
    }

    @Test
    public void reportWithAFailedItemIsStoredAndGoesOnToAPhotoReport() {
        Activity patrol = scanPoint(41);
        assertEquals("一号楼配电房", text(patrol, R.id.address_tv));
        List<String> texts = visibleTexts(patrol);
        // Point 41 has two categories, and a category that belongs to no point here must not
        // appear.
        assertTrue(texts.toString(), texts.contains("消防设施") && texts.contains("电气设备") && !texts.contains("公共卫生"));

        Activity detail = openCategory(patrol, "消防设施");
        assertEquals("消防设施", text(detail, R.id.sys_title_txt));
        // The location is set before submitting, so the stored coordinates are these two numbers
        // joined by a comma in this order.
        locate(120.2, 30.3);
        mark(detail, 0, "合格");
        mark(detail, 1, "不合格");
        tap(detail.findViewById(R.id.commit_btn));
        // 提交中显示的是进度框（也是 AlertDialog），等它之后的提示框
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), TIMEOUT);

        JsonObject ticket = StubServer.db().find("inspectionTickets", "pointId", "41");
        assertNotNull("the report was not stored", ticket);
        assertEquals("11", Store.str(ticket, "compoundsId"));
        assertEquals("120.2,30.3", Store.str(ticket, "coordinates"));
        List<String> results = new ArrayList<>();
        // Project order in the stored ticket is not assumed; each project is turned into
        // name=status and the list is sorted before comparing.
        for (JsonObject p : Store.children(ticket, "projects")) {
            results.add(Store.str(p, "name") + "=" + Store.str(p, "status"));
        }
        // Passing null to sort uses natural String order.
        results.sort(null);
        assertEquals("[应急灯完好=0, 灭火器压力正常=1]", results.toString());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("巡查提交成功!\n巡查单中有不合格项,转随手拍工单处理", String.valueOf(shadowOf(dialog).getMessage()));
        // The negative button is the one that continues on to the photo report.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(CasuallyPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("一号楼配电房", photo.getStringExtra("patrolAddress"));
        // Only failed items are handed on, so the list holds the single failed item.
        List<PatrolBean> failed = photo.getParcelableArrayListExtra("falsePatrolBeanList");
        assertEquals(1, failed.size());
        assertEquals("应急灯完好", failed.get(0).getName());
        // Both the detail and the patrol screen close once the report is handed over.
        assertTrue(detail.isFinishing() && patrol.isFinishing());
    }

    @Test
    public void everyItemMustBeMarkedAndAllPassedReportsJustFinish() {
        Activity patrol = scanPoint(41);
        Activity detail = openCategory(patrol, "电气设备");
        mark(detail, 0, "合格");
        tap(detail.findViewById(R.id.commit_btn));
        // Submitting with one of two items unmarked is refused with a toast and stores nothing.
        assertEquals("还有巡查项目没有选择结果", lastToast());
        assertEquals(0, StubServer.db().table("inspectionTickets").size());

        mark(detail, 1, "合格");
        tap(detail.findViewById(R.id.commit_btn));
        settle();
        assertEquals("提交成功", lastToast());
        // The second submit, with both items marked, stores exactly one ticket.
        assertEquals(1, StubServer.db().table("inspectionTickets").size());
        assertTrue(detail.isFinishing() && patrol.isFinishing());
    }

    @Test
    public void anUnknownBeaconShowsAnUnregisteredPoint() {
        Activity patrol = scanPoint(99);
        assertEquals("未登记的点位", text(patrol, R.id.address_tv));
        // An unknown point hides the category list entirely.
        assertEquals(View.GONE, patrol.findViewById(R.id.patroltype_array_lv).getVisibility());
    }

    @Test
    public void noBeaconNearbyGivesAToast() {
        Activity patrol = openFromHome("巡查点检");
        // No beacon is simulated, and idling the main looper for five seconds lets the scan run
        // out so that the no-device toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("附近没有扫描到蓝牙设备", lastToast());
        // The address stays empty because no point was found.
        assertEquals("", text(patrol, R.id.address_tv));
    }

    @Test
    public void aSecondPointShowsOnlyItsOwnCategories() {
        Activity patrol = scanPoint(41);
        // 再扫地下车库消防泵房（只有消防设施）的二维码
        tap(patrol.findViewById(R.id.qrcode_img));
        // Tapping the QR icon starts a scanner for a result, and the test answers that request
        // directly.
        ShadowActivity.IntentForResult scan = shadowOf(patrol).getNextStartedActivityForResult();
        // The scanned code is returned in the extra named result, which the screen looks up as a
        // point.
        shadowOf(patrol).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "XC-0042"));
        settle();
        assertEquals("地下车库消防泵房", text(patrol, R.id.address_tv));
        ListView list = (ListView) patrol.findViewById(R.id.patroltype_array_lv);
        // Only the second point's one category remains, so the list is replaced rather than
        // appended to.
        assertEquals(1, listData(list).getCount());
        assertFalse(visibleTexts(patrol).toString(), visibleTexts(patrol).contains("电气设备"));
    }
}
