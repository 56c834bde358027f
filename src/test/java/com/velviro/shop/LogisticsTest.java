/*
 * Covers order progress from both sides. The buyer cancels an unpaid order from My orders, and a
 * shop employee opens a shop's order management to confirm shipment. Each case checks the stub
 * server's order status afterwards. For a shop where the employee lacks delivery rights, a refusal
 * dialog appears and the status stays unchanged.
 */
package com.velviro.shop;

import android.app.Activity;
import android.view.View;

import com.velviro.shop.activity.LogisticsProcessActivity2;
import com.velviro.shop.activity.OrderManageListActivity;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 工作 10：物流——买家的订单进度（取消未付款的订单），店员的订单物流（确认发货；没有发货权限时不能发货）。
 */
public class LogisticsTest extends ShopTestBase {

    /** 店铺列表中点某店铺的“订单管理” */
    private Activity manageOrdersOf(String shopName) {
        Activity shops = openShops("在线商城");
        pause();
        // The order-management button is found within the named shop's row.
        click(inRow(shops, shopName, R.id.id_tv_orderManage));
        Activity manage = next(shops);
        assertTrue(manage instanceof OrderManageListActivity);
        return manage;
    }

    @Test
    public void theBuyerCancelsAnUnpaidOrder() {
        Activity orders = openFromMySelf("我的订单");
        tap(orders, "201805021800003");
        Activity logistics = next(orders);
        // Only an unpaid order offers the cancel action.
        assertShows(logistics, "92号汽油", "数量：20.00", "取消订单");
        tap(logistics, "取消订单");
        assertEquals("订单已取消", lastToast());
        // The cancel is expected to set order 5003 to status 3 on the server.
        assertEquals("3", str(order("5003"), "orderStatus"));
        // After cancelling, the screen switches to showing its other-status area.
        assertEquals(View.VISIBLE, logistics.findViewById(R.id.idRl_orderOtherStatus).getVisibility());
    }

    @Test
    public void aShopEmployeeConfirmsShipment() {
        Activity manage = manageOrdersOf("滨江便利店");
        tap(manage, "201805020845005");
        Activity logistics = next(manage);
        assertTrue(logistics instanceof LogisticsProcessActivity2);
        // The employee's screen shows the buyer, delivery address, pay way and amount.
        assertShows(logistics, "李娜", "滨江路88号2栋502", "微信支付", "¥6.00");

        tap(logistics, R.id.id_tv_confirmSend);
        tapInDialog("确认发货");
        assertEquals("已确认发货", lastToast());
        // Confirming shipment moves order 5005 to status 2.
        assertEquals("2", str(order("5005"), "orderStatus"));
    }

    @Test
    public void anEmployeeWithoutDeliveryRightCannotShip() {
        Activity manage = manageOrdersOf("滨江加油站");
        tap(manage, "201805021930007");
        Activity logistics = next(manage);
        tap(logistics, R.id.id_tv_confirmSend);
        assertTrue(dialogText(), dialogText().contains("您没有该店铺的发货权限"));
        // Order 5007 keeps status 1, so the refusal changed nothing on the server.
        assertEquals("1", str(order("5007"), "orderStatus"));
    }
}
