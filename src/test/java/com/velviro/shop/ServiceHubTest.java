/*
 * Opens the service hub and checks where its grid item and its two buttons lead. Two of them lead
 * to shop lists filtered by the shopCategory extra, and the third leads to the finance screen. All
 * three start from the same service activity.
 */
package com.velviro.shop;

import android.app.Activity;

import com.velviro.mamagemoney.activity.ManageMoneyActivity;
import com.velviro.shop.activity.ServiceActivity;
import com.velviro.shop.activity.ShopListActivity;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 工作 1：服务（首页宫格“服务”）——功能项网格与两个按钮打开某类店铺或理财。
 */
public class ServiceHubTest extends ShopTestBase {

    @Test
    public void gridAndButtonsOpenShopsOfACategoryOrFinance() {
        Activity service = openService();
        assertTrue(service instanceof ServiceActivity);
        assertShows(service, "预约服务", "在线商城", "理财");

        // 功能项“预约服务”：预约类店铺
        clickText(service, "预约服务");
        Activity appointShops = next(service);
        assertTrue(appointShops instanceof ShopListActivity);
        // Category 2 is the appointment shops. The default of -1 makes a missing extra fail the
        // comparison.
        assertEquals(2, appointShops.getIntent().getIntExtra("shopCategory", -1));
        assertShows(appointShops, "家电维修", "管道疏通");
        // A purchase shop must not appear among appointment shops.
        assertNotShown(appointShops, "滨江便利店");

        // 按钮“在线商城”：购买类店铺
        tap(service, R.id.id_btn_shopOnline);
        // next(service) returns the activity started by the latest tap, so the earlier shop list
        // does not interfere.
        Activity buyShops = next(service);
        // Category 0 is the purchase shops.
        assertEquals(0, buyShops.getIntent().getIntExtra("shopCategory", -1));
        assertShows(buyShops, "滨江加油站", "滨江便利店", "爱车保养");
        assertNotShown(buyShops, "家电维修");

        // 按钮“理财”
        tap(service, R.id.id_btn_finance);
        Activity finance = next(service);
        assertTrue(finance instanceof ManageMoneyActivity);
        assertShows(finance, "理财");
    }
}
