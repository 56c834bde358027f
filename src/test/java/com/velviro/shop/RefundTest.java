/*
 * Requests a refund for a paid order from its logistics screen and follows the order on
 * StubServer. The order has status 1 before the request. After a submit with a reason it has
 * status 4, with the reason stored. A submit with an empty reason leaves the order unchanged.
 */
package com.velviro.shop;

import android.app.Activity;

import com.velviro.shop.activity.ApplyReFundActivity;
import com.velviro.shop.activity.LogisticsProcessActivity;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 工作 8：申请退款（已付款订单的物流界面右上角）——退款理由必填，提交后服务器上订单变为申请退款。
 */
public class RefundTest extends ShopTestBase {

    @Test
    public void aRefundRequestChangesTheOrderStatusOnTheServer() {
        Activity orders = openFromMySelf("我的订单");
        tap(orders, "201805020930001");
        Activity logistics = next(orders);
        tap(logistics, "申请退款");
        Activity refund = next(logistics);
        assertTrue(refund instanceof ApplyReFundActivity);
        assertShows(refund, "201805020930001", "¥8.50");

        tap(refund, R.id.idBtn_commit);
        // The empty reason is rejected by the app. The unchanged status 1 shows the server order
        // was not altered.
        assertEquals("请输入退款理由", lastToast());
        assertEquals("1", str(order("5001"), "orderStatus"));

        type(refund, R.id.idEdit_reason, "买多了，还没拆封");
        tap(refund, R.id.idBtn_commit);
        // order() is called again for each assertion, so it reads the row as stored after the
        // submit.
        assertEquals("4", str(order("5001"), "orderStatus"));
        assertEquals("买多了，还没拆封", str(order("5001"), "refundReason"));

        tapInDialog("知道了");
        Activity after = next(refund);
        assertTrue(after instanceof LogisticsProcessActivity);
        assertShows(after, "已申请退款，等待处理");
        // Dismissing the dialog opens a fresh logistics screen. It also finishes the refund
        // screen, the old logistics screen and the order list.
        assertTrue(refund.isFinishing() && logistics.isFinishing() && orders.isFinishing());
    }
}
