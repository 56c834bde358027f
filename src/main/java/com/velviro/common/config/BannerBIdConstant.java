/*
 * Integer ids from 0 to 3 naming the banner business types.
 */
package com.velviro.common.config;

/**
 * 定义banner业务id类型
 */
public class BannerBIdConstant {
    public static final int HXZQ = 0;

    public static final int ZGRS = 1;

    public static final int GJIA = 2;

    public static final int RJS = 3;
}
