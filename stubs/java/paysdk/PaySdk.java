/*
 * Stand-in for the payment SDKs (Alipay, WeChat Pay, UnionPay) to which OrderPayActivity hands an
 * order for payment, written from that caller. These are billing services, so this stand-in takes
 * no money and answers every payment as not paid (cancelled by the user): the order stays unpaid.
 * Only a test may answer "paid", by putting its own subclass into PaySdk.client from src/test;
 * nothing in the app sets it.
 */
package paysdk;

import android.app.Activity;

import java.util.Map;

public class PaySdk {

    /** 支付渠道 */
    public static final String ALIPAY = "alipay";
    public static final String WEIXIN = "weixin";
    public static final String UNIONPAY = "unionpay";

    /** 付款所用的 SDK（只有测试换成别的） */
    public static PaySdk client = new PaySdk();

    /**
     * 付一笔款
     *
     * @param channel 支付渠道（ALIPAY、WEIXIN、UNIONPAY）
     * @param params  该渠道的支付参数（订单号、金额、回调地址或银联的 tn 等）
     * @return 付款结果；本替身总是“未付款（用户取消）”
     */
    public Result pay(Activity activity, String channel, Map<String, String> params) {
        return new Result(false, null);
    }

    /** 付款结果：是否已付款，以及渠道回传的数据（银联为待验签的数据，可为空） */
    public static class Result {
        private final boolean paid;
        private final String data;

        public Result(boolean paid, String data) {
            this.paid = paid;
            this.data = data;
        }

        public boolean isPaid() {
            return paid;
        }

        public String getData() {
            return data;
        }
    }
}
