/*
 * Holds one day's opening hours for a shop as plain strings: the date, its weekday name, and the
 * begin and end times. It has getters only.
 */
package com.velviro.shop.bean;

/**
 * 商店的营业时间（ApiService.queryShopsWorkTime 的 result 元素）：
 * {"workDate": "2018-05-02", "week": "星期三", "beginTime": "09:00", "endTime": "18:00"}
 */
public class ShopWorkDateBean {

    private String workDate;
    private String week;
    private String beginTime;
    private String endTime;

    public String getWorkDate() {
        return workDate;
    }

    public String getWeek() {
        return week;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
