package com.velviro.shop.bean;

/**
 * 预订单的支付参数（ApiService.addPreOrder 的 result）：
 * <pre>
 * {"out_trade_no": "201805020930001", "notifyUrl": "http://...",
 *  "orderId": "201805020930001", "tn": "...", "txnTime": "20180502093000"}
 * </pre>
 * 支付宝、微信用 out_trade_no 和 notifyUrl；银联用 tn、orderId 和 txnTime。
 */
public class PayParamsResultBean {

    private String out_trade_no;
    private String notifyUrl;
    private String orderId;
    private String tn;
    private String txnTime;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTn() {
        return tn;
    }

    public String getTxnTime() {
        return txnTime;
    }
}
