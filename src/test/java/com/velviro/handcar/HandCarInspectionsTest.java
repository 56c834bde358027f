/*
 * Seeds inspection uploads into the stub server's handcarInspections table, then walks the two
 * area statistics screens from the home grid down to one cart's or one employee's timeline. The
 * uploaded helper writes one row per beacon sighting, stamped as an offset from the shared now,
 * and time formats the same offset so the timeline text can be matched exactly. Each test checks
 * that an item counts only in the area where it was last seen. It also checks that an area with a
 * count of zero shows a toast and opens nothing, and that a timeline lists areas oldest first and
 * ends with a closing line.
 */
package com.velviro.handcar;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.velviro.handcar.activity.AreaEmployeeInspectionsActivity;
import com.velviro.handcar.activity.AreaHandCarInspectionsActivity;
import com.velviro.handcar.activity.DevicesTimeLineActivity;
import com.velviro.handcar.activity.EmployeeTimeLineActivity;
import com.velviro.handcar.activity.InspectionsDevicesActivity;
import com.velviro.handcar.activity.InspectionsEmployeeActivity;
import com.ygj.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 巡检统计与轨迹：服务器存着的盘点上传中，每辆车（每个员工胸牌）在所选时刻位于它最后被盘点到的区域；
 * 区域一行打开该区域的车辆（员工）列表，再打开其当天的轨迹。
 * 两个统计界面从首页宫格进入。
 */
public class HandCarInspectionsTest extends BeaconAreaTestBase {

    /**
     * Captured once per test instance so the stored inspection times and the expected strings from
     * time share one base; separate clock reads could differ in the formatted seconds.
     */
    private final long now = System.currentTimeMillis();

    /** 一次盘点上传里的一条：信标 30001,minor 在区域 areaId，ago 毫秒之前 */
    private void uploaded(String areaId, String minor, long ago) {
        JsonObject row = new JsonObject();
        row.addProperty("compoundsId", "11");
        row.addProperty("areaId", areaId);
        row.addProperty("major", "30001");
        row.addProperty("minor", minor);
        row.addProperty("distance", "1.0");
        row.addProperty("coordinate", "120.1,30.2");
        // Epoch milliseconds; for example ago 60000 stamps the row one minute before now.
        row.addProperty("inspectionTime", now - ago);
        StubServer.db().insert("handcarInspections", row);
    }

    private String time(long ago) {
        // Formatted with the default time zone to the second, so it matches the timeline text only
        // if the screen formats the stored millis the same way.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - ago));
    }

    @Test
    public void cartCountsByAreaOpenTheCartsAndACartsTrack() {
        // Minor 1 is seen in area 301 two minutes ago and in 303 one minute ago, so it is counted
        // only under 303. Minor 102 is the employee badge used in the other test, and 301 still
        // shows a count of 1 with it present.
        uploaded("301", "1", 120000);
        uploaded("303", "1", 60000);
        uploaded("301", "2", 60000);
        uploaded("301", "102", 60000);
        Activity screen = openFromHome("区域手推车巡检");
        assertTrue(screen instanceof AreaHandCarInspectionsActivity);
        // Rows come in area order 301, 302, 303, and the area with nothing in it is listed with a
        // count of 0.
        assertEquals(Arrays.asList("一号楼大堂 数量:1", "二号楼电梯厅 数量:0", "地下车库 数量:1"),
                rows(screen.findViewById(R.id.id_recycler)));

        clickText(screen, "二号楼电梯厅");
        // An area with a count of zero gives this toast instead of starting the device list, so no
        // startedActivity call follows it.
        assertEquals("该区域没有巡检到手推车", lastToast());

        clickText(screen, "地下车库");
        Activity devices = startedActivity(screen);
        assertTrue(devices instanceof InspectionsDevicesActivity);
        // Waits for the device list request before the area title and rows are read.
        settle();
        assertEquals("地下车库", text(devices, R.id.idTv_area));
        assertEquals(Arrays.asList("名称:一号手推车 ID:401"), rows(devices.findViewById(R.id.idRecycler)));

        clickText(devices, "名称:一号手推车");
        Activity track = startedActivity(devices);
        assertTrue(track instanceof DevicesTimeLineActivity);
        settle();
        assertEquals("名称:一号手推车", text(track, R.id.idTv_name));
        // Joining with "|" lets a single contains check that the two steps and the closing line
        // are adjacent and in order; the joined text is the failure message.
        String steps = String.join("|", visibleTexts(track));
        assertTrue(steps, steps.contains("一号楼大堂\r\n" + time(120000)
                + "|地下车库\r\n" + time(60000) + "|手推车轨迹信息结束"));
    }

    @Test
    public void employeeCountsByAreaOpenTheEmployeesAndAnEmployeesTrack() {
        // Badge 102 moves from 302 to 301, so it counts only in 301. Minor 1 in 303 is a cart and
        // adds nothing to the employee counts.
        uploaded("302", "102", 120000);
        uploaded("301", "102", 60000);
        uploaded("303", "1", 60000);
        Activity screen = openFromHome("区域人员巡检");
        assertTrue(screen instanceof AreaEmployeeInspectionsActivity);
        assertEquals(Arrays.asList("一号楼大堂 数量:1", "二号楼电梯厅 数量:0", "地下车库 数量:0"),
                rows(screen.findViewById(R.id.id_recycler)));

        clickText(screen, "地下车库");
        assertEquals("该区域没有巡检到人员", lastToast());

        clickText(screen, "一号楼大堂");
        Activity employees = startedActivity(screen);
        assertTrue(employees instanceof InspectionsEmployeeActivity);
        settle();
        assertEquals(Arrays.asList("姓名:李娜 电话:13800000102"), rows(employees.findViewById(R.id.idRecycler)));

        clickText(employees, "姓名:李娜");
        Activity track = startedActivity(employees);
        assertTrue(track instanceof EmployeeTimeLineActivity);
        settle();
        String steps = String.join("|", visibleTexts(track));
        assertTrue(steps, steps.contains("二号楼电梯厅\r\n" + time(120000)
                + "|一号楼大堂\r\n" + time(60000) + "|人员轨迹信息结束"));
    }
}
