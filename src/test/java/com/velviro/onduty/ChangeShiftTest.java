/*
 * Drives the roster's change-shift flow through the UI and then checks the stub server's duty plan
 * table. The first test picks one of the current user's own duty days from the date list and a
 * replacement from the employee picker, which is grouped by department. It then types a reason,
 * submits, and verifies both the stored plan and the roster for that day. The second test submits
 * three times, filling one more field each time, and expects a different hint toast each time with
 * no change on the server.
 */
package com.velviro.onduty;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.velviro.base.ui.activity.SelectEmployeeActivity;
import com.velviro.onduty.activity.ChangeShiftActivity;
import com.velviro.onduty.activity.SchedulingDateActivity;
import com.ygj.R;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 当班换人（值班排班的选择栏）：选本人的一个值班日和替班人、写原因后提交，服务器上该日的值班人随之改变；
 * 缺日期、替班人或原因时不提交。
 */
public class ChangeShiftTest extends OnDutyTestBase {

    @Test
    public void replacementTakesTheChosenDuty() {
        // openRoster already asserts that the home grid opened the roster screen, so a failure
        // here points at navigation rather than at the change-shift logic.
        Activity roster = openRoster();
        // The right title-bar button opens the selection bar, and the change-shift entry is found
        // by its string resource, so the tap follows the app's own text.
        tap(roster, R.id.btn_nav_right);
        tap(roster, roster.getString(R.string.ct_onChangeShift));
        Activity change = next(roster);
        assertEquals(ChangeShiftActivity.class, change.getClass());
        // The current user's name is prefilled as the person handing over the duty.
        assertEquals("张伟", text(change, R.id.id_tvName));

        // 本人已排的值班日：种子里 2026-06-01、06-03、06-05
        tap(change, R.id.id_rlAllDate);
        // The date list offers only the current user's scheduled days, so the two presence checks
        // below confirm the seeded days are listed.
        Activity dates = next(change);
        assertEquals(SchedulingDateActivity.class, dates.getClass());
        assertNotNull(findByText(dates, "2026-06-01"));
        assertNotNull(findByText(dates, "2026-06-05"));
        tap(dates, "2026-06-03");
        // The chosen date reaches the change screen only after returnResult delivers the list
        // screen's result to it, using the intent recorded when that screen was started.
        returnResult(change, lastStarted, dates);
        assertEquals("2026-06-03", text(change, R.id.id_tvDate));

        tap(change, R.id.id_rlAllReplaceName);
        Activity employees = next(change);
        assertEquals(SelectEmployeeActivity.class, employees.getClass());
        // 选择员工按部门列出：王强在客服部
        tap(employees, "客服部");
        tap(employees, "王强");
        returnResult(change, lastStarted, employees);
        assertEquals("王强", text(change, R.id.id_tvReplaceName));

        type(change, R.id.id_editReason, "家里有事");
        tap(change, R.id.id_btnCommit);
        // Success is read from the dialog text, compared against the success string resource so
        // the check does not depend on wording.
        assertTrue(dialogText(), dialogText().contains(change.getString(R.string.ct_onChangeShiftSuccess)));

        // Duty plan 4 is the seeded plan for the chosen day; after submitting it must carry the
        // replacement's employee id 103.
        JsonObject plan = StubServer.db().find("dutyPlans", "id", "4");
        assertEquals("103", Store.str(plan, "employee_id"));
        // The remarks must contain both the replacement's name and the typed reason, so the server
        // records who took over and why.
        assertTrue(Store.str(plan, "remarks"), Store.str(plan, "remarks").contains("王强") && Store.str(plan, "remarks").contains("家里有事"));

        // 值班排班上 2026-06-03 的值班人已是王强
        tapInDialog(change.getString(R.string.ct_ok_two));
        chooseDay(roster, 2026, 6, 3);
        assertNotNull(findByText(roster, "王强"));
    }

    @Test
    public void missingDateReplacementOrReasonIsRefused() {
        Activity roster = openRoster();
        tap(roster, R.id.btn_nav_right);
        tap(roster, roster.getString(R.string.ct_onChangeShift));
        Activity change = next(roster);

        // With nothing filled in, the date check is the first to fail.
        tap(change, R.id.id_btnCommit);
        assertEquals(change.getString(R.string.ct_onChangeShiftSelectDateHint), lastToast());

        tap(change, R.id.id_rlAllDate);
        Activity dates = next(change);
        tap(dates, "2026-06-01");
        returnResult(change, lastStarted, dates);
        tap(change, R.id.id_btnCommit);
        // A date alone still lacks a replacement, so the replacement hint follows.
        assertEquals(change.getString(R.string.ct_onChangeShiftPeopleReplaceHint), lastToast());

        tap(change, R.id.id_rlAllReplaceName);
        Activity employees = next(change);
        tap(employees, "保洁部");
        tap(employees, "李娜");
        returnResult(change, lastStarted, employees);
        // The reason is only spaces and is still expected to be refused like an empty one.
        type(change, R.id.id_editReason, "  ");
        tap(change, R.id.id_btnCommit);
        assertEquals(change.getString(R.string.ct_onChangeShiftReasonHint), lastToast());

        // Plan 1, the day picked above, still belongs to the current user, showing that none of
        // the refused submits reached the server.
        assertEquals(USER_ID, Store.str(StubServer.db().find("dutyPlans", "id", "1"), "employee_id"));
    }
}
