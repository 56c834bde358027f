/*
 * Opens an order from My orders and evaluates one of its goods, checking the stub server's
 * evaluation table and then the goods' evaluation list in the shop. The first test also confirms
 * that a rating and content are both required before anything is stored. The second confirms that
 * goods in an unfinished order cannot be evaluated.
 */
package com.velviro.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.velviro.shop.activity.GoodsEvaluateListActivity;
import com.velviro.shop.activity.OrderEvaluateActivity;
import com.ygj.R;

import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 工作 7：评价（订单完成后评价其中一件商品）——评价存到服务器，之后出现在该商品的评价列表中；没有星级不能提交。
 */
public class EvaluateTest extends ShopTestBase {

    /** 我的订单中打开订单 orderNo 的物流界面 */
    private Activity openOrder(String orderNo) {
        Activity orders = openFromMySelf("我的订单");
        tap(orders, orderNo);
        // Tapping the order number opens its logistics screen, which is returned.
        return next(orders);
    }

    @Test
    public void anEvaluationIsStoredAndThenListedForTheGoods() {
        Activity logistics = openOrder("201805011015002");
        pause();
        // The evaluate button is looked up inside the row of the named goods, so the right item is
        // evaluated.
        click(inRow(logistics, "纯牛奶", R.id.id_itemEvaluate));
        Activity evaluate = next(logistics);
        Intent toEvaluate = lastStarted;
        assertTrue(evaluate instanceof OrderEvaluateActivity);

        // 没有星级、没有内容都不提交
        tap(evaluate, "提交");
        // The rating is checked before the content.
        assertEquals("请选择星级", lastToast());
        ((RatingBar) evaluate.findViewById(R.id.stars_rb)).setRating(5);
        tap(evaluate, "提交");
        assertEquals("请输入评价内容", lastToast());
        // Only the one seeded evaluation exists, so the refused submits stored nothing.
        assertEquals(1, StubServer.db().table("shopEvaluates").size());

        type(evaluate, R.id.describe_edit, "牛奶新鲜，第二天就送到了");
        tap(evaluate, "提交");
        // Item 3014 had one evaluation seeded, and the new one is expected second in table order,
        // at index 1.
        List<JsonObject> stored = StubServer.db().findAll("shopEvaluates", "itemId", "3014");
        assertEquals(2, stored.size());
        // The star value is stored as the rating set on the bar.
        assertEquals("5", str(stored.get(1), "star"));
        assertEquals("张伟", str(stored.get(1), "userName"));
        assertEquals("评价成功", lastToast());
        returnResult(logistics, toEvaluate, evaluate);
        // Once the result is delivered, the logistics screen marks the goods as evaluated.
        assertShows(logistics, "已评价");

        // 商品的评价列表：便利店 -> 纯牛奶 -> 商品评价
        Activity goods = openGoods("滨江便利店");
        tap(goods, "纯牛奶");
        Activity detail = next(goods);
        tap(detail, R.id.id_rl_goodsEvaluate);
        Activity list = next(detail);
        assertTrue(list instanceof GoodsEvaluateListActivity);
        // The list shows both the new and the seeded evaluation together with their authors.
        assertShows(list, "牛奶新鲜，第二天就送到了", "张伟", "奶味很浓，送货快", "李娜");
    }

    @Test
    public void onlyAFinishedOrderCanBeEvaluated() {
        Activity logistics = openOrder("201805020930001");
        pause();
        click(inRow(logistics, "矿泉水", R.id.id_itemEvaluate));
        // This order is not finished, so the evaluate button only shows a refusal toast and no
        // evaluated mark appears.
        assertEquals("订单完成后才能评价", lastToast());
        assertNotShown(logistics, "已评价");
    }
}
