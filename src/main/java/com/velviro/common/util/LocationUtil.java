/*
 * Runs one AMap location client behind a lazily created singleton and turns each callback into an
 * EventBus integer message. The client is built on the first startLocation with high-accuracy
 * mode, address lookup and a 2000 ms interval, and it reports back to this object. A successful
 * fix replaces the stored location before the success message is posted, so subscribers that read
 * getmAMapLocation see the new fix; a failure keeps the previous one. The class also checks
 * whether system location providers are on and opens the location settings screen.
 */
package com.velviro.common.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velviro.base.BaseApplication;
import com.velviro.common.config.Constant;

/**
 * 高德定位。定位结果由 onLocationChanged 收到：成功时保存为 getmAMapLocation() 并通过 EventBus 发出
 * Integer 9（Constant.MSG_ID_LOCATION_SUCCESS_MESSAGE），失败时发出 16（MSG_ID_LOCATION_FAIL_MESSAGE）。
 */
public class LocationUtil implements AMapLocationListener {

    private static LocationUtil instance;

    private AMapLocationClient locationClient;
    /** 最近一次成功的定位 */
    private AMapLocation mAMapLocation;

    private LocationUtil() {
    }

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    private AMapLocationClient getClient() {
        if (locationClient == null) {
            // The application context is used so the long-lived client does not hold on to a
            // screen.
            locationClient = new AMapLocationClient(BaseApplication.getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setInterval(2000);
            locationClient.setLocationOption(option);
            // Registering this object means every result, success or failure, goes through
            // onLocationChanged and posts exactly one event.
            locationClient.setLocationListener(this);
        }
        return locationClient;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        getClient().startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Does nothing if no client was ever built. The client is kept after stopping, so a later
        // startLocation reuses it with the same options.
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // AMap uses error code 0 for success; a null location is also treated as a failure.
        if (location != null && location.getErrorCode() == 0) {
            mAMapLocation = location;
            CtUtil.sendEventBusPost(Constant.MSG_ID_LOCATION_SUCCESS_MESSAGE);
        } else {
            LogUtils.d("LocationUtil", "定位失败:" + (location == null ? "null" : location.getErrorCode() + "," + location.getErrorInfo()));
            CtUtil.sendEventBusPost(Constant.MSG_ID_LOCATION_FAIL_MESSAGE);
        }
    }

    public AMapLocation getmAMapLocation() {
        return mAMapLocation;
    }

    /**
     * GPS 或网络定位是否打开
     */
    public boolean isOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough. A missing service reports location as closed.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 打开 GPS：应用不能直接开关 GPS，转到系统的位置信息设置
     */
    public void openGPS(Context context) {
        openLocationSettings(context);
    }

    /**
     * 打开系统的位置信息设置
     */
    public void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it, startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
