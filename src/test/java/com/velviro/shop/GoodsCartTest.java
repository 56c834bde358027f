/*
 * Drives the goods list of the seeded convenience store: adding and removing goods, the cart count
 * and total, the cart popup with its clear action, and moving on to order confirmation with the
 * cart passed in the intent. The second test checks stock caps, and that only goods with a
 * description open a detail screen.
 */
package com.velviro.shop;

import android.app.Activity;

import com.velviro.shop.activity.GoodsDetailActivity;
import com.velviro.shop.activity.OrderAffirmByGeneralActivity;
import com.velviro.shop.bean.ShopCart;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 工作 3：商品与购物车（GoodsListActivity）——加减商品，购物车的件数与合计，购物车弹窗，去确认订单；
 * 以及库存上限、商品详情。
 */
public class GoodsCartTest extends ShopTestBase {

    @Test
    public void addAndRemoveGoodsThenGoToOrderConfirmation() {
        Activity goods = openGoods("滨江便利店");
        tapCount(goods, "矿泉水", "+");
        tapCount(goods, "矿泉水", "+");
        tapCount(goods, "方便面", "+");
        assertEquals("3", text(goods, R.id.shopping_cart_total_num));
        // Three items total 8.50; the next step shows each water costs 2.00, so the noodles cost
        // 4.50.
        assertEquals("¥8.50", text(goods, R.id.shopping_cart_total_tv));

        tapCount(goods, "矿泉水", "-");
        assertEquals("2", text(goods, R.id.shopping_cart_total_num));
        // Removing one water takes off 2.00, leaving 6.50 for two items.
        assertEquals("¥6.50", text(goods, R.id.shopping_cart_total_tv));

        // 购物车弹窗列出两件商品及合计
        tap(goods, R.id.shopping_cart_layout);
        String cart = dialogText();
        assertTrue(cart, cart.contains("矿泉水") && cart.contains("方便面") && cart.contains("¥6.50"));
        tapInDialog("清空");
        // No dialog text remains, meaning the popup closed once the cart was cleared.
        assertEquals("购物车清空后关闭", "", dialogText());
        // The count badge is hidden when the cart is empty.
        assertTrue(goods.findViewById(R.id.shopping_cart_total_num).getVisibility() != android.view.View.VISIBLE);

        tapCount(goods, "纯牛奶", "+");
        tap(goods, "立即购买");
        Activity affirm = next(goods);
        assertTrue(affirm instanceof OrderAffirmByGeneralActivity);
        ShopCart sent = affirm.getIntent().getParcelableExtra("ShopCart");
        // The cart sent to confirmation holds the one milk added after clearing.
        assertEquals(1, sent.getShoppingAccount());
        // The confirmation total equals the one milk's price.
        assertEquals("39.90", text(affirm, R.id.id_final_money));
    }

    @Test
    public void stockLimitsTheCountAndGoodsWithADescriptionOpenTheirDetail() {
        Activity goods = openGoods("滨江便利店");
        // 方便面库存 3
        for (int i = 0; i < 4; i++) {
            // The fourth add goes past the stock of 3 and is refused.
            tapCount(goods, "方便面", "+");
        }
        assertEquals("库存不足", lastToast());
        // The count stays at the stock limit of 3.
        assertEquals("3", text(goods, R.id.shopping_cart_total_num));
        // 全麦面包补货中（库存 0）
        tapCount(goods, "全麦面包", "+");
        assertEquals("库存不足", lastToast());
        // Three noodles at 4.50 make 13.50, and the out-of-stock bread adds nothing.
        assertEquals("¥13.50", text(goods, R.id.shopping_cart_total_tv));

        tap(goods, "全麦面包");
        // The bread has no description, so tapping it shows a toast instead of opening a detail
        // screen.
        assertEquals("该商品暂无详情", lastToast());
        tap(goods, "纯牛奶");
        Activity detail = next(goods);
        assertTrue(detail instanceof GoodsDetailActivity);
        assertShows(detail, "纯牛奶", "¥39.90", "250ml×12盒");
    }
}
