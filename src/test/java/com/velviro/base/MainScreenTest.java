/*
 * Tests the main screen's navigation. The bottom bar shows and hides the fragments held in
 * CtMainActivity.mFragments. The home grid lists its entries according to the compound's btfConfig
 * stored on the stub server. Rows and entries start other activities, which the tests read back as
 * the next started intent. The last test delivers a new intent to a main screen that is already
 * running and checks that it neither shows the dialog about the account signing in on another
 * device nor finishes.
 */
package com.velviro.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.velviro.AppTestBase;
import com.velviro.common.config.AppConfig;
import com.velviro.evaluatecleaing.activity.CleanPointActivity;
import com.velviro.shop.activity.OrderListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 主界面：底部栏切换各页；首页宫格按小区的蓝牙/人脸开关显示入口，点入口打开其页面；我的页的行打开其页面。
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void bottomBarSwitchesBetweenTheFragments() {
        CtMainActivity main = (CtMainActivity) startToMain();
        // Positions in mFragments do not follow the order of the bar: the task tab is entry 4 and
        // the self tab is entry 3.
        assertTrue(main.mFragments[0].isVisible());

        clickText(main, "任务");
        assertTrue(main.mFragments[4].isVisible());
        assertTrue(main.mFragments[0].isHidden());

        clickText(main, "我的");
        assertTrue(main.mFragments[3].isVisible());
        assertTrue(main.mFragments[4].isHidden());
        // 我的页的行打开其页面
        clickText(main, "我的订单");
        // waitForStartedIntent waits up to TIMEOUT for the intent the tap started, which must name
        // OrderListActivity.
        Intent next = waitForStartedIntent(main, TIMEOUT);
        assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());

        clickText(main, "首页");
        assertTrue(main.mFragments[0].isVisible());
    }

    @Test
    public void homeGridFollowsTheCompoundsFlagsAndOpensAFunction() {
        // 小区 11 只开考勤（C1 的第 0 位）
        JsonObject btf = new JsonObject();
        btf.addProperty("n1", 1);
        btf.addProperty("c1", "1000");
        btf.addProperty("c2", "0000");
        // The config is attached to the compound on the server. AppConfig.bTFConfigBean is set to
        // null so the app does not reuse a value left in that static field by an earlier test.
        StubServer.db().find("compounds", "id", "11").add("btfConfig", btf);
        AppConfig.bTFConfigBean = null;

        Activity main = startToMain();
        // The grid fills in after the config arrives, so the test waits for the enabled entry
        // before checking that the others are absent. Checking at once could pass the null
        // assertions on an empty grid.
        idleUntil(() -> findByText(main, "考勤签到") != null, TIMEOUT);
        assertNotNull(findByText(main, "考勤签到"));
        assertNull(findByText(main, "会议签到"));
        assertNull(findByText(main, "巡查点检"));

        // The cleaning evaluation entry is still shown with these flags, and it opens
        // CleanPointActivity.
        clickText(main, "保洁评价");
        Intent next = waitForStartedIntent(main, TIMEOUT);
        assertEquals(CleanPointActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anOrdinaryIntentToTheRunningMainScreenShowsNoConflictDialog() {
        // startApp gives the splash, and the intent it starts toward the main screen is reused to
        // build CtMainActivity directly. That provides a controller that can deliver newIntent
        // later.
        Intent toMain = waitForStartedIntent(startApp(), TIMEOUT);
        ActivityController<CtMainActivity> controller = Robolectric.buildActivity(CtMainActivity.class, toMain).setup();
        CtMainActivity main = controller.get();
        settle();

        // 像分配任务成功后那样回到主界面
        controller.newIntent(new Intent(main, CtMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // Idling the main looper lets any dialog or finish that the new intent triggers happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogText(), dialogText().contains("您的帐号已在其他设备登录"));
        assertFalse(main.isFinishing());
    }
}
