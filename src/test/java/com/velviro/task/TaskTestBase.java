/*
 * Shared steps for the ticket tests, built on the photo-form base. A test first fixes the seeded
 * device with signInAsWang. openTaskTab then launches the app to the main screen and stores it in
 * main. openTaskList and reopenTaskList both work through the statistics list on that stored
 * screen, so reopenTaskList needs an earlier openTaskTab. List helpers map a row index to ListView
 * positions past the refresh header, and ticket and report read the stub server's store.
 */
package com.velviro.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.base.ui.bean.TaskViewBean;
import com.velviro.casuallyphoto.PhotoFormTestBase;
import com.ygj.R;

import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 工单的测试共用：以种子里的王强（派单、执行人，设备码 YGJ-DEV-0003）登录，从主界面的任务页打开工单列表，
 * 列表的上拉下拉，点列表里的单号，读服务器上的工单。
 */
public abstract class TaskTestBase extends PhotoFormTestBase {

    /** 种子里王强的设备码；他的工单（6001–6011 待派单、6101 待接单、6102 执行中、6103 待回访、6104 领料审批） */
    protected static final String WANG_DEVICE = "YGJ-DEV-0003";

    /** 以王强的设备登录（须在启动 app 前） */
    protected void signInAsWang() {
        // Has to run before the app is launched, because the device is fixed when the app starts.
        useDevice(WANG_DEVICE);
    }

    /** 测试中启动到的主界面 */
    protected Activity main;

    /** 从 app 启动到主界面，点底部的任务，返回主界面（任务列表页） */
    protected Activity openTaskTab() {
        main = startToMain();
        tap(main.findViewById(R.id.id_rl_task));
        return main;
    }

    /** 任务列表页标题栏的“选择”里点 entry（分类统计、全部工单、批量派单） */
    protected void choose(Activity main, String entry) {
        // The title-bar text opens a menu, and the entry is then tapped by its visible text.
        View select = findByText(main, "选择");
        assertNotNull("the task tab is not shown: " + main + " " + visibleTexts(main), select);
        tap(select);
        tap(findByText(main, entry));
    }

    /** 从 app 启动到任务页的分类统计，点其中一行（如“未分配的工单”），返回打开的工单列表（已加载） */
    protected Activity openTaskList(String row) {
        openTaskTab();
        choose(main, "分类统计");
        // settle lets the statistics page load its row counts before a row is tapped.
        settle();
        return tapTaskRow(row);
    }

    /** 回到主界面的分类统计，点“刷新”重取各行的数，再点其中一行，返回打开的工单列表（已加载） */
    protected Activity reopenTaskList(String row) {
        // Refreshing fetches the counts again, so the rows reflect server changes made earlier in
        // the test.
        tap(findByText(main, "刷新"));
        settle();
        return tapTaskRow(row);
    }

    private Activity tapTaskRow(String row) {
        // 行在屏幕外时先把它滚进来
        ListView rows = (ListView) main.findViewById(R.id.ct_task_lv);
        // Scans every adapter item and selects the one whose function name matches, which scrolls
        // it into view. If several items match, the last one is selected.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (row.equals(((TaskViewBean) rows.getAdapter().getItem(i)).getFunctionName())) {
                rows.setSelection(i);
            }
        }
        settle();
        tap(findByText(main, row));
        Activity list = startedActivity(main);
        assertNotNull("row " + row + " opened nothing", list);
        settle();
        return list;
    }

    /** 在 from 中点单号为 code 的一行，返回打开的界面（已加载） */
    protected Activity openRow(Activity from, String code) {
        // findByText searches the visible views, so the code must be on screen in from.
        View row = findByText(from, code);
        assertNotNull("no row " + code + " in " + visibleTexts(from), row);
        tap(row);
        Activity next = startedActivity(from);
        assertNotNull("row " + code + " opened nothing", next);
        settle();
        return next;
    }

    /** 工单列表界面（TaskListActivity、ALLTaskListActivity）里的列表 */
    protected PullToRefreshListView refreshView(Activity list) {
        return (PullToRefreshListView) list.findViewById(R.id.pull_to_refresh_listview);
    }

    protected ListView listView(Activity list) {
        return refreshView(list).getRefreshableView();
    }

    /** 上拉加载下一页 */
    protected void pullUp(Activity list) {
        pull(listView(list), true);
    }

    /** 下拉刷新 */
    protected void pullDown(Activity list) {
        pull(listView(list), false);
    }

    /** 列表的行数（不算刷新用的头尾） */
    protected int rowCount(Activity list) {
        ListView lv = listView(list);
        // The adapter count includes the pull-to-refresh header and footer views, so they are
        // subtracted: 12 items with one header and one footer give 12 - 1 - 1 = 10 rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** 列表第 i 行（显示着时为屏幕上的那一行） */
    protected View rowView(Activity list, int i) {
        ListView lv = listView(list);
        // Adapter positions are shifted by the header count; a visible row is returned as the
        // child at position minus the first visible position, so row 0 with one header and first
        // visible 0 is child 1.
        int position = i + lv.getHeaderViewsCount();
        int child = position - lv.getFirstVisiblePosition();
        if (child >= 0 && child < lv.getChildCount()) {
            return lv.getChildAt(child);
        }
        // Rows off screen are built fresh by the adapter as detached views.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** 列表第 i 行显示的单号 */
    protected String codeAt(Activity list, int i) {
        return ((TextView) rowView(list, i).findViewById(R.id.task_num_tv)).getText().toString();
    }

    /** 标题栏右侧按钮 */
    protected void tapRightButton(Activity activity) {
        tap(activity.findViewById(R.id.btn_nav_right));
    }

    /** 当前显示着的对话框 */
    protected Dialog latestDialog() {
        // Returns Robolectric's most recent dialog even if it is no longer showing, so callers
        // that need a showing dialog check isShowing themselves.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        return dialog;
    }

    /** 在当前显示的对话框中点文字为 text 的按钮 */
    protected void tapInDialog(String text) {
        tap(dialogView(text));
    }

    /** 等 from 以 startActivityForResult 打开 cls，返回其 Intent */
    protected Intent nextForResult(Activity from, Class<?> cls) {
        // Waits up to TIMEOUT for a launch for result, then takes that intent and checks the class
        // it targets.
        idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null, TIMEOUT);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected void idle() {
        // Runs the tasks already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 服务器上的工单 */
    protected JsonObject ticket(String id) {
        return StubServer.db().find("tickets", "id", id);
    }

    /** 服务器上工单 ticketId 中 id 为 reportId 的处理记录 */
    protected JsonObject report(String ticketId, String reportId) {
        // Scans the ticket's ticketReports children, comparing string ids; returns null when no
        // report matches.
        for (JsonObject r : Store.children(ticket(ticketId), "ticketReports")) {
            if (reportId.equals(Store.str(r, "id"))) {
                return r;
            }
        }
        return null;
    }
}
