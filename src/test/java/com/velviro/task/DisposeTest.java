/*
 * Drives a disposal form through the UI and then checks the stub server's store directly.
 * openDispose goes from a task-list row to its detail screen and taps the next button to reach
 * DisposeActivity, and submit opens the title-bar popup and picks its submit entry. Each test
 * signs in before anything is launched. After a successful submit the result alert has to be
 * acknowledged before the form finishes.
 */
package com.velviro.task;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velviro.task.activity.DisposeActivity;
import com.velviro.task.activity.TaskDisposeDisplayActivity;
import com.ygj.R;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 工单处理：填写处理情况、拍照或从相册选照片（至多四张）、回访评分，一次 multipart 上传；
 * 服务器存下处理记录与照片，工单进入下一环节，之后详情的处理进度中可看到这份处理单。
 */
public class DisposeTest extends TaskTestBase {

    /** 王强执行中的报修单 6102 的处理界面 */
    private Activity openDispose(String row, String code) {
        // The ticket code must be visible in the loaded list, or openRow fails its assertion.
        Activity detail = openRow(openTaskList(row), code);
        tap(detail.findViewById(R.id.next_btn));
        // startedActivity builds the screen the detail launched, so the tap on the next button has
        // to come first.
        Activity dispose = startedActivity(detail);
        assertEquals(DisposeActivity.class, dispose.getClass());
        return dispose;
    }

    /** 标题栏“选择”中点“提交处理” */
    private void submit(Activity dispose) {
        // The right button only opens the selection popup; the second tap picks the submit entry
        // from it.
        tapRightButton(dispose);
        tap(dispose.findViewById(R.id.id_tv_selected_one));
    }

    @Test
    public void disposalWithPhotosIsStoredAndShownInTheDetail() throws Exception {
        signInAsWang();
        Activity dispose = openDispose("执行中的工单", "GD20250403002");
        assertEquals("工单处理", text(dispose, R.id.sys_title_txt));
        // 执行中的工单不评分
        assertEquals(View.GONE, dispose.findViewById(R.id.id_rlStarts).getVisibility());

        ((TextView) dispose.findViewById(R.id.describe_edit)).setText("已更换空调电容，制冷恢复");
        // Both photos land in the same grid, one from the camera and one from the gallery, which
        // is why the total below is 2.
        takePhoto(dispose, R.id.photo_gridview);
        pickFromGallery(dispose, R.id.photo_gridview);
        assertEquals(2, photoCount());
        submit(dispose);
        assertEquals("提交成功", awaitAlertText());

        // Report 6102-2 is read back from the server store rather than from the screen, so this
        // checks what the upload actually saved.
        JsonObject execution = report("6102", "6102-2");
        assertEquals("2", Store.str(execution, "status"));
        assertEquals("已更换空调电容，制冷恢复", Store.str(execution, "report"));
        String[] pics = Store.str(execution, "picUrls").split(",");
        assertEquals(2, pics.length);
        // Each stored URL is cut at "upload/" so that only the relative key is looked up among the
        // uploads.
        for (String pic : pics) {
            assertNotNull("photo " + pic + " was not stored", StubServer.db().upload(pic.substring(pic.indexOf("upload/"))));
        }
        // 执行完，工单进入验收
        assertEquals("2", Store.str(ticket("6102"), "status"));
        // The form finishes only after the alert is acknowledged, so isFinishing is checked after
        // this tap.
        tapInDialog("好的");
        assertTrue(dispose.isFinishing());

        // 已执行的工单中打开它，处理进度里的执行记录即刚提交的处理单
        Activity detail = openRow(reopenTaskList("已执行的工单"), "GD20250403002");
        assertEquals("验收", text(detail, R.id.repairlog_status_tv));
        tap(detail.findViewById(R.id.repair_query_detail_ll));
        ListView progress = (ListView) detail.findViewById(R.id.repairlog_list_listview);
        // Index 0 is the dispatch record, so position 1 is the execution record just written by
        // this submit.
        View row = progress.getAdapter().getView(1, null, progress);
        assertEquals("王强 已处理", text(row, R.id.task_progress_person_tv));
        tap(row);
        Activity display = startedActivity(detail);
        assertEquals(TaskDisposeDisplayActivity.class, display.getClass());
        assertEquals("已更换空调电容，制冷恢复", text(display, R.id.report_content_tv));
        assertEquals(2, ((GridView) display.findViewById(R.id.disposedisplay_photo_gridview)).getAdapter().getCount());
    }

    @Test
    public void returnVisitNeedsAScoreWhichTheTicketKeeps() {
        signInAsWang();
        Activity dispose = openDispose("未回访的工单", "TS20250401003");
        // For a ticket awaiting a return visit the rating row is shown, unlike the executing
        // ticket in the test above.
        assertEquals(View.VISIBLE, dispose.findViewById(R.id.id_rlStarts).getVisibility());

        // 没写处理情况
        submit(dispose);
        assertEquals("请填写处理情况", lastToast());
        // 没有评分
        ((TextView) dispose.findViewById(R.id.describe_edit)).setText("业主表示满意");
        // Validation runs in order: empty text is refused first, then a missing rating, and
        // neither refusal changes the report, which stays at status "0".
        submit(dispose);
        assertEquals("回访工单请先评分", lastToast());
        assertEquals("0", Store.str(report("6103", "6103-4"), "status"));

        ((RatingBar) dispose.findViewById(R.id.stars_rb)).setRating(4);
        // With a rating of 4 set, the submit copies that value into the ticket's ticketScore,
        // closes the report and completes the ticket.
        submit(dispose);
        assertEquals("提交成功", awaitAlertText());
        assertEquals("4", Store.str(ticket("6103"), "ticketScore"));
        assertEquals("2", Store.str(report("6103", "6103-4"), "status"));
        // 回访完，工单完成
        assertEquals("4", Store.str(ticket("6103"), "status"));
        assertTrue(Store.str(ticket("6103"), "finishTime").length() > 0);
    }

    /** 等提交结果的提示框出现，返回其中的消息 */
    private String awaitAlertText() {
        // Polls the main looper until the latest dialog is showing and contains the success text,
        // up to TIMEOUT. The view is searched again after the wait because the condition keeps
        // nothing. Because the match is on that exact text, the method returns either the success
        // text or null.
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && findByText(latestDialog().getWindow().getDecorView(), "提交成功") != null, TIMEOUT);
        View v = findByText(latestDialog().getWindow().getDecorView(), "提交成功");
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
