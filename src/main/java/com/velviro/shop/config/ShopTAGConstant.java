/*
 * Shared numeric codes for the shop screens: two shop ids, outbound status codes 0 to 5, payment
 * types, goods and order categories, H5 jump targets and fixed-address values. Callers compare
 * server fields against these names instead of raw numbers. Alipay is 0 and WeChat is 1, so
 * payment codes do not start at WeChat. TAG_IS_CAN_QUERY and TAG_IS_CAN_SEND are both 1, so only
 * the field being compared tells them apart.
 */
package com.velviro.shop.config;

/**
 * 类描述：商城
 */
public class ShopTAGConstant {
    /**
     * 是否是加油
     */
    public static final long TAG_SHOP_JIAYOU_SHOPID = 189;
    /**
     * 焦洲加油
     */
    public static final long TAG_SHOP_JIAOZHOU_JIAYOU_SHOPID = 217;


    //出库状态
    /**
     * 出库状态  未付款-0
     */
    public static final int TAG_LOGISTICS_NO_PAID = 0;
    /**
     * 出库状态  已付款-1
     */
    public static final int TAG_LOGISTICS_PAID = 1;
    /**
     * 出库状态  已完成-2
     */
    public static final int TAG_LOGISTICS_FINISH = 2;
    /**
     * 出库状态  已取消-3
     */
    public static final int TAG_LOGISTICS_CANCEL = 3;

    /**
     * 出库状态  支付失败-4
     */
    public static final int TAG_LOGISTICS_FOUR = 4;

    /**
     * 出库状态  退款-5
     */
    public static final int TAG_LOGISTICS_FiVE = 5;
    /**
     * 支付方式--微信
     */
    public static final int TAG_PAY_TYPE_WEIXIN = 1;
    /**
     * 支付方式--银联
     */
    public static final int TAG_PAY_TYPE_UNION = 2;
    /**
     * 支付方式--预约
     */
    public static final int TAG_PAY_TYPE_APPIONTMENT = 3;

    /**
     * 支付方式--支付宝
     */
    public static final int TAG_PAY_TYPE_ALIPAY = 0;

    /**
     * 是否可查询物流
     */
    public static final int TAG_IS_CAN_QUERY = 1;
    /**
     * 是否可评价
     */
    public static final int TAG_IS_CAN_SEND = 1;


    /**
     * 普通商品
     */
    public static final int TAG_SHOP_CATEGORY_GENERAL = 0;

    /**
     * 特定厂商商品
     */
    public static final int TAG_SHOP_CATEGORY_SPECIFIC = 1;
    /**
     * 预约商品
     */
    public static final int TAG_SHOP_CATEGORY_APPIONTMENT = 2;

    /**
     * 无须选择时间
     */
    public static final int TAG_ORDER_CATEGORY_ZERO = 0;
    /**
     * 需要选择时间
     */
    public static final int TAG_ORDER_CATEGORY_ONE = 1;


    /**
     * 进入H5页面类型
     * 1 广告图片
     * 2 跳转店铺详情
     * 3 跳转商品详情
     */
    public static final int TAG_IS_GTO_URL = 1;//广告图片
    /**
     * A value of 2 means the jump opens a shop detail page.
     */
    public static final int TAG_IS_GTO_SHOP = 2;//店铺
    /**
     * A value of 3 means the jump opens a goods detail page.
     */
    public static final int TAG_IS_GTO_GOODS = 3;//商品

    /**
     * The three fixed-address codes are 0, 1 and 2; no meaning is given for them here.
     */
    public static final int TAG_FIX_ADDRESS_ZERO = 0;
    public static final int TAG_FIX_ADDRESS_ONE = 1;
    public static final int TAG_FIX_ADDRESS_TWO = 2;

}
