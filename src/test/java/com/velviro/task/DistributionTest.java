/*
 * Covers batch dispatch. Tickets are checked in the pending list, and the right button starts
 * DistributionActivity with their ids. One employee is picked per role from the department tabs
 * before submitting. A role button is found through the parent of the employee's name text, so
 * that name must be on screen in the current department. Server state is then read per ticket, and
 * the task list is reopened to see the smaller count.
 */
package com.velviro.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.velviro.base.CtMainActivity;
import com.velviro.task.activity.DistributionActivity;
import com.ygj.R;

import java.util.List;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 工单分配：在待派单的列表里勾选工单，点“派单”，按部门为各环节各选一人后提交；
 * 服务器上工单进入执行、派单记录已处理、各环节有了处理人，任务页的数与列表随之改变。
 */
public class DistributionTest extends TaskTestBase {

    /** 勾选列表第 i 行 */
    private void check(Activity list, int i) {
        // rowView returns the live on-screen child when the row is visible, so the tap reaches the
        // real checkbox image.
        tap(rowView(list, i).findViewById(R.id.select_task_item_img));
    }

    /** 员工一行（姓名为 name）里的环节按钮 */
    private void pick(Activity dist, String name, int buttonId) {
        View nameView = findByText(dist, name);
        assertNotNull("no employee " + name + " in " + visibleTexts(dist), nameView);
        // The role buttons are expected to be siblings of the name text under the same parent.
        tap(((View) nameView.getParent()).findViewById(buttonId));
    }

    private Activity openDistribution(Activity list) {
        tapRightButton(list);
        // Waits up to TIMEOUT for the launch intent, then builds the activity from that intent.
        Intent intent = waitForStartedIntent(list, TIMEOUT);
        assertEquals(DistributionActivity.class.getName(), intent.getComponent().getClassName());
        Activity dist = build(intent);
        settle();
        return dist;
    }

    @Test
    public void checkedTicketsAreAssignedOnePersonPerRole() {
        signInAsWang();
        Activity list = openTaskList("未分配的工单");

        check(list, 0);
        check(list, 1);
        Activity dist = openDistribution(list);
        // Row 0 is 6011 and row 1 is 6010, so the ids are joined with commas in the order the rows
        // were checked.
        assertEquals("6011,6010", dist.getIntent().getStringExtra("selectIDS"));
        assertEquals("工单分配", text(dist, R.id.sys_title_txt));
        // 当前小区的部门，先列出第一个部门（工程部）的员工
        List<String> shown = visibleTexts(dist);
        assertEquals(true, shown.containsAll(java.util.Arrays.asList("工程部", "保洁部", "客服部", "张伟")));
        pick(dist, "张伟", R.id.item_order_tv);
        // Switching department loads a new employee list, and settle lets it load before the name
        // is searched.
        tap(findByText(dist, "客服部"));
        settle();
        assertNotNull(findByText(dist, "王强"));
        pick(dist, "王强", R.id.item_acceptance_tv);
        assertEquals("张伟", text(dist, R.id.id_tv_selected_employee));
        assertEquals("王强", text(dist, R.id.id_tv_selected_acceptance));

        tapRightButton(dist);
        settle();
        assertEquals("分配成功", lastToast());
        // A successful assignment starts the main screen again.
        Intent back = shadowOf(dist).getNextStartedActivity();
        assertEquals(CtMainActivity.class.getName(), back.getComponent().getClassName());

        for (String id : new String[]{"6011", "6010"}) {
            JsonObject t = ticket(id);
            assertEquals("1", Store.str(t, "status"));
            List<JsonObject> reports = Store.children(t, "ticketReports");
            // Each ticket has three reports: the dispatch record, now status "2", plus new records
            // for category "1" and category "2", each tied to the picked employee's id.
            assertEquals(3, reports.size());
            assertEquals("2", Store.str(reports.get(0), "status"));
            assertEquals("1", Store.str(reports.get(1), "categories"));
            assertEquals("101", Store.str(reports.get(1), "employee.id"));
            assertEquals("0", Store.str(reports.get(1), "status"));
            assertEquals("2", Store.str(reports.get(2), "categories"));
            assertEquals("103", Store.str(reports.get(2), "employee.id"));
        }
        // The unchecked ticket 6009 keeps status "0", so only the checked ids were sent.
        assertEquals("0", Store.str(ticket("6009"), "status"));

        // 回到任务页刷新：待派单的少了两张
        Activity again = reopenTaskList("未分配的工单");
        // 11 pending tickets minus 2 assigned leaves 9 rows, and 6009's code now heads the list.
        assertEquals(9, rowCount(again));
        assertEquals("GD20250309009", codeAt(again, 0));
    }

    @Test
    public void assignmentNeedsAnExecutor() {
        signInAsWang();
        Activity list = openTaskList("未分配的工单");
        // 没勾选工单
        tapRightButton(list);
        assertEquals("您还未选择未分配的工单", lastToast());

        check(list, 0);
        Activity dist = openDistribution(list);
        // Only the acceptance role is filled, so the submit is refused and the ticket keeps its
        // single dispatch report.
        pick(dist, "张伟", R.id.item_acceptance_tv);
        tapRightButton(dist);
        assertEquals("请选择执行人", lastToast());
        assertEquals("0", Store.str(ticket("6011"), "status"));
        assertEquals(1, Store.children(ticket("6011"), "ticketReports").size());
    }
}
