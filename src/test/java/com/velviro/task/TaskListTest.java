/*
 * Checks paging on two list screens. TaskListActivity shows one row of the statistics page in
 * pages of 10. Pulling up appends the next page, a pull past the last page shows a toast and keeps
 * the rows, and pulling down resets to page one. The task tab's fragment pages the user's
 * untreated tickets in a RecyclerView inside a SmartRefreshLayout. An empty row hides the list and
 * shows a hint.
 */
package com.velviro.task;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velviro.task.activity.TaskDetailActivity;
import com.velviro.task.bean.TaskBean;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 工单列表：任务页的一行打开该环节与状态的工单，服务器按环节、状态、处理人过滤并分页；下拉刷新、上拉加载，点一行打开详情。
 */
public class TaskListTest extends TaskTestBase {

    @Test
    public void dispatchRowListsPagesOfTicketsAndOpensDetail() {
        signInAsWang();
        Activity list = openTaskList("未分配的工单");
        assertEquals("未分配的工单", text(list, R.id.sys_title_txt));
        // 待派单可勾选派单
        assertEquals("派单", text(list, R.id.btn_nav_right_tv));
        assertEquals(View.VISIBLE, list.findViewById(R.id.distribution_tv).getVisibility());

        // 王强待派单的 11 张，新的在前，一页 10 张
        assertEquals(10, rowCount(list));
        // Tickets are listed newest first, so the 11th and oldest ticket appears only after
        // pulling up.
        assertEquals("GD20250311011", codeAt(list, 0));
        assertEquals("GD20250302002", codeAt(list, 9));
        pullUp(list);
        assertEquals(11, rowCount(list));
        assertEquals("GD20250301001", codeAt(list, 10));
        // 已是最后一页
        pullUp(list);
        assertEquals(11, rowCount(list));
        assertEquals("没有更多数据了", lastToast());
        // 下拉刷新回到第一页
        pullDown(list);
        // Pulling down drops back to the first 10 rows instead of keeping 11.
        assertEquals(10, rowCount(list));

        Activity detail = openRow(list, "GD20250311011");
        assertEquals(TaskDetailActivity.class, detail.getClass());
        // The detail screen receives the tapped TaskBean as the "task_obj" parcelable extra, id
        // 6011 for the top row.
        TaskBean task = detail.getIntent().getParcelableExtra("task_obj");
        assertEquals("6011", task.getId());
        assertEquals("报修详情", text(detail, R.id.sys_title_txt));
        assertEquals("对讲门铃没有声音", text(detail, R.id.repair_content_tv));
        assertEquals("周先生", text(detail, R.id.repair_person_tv));
        assertEquals("派单", text(detail, R.id.repairlog_status_tv));
    }

    @Test
    public void taskListTabListsUntreatedTicketsOfTheUser() {
        signInAsWang();
        Activity main = openTaskTab();
        settle();
        // 王强未处理的 13 张：6101 待接单、6103 待回访在前，其后为待派单的；一页 10 张，上拉加载其余
        View tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.taskList_fragment).getView();
        RecyclerView rows = (RecyclerView) tab.findViewById(R.id.id_recycler);
        assertEquals(10, rows.getAdapter().getItemCount());
        pull(rows, true);
        // 10 rows on the first page plus 3 on the second make 13.
        assertEquals(13, rows.getAdapter().getItemCount());
        // 上拉后列表停在底端：滚回顶端
        rows.scrollToPosition(0);
        settle();
        assertTrue(visibleTexts(main).toString(), findByText(main, "YS20250402001") != null);
        Activity detail = openRow(main, "YS20250402001");
        assertEquals(TaskDetailActivity.class, detail.getClass());
        assertEquals("运送详情", text(detail, R.id.sys_title_txt));
        // 待接单：显示接单按钮
        assertEquals(View.VISIBLE, detail.findViewById(R.id.receiver_btn).getVisibility());
    }

    @Test
    public void aPullWhileOfflineEndsSoTheNextPullLoadsOnceOnline() {
        signInAsWang();
        Activity main = openTaskTab();
        settle();
        View tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.taskList_fragment).getView();
        RecyclerView rows = (RecyclerView) tab.findViewById(R.id.id_recycler);
        SmartRefreshLayout refresh = (SmartRefreshLayout) tab.findViewById(R.id.id_refreshLayout);
        assertEquals(10, rows.getAdapter().getItemCount());
        // The offline pull must show the connection toast and leave the loading state; the next
        // pull is expected to load the second page, which relies on the first one having ended.
        pullOffline(rows, true);
        assertEquals("网络无连接，请检查网络设置", lastToast());
        assertFalse("the offline pull is still loading", refresh.isLoading());
        // 网络回来后再上拉：加载第二页
        pull(rows, true);
        assertEquals(13, rows.getAdapter().getItemCount());
    }

    @Test
    public void rowWithoutTicketsShowsTheEmptyHint() {
        signInAsWang();
        Activity list = openTaskList("未监督的工单");
        // With no tickets, the list view is gone and the hint names the row.
        assertEquals(View.GONE, refreshView(list).getVisibility());
        assertEquals("您没有未监督的工单", text(list, R.id.noinfo_tv));
    }
}
