/*
 * Opens the village-message and cloud-training screens from the home grid and checks the adapter
 * behind each pull-to-refresh list against the stub server's seed data. The village test covers
 * paging and the category tabs, each of which restarts the list. A second test makes two tab
 * clicks in a row, without settling in between, and expects only the later tab's messages. Reading
 * the adapter instead of the laid-out rows means the counts cover items scrolled off screen too.
 */
package com.velviro.message;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;

import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.cloudtraining.activity.MessageListActivity2;
import com.velviro.message.activity.MessageListActivity;
import com.velviro.message.bean.MessagerBean;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 小区消息与云端培训（首页宫格）：当前小区的消息按分类与页显示；云端培训的消息列表。
 */
public class MessageListTest extends MessageAreaTestBase {

    @Test
    public void villageMessagesPageAndTabsSwitchCategory() {
        Activity screen = openFromHome("小区消息");
        assertEquals(MessageListActivity.class, screen.getClass());
        PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview);
        // The adapter is fetched once and reused, so later counts only change if the screen
        // updates this same adapter.
        ListAdapter messages = listData(refresh.getRefreshableView());
        // 种子里滨江花园有 12 条小区消息，每页 10 条，新的在前
        assertEquals(10, messages.getCount());
        assertEquals("端午节活动报名", ((MessagerBean) messages.getItem(0)).getTitle());
        assertNotNull(findByText(screen, "端午节活动报名"));

        // pull with true loads the next page: 10 plus the 2 remaining gives 12, with the oldest
        // message last at index 11.
        pull(refresh.getRefreshableView(), true);
        assertEquals(12, messages.getCount());
        assertEquals("电梯年检通知", ((MessagerBean) messages.getItem(11)).getTitle());

        // 分类标头：专项消息从第一页重来，只有该小区的这一类
        tap(screen, R.id.specialmessage_tv);
        // The count drops from 12 to 2, so switching tabs replaces the list instead of appending
        // to it.
        assertEquals(2, messages.getCount());
        assertEquals("屋面防水专项维修", ((MessagerBean) messages.getItem(0)).getTitle());
        assertEquals(screen.getString(R.string.ct_specialmessage_text), text(screen, R.id.current_message_tv));

        tap(screen, R.id.governmentmessage_tv);
        assertEquals(2, messages.getCount());
        assertEquals("文明城市创建检查", ((MessagerBean) messages.getItem(0)).getTitle());
    }

    /** 两次很快的分类点击（第一次的回答还没处理）：列表只有第二个分类的消息 */
    @Test
    public void aQuickSecondTabShowsOnlyItsOwnMessages() {
        Activity screen = openFromHome("小区消息");
        ListAdapter messages = listData(((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView());
        // performClick neither pauses nor settles, so both category requests are still pending
        // when settle runs; the special-category reply must not end up in the list.
        screen.findViewById(R.id.specialmessage_tv).performClick();
        screen.findViewById(R.id.governmentmessage_tv).performClick();
        settle();
        assertEquals(2, messages.getCount());
        assertEquals("文明城市创建检查", ((MessagerBean) messages.getItem(0)).getTitle());
        // The header label must also follow the later tab.
        assertEquals(screen.getString(R.string.ct_governmentmessage_text), text(screen, R.id.current_message_tv));
    }

    @Test
    public void cloudTrainingListsItsMessagesOfTheBoundCompound() {
        Activity screen = openFromHome("云端培训");
        assertEquals(MessageListActivity2.class, screen.getClass());
        PullToRefreshListView refresh = (PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview);
        ListAdapter messages = listData(refresh.getRefreshableView());
        assertEquals(2, messages.getCount());
        assertEquals("消防设施操作培训", ((MessagerBean) messages.getItem(0)).getTitle());
        // The no-information view stays hidden while the list has items.
        assertEquals(View.GONE, screen.findViewById(R.id.id_rl_no_info_all).getVisibility());
    }
}
