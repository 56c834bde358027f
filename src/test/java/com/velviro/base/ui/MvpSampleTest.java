/*
 * Starts MvpActivity directly from its own intent, taps the fetch button, and compares the printed
 * shop list with the stub server's shops for compound 18 in category 0.
 */
package com.velviro.base.ui;

import android.content.Intent;
import android.widget.TextView;

import com.velviro.lhk.mvp.MvpActivity;
import com.ygj.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * MVP 示例界面（app 里没有界面打开它，用它自己的 Intent 启动）：“获取商店列表”经 presenter 取小区 18、
 * 类别 0 的商店并显示。
 */
public class MvpSampleTest extends BaseUiTestBase {

    @Test
    public void fetchShowsTheShopListThroughThePresenter() {
        MvpActivity mvp = Robolectric.buildActivity(MvpActivity.class, new Intent(app(), MvpActivity.class)).setup().get();
        clickText(mvp, "获取商店列表");
        settle();
        String shown = ((TextView) mvp.findViewById(R.id.text)).getText().toString();
        // 界面显示商店列表本身（List.toString）：服务器上该小区该类别的商店各一项
        int expected = 0;
        // The expected count is taken straight from the stub data rather than hard-coded, then
        // pinned at 2 so the seed cannot silently change.
        for (com.google.gson.JsonObject shop : StubServer.db().findAll("shops", "compoundsId", "18")) {
            if ("0".equals(stubserver.Store.str(shop, "shopCategory"))) {
                expected++;
            }
        }
        assertEquals(2, expected);
        assertTrue(shown, shown.startsWith("[") && shown.endsWith("]"));
        // Each list item prints as "ShopBean@…", so the number of markers equals the item count;
        // split with limit -1 keeps trailing pieces, e.g. "[x.ShopBean@1, x.ShopBean@2]" gives 3
        // pieces, hence 2 items.
        assertEquals(shown, expected, shown.split("ShopBean@", -1).length - 1);
    }
}
