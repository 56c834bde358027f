/*
 * Tests the "my photo reports" list opened from the "mine" tab and its detail screen. The first
 * page holds the 10 newest of the user's 12 seeded reports. A pull-up appends the last 2, and a
 * further pull-up only shows the no-result toast. After a report is inserted on the server, a
 * pull-down reloads from page one. Tapping a row opens the detail screen, whose progress list
 * starts collapsed.
 */
package com.velviro.casuallyphoto;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.casuallyphoto.activity.CasuallyPhotoLogDetailActivity;
import com.velviro.casuallyphoto.bean.CasualllyPhotoTicketLogBean;
import com.ygj.R;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 我的随手拍（“我的”页）：先取数量再取页，上拉翻页到最后一页，下拉从第一页重取；点一条看照片与处理进度。
 */
public class CasuallyPhotoLogTest extends PhotoFormTestBase {

    @Test
    public void pagesBothWaysAndShowsOneReport() {
        Activity list = openFromMySelf("我的随手拍");
        PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(R.id.casuallyPhotoLog_refresh_listview);
        // The adapter is read once and checked after each pull, so the test relies on the list
        // keeping this adapter while pages are added or reloaded.
        ListAdapter logs = listData(refresh.getRefreshableView());
        // 种子里我的 12 条随手拍，每页 10 条，新的在前；另一个员工的一条（SP2024050413）不在其中
        assertEquals(10, logs.getCount());
        assertEquals("SP2024050312", ((CasualllyPhotoTicketLogBean) logs.getItem(0)).getCode());

        pull(refresh.getRefreshableView(), true);
        // 10 from the first page plus 2 from the second gives 12, with the oldest report last.
        assertEquals(12, logs.getCount());
        assertEquals("SP2024050101", ((CasualllyPhotoTicketLogBean) logs.getItem(11)).getCode());
        for (int i = 0; i < logs.getCount(); i++) {
            assertNotEquals("SP2024050413", ((CasualllyPhotoTicketLogBean) logs.getItem(i)).getCode());
        }

        pull(refresh.getRefreshableView(), true);
        // The third page is empty, so only the toast appears and the list keeps its 12 rows.
        assertEquals(list.getString(R.string.ct_no_result), lastToast());
        assertEquals(12, logs.getCount());

        // 期间服务器上多了我的一条：下拉后从第一页重来
        JsonObject added = new JsonObject();
        added.addProperty("categories", "5");
        added.addProperty("code", "SP2024060199");
        added.addProperty("context", "新报的随手拍");
        added.addProperty("status", "0");
        // The employee object is copied from the user's own seeded report 5012, so the inserted
        // report belongs to the same user.
        added.add("employee", StubServer.db().find("tickets", "id", "5012").get("employee"));
        StubServer.db().insert("tickets", added);
        pull(refresh.getRefreshableView(), false);
        // A pull-down shows only the first page again, 10 rows rather than 13, with the new report
        // first.
        assertEquals(10, logs.getCount());
        assertEquals("SP2024060199", ((CasualllyPhotoTicketLogBean) logs.getItem(0)).getCode());

        // The tapped report is still on the reloaded first page, now in the second row.
        clickText(list, "SP2024050312");
        Activity detail = startedActivity(list);
        assertEquals(CasuallyPhotoLogDetailActivity.class, detail.getClass());
        assertEquals("SP2024050312", text(detail, R.id.complaints_code_tv));
        assertEquals("北门道闸抬杆缓慢", text(detail, R.id.complaints_content_tv));
        assertEquals("派单", text(detail, R.id.complaintslog_status_tv));
        assertEquals("张伟", text(detail, R.id.complaints_person_tv));
        assertEquals("13800000101", text(detail, R.id.complaints_phone_tv));
        GridView photos = (GridView) detail.findViewById(R.id.complaints_photo_gridview);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getAdapter().getCount());

        // 处理进度先收起，点开后每个状态一行，派单一行有提交时间
        ListView progress = (ListView) detail.findViewById(R.id.complaintslog_list_listview);
        assertEquals(View.GONE, progress.getVisibility());
        // 防连点：与上一次点击隔开
        tap(findByText(detail, detail.getString(R.string.ct_report_progress_text)));
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Six rows, one per status of the report.
        assertEquals(6, progress.getAdapter().getCount());
        assertNotNull(findByText(progress, "派单"));
        assertNotNull(findByText(progress, "2024-05-12 09:12:00"));
    }
}
