package com.velviro.base.ui.bean;

/**
 * 只带零散参数的回答（ApiService 的 result）：
 * 验证码 {"captcha": "1234"}，随手拍上传 {"ticketCode": "..."}，数量 {"totalCounts": 12}
 */
public class OtherParamsBean {

    private String captcha;
    private String ticketCode;
    private int totalCounts;

    public String getCaptcha() {
        return captcha;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public int getTotalCounts() {
        return totalCounts;
    }
}
