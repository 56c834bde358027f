package com.velviro.sssb.Facilitydetail.content;

/**
 * 设备详情详情界面的类型
 */

public class ItemType {
    /**
     * 档案
     */
    public static final int DANAN = 1;

    /**
     * 保养记录
     */
    public static final int BAOYANGJILU = 2;

    /**
     * 图片
     */
    public static final int TUPIAN = 3;

    /**
     * 维修记录
     */
    public static final int WEIXIUJILU = 4;

    /**
     * 巡检
     */
    public static final int XUNJIAN = 5;

    /**
     * 作业指导
     */
    public static final int ZUOYE = 6;
}
