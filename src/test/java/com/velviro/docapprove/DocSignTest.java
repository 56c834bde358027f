/*
 * Tests the to-read and to-sign documents: the per-row counts on the home list, the sign list
 * opened from row 2, signing one document from its detail, signing all after a confirm dialog, and
 * the case without permission. Each check then reads the stub server's documentSigns records,
 * where state "1" means signed and "0" unsigned. Changing the seeded user's phone on the server
 * before home opens makes every count zero and blocks the list.
 */
package com.velviro.docapprove;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.docapprove.activity.DocApproveListActivity;
import com.velviro.docapprove.activity.DocApproveListDetailActivity;
import com.velviro.docapprove.activity.DocApproveViewListActivity;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 待阅待签公文：按姓名与 RC4 加密的手机号验证权限后显示各类条数；签收一份或全部签收后服务器记为已签收。
 * 种子：张伟（本设备的用户）在小区 11 有权限，有公告 3 条、待处理公文 1 份、待签收 2 份（GW-2026-012、013）、
 * 待审批与待收货申购单各 1 张。
 */
public class DocSignTest extends DocApproveTestBase {

    /** 首页列表各行显示的条数 */
    private List<String> shownCounts(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.id_refresh_type_two_listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Header and footer rows are skipped; each data row's view comes fresh from the adapter,
        // so rows off screen are read too.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.id_tv_docapprove_type_counts)).getText().toString());
        }
        return out;
    }

    private String signState(String id) {
        return Store.str(StubServer.db().find("documentSigns", "id", id), "state");
    }

    /** 从首页打开公文审批，进入待签收列表 */
    private Activity openSignList() {
        Activity home = openFromHome("公文审批");
        assertTrue(home instanceof DocApproveViewListActivity);
        // Five rows in order: notices, pending documents, documents to sign, orders to approve,
        // orders to receive, matching the seed in the class comment.
        assertEquals(java.util.Arrays.asList("3", "1", "2", "1", "1"), shownCounts(home));
        clickRow(home, R.id.id_refresh_type_two_listview, 2);
        Activity list = startedActivity(home);
        assertTrue(list instanceof DocApproveListActivity);
        settle();
        return list;
    }

    @Test
    public void signOneDocument() {
        Activity list = openSignList();
        List<String> texts = visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("关于加强夜间巡逻的通知"));
        assertTrue(texts.toString(), texts.contains("关于开展业主满意度调查的通知"));
        // A document that is already signed must not be listed.
        assertFalse("an already signed document is listed", texts.contains("关于设备年检的通知"));

        clickText(list, "关于加强夜间巡逻的通知");
        Activity detail = startedActivity(list);
        assertTrue(detail instanceof DocApproveListDetailActivity);
        settle();
        assertTrue(visibleTexts(detail).contains("GW-2026-012"));

        clickTitleRight(detail);
        clickText(detail, "签收公文");
        settle();

        AlertDialog done = shownAlert();
        assertNotNull(done);
        assertEquals("签收成功", alertMessage(done));
        // Only the record of the signed document, id 1, changes; record 2 stays unsigned.
        assertEquals("1", signState("1"));
        assertEquals("0", signState("2"));
    }

    @Test
    public void signAllDocuments() {
        Activity list = openSignList();
        clickTitleRight(list);
        // Signing all asks for confirmation first; the positive button sends the request.
        assertEquals("确定全部签收吗？", alertMessage(shownAlert()));
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);

        assertEquals("签收成功", alertMessage(shownAlert()));
        assertEquals("1", signState("1"));
        assertEquals("1", signState("2"));
        // 别人的待签收不变
        assertEquals("0", signState("4"));
    }

    @Test
    public void wrongPhoneHasNoPermission() {
        // A phone that differs from the seeded one makes the permission check fail.
        StubServer.db().find("oaUsers", "id", "1").addProperty("phone", "13900000000");
        Activity home = openFromHome("公文审批");
        assertEquals(java.util.Arrays.asList("0", "0", "0", "0", "0"), shownCounts(home));

        clickRow(home, R.id.id_refresh_type_two_listview, 2);
        // No screen starts; instead an alert tells the user to ask an administrator for access.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("您还没相关权限,需要向管理员申请后方可使用", alertMessage(shownAlert()));
    }
}
