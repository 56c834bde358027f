/*
 * Opens the list of my internal complaints from the My page and checks paging and evaluation
 * against tickets seeded in the stub server. The first test reads the list adapter, opens the
 * newest complaint, expands its progress and evaluates it. It then checks that the score reached
 * the server's ticket row, the progress row and, through an event sent from the detail, the list
 * item the adapter still holds. The second test adds tickets to fill a second page and shows that
 * a pull-up made while offline leaves that page to the next pull.
 */
package com.velviro.internalcomplaints;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.casuallyphoto.PhotoFormTestBase;
import com.velviro.internalcomplaints.activity.ComplaintsLogDetailActivity;
import com.velviro.internalcomplaints.bean.ComplaintsTicketLogBean;
import com.ygj.R;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * 我的内部投诉（“我的”页）：分页列表，一条投诉的详情与处理进度，对已完成的投诉评价，之后列表显示评分。
 */
public class ComplaintsLogTest extends PhotoFormTestBase {

    @Test
    public void evaluatesFinishedComplaintAndListShowsScore() {
        Activity list = openFromMySelf("我的内部投诉");
        PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(R.id.complaintslistlog_refresh_listview);
        // The same adapter object is read again after the evaluation, so the list item must be
        // updated in place rather than reloaded elsewhere.
        ListAdapter logs = listData(refresh.getRefreshableView());
        // 种子里我的 4 条投诉，一页装下，新的在前；另一个员工的一条（NT2024051505）不在其中
        assertEquals(4, logs.getCount());
        assertEquals("NT2024051404", ((ComplaintsTicketLogBean) logs.getItem(0)).getCode());
        for (int i = 0; i < logs.getCount(); i++) {
            assertNotEquals("NT2024051505", ((ComplaintsTicketLogBean) logs.getItem(i)).getCode());
        }
        assertNotNull(findByText(list, "评分：4分"));
        pull(refresh.getRefreshableView(), true);
        // All four complaints fit on the first page, so a pull-up finds nothing more and shows the
        // no-result toast.
        assertEquals(list.getString(R.string.ct_no_result), lastToast());

        // 上拉后列表停在底端：滚回顶端
        refresh.getRefreshableView().setSelection(0);
        settle();
        clickText(list, "NT2024051404");
        Activity detail = startedActivity(list);
        assertEquals(ComplaintsLogDetailActivity.class, detail.getClass());
        assertEquals("工程部部_维修后仍漏水", text(detail, R.id.complaints_content_tv));
        assertEquals("完成", text(detail, R.id.complaintslog_status_tv));
        // The seeded ticket carries one photo, shown as one grid cell.
        assertEquals(1, ((GridView) detail.findViewById(R.id.complaints_photo_gridview)).getAdapter().getCount());

        ListView progress = (ListView) detail.findViewById(R.id.complaintslog_list_listview);
        // 防连点：与上一次点击隔开
        tap(findByText(detail, detail.getString(R.string.ct_report_progress_text)));
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertNotNull(findByText(progress, "2024-05-15 16:30:00"));
        // 完成一行给出星级（默认 5 星）与评价按钮
        tap(findByText(progress, detail.getString(R.string.ct_report_evaluate_text)));
        settle();

        // Submitting without touching the stars sends the default 5, stored as the string "5" on
        // ticket 4004.
        assertEquals("5", Store.str(StubServer.db().find("tickets", "id", "4004"), "ticketScore"));
        assertNotNull(findByText(progress, "评分：5分"));
        // Once a score exists the evaluate button is gone, so the ticket cannot be evaluated twice
        // from this row.
        assertNull(findByText(progress, detail.getString(R.string.ct_report_evaluate_text)));
        // 详情发出的事件让列表里这一条也显示评分
        assertEquals("5", ((ComplaintsTicketLogBean) logs.getItem(0)).getTicketScore());
        assertNotNull(findByText(list, "评分：5分"));
    }

    @Test
    public void aPageThatFailedToLoadComesWithTheNextPullUp() {
        // 再存 7 条我的投诉：共 11 条，两页
        for (int i = 1; i <= 7; i++) {
            // Copies of ticket 4004 keep its employee, so they appear in my list. 4 seeded plus 7
            // copies make 11: a page of 10 and a page of 1.
            JsonObject copy = Store.copy(StubServer.db().find("tickets", "id", "4004"));
            copy.addProperty("id", String.valueOf(4100 + i));
            // Gives codes NT20240601101 to NT20240601107, distinct from the seeded codes.
            copy.addProperty("code", "NT20240601" + (100 + i));
            StubServer.db().insert("tickets", copy);
        }
        Activity list = openFromMySelf("我的内部投诉");
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.complaintslistlog_refresh_listview)).getRefreshableView();
        assertEquals(10, listData(rows).getCount());
        pullOffline(rows, true);
        // The failed load adds nothing and keeps the rows already shown.
        assertEquals(10, listData(rows).getCount());
        // 网络回来后再上拉：第二页这才加载
        pull(rows, true);
        // Reaching 11 shows that the second page was requested again rather than skipped after the
        // failure.
        assertEquals(11, listData(rows).getCount());
    }
}
