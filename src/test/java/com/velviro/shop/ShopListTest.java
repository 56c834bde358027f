/*
 * Checks the purchase shop list of the bound compound. It shows only that compound's shops and
 * shows the order management link only for shops the user works in. Tapping a shop opens its
 * goods, and the shop is passed to the next screen as a ShopBean extra.
 */
package com.velviro.shop;

import android.app.Activity;
import android.view.View;

import com.velviro.shop.activity.GoodsListActivity;
import com.velviro.shop.bean.ShopBean;
import com.ygj.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 工作 2：某类店铺（ShopListActivity）——绑定小区中该类的店铺，店员的店铺有“订单管理”，点店铺打开其商品。
 */
public class ShopListTest extends ShopTestBase {

    @Test
    public void listsShopsOfTheBoundCompoundAndOpensTheirGoods() {
        Activity shops = openShops("在线商城");
        assertShows(shops, "滨江加油站", "滨江便利店", "爱车保养", "滨江路88号1栋底商");
        // 另一个小区的店铺、预约类店铺都不在
        assertNotShown(shops, "航站楼超市", "家电维修");
        // 登录用户是便利店、加油站的店员
        assertEquals(View.VISIBLE, inRow(shops, "滨江便利店", R.id.id_tv_orderManage).getVisibility());
        assertEquals(View.VISIBLE, inRow(shops, "滨江加油站", R.id.id_tv_orderManage).getVisibility());
        // GONE rather than INVISIBLE means the link takes no space in rows of shops the user does
        // not work in.
        assertEquals(View.GONE, inRow(shops, "爱车保养", R.id.id_tv_orderManage).getVisibility());

        clickText(shops, "滨江便利店");
        Activity goods = next(shops);
        assertTrue(goods instanceof GoodsListActivity);
        // The ShopBean is parcelled into the intent. Shop id 301 is the same shopId the order
        // tests expect for this shop.
        assertEquals(Long.valueOf(301), ((ShopBean) goods.getIntent().getParcelableExtra("ShopBean")).getShopId());
        assertShows(goods, "矿泉水", "方便面", "全麦面包", "纯牛奶");
        // Goods of another shop, here fuel, must not be listed.
        assertNotShown(goods, "92号汽油");
    }
}
