/*
 * Produces a per-device login identifier from the system ANDROID_ID or, when that is blank, from a
 * name-based UUID built from manufacturer, model and build fingerprint.
 */
package com.velviro.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备信息。设备码 imei 用于登录（设备即账号）：取系统的 ANDROID_ID；取不到时用由设备型号与
 * 系统指纹算出的固定 UUID，同一设备每次得到同一个值。
 */
public class DeviceInfoUtil {

    private String imei;

    private DeviceInfoUtil() {
    }

    public static DeviceInfoUtil getAndroidDeviceInfo(Context context) {
        DeviceInfoUtil info = new DeviceInfoUtil();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isBlank(androidId)) {
            // nameUUIDFromBytes is deterministic, so the same hardware strings give the same
            // fallback id on every call.
            androidId = UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();
        }
        info.imei = androidId;
        return info;
    }

    public String getImei() {
        return imei;
    }
}
