/*
 * Drives the cart inventory screen by feeding simulated sightings straight into its scan callback.
 * Among beacons with CART_UUID, major 30000 marks an area that the server resolves, and major
 * 30001 marks a cart. Carts are recorded under the current area, a repeat sighting is counted
 * once, and a timer uploads them with the located coordinate. The timer tests lower the server's
 * upload interval for compound 11 to one minute and poll the stub table for up to 90 seconds. The
 * @After step destroys the screens so a running timer cannot upload into a later test.
 */
package com.velviro.handcar;

import com.google.gson.JsonObject;
import com.velviro.handcar.activity.HandCarSearchActivity;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 手推车盘点（首页宫格）：共用 UUID 的信标中，major 30000 为区域（服务器认出区域），major 30001 为手推车，
 * 按区域记下，定时连同定位上传，服务器存下每一条。
 */
public class HandCarSearchTest extends BeaconAreaTestBase {

    /** 手推车与区域信标的 UUID */
    static final String CART_UUID = "CACA9375-F24E-4EA7-9794-5BD04ADD03CC";

    /** 盘点界面的定时上传随界面销毁而停止，不在后面的测试里上传 */
    @After
    public void closeScreens() {
        destroyScreens();
    }

    @Test
    public void cartsAreCountedByAreaAndUploadedOnTheTimer() {
        // 服务器给的上传间隔改为 1 分钟（最短），测试等得到进入后的第二次上传
        StubServer.db().find("handcarUploadIntervals", "compoundsId", "11").addProperty("minutes", 1);
        HandCarSearchActivity screen = (HandCarSearchActivity) openFromHome("手推车盘点");
        // 区域来自服务器，进入时即请选择
        chooseOption("一号楼大堂");
        assertEquals("一号楼大堂", text(screen, R.id.idTv_Area));
        // The located coordinate is what every stored row must carry in its coordinate field.
        locate(120.1, 30.2);

        beacon(screen.mScanCallback, CART_UUID, 30001, 1);
        beacon(screen.mScanCallback, CART_UUID, 30001, 2);
        // A second sighting of minor 1 is not counted again. With the other UUID below also
        // ignored, four sightings give "2辆".
        beacon(screen.mScanCallback, CART_UUID, 30001, 1);
        // 签到点、巡查点的 UUID 的信标不算
        beacon(screen.mScanCallback, UUID, 30001, 3);
        assertEquals("2辆", text(screen, R.id.idTv_counts));
        List<String> rows = rows(screen.findViewById(R.id.id_recycler));
        assertEquals(2, rows.size());
        // Rows keep the order of first sighting, so the second row is minor 2. Only the prefix is
        // checked because the distance after "约" comes from the simulated signal.
        assertTrue(rows.get(1), rows.get(1).startsWith("major:30001~minor:2 距离:约"));

        // 二号楼电梯厅的区域信标：服务器认出区域，界面换到该区域，之后的车记在它下面
        beacon(screen.mScanCallback, CART_UUID, 30000, 2);
        settle();
        assertEquals("二号楼电梯厅", text(screen, R.id.idTv_Area));
        beacon(screen.mScanCallback, CART_UUID, 30001, 3);
        // After the switch the count covers only carts under the new area: minor 3 alone.
        assertEquals("1辆", text(screen, R.id.idTv_counts));

        // Waits up to 90000 ms for all three rows, two under 301 and one under 302, which can take
        // more than one timer tick.
        assertTrue("nothing was uploaded", idleUntil(() -> StubServer.db().table("handcarInspections").size() == 3, 90000));
        settle();
        List<String> stored = new ArrayList<>();
        for (JsonObject row : StubServer.db().table("handcarInspections")) {
            assertEquals("11", Store.str(row, "compoundsId"));
            assertEquals("120.1,30.2", Store.str(row, "coordinate"));
            stored.add(Store.str(row, "areaId") + ":" + Store.str(row, "major") + "," + Store.str(row, "minor"));
        }
        // Sorted because the test does not depend on the order in which the server stored the
        // rows.
        stored.sort(null);
        assertEquals("[301:30001,1, 301:30001,2, 302:30001,3]", stored.toString());
        assertEquals("盘点数据上传成功", lastToast());
        // 上传后界面的列表清空，接着盘点
        assertEquals(0, rows(screen.findViewById(R.id.id_recycler)).size());
    }

    @Test
    public void cartsAreIgnoredUntilAnAreaIsChosen() {
        HandCarSearchActivity screen = (HandCarSearchActivity) openFromHome("手推车盘点");
        // Cancels the area chooser that opens on entry, leaving the screen with no area.
        click(findByText(shownDialog().getWindow().getDecorView(), "取消"));
        beacon(screen.mScanCallback, CART_UUID, 30001, 1);
        // 不认识的区域信标不改变区域
        beacon(screen.mScanCallback, CART_UUID, 30000, 9);
        settle();
        // The cart seen before any area was chosen is dropped, not held for a later area, and the
        // unknown area beacon leaves the title empty.
        assertEquals("0辆", text(screen, R.id.idTv_counts));
        assertEquals("", text(screen, R.id.idTv_Area));

        // Tapping the area row reopens the same chooser.
        tap(screen.findViewById(R.id.idRl_choseArea));
        chooseOption("地下车库");
        beacon(screen.mScanCallback, CART_UUID, 30001, 1);
        assertEquals("地下车库", text(screen, R.id.idTv_Area));
        assertEquals("1辆", text(screen, R.id.idTv_counts));
    }

    @Test
    public void cartsScannedOnAReturnToAnAreaAreAllUploaded() {
        StubServer.db().find("handcarUploadIntervals", "compoundsId", "11").addProperty("minutes", 1);
        HandCarSearchActivity screen = (HandCarSearchActivity) openFromHome("手推车盘点");
        chooseOption("一号楼大堂");
        beacon(screen.mScanCallback, CART_UUID, 30001, 1);
        // 去二号楼电梯厅看一眼，又回到一号楼大堂，再扫到一辆
        tap(screen.findViewById(R.id.idRl_choseArea));
        chooseOption("二号楼电梯厅");
        tap(screen.findViewById(R.id.idRl_choseArea));
        chooseOption("一号楼大堂");
        beacon(screen.mScanCallback, CART_UUID, 30001, 2);
        // Choosing 一号楼大堂 again restarts the shown count at 1, yet the upload below must still
        // contain minor 1 from the first visit.
        assertEquals("1辆", text(screen, R.id.idTv_counts));

        // Waits for any row rather than for two, so a dropped minor 1 shows up as a failed
        // equality below instead of a timeout.
        assertTrue("nothing was uploaded", idleUntil(() -> StubServer.db().table("handcarInspections").size() > 0, 90000));
        settle();
        List<String> stored = new ArrayList<>();
        for (JsonObject row : StubServer.db().table("handcarInspections")) {
            stored.add(Store.str(row, "areaId") + ":" + Store.str(row, "major") + "," + Store.str(row, "minor"));
        }
        stored.sort(null);
        assertEquals("[301:30001,1, 301:30001,2]", stored.toString());
    }
}
