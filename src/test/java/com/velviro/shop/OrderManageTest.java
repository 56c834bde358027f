/*
 * Checks a shop employee's order management screen. It lists only that shop's orders, and a status
 * filter chosen in a dialog narrows them to the paid ones.
 */
package com.velviro.shop;

import android.app.Activity;

import com.ygj.R;

import org.junit.Test;

/**
 * 工作 11：店铺的订单管理（店铺列表中店员所在店铺的“订单管理”）——店铺的全部订单，按物流状态筛选。
 */
public class OrderManageTest extends ShopTestBase {

    @Test
    public void anEmployeePagesThroughTheShopsOrdersFilteredByStatus() {
        Activity shops = openShops("在线商城");
        pause();
        // inRow takes the order management link from the convenience store's own row, not from
        // another shop's row.
        click(inRow(shops, "滨江便利店", R.id.id_tv_orderManage));
        Activity manage = next(shops);
        assertShows(manage, "201805020845005", "201805020930001", "201805011015002", "201804281620006");
        // 其他店铺的订单不在
        assertNotShown(manage, "201805021800003");

        tap(manage, "筛选");
        // Choosing the status and confirming are two separate dialog taps. Only after 确定 does the
        // list shrink.
        tapInDialog("已付款");
        tapInDialog("确定");
        assertShows(manage, "201805020845005", "201805020930001");
        assertNotShown(manage, "201805011015002", "201804281620006");
    }
}
