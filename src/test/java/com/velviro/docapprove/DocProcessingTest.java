/*
 * Tests the pending documents list. A second seeded document is first given to the user on the
 * stub server, before home is opened, so the list loads it. The list opened from home row 1 must
 * show both documents and leave out one the user does not handle. Clicking one opens a detail that
 * shows its number and state.
 */
package com.velviro.docapprove;

import android.app.Activity;

import com.velviro.docapprove.activity.DocApproveListActivity;
import com.velviro.docapprove.activity.DocApproveListDetailActivity;
import com.ygj.R;

import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 待处理公文：列出当前处理人为本用户的公文（条数随服务器记录），点开看详情。
 */
public class DocProcessingTest extends DocApproveTestBase {

    @Test
    public void listsDocumentsAwaitingUserAndOpensDetail() {
        // 另一份公文也转到张伟处理
        StubServer.db().find("documents", "fno", "GW-2026-012").addProperty("fcurmen", "张伟");
        Activity home = openFromHome("公文审批");
        clickRow(home, R.id.id_refresh_type_two_listview, 1);
        Activity list = startedActivity(home);
        assertTrue(list instanceof DocApproveListActivity);
        settle();

        List<String> texts = visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("关于调整物业服务收费标准的请示"));
        assertTrue(texts.toString(), texts.contains("关于加强夜间巡逻的通知"));
        assertFalse(texts.toString(), texts.contains("关于开展业主满意度调查的通知"));

        clickText(list, "关于调整物业服务收费标准的请示");
        Activity detail = startedActivity(list);
        assertTrue(detail instanceof DocApproveListDetailActivity);
        settle();
        texts = visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("GW-2026-011"));
        assertTrue(texts.toString(), texts.contains("审批中"));
    }
}
