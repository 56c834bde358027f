/*
 * Tests the cleaning evaluation screens. Evaluations for one point are seeded in this month and
 * last month. The point list must show only this compound's points. The point's log must then show
 * the counts per level and the rows for this month, and for last month after it is chosen in the
 * time picker.
 */
package com.velviro.evaluatecleaing;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.velviro.evaluatecleaing.activity.CleanPointLogActivity;
import com.velviro.handcar.BeaconAreaTestBase;
import com.ygj.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 保洁评价（首页宫格）：本小区的评价点；一个点某月各等级的评价数与每条评价，可换月份。
 */
public class CleanPointTest extends BeaconAreaTestBase {

    /** 住户对评价点 10 的一条评价，时间为 month 月的 day 日 */
    private void evaluated(Calendar month, int day, String level, String employee) {
        JsonObject e = new JsonObject();
        e.addProperty("evaluatePointId", "10");
        e.addProperty("evaluattion", level);
        e.addProperty("timeOfevaluation", new SimpleDateFormat("yyyy-MM").format(month.getTime())
                + String.format("-%02dT08:%02d:00", day, day));
        e.addProperty("employeeName", employee);
        StubServer.db().insert("evaluations", e);
    }

    @Test
    public void pointsOfTheCompoundAndAPointsMonthlyEvaluations() {
        Calendar thisMonth = Calendar.getInstance();
        Calendar lastMonth = Calendar.getInstance();
        // Day 1 is set first so lastMonth is the first of the previous month; only its year and
        // month are used below.
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        evaluated(thisMonth, 1, "满意", "李娜");
        evaluated(thisMonth, 2, "不满意", "王强");
        evaluated(thisMonth, 3, "满意", "王强");
        // The entry from last month must not count in this month's totals.
        evaluated(lastMonth, 5, "一般", "李娜");

        Activity points = openFromHome("保洁评价");
        List<String> texts = visibleTexts(points);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("一号楼大堂", "二号楼公共卫生间", "三号楼电梯轿厢")));
        assertFalse("a point of another compound is shown", texts.contains("候机厅卫生间"));

        clickText(points, "三号楼电梯轿厢");
        Activity log = startedActivity(points);
        assertTrue(log instanceof CleanPointLogActivity);
        settle();
        String month = new SimpleDateFormat("yyyy-MM").format(thisMonth.getTime());
        assertEquals(month + " * 三号楼电梯轿厢", text(log, R.id.id_subHint));
        // Of this month's three entries, two are satisfied, none average and one dissatisfied.
        assertEquals("2", text(log, R.id.id_tvSatisfactionNum));
        assertEquals("0", text(log, R.id.id_tvNormalNum));
        assertEquals("1", text(log, R.id.id_tvDissatisfactionNum));
        // 新的在前，时间以空格代替 T
        assertEquals(Arrays.asList("满意 " + month + "-03 08:03:00 王强", "不满意 " + month + "-02 08:02:00 王强",
                "满意 " + month + "-01 08:01:00 李娜"), rows(log.findViewById(R.id.id_recycler)));

        // 换到上个月
        tap(log.findViewById(R.id.btn_nav_right));
        // Calendar months start at 0, so one is added for the picker's month column.
        chooseTime(lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH) + 1);
        settle();
        String previous = new SimpleDateFormat("yyyy-MM").format(lastMonth.getTime());
        assertEquals(previous + " * 三号楼电梯轿厢", text(log, R.id.id_subHint));
        assertEquals("0", text(log, R.id.id_tvSatisfactionNum));
        assertEquals("1", text(log, R.id.id_tvNormalNum));
        assertEquals("0", text(log, R.id.id_tvDissatisfactionNum));
        // Last month holds only the one average entry, so it is the only row.
        assertEquals(Arrays.asList("一般 " + previous + "-05 08:05:00 李娜"), rows(log.findViewById(R.id.id_recycler)));
    }
}
