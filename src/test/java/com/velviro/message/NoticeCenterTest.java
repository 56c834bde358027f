/*
 * Exercises the notice center opened from the home grid, checking every step both on screen and in
 * the stub server's sms table. The steps are: opening an unread notice, deleting a selected notice
 * in delete mode, marking everything read, and refusing a delete when nothing is selected. COUNTS
 * asks the server for the notice total without the app, so the count can be compared before and
 * after the delete. reportStatus is package-visible and shared with ConversationTest.
 */
package com.velviro.message;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.message.activity.NoticeCenterActivity;
import com.velviro.message.bean.NoticeBean;
import com.ygj.R;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 通知中心（首页宫格）：本人的系统通知，点一条未读的标为已读；选几条删除、一键已读，服务器上的数随之改变。
 */
public class NoticeCenterTest extends MessageAreaTestBase {

    /**
     * Count query for category 0 notices with the test device's code; its result.totalCounts is
     * compared with the list length.
     */
    private static final String COUNTS = "/YGJ/smsAction!getSmsCountsByFuzzyCondition.action?bid=5&categories=0&code=" + DEVICE_CODE;

    @Test
    public void readsDeletesAndMarksAllRead() throws Exception {
        Activity screen = openFromHome("通知中心");
        assertEquals(NoticeCenterActivity.class, screen.getClass());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        ListAdapter notices = listData(list);
        // 种子里本人（101）的系统通知 4 条，新的在前；发给别人的不在其中
        assertEquals(4, notices.getCount());
        assertEquals("垃圾分类检查", ((NoticeBean) notices.getItem(0)).getTitle());
        assertEquals("停水通知", ((NoticeBean) notices.getItem(3)).getTitle());
        // Before anything is deleted, the server's total agrees with the four listed notices.
        assertEquals(4, serverGet(COUNTS).getJSONObject("result").getInt("totalCounts"));

        // 点一条未读的：服务器上本人的那条送达记录成为已读
        assertEquals("0", reportStatus("4"));
        tap(screen, "消防演练通知");
        assertEquals("1", reportStatus("4"));

        // 右上角打开选择栏，进入删除模式，选一条删除
        tap(screen, R.id.id_right_img);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_notice_selected_fl).getVisibility());
        // Entering delete mode hides the selection bar and shows the selection prompt as the
        // header.
        tap(screen, R.id.id_delete_tv);
        assertEquals(View.GONE, screen.findViewById(R.id.id_notice_selected_fl).getVisibility());
        assertEquals(screen.getString(R.string.ct_notice_check_hint_text), text(screen, R.id.id_tv_selected_title));
        tap(screen, "垃圾分类检查");
        // Selecting one notice changes the header text and shows a count of one.
        assertEquals(screen.getString(R.string.ct_notice_hascheck_text), text(screen, R.id.id_tv_selected_title));
        assertEquals("1条", text(screen, R.id.id_tv_selected_title_nums));
        tap(screen, R.id.id_tv_selected_delete);

        // Notice 5 is the one selected above: it is gone from the server, and the same adapter
        // shrinks from 4 to 3.
        assertNull(StubServer.db().find("sms", "id", "5"));
        assertEquals(3, notices.getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.id_ll_selected_botttom_all).getVisibility());
        assertEquals(3, serverGet(COUNTS).getJSONObject("result").getInt("totalCounts"));

        // 一键已读：列表中本人的送达记录都成为已读
        assertEquals("0", reportStatus("1"));
        tap(screen, R.id.id_right_img);
        tap(screen, R.id.id_selected_allread_tv);
        // Notices 1, 2 and 4 all end at status 1; notice 4 was already read from the earlier tap
        // and stays so.
        assertEquals("1", reportStatus("1"));
        assertEquals("1", reportStatus("2"));
        assertEquals("1", reportStatus("4"));
        // 别人的通知不受影响
        assertEquals("0", reportStatus("6"));
    }

    @Test
    public void deleteWithNothingSelectedIsRefused() {
        Activity screen = openFromHome("通知中心");
        tap(screen, R.id.id_right_img);
        tap(screen, R.id.id_delete_tv);
        tap(screen, R.id.id_tv_selected_delete);
        assertEquals("您还未选择需要删除的消息", lastToast());
        // The seeded table holds 7 notices, counting other employees' ones, and it still holds 7
        // afterwards, so nothing was deleted.
        assertEquals(7, StubServer.db().table("sms").size());
    }

    /** 服务器上通知 id（也是其送达记录 id）的送达记录状态 */
    static String reportStatus(String id) {
        // Reads the status of the first entry in the notice's smsReports; find yields null for an
        // id not on the server, as the deletion check above relies on.
        return Store.str(Store.children(StubServer.db().find("sms", "id", id), "smsReports").get(0), "status");
    }
}
