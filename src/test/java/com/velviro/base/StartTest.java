/*
 * Tests startup. With the seeded device, the splash leads to CtMainActivity, and the main screen
 * loads the user, the pending-task badge and the push client id. With an unknown device code, the
 * splash starts LoginActivity instead.
 */
package com.velviro.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velviro.AppTestBase;
import com.velviro.base.ui.activity.LoginActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 启动：种子里的设备登录后进入主界面；不认识的设备码进入登录界面。
 */
public class StartTest extends AppTestBase {

    @Test
    public void seededDeviceSignsInAndMainScreenOpens() {
        // The client id is stored before the start so the main screen has one to submit. The last
        // check finds it on the user's employee row on the server.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "jkey_client_id", "cid-start-1");
        Activity main = startedActivity(startApp());
        assertNotNull("no screen was started after the splash", main);
        assertEquals(CtMainActivity.class, main.getClass());
        settle();

        // 主界面的当前用户即服务器上这台设备的用户
        assertEquals(USER_ID, CtUtil.getBindUserBean(main).getId());
        // 任务页的待办数：该用户未处理的工单（种子中工单 1、2、4：未分配、未执行、未验收各一）
        TextView badge = ((CtMainActivity) main).mIndicator.getIdTvWaitDealNum();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The three unhandled work orders in the seed give the text 3.
        assertEquals("3", badge.getText().toString());
        // 主界面提交的推送 client id 已存到该用户
        assertEquals("cid-start-1", Store.str(StubServer.db().find("employees", "id", USER_ID), "clientId"));
    }

    @Test
    public void reopenedOnTheTaskTabTheBadgeCountsEachRowOnce() {
        // 上次停在任务页：主界面重开时任务页的数既在创建时、又在 onResume 时重取
        GlobalVariables.curIndicator = 1;
        Activity main = startedActivity(startApp());
        settle();
        TextView badge = ((CtMainActivity) main).mIndicator.getIdTvWaitDealNum();
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void unknownDeviceCodeLandsOnLogin() {
        // The stub server has no device with this code, so the splash sends the user to sign in by
        // hand.
        useDevice("UNKNOWN-0000");
        Intent next = waitForStartedIntent(startApp(), TIMEOUT);
        assertNotNull("no screen was started after the splash", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
