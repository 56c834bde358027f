/*
 * Drives the order confirmation screens from end to end. Each test buys items in a shop, confirms
 * the order, picks an address and a payment channel, and submits. It then reads the order that
 * StubServer stored for the user. Helpers chain screens by tapping and taking the next started
 * activity, so each call continues from the screen the previous one left open. A stored order
 * counts as new only when the user's order count exceeds SEEDED. Tests that replace PaySdk.client
 * rely on the base class restoring it after each test.
 */
package com.velviro.shop;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velviro.shop.activity.ConsigneeInfoManagerActivity;
import com.velviro.shop.activity.OrderAffirmByAppointmentActivity;
import com.velviro.shop.activity.OrderAffirmByGeneralActivity;
import com.velviro.shop.activity.OrderListActivity;
import com.ygj.R;

import java.util.Map;

import org.junit.Test;

import paysdk.PaySdk;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 工作 4：确认订单并下单——普通订单（收货地址、支付方式，预订单在服务器上建为未付款；付款替身不付款，
 * 只有测试里的 SDK 能付款）与预约订单（预约地点、时间）。
 */
public class OrderConfirmTest extends ShopTestBase {

    /** 种子里该用户的订单数 */
    private static final int SEEDED = 4;

    /** 便利店买两瓶矿泉水，到普通订单确认界面 */
    private Activity confirmTwoWaters() {
        // openGoods passes through the service hub and the purchase shop list. The two taps on "+"
        // set the quantity to 2, which the first test later checks as itemNumbers.
        Activity goods = openGoods("滨江便利店");
        tapCount(goods, "矿泉水", "+");
        tapCount(goods, "矿泉水", "+");
        tap(goods, "立即购买");
        Activity affirm = next(goods);
        assertTrue(affirm instanceof OrderAffirmByGeneralActivity);
        return affirm;
    }

    /** 在收货地址界面选一个地址，带回确认界面 */
    private void pickAddress(Activity affirm, String address) {
        // The consignee screen only finishes with a result, so returnResult must hand it back
        // before the chosen address shows. lastStarted is the intent that launched that screen.
        tap(affirm, R.id.id_rl_Consignee);
        Activity consignees = next(affirm);
        assertTrue(consignees instanceof ConsigneeInfoManagerActivity);
        tap(consignees, address);
        returnResult(affirm, lastStarted, consignees);
        assertEquals(address, ((TextView) affirm.findViewById(R.id.id_ConsigneeAddress)).getText().toString());
    }

    /** 我的 → 我的订单 → 这张订单：物流界面显示订单类型 type */
    private void assertTypeOnLogistics(JsonObject order, String type) {
        // The order's row is found by the order number read from the stored order, not by a fixed
        // value.
        Activity orders = openFromMySelf("我的订单");
        tap(orders, str(order, "orderNo"));
        assertShows(next(orders), type);
    }

    /**
     * Each submission goes through a confirmation dialog. Without tapping 确定 the order is not
     * submitted.
     */
    private void commit(Activity affirm) {
        tap(affirm, "提交订单");
        tapInDialog("确定");
    }

    @Test
    public void generalOrderIsCreatedUnpaidWhenThePaymentIsNotMade() {
        Activity affirm = confirmTwoWaters();
        assertEquals("请选择收货地址", ((TextView) affirm.findViewById(R.id.id_ConsigneeName)).getText().toString());

        // Payment method is checked before address. The first submit reports the missing payment
        // way and the second the missing address. Neither creates an order, as the null from
        // newestOrderOf shows.
        commit(affirm);
        assertEquals("请选择支付方式", lastToast());
        tap(affirm, "支付宝");
        commit(affirm);
        assertEquals("请先选择收货地址", lastToast());
        assertNull(newestOrderOf(USER_PHONE, SEEDED));

        pickAddress(affirm, "机场大道1号航站楼物业中心");
        commit(affirm);
        // The default PaySdk never pays, so the order is stored with status 0. Two waters give
        // 4.00, so the seeded unit price is 2.00.
        assertEquals("支付未完成，订单未付款", lastToast());
        JsonObject order = newestOrderOf(USER_PHONE, SEEDED);
        assertNotNull(order);
        assertEquals("301", str(order, "shopId"));
        assertEquals("0", str(order, "orderStatus"));
        // payWay 0 here is the Alipay channel tapped above. The WeChat test expects 1.
        assertEquals("0", str(order, "orderPayWay"));
        assertEquals("4.00", str(order, "orderTotalPrice"));
        assertEquals("机场大道1号航站楼物业中心", str(order, "orderDeliveryAddress"));
        // Store.children reads the nested items array. The order holds a single line item, so
        // get(0) is that item.
        JsonObject item = Store.children(order, "items").get(0);
        assertEquals("矿泉水", str(item, "itemName"));
        assertEquals("2", str(item, "itemNumbers"));
        assertTypeOnLogistics(order, "普通订单");
    }

    @Test
    public void aPaymentReportedDoneMarksTheOrderPaid() {
        // The client must be replaced before submission. The base class's @After step restores the
        // default so this client does not carry into other tests.
        payAlwaysSucceeds();
        Activity affirm = confirmTwoWaters();
        pickAddress(affirm, "滨江路88号1栋101");
        tap(affirm, "微信支付");
        commit(affirm);
        assertTrue(dialogText(), dialogText().contains("支付成功"));
        JsonObject order = newestOrderOf(USER_PHONE, SEEDED);
        // Status 1 marks the order paid, and payWay 1 marks the WeChat channel.
        assertEquals("1", str(order, "orderStatus"));
        assertEquals("1", str(order, "orderPayWay"));

        // Choosing to view the order opens the order list and finishes the confirm screen.
        tapInDialog("查看订单");
        Activity orders = next(affirm);
        assertTrue(orders instanceof OrderListActivity);
        assertTrue(affirm.isFinishing());
    }

    @Test
    public void unionPaymentIsVerifiedAndQueriedOnTheServerBeforeTheOrderCountsAsPaid() {
        // 测试里的银联：回传带订单号（tn 为 "TN" + 订单号）的待验签数据
        PaySdk.client = new PaySdk() {
            @Override
            public Result pay(Activity activity, String channel, Map<String, String> params) {
                // The tn parameter is "TN" plus the order id, so substring(2) drops the prefix.
                // For example, tn "TN5005" returns data with orderId "5005" for the server to
                // verify and query.
                return new Result(true, "{\"orderId\":\"" + params.get("tn").substring(2) + "\"}");
            }
        };
        Activity affirm = confirmTwoWaters();
        pickAddress(affirm, "滨江路88号1栋101");
        tap(affirm, "银联支付");
        commit(affirm);
        JsonObject order = newestOrderOf(USER_PHONE, SEEDED);
        // unionPayData holds the data the SDK returned. Status 1 is only asserted after that data
        // reached the server.
        assertNotNull(str(order, "unionPayData"));
        assertEquals("1", str(order, "orderStatus"));
        assertTrue(dialogText().contains("支付成功"));
    }

    @Test
    public void appointmentOrderCarriesTheBookedPlaceAndDay() {
        Activity shops = openShops("预约服务");
        tap(shops, "家电维修");
        Activity goods = next(shops);
        tapCount(goods, "空调清洗", "+");
        tap(goods, "立即预约");
        Activity affirm = next(goods);
        // The appointment flow starts from 立即预约 and lands on a different activity. Place, day and
        // price are already filled in there.
        assertTrue(affirm instanceof OrderAffirmByAppointmentActivity);
        assertShows(affirm, 
                "滨江路88号物业服务中心", "2018-05-03 星期四 08:30~17:30", "99.00");

        // Unlike the general flow, no confirmation dialog is tapped before the success dialog
        // appears.
        tap(affirm, "提交订单");
        assertTrue(dialogText(), dialogText().contains("预约成功"));
        JsonObject order = newestOrderOf(USER_PHONE, SEEDED);
        assertEquals("303", str(order, "shopId"));
        // payWay 3 marks an appointment order. The booked day is stored at midnight, and the order
        // stays at status 0.
        assertEquals("3", str(order, "orderPayWay"));
        assertEquals("2018-05-03 00:00:00", str(order, "orderBookTime"));
        assertEquals("滨江路88号物业服务中心", str(order, "orderDeliveryAddress"));
        assertEquals("张伟", str(order, "orderDeliveryUsername"));
        assertEquals("0", str(order, "orderStatus"));
        assertTypeOnLogistics(order, "预约上门");
    }
}
