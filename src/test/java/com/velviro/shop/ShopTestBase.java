/*
 * Provides the navigation, tapping, result-passing and server-lookup helpers shared by the shop
 * tests. Each interacting helper runs the click between pause() and settle(), so requests it
 * starts finish before the caller asserts. The tall screen qualifier lays out every list row
 * without scrolling, so findByText and visibleTexts see all rows. After each test the payment
 * client is put back and static registrations are cleared, because they would otherwise reach the
 * next test.
 */
package com.velviro.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velviro.AppTestBase;
import com.ygj.R;

import java.util.List;

import org.junit.After;
import org.robolectric.annotation.Config;

import paysdk.PaySdk;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 商城各项工作的测试共用：从首页宫格“服务”或“我的”页进入，点列表项、对话框按钮、加减按钮，
 * 把被启动界面的结果交回启动它的界面，查看后端替身存着的订单等。
 * 屏幕设得很长，列表的各行不用滚动就都显示着。
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class ShopTestBase extends AppTestBase {

    /** 种子里登录用户（USER_ID）的电话 */
    protected static final String USER_PHONE = "13800000101";

    /**
     * 测试换过付款 SDK 时换回替身本身（未付款）。EventBus 是进程内的单例，上个测试没有销毁的界面仍登记着，
     * 会收到下个测试的付款事件：测试结束时把它们都注销。界面栈（ActivityCollector）也是静态的，一并清掉。
     */
    @After
    public void restorePaySdkAndEventBus() throws Exception {
        // A plain PaySdk is the client that never reports payment. Tests that expect unpaid orders
        // depend on it.
        PaySdk.client = new PaySdk();
        clearEventBusAndActivities();
    }

    /** 只在测试里用的付款 SDK：每笔都答“已付款”，不回传 data */
    protected static void payAlwaysSucceeds() {
        // Replaces the static client for the rest of the test, until the @After step restores it.
        PaySdk.client = new PaySdk() {
            @Override
            public Result pay(Activity activity, String channel, java.util.Map<String, String> params) {
                // A null data field means no payload is handed to the server for verification.
                return new Result(true, null);
            }
        };
    }

    /** 从 app 启动到主界面，点首页宫格的“服务”，返回服务界面 */
    protected Activity openService() {
        Activity main = startToMain();
        // 同一测试里再次启动时，主界面停在上次的页签：先切到“首页”
        if (findByText(main, "服务") == null) {
            clickText(main, "首页");
        }
        clickHomeEntry(main, "服务");
        // next(main) returns the activity started by the last click.
        return next(main);
    }

    /** 服务界面点功能项（如“在线商城”），返回店铺列表 */
    protected Activity openShops(String entry) {
        Activity service = openService();
        clickText(service, entry);
        return next(service);
    }

    /** 服务界面“在线商城”中点店铺，返回它的商品列表 */
    protected Activity openGoods(String shopName) {
        Activity shops = openShops("在线商城");
        clickText(shops, shopName);
        return next(shops);
    }

    /** 标题栏的返回 */
    protected void back(Activity activity) {
        // The back button in the title bar goes through the same pause, click and settle cycle as
        // any other tap.
        tap(activity, R.id.btn_nav_left);
    }

    /** 点击 id 为 id 的视图，等请求完成 */
    protected void tap(Activity activity, int id) {
        pause();
        View v = activity.findViewById(id);
        // getResourceEntryName turns the id into its resource name for a readable failure message.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        click(v);
        settle();
    }

    /** 界面上显示着这些文字 */
    protected void assertShows(Activity activity, String... texts) {
        // The visible texts are collected once, and each failure message prints the whole list.
        List<String> shown = visibleTexts(activity);
        for (String t : texts) {
            assertTrue("\"" + t + "\" not in " + shown, shown.contains(t));
        }
    }

    /** 界面上不显示这些文字 */
    protected void assertNotShown(Activity activity, String... texts) {
        List<String> shown = visibleTexts(activity);
        for (String t : texts) {
            assertTrue("\"" + t + "\" in " + shown, !shown.contains(t));
        }
    }

    /** 列表中含文字 text 的那一行里 id 为 id 的视图 */
    protected View inRow(Activity activity, String text, int id) {
        View label = findByText(activity, text);
        assertNotNull("no row shows \"" + text + "\" in " + visibleTexts(activity), label);
        View row = label;
        // Walks up until the parent is a RecyclerView, so row ends as the item view. If there is
        // no RecyclerView ancestor, the walk stops at the root and the search covers the whole
        // tree.
        while (row.getParent() != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View v = row.findViewById(id);
        assertNotNull("row \"" + text + "\" has no such view", v);
        return v;
    }

    /** 商品加减按钮中的“+”或“-” */
    protected void tapCount(Activity goodsList, String goodsName, String sign) {
        // btnEle is the counter widget of the goods row, and the signs are looked up inside it.
        ViewGroup button = (ViewGroup) inRow(goodsList, goodsName, R.id.btnEle);
        View v = findByText(button, sign);
        // As a fallback, the direct TextView children are scanned for exact text. If several
        // match, the last one wins.
        if (v == null) {
            for (int i = 0; i < button.getChildCount(); i++) {
                if (button.getChildAt(i) instanceof TextView && sign.equals(((TextView) button.getChildAt(i)).getText().toString())) {
                    v = button.getChildAt(i);
                }
            }
        }
        assertNotNull("no \"" + sign + "\" for " + goodsName, v);
        pause();
        v.performClick();
        settle();
    }

    /** 把被启动界面（callee）设下的结果交回启动它的界面 */
    protected void returnResult(Activity caller, Intent started, Activity callee) {
        // Robolectric does not deliver activity results by itself. The callee must have finished,
        // or its result is not final.
        assertTrue(callee.getClass().getSimpleName() + " did not finish", callee.isFinishing());
        // The result code and intent set by the callee are replayed into the caller as
        // onActivityResult.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle();
    }

    /** 服务器存着的订单 */
    protected JsonObject order(String orderId) {
        // Reads the order row as StubServer stores it when the call is made.
        return StubServer.db().find("shopOrders", "orderId", orderId);
    }

    /** 服务器存着的该用户最新的一张订单（没有新订单时为 null） */
    protected JsonObject newestOrderOf(String userPhone, int seededCount) {
        List<JsonObject> orders = StubServer.db().findAll("shopOrders", "userPhone", userPhone);
        // With 4 seeded orders, 4 rows give null and a fifth row is returned as the newest. Only
        // the last row of findAll is considered.
        return orders.size() > seededCount ? orders.get(orders.size() - 1) : null;
    }

    protected static String str(JsonObject row, String path) {
        // The path is resolved by Store.str.
        return stubserver.Store.str(row, path);
    }
}
