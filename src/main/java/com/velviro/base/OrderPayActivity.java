/*
 * Sends a payment to the PaySdk client through one of three channels and turns the result into an
 * app event or a callback. Alipay and WeChat share payThenPost, which posts the channel's success
 * event when the result is paid and otherwise calls onPayNotDone. UnionPay checks more cases: an
 * unpaid result goes to onPayNotDone, and a paid one posts event 72 only when no UnionPayListener
 * is set. Otherwise a paid result goes to the listener, either to verify the data the SDK returned
 * or to query the order status when there is no data. Subclasses set the listener before calling
 * payByUnion and may override onPayNotDone.
 */
package com.velviro.base;

import com.velviro.common.config.Constant;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.shop.bean.PayParamsResultBean;
import com.ygj.R;

import java.util.LinkedHashMap;
import java.util.Map;

import paysdk.PaySdk;

/**
 * 付款界面的基类：把预订单交给支付 SDK（支付宝、微信、银联）付款。
 * 付款成功时发出事件：微信 70、支付宝 71；银联付款成功后交给 UnionPayListener 到后台验签、查询订单状态
 * （没有设置监听时直接发出 72）。没有付款（取消或失败）时调用 onPayNotDone，默认提示支付未完成。
 */
public abstract class OrderPayActivity extends BaseActivity {

    /**
     * Null until setUnionPayListener is called; payByUnion reads it only after a paid result.
     */
    private UnionPayListener unionPayListener;

    public void setUnionPayListener(UnionPayListener unionPayListener) {
        this.unionPayListener = unionPayListener;
    }

    /**
     * 支付宝付款
     *
     * @param subject     商品名称
     * @param body        描述信息
     * @param totalAmount 金额（元）
     * @param outTradeNo  订单号
     * @param notifyUrl   后台接收付款结果的地址
     */
    protected void payByAlipay(String subject, String body, String totalAmount, String outTradeNo, String notifyUrl) {
        // LinkedHashMap keeps the keys in the order they are put here whenever the map is
        // iterated.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("subject", subject);
        params.put("body", body);
        // Alipay takes yuan as a string, while payByWX takes fen, so an order of 12.50 yuan is
        // "12.50" here and "1250" there.
        params.put("total_amount", totalAmount);
        params.put("out_trade_no", outTradeNo);
        params.put("notify_url", notifyUrl);
        payThenPost(PaySdk.ALIPAY, params, Constant.MSG_PAY_BY_ALIPAY_SUCCESS_MESSAGE);
    }

    /**
     * 微信付款
     *
     * @param body       商品名称
     * @param totalFee   金额（分）
     * @param outTradeNo 订单号
     * @param notifyUrl  后台接收付款结果的地址
     */
    protected void payByWX(String body, String totalFee, String outTradeNo, String notifyUrl) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("body", body);
        params.put("total_fee", totalFee);
        params.put("out_trade_no", outTradeNo);
        params.put("notify_url", notifyUrl);
        payThenPost(PaySdk.WEIXIN, params, Constant.MSG_PAY_BY_WX_SUCCESS_MESSAGE);
    }

    /**
     * 交给支付 SDK 付款：付款成功时发出 successEvent，没有付款时调用 onPayNotDone
     */
    private void payThenPost(String channel, Map<String, String> params, int successEvent) {
        // The result is read as soon as pay returns, so the branch below decides the outcome
        // within this call.
        PaySdk.Result result = PaySdk.client.pay(this, channel, params);
        if (result.isPaid()) {
            CtUtil.sendEventBusPost(successEvent);
        } else {
            onPayNotDone();
        }
    }

    /**
     * 银联付款：付款成功后由 UnionPayListener 验签（有回传数据时）或直接查询订单状态
     */
    protected void payByUnion(PayParamsResultBean bean) {
        Map<String, String> params = new LinkedHashMap<>();
        // The transaction number is trimmed of surrounding whitespace before it goes to the SDK.
        params.put("tn", bean.getTn().trim());
        PaySdk.Result result = PaySdk.client.pay(this, PaySdk.UNIONPAY, params);
        // The order of checks matters: the listener is consulted only for a paid result, and the
        // returned data then decides between verifying it and querying the status.
        if (!result.isPaid()) {
            onPayNotDone();
        } else if (unionPayListener == null) {
            CtUtil.sendEventBusPost(Constant.MSG_PAY_BY_UNIONPAY_SUCCESS_MESSAGE);
        } else if (StringUtils.isBlank(result.getData())) {
            unionPayListener.QueryUnionOrderStatus(bean);
        } else {
            unionPayListener.verifyUnionResultData(bean, result.getData());
        }
    }

    /**
     * 没有付款（用户取消或付款失败），订单保持未付款
     */
    protected void onPayNotDone() {
        // By default this only shows a toast and leaves the order as it was; subclasses may
        // override it to do more.
        ToastUtils.showOnceLongToast(this, R.string.ct_payNotDone_hint);
    }

    /**
     * 银联付款成功后的处理
     */
    public interface UnionPayListener {
        /**
         * 到后台验签，再查询订单状态
         *
         * @param txnData 银联回传的待验签数据
         */
        void verifyUnionResultData(PayParamsResultBean bean, String txnData);

        /**
         * 没有回传数据时，直接查询订单状态
         */
        void QueryUnionOrderStatus(PayParamsResultBean bean);
    }
}
