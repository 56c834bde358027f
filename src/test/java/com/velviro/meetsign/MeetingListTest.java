/*
 * Opens meeting management from the sign-in screen and checks paging, the filter panel, and one
 * meeting's detail, attendees and sign records against seeded meetings. Pages hold 10 meetings,
 * and a pull-up loads the rest. The right nav button first opens the filter panel, and a second
 * tap applies the filters and reloads. An ended meeting that needs no authorization hides its edit
 * options, and its attendee row opens the sign records. An authorized meeting's attendee row opens
 * a list with signed and unsigned tabs.
 */
package com.velviro.meetsign;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velviro.meetsign.activity.MeetingDetailActivity;
import com.velviro.meetsign.activity.MeetingManageraActivity;
import com.velviro.meetsign.activity.MeetingSignLogActivity;
import com.velviro.meetsign.activity.AttendMeetingActivity;
import com.ygj.R;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 会议管理（会议签到界面的“会议管理”）：本小区的会议一页一页地列出，筛选面板（签到点、时间、状态）缩小服务器给的范围；
 * 点一个会议看详情、参会人员与签到记录。
 */
public class MeetingListTest extends MeetSignTestBase {

    private Activity openMeetingList() {
        Activity sign = openFromHome("会议签到");
        tap(sign.findViewById(R.id.id_tv_manager));
        Activity list = next(sign);
        assertEquals(MeetingManageraActivity.class, list.getClass());
        return list;
    }

    private RecyclerView recycler(Activity a) {
        // The list, attendee and sign record screens all use R.id.id_recycler, so one helper
        // serves each.
        return (RecyclerView) a.findViewById(R.id.id_recycler);
    }

    @Test
    public void meetingsPageByPageAndTheFilterPanelNarrowsThem() {
        Activity list = openMeetingList();
        List<String> rows = rows(recycler(list));
        // 滨江花园有 12 个会议，每页 10 个，开始晚的在前；航站楼的会议不在其中
        assertEquals(10, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("年度工作规划会 未开始"));
        assertFalse(rows.toString(), rows.toString().contains("航站楼交接班会"));

        pull(recycler(list), true);
        // The second page adds the remaining 2 of the 12 meetings.
        assertEquals(12, rows(recycler(list)).size());

        // 筛选：签到点“一号门岗”、已结束
        tap(list.findViewById(R.id.btn_nav_right));
        // The first tap only opens the panel; a second tap on the same button applies the choices.
        assertEquals(View.VISIBLE, list.findViewById(R.id.id_ll_filter_option_detail).getVisibility());
        tap(list.findViewById(R.id.id_tv_filter_address));
        chooseOption("一号门岗");
        tap(list.findViewById(R.id.id_tv_filterStatus));
        chooseOption("已结束");
        assertEquals("已结束", text(list, R.id.id_tv_filterStatus));
        tapAndSettle(list.findViewById(R.id.btn_nav_right));
        rows = rows(recycler(list));
        // Four ended meetings use the 一号门岗 sign point, and each row shows its address, 滨江路88号.
        assertEquals(rows.toString(), 4, rows.size());
        for (String row : rows) {
            assertTrue(row, row.contains("已结束") && row.contains("滨江路88号"));
        }

        // 再加开始时间：今年 1 月 1 日之后开始的已结束会议没有
        tap(list.findViewById(R.id.btn_nav_right));
        tap(list.findViewById(R.id.id_tv_filter_starttime));
        // Adds a start of 00:00 on 1 January of the current year on top of the earlier sign point
        // and status choices, which still apply.
        chooseTime(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), 1, 1, 0, 0);
        tapAndSettle(list.findViewById(R.id.btn_nav_right));
        // With no rows, the test reads the adapter count directly.
        assertEquals(0, recycler(list).getAdapter().getItemCount());
    }

    @Test
    public void detailAttendeesAndSignRecordsOfAMeeting() {
        Activity list = openMeetingList();
        // 不要授权的已结束会议（最早的一个，在第二页）：详情没有修改按钮，参会人员一行打开签到记录
        pull(recycler(list), true);
        // Index 11 is the last of the 12 rows; scrolling makes its row exist so it can be found by
        // text.
        recycler(list).scrollToPosition(11);
        settle();
        tap(findByText(list, "第一周例会"));
        Activity ended = next(list);
        assertEquals(MeetingDetailActivity.class, ended.getClass());
        assertEquals("已结束", text(ended, R.id.id_tv_meetingStatus));
        // A GONE option bar means the ended meeting offers no edit button.
        assertEquals(View.GONE, ended.findViewById(R.id.idLl_option).getVisibility());
        tap(ended.findViewById(R.id.idRl_employeeInfo));
        Activity records = next(ended);
        assertEquals(MeetingSignLogActivity.class, records.getClass());
        List<String> texts = visibleTexts(records);
        // The records list who signed and when, here a sign time from the seed.
        assertTrue(texts.toString(), texts.contains("张伟") && texts.contains("李娜") && texts.contains("2018-05-02 08:55:00"));

        // 要授权的会议：参会人员张伟、李娜，李娜已签到
        recycler(list).scrollToPosition(0);
        settle();
        tap(findByText(list, "消防演练总结会"));
        Activity detail = next(list);
        assertEquals("消防演练总结会", text(detail, R.id.id_tv_meetingName));
        assertEquals("进行中", text(detail, R.id.id_tv_meetingStatus));
        // Code HY0002 follows the padded id rule for meeting id 2.
        assertEquals("HY0002", text(detail, R.id.idTv_code));
        assertEquals("滨江花园会所二楼", text(detail, R.id.idTv_address));
        tap(detail.findViewById(R.id.idRl_employeeInfo));
        Activity attendees = next(detail);
        assertEquals(AttendMeetingActivity.class, attendees.getClass());
        assertEquals(2, rows(recycler(attendees)).size());
        tap(attendees.findViewById(R.id.id_sign));
        // The signed tab shows only the attendee who has signed in.
        assertEquals("[李娜 已签到]", rows(recycler(attendees)).toString());
        tap(attendees.findViewById(R.id.id_unSign));
        // The unsigned tab shows the remaining attendee.
        assertEquals("[张伟 未签到]", rows(recycler(attendees)).toString());
    }
}
