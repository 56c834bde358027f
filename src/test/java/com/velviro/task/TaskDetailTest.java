/*
 * Checks how TaskDetailActivity adapts to the ticket kind and its state. A transport ticket
 * awaiting receipt hides its appointment and address rows and enables only the receive button.
 * Once received, the next button is enabled and opens the disposal form. A complaint awaiting a
 * return visit hides the receive button, and tapping a processed row in the expandable progress
 * list opens TaskDisposeDisplayActivity with the stored record. Assertions read both the screen
 * and the stub server's ticket data.
 */
package com.velviro.task;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.velviro.task.activity.DisposeActivity;
import com.velviro.task.activity.TaskDetailActivity;
import com.velviro.task.activity.TaskDisposeDisplayActivity;
import com.ygj.R;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 工单详情：按工单种类显示的各行与照片、处理进度；待接单的可接单（服务器上执行记录变为处理中），接单后可去处理；
 * 处理进度中已处理的记录点开为处理单。
 */
public class TaskDetailTest extends TaskTestBase {

    @Test
    public void transportTicketShowsItsFieldsAndIsReceived() {
        signInAsWang();
        Activity detail = openRow(openTaskList("未执行的工单"), "YS20250402001");
        assertEquals(TaskDetailActivity.class, detail.getClass());
        assertEquals("运送详情", text(detail, R.id.sys_title_txt));
        assertEquals("运送单号：", text(detail, R.id.repair_code_hint_tv));
        assertEquals("YS20250402001", text(detail, R.id.repair_code_tv));
        assertEquals("李娜", text(detail, R.id.repair_person_tv));
        assertEquals("3幢装修垃圾清运至中转站", text(detail, R.id.repair_content_tv));
        assertEquals("执行", text(detail, R.id.repairlog_status_tv));
        // 运送单没有预约时间与地址两行
        assertEquals(View.GONE, detail.findViewById(R.id.repair_ondoor_time_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.repair_compounds_rl).getVisibility());
        // The grid holds the ticket's own photos, two in the seed data.
        assertEquals(2, ((GridView) detail.findViewById(R.id.repair_photo_gridview)).getAdapter().getCount());

        // 处理进度：点开后列出各状态，派单一行为已处理的派单记录
        ListView progress = (ListView) detail.findViewById(R.id.repairlog_list_listview);
        // The progress list starts collapsed, and tapping the query row expands it.
        assertEquals(View.GONE, progress.getVisibility());
        tap(detail.findViewById(R.id.repair_query_detail_ll));
        assertEquals(View.VISIBLE, progress.getVisibility());
        // getView builds the row from the adapter instead of reading a laid-out child, so it works
        // whether or not the row is on screen.
        View first = progress.getAdapter().getView(0, null, progress);
        assertEquals("派单", text(first, R.id.task_progress_status_tv));
        assertEquals("张伟 已处理", text(first, R.id.task_progress_person_tv));

        // 待接单：接单可点，处理不可点
        Button receive = (Button) detail.findViewById(R.id.receiver_btn);
        Button next = (Button) detail.findViewById(R.id.next_btn);
        assertTrue(receive.isEnabled());
        assertFalse(next.isEnabled());
        tap(receive);
        settle();
        // Receiving sets report 6101-2 and the ticket to status "1". The button's text changes and
        // it is disabled, so the ticket cannot be received twice.
        assertEquals("接单成功！", lastToast());
        assertEquals("已接单", receive.getText().toString());
        assertFalse(receive.isEnabled());
        assertTrue(next.isEnabled());
        assertEquals("1", Store.str(report("6101", "6101-2"), "status"));
        assertEquals("1", Store.str(ticket("6101"), "status"));

        // 接单后去处理
        tap(next);
        Activity dispose = startedActivity(detail);
        assertEquals(DisposeActivity.class, dispose.getClass());
        // 运送单不能指派
        tapRightButton(dispose);
        // The third popup entry is assignment, which transport tickets refuse with a toast.
        tap(dispose.findViewById(R.id.id_tv_selected_three));
        assertEquals("运送工单不能指派", lastToast());
    }

    @Test
    public void processedRecordOpensAsDisposal() {
        signInAsWang();
        Activity detail = openRow(openTaskList("未回访的工单"), "TS20250401003");
        assertEquals("投诉详情", text(detail, R.id.sys_title_txt));
        assertEquals("投诉人：", text(detail, R.id.repair_person_hint_tv));
        assertEquals("赵先生", text(detail, R.id.repair_person_tv));
        assertEquals("回访", text(detail, R.id.repairlog_status_tv));
        // 待回访：只有处理按钮
        assertEquals(View.GONE, detail.findViewById(R.id.receiver_btn).getVisibility());
        assertTrue(detail.findViewById(R.id.next_btn).isEnabled());

        tap(detail.findViewById(R.id.repair_query_detail_ll));
        ListView progress = (ListView) detail.findViewById(R.id.repairlog_list_listview);
        // Index 0 is dispatch, so index 1 is the execution record.
        View execution = progress.getAdapter().getView(1, null, progress);
        assertEquals("执行", text(execution, R.id.task_progress_status_tv));
        assertEquals("李娜 已处理", text(execution, R.id.task_progress_person_tv));
        tap(execution);
        Activity display = startedActivity(detail);
        assertNotNull(display);
        assertEquals(TaskDisposeDisplayActivity.class, display.getClass());
        // settle lets the display screen load the record before its fields are read.
        settle();
        assertEquals("处理单", text(display, R.id.sys_title_txt));
        // Every field checked here comes from the stored execution record: the role, name, phone,
        // status, report text, time and photo count.
        assertEquals("执行", text(display, R.id.name_hint_tv));
        assertEquals("李娜", text(display, R.id.name_tv));
        assertEquals("13800000102", text(display, R.id.phone_tv));
        assertEquals("已处理", text(display, R.id.status_tv));
        assertEquals("已更换门禁读卡器，刷卡测试正常", text(display, R.id.report_content_tv));
        assertEquals("2025-04-01 11:40:00", text(display, R.id.disposetime_tv));
        assertEquals(2, ((GridView) display.findViewById(R.id.disposedisplay_photo_gridview)).getAdapter().getCount());
    }
}
