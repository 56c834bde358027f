/*
 * Shared steps for document approval tests. Lists on these screens are pull-to-refresh lists whose
 * inner ListView has a header, so clickRow shifts data indexes by the header count.
 * clickTitleRight, submit and clickAlertButton each end with settle, so the next step sees the
 * server's answer. shownAlert searches the shown dialogs from newest to oldest and skips progress
 * dialogs; alertMessage and clickAlertButton act on the dialog it finds.
 */
package com.velviro.docapprove;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.velviro.AppTestBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.ygj.R;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 公文审批的测试共用：从首页宫格打开公文审批，点列表的第几项，点标题栏右侧按钮，读和点弹出的对话框。
 */
public abstract class DocApproveTestBase extends AppTestBase {

    /** 从首页进入待处理公文 GW-2026-011（关于调整物业服务收费标准的请示）的详情 */
    protected Activity openProcessingDetail() {
        Activity home = openFromHome("公文审批");
        // Row 1 of the home list opens the list of pending documents.
        clickRow(home, R.id.id_refresh_type_two_listview, 1);
        Activity list = startedActivity(home);
        settle();
        // The detail is reached by clicking the document's title, so that title must be shown in
        // the list.
        clickText(list, "关于调整物业服务收费标准的请示");
        Activity detail = startedActivity(list);
        settle();
        return detail;
    }

    /** 写意见，点标题栏右侧按钮，再点选择栏的一项 */
    protected void submit(Activity screen, String opinion, String action) {
        ((EditText) screen.findViewById(R.id.id_edit_fps_content)).setText(opinion);
        clickTitleRight(screen);
        clickText(screen, action);
        settle();
    }

    /** 刷新列表中数据下标为 index 的一项被点（列表头部占位置 0） */
    protected void clickRow(Activity screen, int listId, int index) {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        // Example: with one header view, data index 1 is clicked at position 2.
        int position = index + list.getHeaderViewsCount();
        // The row view is built by the adapter instead of being taken from the laid-out children,
        // so the row need not be on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 点标题栏右侧按钮，等请求完成 */
    protected void clickTitleRight(Activity screen) {
        click(screen.findViewById(R.id.btn_nav_right));
        settle();
    }

    /** 最近弹出且显示着的提示对话框（不含进度框），没有时为 null */
    protected AlertDialog shownAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Going from the end finds the most recently shown dialog first; the isShowing check skips
        // dialogs that were shown and later closed.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** 对话框的提示文字 */
    protected String alertMessage(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** 点显示着的提示对话框的按钮（AlertDialog.BUTTON_POSITIVE 等），等请求完成 */
    protected void clickAlertButton(int which) {
        AlertDialog dialog = shownAlert();
        assertNotNull("no alert dialog is shown", dialog);
        // getButton takes a constant such as BUTTON_POSITIVE; the assertion above fails first when
        // no alert is shown.
        dialog.getButton(which).performClick();
        settle();
    }
}
