/*
 * Lists the user's own orders from My orders and opens one into the logistics screen and its goods
 * detail. It then confirms receipt and checks the status change on the stub server and on the
 * screens.
 */
package com.velviro.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velviro.shop.activity.LogisticsProcessActivity;
import com.velviro.shop.activity.OrderGoodsDetailActivity;
import com.velviro.shop.activity.OrderListActivity;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 工作 6：我的订单（“我的”页“我的订单”）——用户的订单、订单的商品，状态与物流界面同步（确认收货）。
 */
public class MyOrdersTest extends ShopTestBase {

    @Test
    public void ordersAndTheirItemsWithStatusesInStepWithTheLogisticsScreen() {
        Activity orders = openFromMySelf("我的订单");
        assertTrue(orders instanceof OrderListActivity);
        assertShows(orders, "201805020930001", "201805011015002",
                "201805021800003", "201805021130004", "已付款", "已完成", "未付款", "¥8.50");
        // 别人的订单不在
        assertNotShown(orders, "201805020845005");

        tap(orders, "201805020930001");
        Activity logistics = next(orders);
        // Kept because returnResult below needs the intent that opened the logistics screen.
        Intent toLogistics = lastStarted;
        assertTrue(logistics instanceof LogisticsProcessActivity);
        assertShows(logistics, 
                "滨江路88号1栋101", "放门口", "支付宝", "普通订单", "矿泉水", "方便面", "申请退款");

        tap(logistics, "商品明细");
        Activity items = next(logistics);
        assertTrue(items instanceof OrderGoodsDetailActivity);
        // The goods detail shows each item with its quantity, here two waters and one noodle.
        assertShows(items, "矿泉水", "数量：2", "方便面", "数量：1");
        // Going back returns to the logistics screen before receipt is confirmed.
        back(items);

        tap(logistics, R.id.id_tv_confirmReceipt);
        tapInDialog("确认收货");
        // Confirming receipt stores status 2 for order 5001.
        assertEquals("2", str(order("5001"), "orderStatus"));
        assertEquals("已确认收货", lastToast());
        returnResult(orders, toLogistics, logistics);
        assertShows(orders, "已完成");
        // The confirm-receipt button is hidden once receipt has been confirmed.
        assertEquals(View.GONE, logistics.findViewById(R.id.id_tv_confirmReceipt).getVisibility());
    }
}
