/*
 * Tests approving and receiving purchase orders against the stub server's purchaseOrders records.
 * Each order keeps its approval steps as cSglcmsList children, and each step has a status and an
 * opinion; the order itself holds an overall status and a current approver. Tests open an order
 * from home row 3 or 4, reach the approval screen through the title menu, submit, then read the
 * steps and order fields again. lastApproverSendsOrderToReceipt first edits the steps so that the
 * third step awaits approval.
 */
package com.velviro.docapprove;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.velviro.docapprove.activity.CSgDetailActivity;
import com.velviro.docapprove.activity.CSglcmsListActivty;
import com.ygj.R;

import java.util.List;

import org.junit.Test;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 申购单：SG-2026-101 待张伟审批（流程 刘洋 → 张伟 → 陈静），SG-2026-102 待张伟收货。
 */
public class PurchaseOrderTest extends DocApproveTestBase {

    private JsonObject order(String number) {
        return StubServer.db().find("purchaseOrders", "申购单号", number);
    }

    private String step(String number, int index, String field) {
        // Returns one field of the order's step at index as a string; index 0 is the first
        // approver's step.
        return Store.str(Store.children(order(number), "cSglcmsList").get(index), field);
    }

    /** 从首页进入公文审批第 row 项（3 申购单审批，4 申购单收货）的列表，打开单号为 number 的申购单 */
    private Activity openOrder(int row, String number) {
        Activity home = openFromHome("公文审批");
        clickRow(home, R.id.id_refresh_type_two_listview, row);
        Activity list = startedActivity(home);
        settle();
        // The list shows order numbers, so an order is opened by its number text.
        clickText(list, number);
        Activity detail = startedActivity(list);
        assertTrue(detail instanceof CSgDetailActivity);
        settle();
        return detail;
    }

    /** 从申购单详情打开审批流程 */
    private Activity openApproval(Activity detail) {
        clickTitleRight(detail);
        // The third option of the title menu opens the approval flow screen.
        click(detail.findViewById(R.id.id_tv_selected_three));
        Activity screen = startedActivity(detail);
        assertTrue(screen instanceof CSglcmsListActivty);
        settle();
        return screen;
    }

    @Test
    public void approveOrderPassesToNextApprover() {
        Activity detail = openOrder(3, "SG-2026-101");
        List<String> texts = visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("办公用品补充"));
        assertTrue(texts.toString(), texts.contains("签字笔"));
        // Texts must match exactly, so the total must be shown with two decimals.
        assertTrue(texts.toString(), texts.contains("总金额：300.00"));

        submit(openApproval(detail), "同意", "审批通过");
        assertEquals("提交成功", alertMessage(shownAlert()));
        // After approval, step 1 is marked agreed and step 2 becomes the one awaiting approval,
        // and its approver becomes the current one.
        assertEquals("同意", step("SG-2026-101", 1, "状态"));
        assertEquals("审批", step("SG-2026-101", 2, "状态"));
        assertEquals("陈静", Store.str(order("SG-2026-101"), "approver"));
    }

    @Test
    public void lastApproverSendsOrderToReceipt() {
        Store.children(order("SG-2026-101"), "cSglcmsList").get(1).addProperty("状态", "同意");
        Store.children(order("SG-2026-101"), "cSglcmsList").get(2).addProperty("状态", "审批");
        submit(openApproval(openOrder(3, "SG-2026-101")), "同意", "审批通过");
        // With the steps edited so the last one awaits approval, approving moves the whole order
        // to receipt status and clears the approver.
        assertEquals("回执", Store.str(order("SG-2026-101"), "状态"));
        assertEquals("", Store.str(order("SG-2026-101"), "approver"));
    }

    /** 意见为空不提交；退回上一级后由上一级审批人重审 */
    @Test
    public void emptyOpinionRefusedThenCancelToPreviousApprover() {
        Activity screen = openApproval(openOrder(3, "SG-2026-101"));
        // A blank opinion is refused before any request, so step 1 keeps its awaiting status.
        submit(screen, " ", "审批通过");
        assertEquals("请填写批示意见", lastToast());
        assertEquals("审批", step("SG-2026-101", 1, "状态"));

        submit(screen, "数量过多", "退回上一级");
        assertEquals("退单到上一级成功", alertMessage(shownAlert()));
        // Sending back reopens step 0 for approval and records the opinion on step 1.
        assertEquals("审批", step("SG-2026-101", 0, "状态"));
        assertEquals("数量过多", step("SG-2026-101", 1, "意见"));
        assertEquals("刘洋", Store.str(order("SG-2026-101"), "approver"));
    }

    @Test
    public void sendBackToRequester() {
        submit(openApproval(openOrder(3, "SG-2026-101")), "不必购买", "退回申购人");
        assertEquals("退单到制单人成功", alertMessage(shownAlert()));
        assertEquals("退回", Store.str(order("SG-2026-101"), "状态"));
        // Sending back to the requester marks the order as returned and step 1 as sent back.
        assertEquals("退单", step("SG-2026-101", 1, "状态"));
    }

    @Test
    public void receiverSignsOrder() {
        Activity detail = openOrder(4, "SG-2026-102");
        assertTrue(visibleTexts(detail).contains("对讲机"));
        clickTitleRight(detail);
        // On an order awaiting receipt, the second title-menu option signs for it directly and
        // opens no other screen.
        click(detail.findViewById(R.id.id_tv_selected_two));
        settle();
        assertEquals("签收成功", alertMessage(shownAlert()));
        assertEquals("已收货", Store.str(order("SG-2026-102"), "状态"));
    }
}
