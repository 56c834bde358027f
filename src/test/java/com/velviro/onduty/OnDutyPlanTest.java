/*
 * Checks the roster's day view: the subtitle carries the chosen date, the list holds only that
 * day's duties in the current community, and tapping a person leads through a dialog to a
 * phone-call intent.
 */
package com.velviro.onduty;

import android.app.Activity;
import android.content.Intent;

import android.support.v7.widget.RecyclerView;

import com.ygj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 值班排班（首页宫格）：当前小区某一天的值班人；点一位拨打其电话。
 */
public class OnDutyPlanTest extends OnDutyTestBase {

    @Test
    public void rosterOfAChosenDayAndCallTheOneOnDuty() {
        Activity roster = openRoster();
        RecyclerView list = (RecyclerView) roster.findViewById(R.id.id_recycler);
        // The roster opens on today, so the expected subtitle is computed at run time in the same
        // yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today + " " + roster.getString(R.string.ct_onDutyPlanSubTitle), text(roster, R.id.id_subHint));

        // 种子里滨江花园 2026-06-01 的值班：张伟、李娜
        chooseDay(roster, 2026, 6, 1);
        assertEquals("2026-06-01 " + roster.getString(R.string.ct_onDutyPlanSubTitle), text(roster, R.id.id_subHint));
        // Two duties are seeded for that day in this community, so the adapter must hold exactly
        // two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNotNull(findByText(roster, "张伟"));
        assertNotNull(findByText(roster, "13800000102"));

        tap(roster, "李娜");
        // The tap first shows a confirmation dialog containing the number, and no call is placed
        // until its call button is tapped.
        assertTrue(dialogText(), dialogText().contains("13800000102"));
        tapInDialog(roster.getString(R.string.ct_employee_phone_call_text));
        Intent call = waitForStartedIntent(roster, TIMEOUT);
        assertNotNull("no call was placed", call);
        // Either a direct call or a dialer intent is accepted, since both carry the tel: URI
        // checked next.
        assertTrue(call.getAction(), Intent.ACTION_CALL.equals(call.getAction()) || Intent.ACTION_DIAL.equals(call.getAction()));
        assertEquals("tel:13800000102", call.getDataString());

        // 另一个小区的值班不在其中
        chooseDay(roster, 2026, 6, 2);
        // The next day has a single row here, so a duty that belongs to another community on that
        // day is not counted.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(findByText(roster, "王强"));
    }
}
