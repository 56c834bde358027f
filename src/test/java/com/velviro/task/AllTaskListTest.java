/*
 * Filters the compound's full task list by date range, category and status. The default filters
 * match no seeded tasks. Moving the start date back pages through 11 tasks, 10 per page. Category
 * and status are chosen on wheel dialogs, and the filter panel opens and applies through the same
 * right title button. A task opened from this list is read-only.
 */
package com.velviro.task;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.velviro.task.activity.ALLTaskListActivity;
import com.velviro.task.activity.TaskDetailActivity;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * 全部工单：按时间段、工单类别与状态（滚轮选择）筛选小区的工单，服务器按条件过滤、计数并分页。
 */
public class AllTaskListTest extends TaskTestBase {

    /** 点筛选项 id，在滚轮对话框中选第 index 项后确定 */
    private void wheel(Activity all, int id, int index) {
        // The wheel value is set directly on the NumberPicker and confirmed with the OK button.
        // Index 1 of the categories is 投诉, and index 3 of the statuses is 回访.
        tap(all.findViewById(id));
        ((NumberPicker) latestDialog().findViewById(R.id.id_wheel_picker)).setValue(index);
        tap(latestDialog().findViewById(R.id.id_wheel_ok));
    }

    @Test
    public void filtersByTimeCategoryAndStatusInPages() {
        Activity main = openTaskTab();
        choose(main, "全部工单");
        Activity all = startedActivity(main);
        assertEquals(ALLTaskListActivity.class, all.getClass());
        settle();
        // 默认：近六个月的报修、派单，种子里没有
        assertEquals("全部工单", text(all, R.id.sys_title_txt));
        // No seeded tasks fall within the default filter, so the list is empty and the no-info
        // view shows.
        assertEquals(0, rowCount(all));
        assertEquals(View.VISIBLE, all.findViewById(R.id.id_rl_no_info_all).getVisibility());

        // 筛选：起始日期改为 2025 年 1 月 1 日
        tapRightButton(all);
        assertEquals(View.VISIBLE, all.findViewById(R.id.id_ll_selected_all_layout).getVisibility());
        assertEquals("工单类别:报修", text(all, R.id.id_tv_selected_categories));
        assertEquals("工单状态:派单", text(all, R.id.id_tv_selected_status));
        tap(all.findViewById(R.id.id_tv_selected_time_begin));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // Months are zero-based in updateDate, so 0 means January.
        picker.getDatePicker().updateDate(2025, 0, 1);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("起始日期:2025年1月1日", text(all, R.id.id_tv_selected_time_begin));
        tapRightButton(all);
        settle();
        assertEquals(View.VISIBLE, refreshView(all).getVisibility());
        // The first page holds 10 rows. One pull-up loads the eleventh, and the next pull-up finds
        // nothing more and shows the toast.
        assertEquals(10, rowCount(all));
        // The first row's code shows which task the server puts first.
        assertEquals("GD20250311011", codeAt(all, 0));
        pullUp(all);
        assertEquals(11, rowCount(all));
        pullUp(all);
        assertEquals("没有更多数据了", lastToast());

        // 投诉、回访
        tapRightButton(all);
        wheel(all, R.id.id_tv_selected_categories, 1);
        wheel(all, R.id.id_tv_selected_status, 3);
        assertEquals("工单类别:投诉", text(all, R.id.id_tv_selected_categories));
        assertEquals("工单状态:回访", text(all, R.id.id_tv_selected_status));
        tapRightButton(all);
        settle();
        assertEquals(1, rowCount(all));
        assertEquals("TS20250401003", codeAt(all, 0));
        Activity detail = openRow(all, "TS20250401003");
        assertEquals(TaskDetailActivity.class, detail.getClass());
        assertEquals("投诉详情", text(detail, R.id.sys_title_txt));
        // 全部工单里只看不办
        assertEquals(View.GONE, detail.findViewById(R.id.next_btn).getVisibility());
    }
}
