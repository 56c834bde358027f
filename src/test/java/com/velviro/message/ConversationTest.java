/*
 * Checks the message tab of the main screen. The first test reads the conversation list, opens one
 * conversation, and sends a reply. It expects that reply both in sms record 7 on the stub server
 * and in the detail screen's history adapter. The second test sends an empty reply and expects the
 * server to reject it without storing anything. Read state is checked through
 * NoticeCenterTest.reportStatus, which reads a notice's delivery report status straight from the
 * stub server.
 */
package com.velviro.message;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.message.activity.PersonNoticeDetailActivity;
import com.velviro.message.bean.NoticeBean;
import com.ygj.R;

import java.util.List;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * 主界面的消息页：本人与同事的会话；打开一个会话看往来记录，回复存到服务器并出现在记录里。
 */
public class ConversationTest extends MessageAreaTestBase {

    /** 从 app 启动到主界面，点底部栏的消息页签 */
    protected Activity openConversations() {
        Activity main = startToMain();
        clickText(main, "消息");
        // Waits for the request started by the tab switch, so the conversation adapter is filled
        // before callers read it.
        settle();
        return main;
    }

    @Test
    public void replyIsStoredAndShowsInTheHistory() {
        Activity main = openConversations();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.conversation_fragment)
                .findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        ListAdapter conversations = listData(list);
        // 种子里本人的会话两个：李娜发来的（未读）、本人发给王强的；各以对方姓名为题
        assertEquals(2, conversations.getCount());
        assertNotNull(findByText(main, "李娜"));
        assertNotNull(findByText(main, "王强"));
        // Status "0" is unread; opening the conversation must change report 7 to "1" on the
        // server.
        assertEquals("0", NoticeCenterTest.reportStatus("7"));

        tap(main, "李娜");
        assertEquals("1", NoticeCenterTest.reportStatus("7"));
        // next builds the screen that the main activity started and waits for its requests.
        Activity detail = next(main);
        assertEquals(PersonNoticeDetailActivity.class, detail.getClass());
        assertEquals("李娜", text(detail, R.id.sys_title_txt));
        ListAdapter history = listData(((PullToRefreshListView) detail.findViewById(R.id.id_refresh_detail_listview)).getRefreshableView());
        assertEquals(1, history.getCount());
        assertNotNull(findByText(detail, "张伟，下周三的值班能和我换一下吗？"));

        type(detail, R.id.id_et_message, "可以，我换到周四。");
        tap(detail, R.id.id_btn_send);

        // 服务器上该会话的记录多了本人发给李娜的一条
        List<JsonObject> stored = Store.children(StubServer.db().find("sms", "id", "7"), "smsList");
        assertEquals(2, stored.size());
        JsonObject reply = stored.get(1);
        assertEquals("可以，我换到周四。", Store.str(reply, "context"));
        // The sender is the current user and the receiver is employee 102, the other party of
        // conversation 7.
        assertEquals(USER_ID, Store.str(Store.children(reply, "smsReports").get(0), "senderEmployee.id"));
        assertEquals("102", Store.str(Store.children(reply, "smsReports").get(0), "receiveEmployee.id"));
        // 界面的记录里也有了，输入框清空
        assertEquals(2, history.getCount());
        assertEquals("可以，我换到周四。", ((NoticeBean) history.getItem(1)).getContext());
        assertEquals("", text(detail, R.id.id_et_message));
    }

    @Test
    public void emptyReplyIsRefusedByTheServer() {
        Activity main = openConversations();
        tap(main, "李娜");
        Activity detail = next(main);
        tap(detail, R.id.id_btn_send);
        // Sending with an empty box brings the network-error string, and conversation 7 on the
        // server still holds its single message.
        assertEquals(detail.getString(R.string.ct_net_is_no_error), lastToast());
        assertEquals(1, Store.children(StubServer.db().find("sms", "id", "7"), "smsList").size());
    }
}
