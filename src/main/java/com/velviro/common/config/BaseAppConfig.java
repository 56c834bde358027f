/*
 * Base project constants (request bId, SharedPreferences file name, app names), inherited by
 * AppConfig.
 */
package com.velviro.common.config;

/**
 * 本项目配置
 */
public class BaseAppConfig {
    // Http请求中的bId
    public static final String bId = "5";
    public static final String APP_PREFERENCE_NAME = "air_android_client";// SharedPreference

    public static final String APP_NAME_DESC = "机场管家";

    public static final String APP_NAME = "air-android-client";

}
