/*
 * Buys fuel at the seeded filling station and follows the order to the pay-type screen, checking
 * the computed amounts and the order stored on the stub server. twentyLitres walks the fuel
 * screen's input checks and leaves the test on the pay-type screen with 20 litres priced. One test
 * submits without the payment completing and finds an unpaid order. The other calls
 * payAlwaysSucceeds first and ends on the pay-success screen.
 */
package com.velviro.shop;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velviro.shop.activity.OrderListActivity;
import com.velviro.shop.activity.common.ShopPayTypeActivity;
import com.velviro.shop.activity.ranyou.RanYouActivity;
import com.velviro.shop.activity.ranyou.ShopPaySuccessActivity;
import com.ygj.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 工作 5：加油（RanYouActivity）按升数或金额算出应付，在选择支付方式界面（ShopPayTypeActivity）提交预订单；
 * 付款替身不付款时订单留作未付款，测试里的 SDK 报告付款完成时进入支付成功界面。
 */
public class FuelPurchaseTest extends ShopTestBase {

    /** 种子里该用户的订单数 */
    private static final int SEEDED = 4;

    /** 加油站买 20 升 92 号汽油，到选择支付方式界面 */
    private Activity twentyLitres() {
        Activity goods = openGoods("滨江加油站");
        pause();
        click(inRow(goods, "92号汽油", R.id.idTvBuy));
        Activity fuel = next(goods);
        assertTrue(fuel instanceof RanYouActivity);

        tap(fuel, R.id.idBtn_next);
        // Going on with neither litres nor amount entered is refused with a toast.
        assertEquals("请输入加油升数或金额", lastToast());

        // 只有小数点不是数：各栏不变
        String litres = text(fuel, R.id.idTv_L);
        tap(fuel, R.id.idRl_LHint);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.idEdit_text)).setText(".");
        tapInDialog("确定");
        // The litres field is compared with its text before the attempt, so any change would fail.
        assertEquals(litres, text(fuel, R.id.idTv_L));

        tap(fuel, R.id.idRl_LHint);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.idEdit_text)).setText("20");
        tapInDialog("确定");
        assertEquals("20.00", text(fuel, R.id.idTv_L));
        // 20 litres total 150.00, which is 7.50 a litre.
        assertEquals("150.00", text(fuel, R.id.idTv_money));
        // 144.00 is payable after a discount of 150.00 - 144.00 = 6.00.
        assertEquals("144.00", text(fuel, R.id.idTv_moneyDetail));

        tap(fuel, R.id.idBtn_next);
        Activity payType = next(fuel);
        assertTrue(payType instanceof ShopPayTypeActivity);
        // The pay-type screen carries over the discounted amount, not the total.
        assertEquals("144.00", text(payType, R.id.id_final_money));
        return payType;
    }

    @Test
    public void fuelOrderStaysUnpaidWhenThePaymentIsNotMade() {
        Activity payType = twentyLitres();
        tap(payType, "提交订单");
        // Submitting before a pay way is chosen is refused.
        assertEquals("请选择支付方式", lastToast());

        tap(payType, "微信支付");
        tap(payType, "提交订单");
        tapInDialog("确定");
        JsonObject order = newestOrderOf(USER_PHONE, SEEDED);
        assertEquals("189", str(order, "shopId"));
        // Status 0 is expected here because the payment was not made.
        assertEquals("0", str(order, "orderStatus"));
        // Pay way 1 goes with the WeChat choice made above.
        assertEquals("1", str(order, "orderPayWay"));
        assertEquals("144.00", str(order, "orderTotalPrice"));
        // The litres are stored on the order item as a float quantity, formatted to two decimals.
        assertEquals("20.00", str(Store.children(order, "items").get(0), "itemNumbersFloat"));

        assertTrue(dialogText(), dialogText().contains("支付未完成，订单未付款"));
        tapInDialog("查看订单");
        // The dialog's view-order button opens the order list.
        assertTrue(next(payType) instanceof OrderListActivity);
    }

    @Test
    public void aPaymentReportedDoneEndsInThePaySuccessScreen() {
        // This must be called before twentyLitres so that the payment started by the submit
        // reports success.
        payAlwaysSucceeds();
        Activity payType = twentyLitres();
        tap(payType, "支付宝");
        tap(payType, "提交订单");
        tapInDialog("确定");
        Activity success = next(payType);
        assertTrue(success instanceof ShopPaySuccessActivity);
        // The success screen repeats the goods, litres, total and payable amount.
        assertShows(success, "92号汽油", "20.00", "150.00", "144.00");
        // The pay-type screen closes so that going back does not return to a paid order's payment.
        assertTrue(payType.isFinishing());
    }
}
