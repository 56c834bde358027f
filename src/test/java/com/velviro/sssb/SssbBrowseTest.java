/*
 * Browses facilities inside one SheShiSheBeiActivity whose pages are stacked fragments. The tests
 * cover the current compound's categories and facilities, the detail fields and the work
 * instruction. They also cover the dates of maintenance and repair records and the records of a
 * single day. Each test starts fresh through openSssb and reads only shown views, since ids repeat
 * across fragments.
 */
package com.velviro.sssb;

import android.app.Activity;

import com.ygj.R;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 设施设备的浏览：左侧分类与右侧设备（来自服务器，当前小区的），设备详情各项，保养与维修记录的日期与一天的记录。
 */
public class SssbBrowseTest extends SssbTestBase {

    @Test
    public void categoriesListTheirFacilitiesAndATapOpensTheDetail() {
        Activity screen = openSssb();
        List<String> texts = visibleTexts(screen);
        // 当前小区（滨江花园）的分类；另一小区的“空调暖通”不在
        assertTrue(texts.toString(), texts.contains("消防设施") && texts.contains("给排水设备") && texts.contains("电梯"));
        // The other compound's category must be absent, so categories are limited to the current
        // compound.
        assertFalse(texts.contains("空调暖通"));
        // 默认显示第一类的设备
        assertTrue(texts.toString(), texts.contains("一号楼灭火器") && texts.contains("地下车库消火栓"));
        // Only the first category's facilities are listed at first.
        assertFalse(texts.contains("生活水泵一号"));

        tapText(screen, "给排水设备");
        texts = visibleTexts(screen);
        // Choosing a category replaces the listed facilities, and the code and location show next
        // to the name.
        assertTrue(texts.toString(), texts.contains("生活水泵一号") && texts.contains("GPS-001") && texts.contains("地下泵房"));
        assertFalse(texts.contains("一号楼灭火器"));

        tapText(screen, "生活水泵一号");
        // The detail title is the facility name followed by 明细.
        assertEquals("生活水泵一号明细", shownText(screen, R.id.sys_title_txt));
        assertEquals("GPS-001", shownText(screen, R.id.tv_sbCodeValue));
    }

    @Test
    public void detailShowsTheFacilityFieldsByItemType() {
        Activity screen = openSssb();
        tapText(screen, "一号楼灭火器");
        assertEquals("一号楼灭火器明细", shownText(screen, R.id.sys_title_txt));
        // 设备档案
        assertEquals("XF-001", shownText(screen, R.id.tv_sbCodeValue));
        assertEquals("一号楼灭火器", shownText(screen, R.id.tv_sbNameValue));
        assertEquals("消防设施", shownText(screen, R.id.tv_sbTypeValue));
        assertEquals("MFZ/ABC4", shownText(screen, R.id.tv_sbModelValue));
        assertEquals("2017-03-01", shownText(screen, R.id.tv_sbInstallTimeValue));
        assertEquals("浙江安泰消防器材厂", shownText(screen, R.id.tv_sbFactoryValue));
        assertEquals("一号楼大堂", shownText(screen, R.id.tv_sbInstallAddressValue));
        // 作业指导
        tapText(screen, "作业指导");
        assertEquals("检查压力表指针在绿区，瓶身无锈蚀，喷管无堵塞，铅封完好。", shownText(screen, R.id.tvWorkInstruction));
        // 保养记录、维修记录：该设备各自的记录日期，新的在前
        tapText(screen, "保养记录");
        // The add button's text follows the open tab.
        assertEquals("添加保养记录", shownText(screen, R.id.id_tv_manager));
        List<String> texts = visibleTexts(screen);
        // Newest first means the newer date's index must be lower than the older one's.
        assertTrue(texts.toString(), texts.indexOf("2018-06-03") >= 0 && texts.indexOf("2018-06-03") < texts.indexOf("2018-05-02"));
        tapText(screen, "维修记录");
        assertEquals("添加维修记录", shownText(screen, R.id.id_tv_manager));
        texts = visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("2018-06-20"));
        // The repair tab lists only repair dates, so a maintenance-only date is absent.
        assertFalse(texts.contains("2018-05-02"));
    }

    @Test
    public void maintenanceAndRepairRecordsOfADayAreShown() {
        Activity screen = openSssb();
        tapText(screen, "一号楼灭火器");
        tapText(screen, "保养记录");
        // 那天有两条保养记录，显示最后一条
        tapText(screen, "2018-06-03");
        assertEquals("一号楼灭火器保养记录", shownText(screen, R.id.sys_title_txt));
        // The time shown tells which of that day's records is displayed.
        assertEquals("2018-06-03 16:20:00", shownText(screen, R.id.tv_arrow_value));
        assertEquals("张伟", shownText(screen, R.id.tvEmployeeName));
        assertEquals("送检返回，压力恢复正常", shownText(screen, R.id.tvReport));

        // 返回设备详情，看维修记录
        tapId(screen, R.id.btn_nav_left);
        assertEquals("一号楼灭火器明细", shownText(screen, R.id.sys_title_txt));
        tapText(screen, "维修记录");
        tapText(screen, "2018-06-20");
        assertEquals("一号楼灭火器维修记录", shownText(screen, R.id.sys_title_txt));
        assertEquals("喷管堵塞，已疏通", shownText(screen, R.id.tvReport));
        // The repair record also shows a status, read from tvStatus.
        assertEquals("正常", shownText(screen, R.id.tvStatus));
    }
}
