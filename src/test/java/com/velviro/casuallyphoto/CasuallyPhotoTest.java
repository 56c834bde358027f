/*
 * Tests the photo report form opened from the home grid, whose maintenance types and classes come
 * from the server. The first test changes type and then class, adds a camera photo and a gallery
 * photo, and submits. It checks the stored ticket, the received uploads, the alert showing the new
 * code, and that the form is emptied. The second test assigns an executor: the captured intent
 * builds the real DistributionActivity, an employee is picked there, and the result is fed back
 * with receiveResult, after which the ticket is stored with one report for that employee. The last
 * two tests show that a missing description, or a class dropped by a type change, blocks
 * submission.
 */
package com.velviro.casuallyphoto;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velviro.task.activity.DistributionActivity;
import com.ygj.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 随手拍（首页宫格）：描述、照片、服务器给的维修类型与分类，直接提交或指定派工后提交；没有描述不提交。
 */
public class CasuallyPhotoTest extends PhotoFormTestBase {

    @Test
    public void photoReportWithTwoPhotosIsStoredWithChosenClass() throws Exception {
        Activity screen = openFromHome("随手拍");
        // 类型与分类来自服务器，默认选中名为“随手拍”的类型与分类
        assertEquals("随手拍", text(screen, R.id.id_tvMaintenanceType));
        assertEquals("随手拍", text(screen, R.id.id_tvMaintenance));
        // 换一个类型，再从该类型的分类中选一个
        tap(screen.findViewById(R.id.id_ll_maintenanceType));
        // The class picker that follows lists the new type's classes, so the test settles before
        // opening it.
        chooseOption("工程维修");
        settle();
        tap(screen.findViewById(R.id.id_ll_maintenance));
        chooseOption("门窗");
        assertEquals("工程维修", text(screen, R.id.id_tvMaintenanceType));
        assertEquals("门窗", text(screen, R.id.id_tvMaintenance));

        ((EditText) screen.findViewById(R.id.describe_edit)).setText("5幢门厅玻璃门关不上");
        takePhoto(screen, R.id.photo_gridview);
        pickFromGallery(screen, R.id.photo_gridview);
        assertEquals(2, photoCount());

        tap(screen.findViewById(R.id.commit_btn));
        String message = awaitAlertMessage();

        JsonObject ticket = StubServer.db().find("tickets", "context", "5幢门厅玻璃门关不上");
        assertNotNull("the report was not stored", ticket);
        // "5" is the category of tickets this form files, the same value the refusal test counts
        // by.
        assertEquals("5", Store.str(ticket, "categories"));
        // "22" is the class chosen under the new type.
        assertEquals("22", Store.str(ticket, "maintenanceClassId"));
        assertEquals(USER_ID, Store.str(ticket, "employee.id"));
        // Without an assignment the ticket is stored with status "0"; the assigned test expects
        // "1".
        assertEquals("0", Store.str(ticket, "status"));
        List<String> pics = Arrays.asList(Store.str(ticket, "picUrls").split(","));
        assertEquals(2, pics.size());
        for (String pic : pics) {
            // Each stored URL is cut at "upload/" to get the stub store's key, and a non-empty
            // byte array shows the photo actually arrived.
            String key = pic.substring(pic.indexOf("upload/"));
            assertTrue("photo not received: " + pic, StubServer.db().upload(key).bytes.length > 0);
        }
        // The alert text contains the code the server generated, so it is compared only after
        // reading the stored ticket.
        assertEquals("提交成功!\n你的单号为:" + Store.str(ticket, "code"), message);
        // 表单已清空，只剩添加格
        assertEquals(0, photoCount());
    }

    @Test
    public void photoReportAssignedInDistributionGoesStraightToExecution() throws Exception {
        Activity screen = openFromHome("随手拍");
        ((EditText) screen.findViewById(R.id.describe_edit)).setText("草坪喷头一直漏水");
        takePhoto(screen, R.id.photo_gridview);

        tap(screen.findViewById(R.id.designate_btn));
        ShadowActivity.IntentForResult assign = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the assignment screen was not opened", assign);
        assertEquals(DistributionActivity.class.getName(), assign.intent.getComponent().getClassName());
        assertTrue(assign.intent.getBooleanExtra("fromCasuallyPhoto", false));
        // 在派工界面选保洁部的李娜为执行人并提交，结果交回随手拍界面
        Activity distribution = build(assign.intent);
        settle();
        clickText(distribution, "保洁部");
        settle();
        View row = findByText(distribution, "李娜");
        assertNotNull("李娜 is not listed", row);
        // The name text is not the tap target, so the test climbs parents until it reaches the row
        // that holds the select view.
        while (row.findViewById(R.id.item_order_tv) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.item_order_tv));
        tap(distribution.findViewById(R.id.btn_nav_right));
        assertTrue(distribution.isFinishing());
        // The two activities were built separately, so the test passes the distribution screen's
        // result code and intent back to the form itself.
        shadowOf(screen).receiveResult(assign.intent, shadowOf(distribution).getResultCode(), shadowOf(distribution).getResultIntent());
        String message = awaitAlertMessage();

        JsonObject ticket = StubServer.db().find("tickets", "context", "草坪喷头一直漏水");
        assertNotNull("the report was not stored", ticket);
        assertEquals("1", Store.str(ticket, "status"));
        // "11" is the default class kept because no class was changed.
        assertEquals("11", Store.str(ticket, "maintenanceClassId"));
        List<JsonObject> reports = Store.children(ticket, "ticketReports");
        assertEquals(1, reports.size());
        assertEquals("102", Store.str(reports.get(0), "employee.id"));
        assertEquals("李娜", Store.str(reports.get(0), "employee.name"));
        // The single ticket report names the chosen employee 102 with categories "1".
        assertEquals("1", Store.str(reports.get(0), "categories"));
        assertEquals(1, Store.str(ticket, "picUrls").split(",").length);
        assertTrue(message.endsWith(Store.str(ticket, "code")));
    }

    @Test
    public void photoReportWithoutDescriptionIsRefused() throws Exception {
        Activity screen = openFromHome("随手拍");
        takePhoto(screen, R.id.photo_gridview);
        // The count of category-5 tickets is taken first so the later check shows that nothing was
        // added.
        int before = StubServer.db().findAll("tickets", "categories", "5").size();

        tap(screen.findViewById(R.id.commit_btn));
        settle();
        // The toast is the description hint string, and no ticket was stored.
        assertEquals(screen.getString(R.string.ct_casuallyPhotoContentHint_text), lastToast());
        assertEquals(before, StubServer.db().findAll("tickets", "categories", "5").size());
        // 照片还在，可补上描述再提交
        assertEquals(1, photoCount());
    }

    @Test
    public void changingTheTypeDropsTheClassChosenForTheOldType() throws Exception {
        Activity screen = openFromHome("随手拍");
        tap(screen.findViewById(R.id.id_ll_maintenance));
        chooseOption("巡查");
        assertEquals("巡查", text(screen, R.id.id_tvMaintenance));
        // 换了类型，没有再选分类
        tap(screen.findViewById(R.id.id_ll_maintenanceType));
        chooseOption("工程维修");
        settle();
        ((EditText) screen.findViewById(R.id.describe_edit)).setText("车库入口的卷帘门卡住了");

        tap(screen.findViewById(R.id.commit_btn));
        settle();
        // Changing type dropped the class chosen under the old type, so submitting raises the
        // class hint and stores nothing.
        assertEquals(screen.getString(R.string.ct_maintenanceSelectHint_text), lastToast());
        assertNull(StubServer.db().find("tickets", "context", "车库入口的卷帘门卡住了"));
    }
}
