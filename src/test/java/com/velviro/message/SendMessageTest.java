/*
 * Reaches the private-message screen through the notice center's selection bar and picks
 * recipients in the people picker, whose result is handed back with returnResult. It then sends
 * the text and expects one personal message per recipient in the stub server's sms table. The
 * second test covers three refusals: no recipient, finishing the picker with nobody chosen, and
 * whitespace-only text. Each of them gives a toast and leaves the sms table size unchanged.
 */
package com.velviro.message;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.velviro.base.ui.activity.SelectedPeopleActivity;
import com.velviro.message.activity.SendMessToOthreActivity;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 发私信（通知中心的选择栏）：选联系人、写内容、发送，每个收信人的个人消息里都有了这条；没有收信人或内容时不发。
 */
public class SendMessageTest extends MessageAreaTestBase {

    /** 通知中心右上角打开选择栏，点“发私信” */
    private Activity openSendScreen() {
        Activity notices = openFromHome("通知中心");
        tap(notices, R.id.id_right_img);
        tap(notices, "发私信");
        Activity send = next(notices);
        assertEquals(SendMessToOthreActivity.class, send.getClass());
        return send;
    }

    @Test
    public void messageReachesEachPickedEmployee() throws Exception {
        Activity send = openSendScreen();
        tap(send, R.id.btn_nav_right);
        // The nav button starts the people picker; lastStarted is the intent that later goes to
        // returnResult.
        Activity picker = next(send);
        assertEquals(SelectedPeopleActivity.class, picker.getClass());
        tap(picker, "李娜");
        tap(picker, "王强");
        tap(picker, R.id.btn_nav_right);
        returnResult(send, lastStarted, picker);
        String names = text(send, R.id.id_tv_selected_names);
        // Either order of the two names is accepted.
        assertTrue(names, names.equals("李娜,王强") || names.equals("王强,李娜"));

        type(send, R.id.id_et_message, "今晚六点开班组会。");
        tap(send, R.id.id_btn_send);
        assertTrue(dialogText(), dialogText().contains("发送成功"));

        // 服务器上两人各收到一条本人发的个人消息
        List<String> receivers = new ArrayList<>();
        // One sms row is stored per recipient, each with a single delivery report; categories "1"
        // is the same category the receiver's query below asks for.
        for (JsonObject sms : StubServer.db().findAll("sms", "context", "今晚六点开班组会。")) {
            JsonObject report = Store.children(sms, "smsReports").get(0);
            assertEquals("1", Store.str(sms, "categories"));
            assertEquals(USER_ID, Store.str(report, "senderEmployee.id"));
            receivers.add(Store.str(report, "receiveEmployee.id"));
        }
        assertEquals(2, receivers.size());
        assertTrue(receivers.contains("102") && receivers.contains("103"));
        // 李娜的设备取个人消息时看得到
        JSONArray hers = serverGet("/YGJ/smsAction!getSmsByFuzzyCondition.action?bid=5&page=1&categories=1&code=YGJ-DEV-0002")
                .getJSONArray("result");
        assertEquals("今晚六点开班组会。", hers.getJSONObject(0).getString("context"));
    }

    @Test
    public void noReceiverOrNoTextIsRefused() {
        Activity send = openSendScreen();
        int before = StubServer.db().table("sms").size();
        type(send, R.id.id_et_message, "没有收信人");
        tap(send, R.id.id_btn_send);
        assertEquals(send.getString(R.string.ct_selected_hint_one_text), lastToast());

        // 选择界面不选人就完成：不返回
        tap(send, R.id.btn_nav_right);
        Activity picker = next(send);
        tap(picker, R.id.btn_nav_right);
        // Finishing the picker with nobody chosen gives the same hint as the send screen and
        // leaves the picker open.
        assertEquals(send.getString(R.string.ct_selected_hint_one_text), lastToast());
        assertTrue(!picker.isFinishing());
        tap(picker, "李娜");
        tap(picker, R.id.btn_nav_right);
        returnResult(send, lastStarted, picker);

        // Whitespace-only text counts as no text and gives the second hint.
        type(send, R.id.id_et_message, "   ");
        tap(send, R.id.id_btn_send);
        assertEquals(send.getString(R.string.ct_selected_hint_two_text), lastToast());
        // None of the three attempts added a row to the sms table.
        assertEquals(before, StubServer.db().table("sms").size());
    }
}
