/*
 * Tests the attendance record screens by putting attendance rows straight into the stub server's
 * store and then reading what the app's lists show. storedLastMonth writes a row dated the 15th of
 * the previous month. chooseLastMonth switches a list screen to that month through the right-hand
 * nav button and the time picker, so each test checks the current month first and last month
 * second. One test clocks in to make a current-month record, one goes from the per-employee
 * management list into one employee's log, and one empties the user's authorities to get the
 * refusal dialog.
 */
package com.velviro.attendance;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velviro.attendance.activity.AttendanceLogActivity;
import com.velviro.attendance.activity.AttendanceManagerActivity;
import com.velviro.base.BaseBluetoothActivity;
import com.velviro.meetsign.MeetSignTestBase;
import com.ygj.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 考勤记录（打卡成功后或考勤签到界面的“考勤记录”）：本人某月的考勤；
 * 考勤管理（有权限时）：本小区每位员工某月的考勤，点一位看其记录。
 */
public class AttendanceRecordsTest extends MeetSignTestBase {

    /**
     * Computed once per test instance, so storedLastMonth and chooseLastMonth use the same year
     * and month.
     */
    private final Calendar lastMonth = lastMonth();

    /**
     * Calendar.add also moves the year back when needed, so a run in January gives December of the
     * year before.
     */
    private static Calendar lastMonth() {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.add(Calendar.MONTH, -1);
        return c;
    }

    /** 服务器上已有的一条上月 15 日的考勤 */
    private void storedLastMonth(String employeeId, String categories) {
        JsonObject a = new JsonObject();
        a.addProperty("compoundsId", "11");
        a.addProperty("employeeId", employeeId);
        a.addProperty("signPointId", "32");
        a.addProperty("categories", categories);
        a.addProperty("type", "0");
        // Only the year and month come from lastMonth; the day and time are fixed. The stored time
        // is the previous month's yyyy-MM followed by -15 08:30:00, the suffix that the log rows
        // are later checked against.
        a.addProperty("signTime", new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(lastMonth.getTime()) + "-15 08:30:00");
        StubServer.db().insert("attendances", a);
    }

    private void chooseLastMonth(Activity screen) {
        tap(screen.findViewById(R.id.btn_nav_right));
        // Calendar.MONTH counts from zero while the picker takes 1 to 12, hence the plus one.
        chooseTime(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1);
        // The list reloads for the chosen month, and settle lets that finish before the rows are
        // read.
        settle();
    }

    private RecyclerView recycler(Activity a) {
        return (RecyclerView) a.findViewById(R.id.id_recycler);
    }

    @Test
    public void myRecordsByMonthAfterClockingIn() {
        // The seeded row has category 1, and the last-month check expects it under the 下班 label.
        // The clock-in made below shows under 上班.
        storedLastMonth(USER_ID, "1");
        registerFace();
        BaseBluetoothActivity screen = openAttendanceAt(10001, 1);
        tapAndSettle(screen.findViewById(R.id.sign_in_btn));
        tapInDialog("考勤记录");
        // The log opened right after clocking in covers the current month, so it holds only the
        // record just made and not the row seeded for last month.
        Activity log = next(screen);
        assertEquals(AttendanceLogActivity.class, log.getClass());
        List<String> rows = rows(recycler(log));
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("上班 ") && rows.get(0).endsWith(" 一号门岗"));

        chooseLastMonth(log);
        rows = rows(recycler(log));
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("下班 ") && rows.get(0).endsWith("-15 08:30:00 物业会议室"));
    }

    @Test
    public void theManagerSeesEachEmployeesRecordsOfTheCompound() {
        storedLastMonth("102", "0");
        storedLastMonth("102", "1");
        storedLastMonth("104", "0");
        // All three seeded rows are dated last month, so every count in the manager list is 0
        // until the month is changed.
        BaseBluetoothActivity screen = openAttendanceAt(10001, 1);
        tap(screen.findViewById(R.id.id_tv_manager));
        Activity manager = next(screen);
        assertEquals(AttendanceManagerActivity.class, manager.getClass());
        assertEquals("[张伟 0, 李娜 0, 王强 0]", rows(recycler(manager)).toString());

        chooseLastMonth(manager);
        assertEquals("[张伟 0, 李娜 2, 王强 0]", rows(recycler(manager)).toString());
        // Tapping a name opens that employee's log, whose month field shows the name. The two rows
        // follow, with the category 0 row first.
        tap(findByText(manager, "李娜"));
        Activity log = next(manager);
        assertEquals("李娜", text(log, R.id.id_tv_month));
        List<String> rows = rows(recycler(log));
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).startsWith("上班 ") && rows.get(1).startsWith("下班 "));
    }

    @Test
    public void attendanceManagementNeedsItsAuthority() {
        // Replacing authorities with an empty array takes the management right away, so tapping
        // the manager entry shows the no-authority dialog.
        StubServer.db().find("employees", "id", USER_ID).add("authorities", new JsonArray());
        BaseBluetoothActivity screen = openAttendanceAt(10001, 1);
        tap(screen.findViewById(R.id.id_tv_manager));
        assertTrue(dialogText(), dialogText().contains(screen.getString(R.string.ct_no_authority_text)));
    }
}
