/*
 * Walks the meeting form from the sign-in screen in three cases: a new meeting with every
 * validation step, a new meeting limited to attendees picked from the employee list, and an edit
 * opened from a meeting's detail. The checks run in order: name, sign point, time (the end needs a
 * start and cannot be earlier), then description, and nothing is stored until all pass. Stored
 * rows in the stub server's meetings table are checked for sign point, compound, second-precision
 * times and the authorization flag, and the meeting list and detail must then show them.
 */
package com.velviro.meetsign;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velviro.base.ui.activity.SelectEmployeeActivity;
import com.velviro.meetsign.activity.AttendMeetingActivity;
import com.velviro.meetsign.activity.MeetingCreateActivity;
import com.velviro.meetsign.activity.MeetingDetailActivity;
import com.ygj.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 新建与修改会议（会议签到界面的“新建会议”，会议详情的“修改会议”）：名称、签到点、时间、描述，缺一项时提示；
 * 存到服务器后在会议管理与详情里看得到。
 */
public class MeetingCreateTest extends MeetSignTestBase {

    /**
     * Using next year keeps every chosen time ahead of the clock whenever the test runs, so new
     * meetings list as not started.
     */
    private final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

    private void submit(Activity form) {
        // Settles after the tap so the toast or dialog from the server's reply is in place before
        // it is read.
        tapAndSettle(form.findViewById(R.id.id_btn_build_meeting));
    }

    @Test
    public void aNewMeetingIsStoredAndShownInTheListAndDetail() {
        Activity sign = openFromHome("会议签到");
        tap(sign.findViewById(R.id.id_rl_meetingCreate));
        Activity form = next(sign);
        assertEquals(MeetingCreateActivity.class, form.getClass());

        // 缺的项依次提示
        submit(form);
        assertEquals("请输入会议名称", lastToast());
        type(form, R.id.id_edit_meeting_name, "电梯维保协调会");
        submit(form);
        assertEquals("请选择签到点", lastToast());
        tap(form.findViewById(R.id.id_rl_sign_point_all));
        chooseOption("物业会议室");
        submit(form);
        assertEquals("请选择会议时间", lastToast());
        tap(form.findViewById(R.id.id_rl_endtime_all));
        // The end time cannot be opened before a start time exists; it only toasts.
        assertEquals("请先选择开始时间", lastToast());
        tap(form.findViewById(R.id.id_rl_begintime_all));
        chooseTime(nextYear, 3, 1, 9, 0);
        tap(form.findViewById(R.id.id_rl_endtime_all));
        chooseTime(nextYear, 3, 1, 8, 0);
        // 08:00 is before the 09:00 start, so the choice is rejected and the end stays unset until
        // 10:30 is picked.
        assertEquals("结束时间不能早于开始时间", lastToast());
        tap(form.findViewById(R.id.id_rl_endtime_all));
        chooseTime(nextYear, 3, 1, 10, 30);
        // The form shows minutes only, while the stored times below gain ":00" seconds.
        assertEquals(nextYear + "-03-01 10:30", text(form, R.id.endtime_tv));
        submit(form);
        assertEquals("请输入会议描述", lastToast());
        // None of the rejected submits reached the server.
        assertEquals(0, StubServer.db().findAll("meetings", "name", "电梯维保协调会").size());

        type(form, R.id.id_edit_describe, "与维保单位协调电梯年检");
        submit(form);
        assertTrue(dialogText(), dialogText().contains("会议新建成功"));
        JsonObject stored = StubServer.db().find("meetings", "name", "电梯维保协调会");
        assertNotNull("the meeting was not stored", stored);
        // Choosing 物业会议室 must store sign point 32, and the compound is the user's bound one, 11.
        assertEquals("32", Store.str(stored, "signPointId"));
        assertEquals("11", Store.str(stored, "compoundsId"));
        assertEquals(nextYear + "-03-01 09:00:00", Store.str(stored, "startTime"));
        assertEquals(nextYear + "-03-01 10:30:00", Store.str(stored, "endTime"));
        // "0" because the attendee restriction row was never tapped.
        assertEquals("0", Store.str(stored, "isNeedAuthorize"));
        tapInDialog("关闭");
        // Closing the success dialog finishes the form.
        assertTrue(form.isFinishing());

        // 会议管理里在第二行（开始晚的在前），详情里是所填的各项
        tap(sign.findViewById(R.id.id_tv_manager));
        Activity list = next(sign);
        List<String> rows = rows((RecyclerView) list.findViewById(R.id.id_recycler));
        assertTrue(rows.get(1), rows.get(1).startsWith("电梯维保协调会 未开始"));
        tap(findByText(list, "电梯维保协调会"));
        Activity detail = next(list);
        assertEquals(MeetingDetailActivity.class, detail.getClass());
        assertEquals(nextYear + "-03-01 09:00:00", text(detail, R.id.idTv_beginTime));
        assertEquals("滨江花园会所二楼", text(detail, R.id.idTv_address));
        assertEquals("与维保单位协调电梯年检", text(detail, R.id.idTv_description));
        // The detail code is "HY" plus the stored id padded to four digits; for example id 13
        // gives "HY0013".
        assertEquals("HY" + String.format("%04d", Integer.parseInt(Store.str(stored, "id"))), text(detail, R.id.idTv_code));
    }

    @Test
    public void aMeetingForChosenAttendeesPickedFromTheEmployeeList() {
        Activity sign = openFromHome("会议签到");
        tap(sign.findViewById(R.id.id_rl_meetingCreate));
        Activity form = next(sign);
        type(form, R.id.id_edit_meeting_name, "保洁班组会");
        type(form, R.id.id_edit_describe, "排班调整");
        tap(form.findViewById(R.id.id_rl_sign_point_all));
        chooseOption("一号门岗");
        tap(form.findViewById(R.id.id_rl_begintime_all));
        chooseTime(nextYear, 4, 1, 9, 0);
        tap(form.findViewById(R.id.id_rl_endtime_all));
        chooseTime(nextYear, 4, 1, 10, 0);

        // 勾选“仅限指定人员参会”而没有选人时提示
        tap(form.findViewById(R.id.id_ll_authorization_all));
        submit(form);
        assertEquals("请选择参会人员", lastToast());

        tap(form.findViewById(R.id.id_rl_meeting_employee_list));
        // The started intent is kept and the screen built by hand, because its result has to be
        // passed back to the form with this same intent.
        Intent toAttendees = waitForStartedIntent(form, TIMEOUT);
        Activity attendees = build(toAttendees);
        assertEquals(AttendMeetingActivity.class, attendees.getClass());
        tap(attendees.findViewById(R.id.btn_nav_right));
        Intent toEmployees = waitForStartedIntent(attendees, TIMEOUT);
        Activity employees = build(toEmployees);
        assertEquals(SelectEmployeeActivity.class, employees.getClass());
        settle();
        // Tapping a department expands it, and its employees appear only after their request
        // returns, hence the wait before tapping a name.
        tap(findByText(employees, "保洁部"));
        idleUntil(() -> findByText(employees, "李娜") != null, TIMEOUT);
        tap(findByText(employees, "李娜"));
        tap(findByText(employees, "客服部"));
        idleUntil(() -> findByText(employees, "王强") != null, TIMEOUT);
        tap(findByText(employees, "王强"));
        tap(findByText(employees, "完成"));
        // Hands the picker's result to the attendee screen, then runs the main looper so that
        // screen can add the two picks to its list.
        shadowOf(attendees).receiveResult(toEmployees, shadowOf(employees).getResultCode(), shadowOf(employees).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows((RecyclerView) attendees.findViewById(R.id.id_recycler)).size());
        tap(attendees.findViewById(R.id.id_commit));
        // The attendee screen's result carries the chosen employees back into the form.
        shadowOf(form).receiveResult(toAttendees, shadowOf(attendees).getResultCode(), shadowOf(attendees).getResultIntent());

        submit(form);
        assertTrue(dialogText(), dialogText().contains("会议新建成功"));
        JsonObject stored = StubServer.db().find("meetings", "name", "保洁班组会");
        assertEquals("1", Store.str(stored, "isNeedAuthorize"));
        // The two picked employees are stored as a JSON array of id strings.
        assertEquals("[\"102\",\"103\"]", Store.str(stored, "employeeIds"));
    }

    @Test
    public void editingAMeetingFromItsDetail() {
        Activity sign = openFromHome("会议签到");
        tap(sign.findViewById(R.id.id_tv_manager));
        Activity list = next(sign);
        tap(findByText(list, "年度工作规划会"));
        Activity detail = next(list);
        tap(detail.findViewById(R.id.idTv_update));
        Activity form = next(detail);
        // Opened from a detail, the same form is titled for editing.
        assertEquals("修改会议", text(form, R.id.sys_title_txt));
        tap(form.findViewById(R.id.id_rl_sign_point_all));
        // The sign point is fixed when editing; the tap only shows a toast and opens no chooser.
        assertEquals("会议的签到点不能修改", lastToast());

        type(form, R.id.id_edit_meeting_name, "年度工作规划会（改期）");
        tap(form.findViewById(R.id.id_rl_begintime_all));
        chooseTime(nextYear, 1, 5, 9, 0);
        tap(form.findViewById(R.id.id_rl_endtime_all));
        chooseTime(nextYear, 1, 5, 12, 0);
        // The description and sign point still come from the stored meeting, so only the changed
        // fields need to pass validation.
        submit(form);
        assertTrue(dialogText(), dialogText().contains("会议修改成功"));
        // Meeting 4 is the one opened from the list, and its row is changed in place rather than
        // stored again.
        JsonObject stored = StubServer.db().find("meetings", "id", "4");
        assertEquals("年度工作规划会（改期）", Store.str(stored, "name"));
        assertEquals(nextYear + "-01-05 09:00:00", Store.str(stored, "startTime"));
        assertEquals(nextYear + "-01-05 12:00:00", Store.str(stored, "endTime"));
    }
}
