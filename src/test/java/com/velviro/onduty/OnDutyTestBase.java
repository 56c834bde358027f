/*
 * Shared steps for the roster tests: open the roster from the home grid, and pick a day by tapping
 * through the selection bar into a date-picker dialog and setting its wheels.
 */
package com.velviro.onduty;

import android.app.Activity;
import android.widget.NumberPicker;

import com.velviro.message.MessageAreaTestBase;
import com.velviro.onduty.activity.OnDutyPlanActivity;
import com.ygj.R;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * 值班排班的测试共用：从首页宫格打开值班排班，在日期选择器里选一天。
 */
public abstract class OnDutyTestBase extends MessageAreaTestBase {

    protected Activity openRoster() {
        Activity screen = openFromHome("值班排班");
        // Failing here stops a test early when the grid entry opens some other screen.
        assertEquals(OnDutyPlanActivity.class, screen.getClass());
        return screen;
    }

    /** 标题栏右边“选择”打开选择栏，点“选择日期”，在选择器里选 year-month-day 后确定 */
    protected void chooseDay(Activity roster, int year, int month, int day) {
        tap(roster, R.id.btn_nav_right);
        tap(roster, roster.getString(R.string.ct_onDutySelectDate));
        List<NumberPicker> wheels = numberPickers(ShadowDialog.getLatestDialog());
        // The dialog must hold three wheels, in year, month, day order, because the indexes below
        // depend on that order.
        assertEquals(3, wheels.size());
        wheels.get(0).setValue(year);
        // The month wheel takes the month as shown, starting at 1; a chooseDay call with month 6
        // yields a date in the sixth month.
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        // Only the dialog's confirm button applies the wheel values to the roster.
        tapInDialog("确定");
    }
}
