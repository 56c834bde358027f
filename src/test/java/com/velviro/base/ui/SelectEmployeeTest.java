/*
 * Tests the employee picker in single and multiple mode and switching compound from it. openSingle
 * calls the activity's own static starter from the main screen, takes the intent Robolectric
 * recorded, and builds the picker from it so the extras are exactly what the app sends. Choosing a
 * department narrows the list, the keyword filters within that department, and the chosen employee
 * comes back as a DistributionEmployeeBean. After a compound is chosen in
 * BindCompoundsListActivity, the stored bound compound changes and the picker reloads its
 * departments and staff for it.
 */
package com.velviro.base.ui;

import android.app.Activity;
import android.content.Intent;

import com.velviro.base.ui.activity.BindCompoundsListActivity;
import com.velviro.base.ui.activity.SelectEmployeeActivity;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 选择员工：当前小区的部门来自服务器，点部门看其员工，按姓名搜索，选中的员工交回调用方；
 * 从这里切换小区（BindCompoundsListActivity）后，部门与员工换成新小区的。
 */
public class SelectEmployeeTest extends BaseUiTestBase {

    /** 主界面像调用方那样打开选择员工（单选，请求码 41） */
    private SelectEmployeeActivity openSingle(Activity caller) {
        SelectEmployeeActivity.startActivityForResultBySingle(caller);
        // getNextStartedActivityForResult returns the intent given to startActivityForResult, so
        // the request code and extras come from the app itself.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        SelectEmployeeActivity select = (SelectEmployeeActivity) build(intent);
        settle();
        return select;
    }

    @Test
    public void pickOneEmployeeOfADepartmentAndHandItBack() {
        SelectEmployeeActivity select = openSingle(startToMain());
        assertEquals("当前小区：滨江花园", text(select, R.id.id_tv_currentCompounds));
        List<String> shown = visibleTexts(select);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("工程部", "保洁部", "客服部", "张伟")));
        // That department belongs to another compound, so it must not appear until the switch.
        assertTrue(shown.toString(), !shown.contains("安保部"));

        clickLater(select, "客服部");
        settle();
        assertNotNull(findByText(select, "王强"));
        // After a department is tapped, only its staff remain; an employee from the default list
        // disappears.
        assertNull(findByText(select, "张伟"));

        // 按姓名搜索（当前部门内）
        type(select, R.id.id_edit_keyword, "李");
        settle();
        // A keyword matching no one in this department empties the list; the next keyword brings
        // the wanted row back.
        assertNull(findByText(select, "王强"));
        type(select, R.id.id_edit_keyword, "王");
        settle();

        clickLater(select, "王强");
        // In single mode, tapping an employee finishes the screen at once with the result, with no
        // Finish step.
        assertTrue(select.isFinishing());
        DistributionEmployeeBean picked = shadowOf(select).getResultIntent().getParcelableExtra("DistributionEmployeeBean");
        assertEquals("103", picked.getId());
        assertEquals("王强", picked.getName());
    }

    @Test
    public void pickSeveralEmployeesAndHandThemBack() {
        Activity main = startToMain();
        // 像会议参会人那样：多选，带上已选的员工（此处为空）
        Intent intent = new Intent(main, SelectEmployeeActivity.class);
        intent.putExtra("selectMethod", 0);
        // An empty list means nothing is preselected; the same extra key carries the picked list
        // back.
        intent.putParcelableArrayListExtra("existEmployeeList", new ArrayList<DistributionEmployeeBean>());
        SelectEmployeeActivity select = (SelectEmployeeActivity) build(intent);
        settle();

        clickLater(select, "张伟");
        clickLater(select, "保洁部");
        settle();
        // Picks made before switching department are kept, so one employee from the first list and
        // one from another department both come back.
        clickLater(select, "李娜");
        clickLater(select, "完成");
        ArrayList<DistributionEmployeeBean> picked = shadowOf(select).getResultIntent().getParcelableArrayListExtra("existEmployeeList");
        List<String> names = new ArrayList<>();
        for (DistributionEmployeeBean e : picked) {
            names.add(e.getName());
        }
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains("张伟") && names.contains("李娜"));
    }

    @Test
    public void switchCompoundFromThePicker() {
        SelectEmployeeActivity select = openSingle(startToMain());
        clickId(select, R.id.id_rl_compounds_all);
        BindCompoundsListActivity bind = (BindCompoundsListActivity) startedActivity(select);
        assertNotNull(findByText(bind, "滨江花园"));

        clickLater(bind, "航站楼物业中心");
        // Choosing a compound closes the list screen at once; the picker reloads only after
        // returning.
        assertTrue(bind.isFinishing());
        settle();
        // 每个界面读取的当前小区都已换成它
        assertEquals("12", CtUtil.getBindCompoundsBean(app(), CtUtil.getBindUserBean(app())).getId());
        assertEquals("当前小区：航站楼物业中心", text(select, R.id.id_tv_currentCompounds));
        List<String> shown = visibleTexts(select);
        assertTrue(shown.toString(), shown.contains("安保部") && shown.contains("刘洋"));
        assertTrue(shown.toString(), !shown.contains("工程部"));
    }
}
