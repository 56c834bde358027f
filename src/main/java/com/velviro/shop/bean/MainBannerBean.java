package com.velviro.shop.bean;

/**
 * 首页轮播图（ApiService.queryBanners 的 result 元素）。应用里没有读它字段的地方，故不声明字段。
 */
public class MainBannerBean {
}
