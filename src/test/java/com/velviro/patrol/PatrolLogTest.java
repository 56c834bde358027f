/*
 * Seeds inspection tickets on the stub server, then walks the patrol log screens: hourly counts
 * per point for today, one hour's card records, and one record's detail. The ticket helper builds
 * each record in the shape the server stores, so the screens read back data the test controls.
 * Cell positions in the assertions follow the order in which points are listed, with 24 cells per
 * point.
 */
package com.velviro.patrol;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velviro.handcar.BeaconAreaTestBase;
import com.velviro.patrol.activity.PatrolCardLogDetailActivity;
import com.velviro.patrol.activity.PatrolCardLogListActivity;
import com.velviro.patrol.activity.PatrolLogManagerActivityNew;
import com.ygj.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 巡更记录（巡查点检的“巡更管理”）：所选日期每个巡查点每小时的打卡次数，一格打开该小时的打卡记录，一条记录打开详情。
 */
public class PatrolLogTest extends BeaconAreaTestBase {

    /**
     * Tickets are stamped with today because the manager screen opens on today's date, shown in
     * this same pattern.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** 服务器存着的一次打卡：巡查点 pointId，今天 time 时，各项目 name=status */
    private void ticket(String pointId, String time, String... projects) {
        // Each project argument has the form name=status; status 1 is expected to show as a pass
        // and 0 as a fail on the detail screen.
        JsonObject t = new JsonObject();
        t.addProperty("compoundsId", "11");
        t.addProperty("pointId", pointId);
        t.addProperty("createTime", today + " " + time);
        t.addProperty("coordinates", "120.1,30.2");
        JsonArray items = new JsonArray();
        for (String p : projects) {
            JsonObject item = new JsonObject();
            // A project string with no '=' would throw at index 1, so each argument must contain
            // one.
            item.addProperty("name", p.split("=")[0]);
            item.addProperty("status", Integer.parseInt(p.split("=")[1]));
            items.add(item);
        }
        t.add("projects", items);
        // Inserting straight into the stub table makes the ticket visible to the screens without
        // going through the report flow.
        StubServer.db().insert("inspectionTickets", t);
    }

    @Test
    public void hourlyCountsOpenTheCardRecordsAndOneRecordsDetail() {
        ticket("41", "09:10:00", "灭火器压力正常=1", "应急灯完好=0");
        ticket("41", "09:40:00", "灭火器压力正常=1", "应急灯完好=1");
        ticket("42", "14:05:00", "消防泵运行正常=1");
        // Point 43 does not appear in the manager's point list, so this ticket must not add to any
        // count.
        ticket("43", "09:20:00", "通道畅通=1");

        Activity patrol = openFromHome("巡查点检");
        clickText(patrol, "巡更管理");
        Activity manager = startedActivity(patrol);
        assertTrue(manager instanceof PatrolLogManagerActivityNew);
        settle();
        assertEquals(today, text(manager, R.id.id_tv_chose_date));
        ListView names = (ListView) manager.findViewById(R.id.id_lv_patrol_name_list);
        // Only two points are listed, in the order asserted next, which fixes the row order of the
        // hour grid.
        assertEquals(2, names.getCount());
        assertEquals("一号楼配电房", text(names.getChildAt(0)));
        assertEquals("地下车库消防泵房", text(names.getChildAt(1)));

        // 两行各 24 格：一号楼配电房 9 点 2 次，地下车库消防泵房 14 点 1 次
        RecyclerView hours = (RecyclerView) manager.findViewById(R.id.id_rv_identify_recycle);
        List<String> cells = rows(hours);
        // 24 hour cells per point times two points gives 48, and the cell for row r and hour h
        // sits at index 24 * r + h.
        assertEquals(48, cells.size());
        assertEquals("2", cells.get(9));
        // Second row, 14 o'clock: 24 + 14 = 38.
        assertEquals("1", cells.get(24 + 14));
        // The cells sum to 3: two tickets at 9 on the first point plus one at 14 on the second,
        // which confirms the ticket for point 43 is left out.
        assertEquals(3, cells.stream().mapToInt(Integer::parseInt).sum());

        RecyclerView.ViewHolder cell = hours.findViewHolderForAdapterPosition(9);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the check gives a clear failure before the click.
        assertNotNull(cell);
        click(cell.itemView);
        Activity cards = startedActivity(manager);
        assertTrue(cards instanceof PatrolCardLogListActivity);
        settle();
        // The title is built from the point name, a '*', the hour, and a suffix.
        assertEquals("一号楼配电房*9点打卡记录", text(cards, R.id.sys_title_txt));
        // The 09:10 ticket has one failed project and the 09:40 one has none, so the records read
        // as failed 1 item and passed, in time order.
        assertEquals(Arrays.asList(today + " 09:10:00 滨江花园 不合格 1 项", today + " 09:40:00 滨江花园 合格"),
                rows((RecyclerView) cards.findViewById(R.id.id_rv_recycle_cardlist)));

        RecyclerView list = (RecyclerView) cards.findViewById(R.id.id_rv_recycle_cardlist);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        Activity detail = startedActivity(cards);
        assertTrue(detail instanceof PatrolCardLogDetailActivity);
        // Running the main looper's queued tasks lets the detail screen show its loaded data
        // before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = visibleTexts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("一号楼配电房", today + " 09:10:00", "120.1,30.2")));
        // Each project's result text is expected right after its name in visible order, so the
        // index after the name gives that project's result.
        int fire = texts.indexOf("灭火器压力正常");
        int light = texts.indexOf("应急灯完好");
        assertEquals("合格", texts.get(fire + 1));
        assertEquals("不合格", texts.get(light + 1));
    }

    /**
     * Used only on the point-name rows; a view that is not a TextView would throw
     * ClassCastException.
     */
    private static String text(android.view.View v) {
        return String.valueOf(((android.widget.TextView) v).getText());
    }
}
