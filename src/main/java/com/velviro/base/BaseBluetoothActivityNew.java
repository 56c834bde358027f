/*
 * Base activity that starts a Bluetooth LE beacon scan when the phone is shaken hard and collects
 * beacons advertising one fixed proximity UUID. init checks support, loads sounds, gets the beacon
 * parser and adapter, and turns Bluetooth on when config value N1 is 1. The shake listener sets
 * isOnSensorChanging, shows a progress dialog, vibrates, plays a sound and calls BeginLeScan.
 * BeginLeScan clears mIBeaconList, stops any previous scan, starts a scan suited to the API level
 * and posts message 65 to mHandler after AppConfig.BLUETOOTH_SE_LECAN_DEFAYLTTIME; onPause ends
 * scanning.
 */
package com.velviro.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.Toast;

import com.axaet.ibeacon.beans.iBeaconClass;
import com.velviro.common.config.AppConfig;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.LogUtils;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础的蓝牙信标Activity
 *
 * 打卡　签到　巡查　都需要使用此功能
 *
 */
public class BaseBluetoothActivityNew extends BaseActivity {

    /**
     * Assigned in onCreate and used as the Context for sound loading and resource lookup, so those
     * paths require onCreate to have run.
     */
    private BaseBluetoothActivityNew activity;
    // 蓝牙信标的相关参数
    protected iBeaconClass mBeaconClass;

    /**震动和声音相关**/
    protected SensorManager mSensorManager;// 震动sensor管理
    protected Vibrator mVibrator; //震动管理
    protected SoundPool mSndPool; //声音
    // 存放控制音频的map
    protected HashMap<Integer,Integer> mSoundPoolMap = new HashMap<>();
    /**
     * Filled by init on API 18 and above only; the scan methods look up their own adapter each
     * time.
     */
    public BluetoothAdapter mBluetoothAdapter;

    // 标记：标识是否需要使用蓝牙，默认需要
    protected boolean mNeedBluetooth = true;
    /**
     * Blocks repeat shakes from starting another scan until something resets it.
     */
    protected boolean isOnSensorChanging;
    /**
     * Cleared at each BeginLeScan and appended to by the scan callbacks, one entry per matching
     * advertisement, so repeats are normal.
     */
    protected ArrayList<iBeaconClass.iBeacon> mIBeaconList = new ArrayList<>();
    /**
     * BeginLeScan posts message 65 here unconditionally, so it must be set before any shake.
     */
    protected Handler mHandler;
    //为5.0做的
    public ScanCallback mScanCallback;//5.0以上
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * A subclass that sets mNeedBluetooth to false before init runs skips all Bluetooth and sound
     * setup.
     */
    @Override
    protected void init() {
        // 1确认当前机器是否支持蓝牙4.0
        if(mNeedBluetooth){
            if(CtUtil.osIsSupportBlueTooth()){ // 支持蓝牙4.0才启用蓝牙相关
                loadSound();
                mBeaconClass = iBeaconClass.getInstance();
                // Use this check to determine whether BLE is supported on the device.  Then you can
                // selectively disable BLE-related features.
                if (!getPackageManager().hasSystemFeature(PackageManager.
                        FEATURE_BLUETOOTH_LE)) {
                    // Only warns; the rest of setup still runs.
                    Toast.makeText(this, "ble_not_supported", Toast.LENGTH_SHORT).show();
                }
                // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
                // BluetoothAdapter through BluetoothManager.
                final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.
                        BLUETOOTH_SERVICE);
                // On older API levels the adapter field remains null, which leads
                // ensureBluetoothEnabled to post event 80.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                }
                //如果蓝牙没有开启
                    ensureBluetoothEnabled();//每次时都要确认当前手机蓝牙创建是否开启
            }
        }
    }

    /**
     * 确保设备蓝牙开启
     */
    private void ensureBluetoothEnabled() {
        // Acts only when N1 is 1. The else branch, which posts event 80, runs both when Bluetooth
        // is already on and when there is no adapter; after enable() no event is sent from here.
        if(AppConfig.bTFConfigBean.getN1()==1){
            if(mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()){
                // 启动蓝牙
                mBluetoothAdapter.enable();
            }else {
                // 发送蓝牙开启完成的消息
                CtUtil.sendEventBusPost(80);
            }
        }
    }

    /**
     * 装载音频
     */
    protected  void loadSound(){
        // Sound IDs go into keys 0 and 1 on a background thread, so the map is empty until that
        // thread runs.
        mSndPool = new SoundPool(2, AudioManager. STREAM_SYSTEM , 5);
        new Thread(){
            public void run(){
                mSoundPoolMap.put(0, mSndPool.load(activity,R.raw.shake_sound_male, 1));
                mSoundPoolMap.put(1, mSndPool.load(activity,R.raw.shake_match, 1));
            };
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the active scan whenever the activity is paused.
        EndScan();
    }

    @Override
    protected void onDestroy() {
        // Both resources are released only when they were created.
        if(mSensorManager!=null){
            mSensorManager.unregisterListener(shakeListener);
        }
        if(mSndPool!=null){
            mSndPool.release();
        }
        super.onDestroy();
    }

    /****
     *
     *  注册震动的监听事件
     */
    SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // sensor是否发生变化
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            // Triggers when any axis reading exceeds 17 in absolute value while no scan is
            // pending, for example values (-17.5, 0, 9.8) qualify because |-17.5| > 17.
            if(sensorType == Sensor.TYPE_ACCELEROMETER && !isOnSensorChanging){
                if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17
                        || Math.abs(values[2]) > 17)) {
                    loadProgressDialog(activity.getResources().getString(R.string.ct_QueryIngBluetoothDevice));
                    isOnSensorChanging = true;
                    LogUtils.d("BaseBluetoothActivity","onSensorChanged: ");
                    // 震动提示
                    mVibrator.vibrate(500);
                    // 播放声音
                    mSndPool.play(mSoundPoolMap.get(0),0.2f, 0.2f, 0, 0, 1);
                    //扫描beacon
                    BeginLeScan();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Dedupes by "major,minor" text and keeps the earliest entry. Scanning k downward from the end
     * keeps lower indexes stable after a removal. For [X, X, Y], i=0 removes index 1, leaving [X,
     * Y].
     */
    protected void removeSameDevice() {
        LogUtils.d("BaseBluetoothActivity","mIBeaconList.size()==="+"前"+mIBeaconList.size());
        for(int i=0;i<mIBeaconList.size()-1;i++){
            for(int k=mIBeaconList.size()-1;k>i;k--){
                if((mIBeaconList.get(k).major+","+mIBeaconList.get(k).minor).
                        equals(mIBeaconList.get(i).major+","+mIBeaconList.get(i).minor)){
                    mIBeaconList.remove(k);
                }
            }
        }
        LogUtils.d("BaseBluetoothActivity","mIBeaconList.size()==="+"后"+mIBeaconList.size());
    }
    /**
     * beacon扫描服务
     */
    public void BeginLeScan(){
        mIBeaconList.clear();
        // Stops the previous scan while mScanCallback still refers to its callback, since stopScan
        // needs that same object.
        EndScan();
        // API 18 to 20 use the legacy adapter scan with mLeScanCallback; API 21 and above use a
        // fresh ScanCallback stored in mScanCallback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2&&Build.VERSION.SDK_INT < 21) {
            final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.
                    BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.
                    BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            BluetoothLeScanner mBluetoothLeScanner = null;
            if (mBluetoothAdapter != null) {
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
            // No filters and a report delay of 0, so every advertisement is delivered to
            // onScanResult as soon as it is seen.
            List<ScanFilter> filters = new ArrayList<ScanFilter>();
            ScanSettings mScanSetting = new ScanSettings.Builder().setScanMode(ScanSettings.
                    SCAN_MODE_LOW_LATENCY).setReportDelay(0).build();
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    try {
                        // Skips RSSI 127; exceptions from parsing or a missing scan record are
                        // caught so later results still arrive.
                        if(result.getRssi()!=127){
                            iBeaconClass.iBeacon beaconclass =
                                    mBeaconClass.formToiBeacon(result.getDevice(),
                                            result.getRssi(),result.getScanRecord().getBytes());
                            if(beaconclass!=null
                                    && beaconclass.proximityUuid!=null){
                                if("5F519375-F24E-4EA7-9794-5BD04ADD03CC".equalsIgnoreCase(beaconclass.proximityUuid)){
                                    mIBeaconList.add(beaconclass);
                                    LogUtils.d("BaseBluetoothActivity",
                                            "筛选成功beacon: proximityUuid==="+
                                                    beaconclass.proximityUuid +
                                                    " ,major==="+beaconclass.major +
                                                    " ,minor==="+beaconclass.minor);

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }
                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }
            };
            // When Bluetooth is off the scanner is null and nothing starts, but the delayed
            // message is still posted.
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.startScan(filters, mScanSetting, mScanCallback);
            }
        }
        mHandler.sendEmptyMessageDelayed(65, AppConfig.BLUETOOTH_SE_LECAN_DEFAYLTTIME);
    }
    /**
     * 扫描回调
     */
    // Device scan callback.
    protected BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Applies the same RSSI, parse and fixed-UUID rules as the API 21 callback.
            if(rssi!=127){
                iBeaconClass.iBeacon beaconclass =
                        mBeaconClass.formToiBeacon(device,rssi,scanRecord);
                LogUtils.d("BaseBluetoothActivity","onLeScan: beacon"+beaconclass);
                if(beaconclass!=null
                        && beaconclass.proximityUuid!=null){
                    if("5F519375-F24E-4EA7-9794-5BD04ADD03CC".equalsIgnoreCase(beaconclass.proximityUuid)){
                        mIBeaconList.add(beaconclass);
                        LogUtils.d("BaseBluetoothActivity","筛选成功beacon: proximityUuid==="+
                                beaconclass.proximityUuid +
                                " ,major==="+beaconclass.major +
                                " ,minor==="+beaconclass.minor);

                    }
                }

            }
        }
    };
    /**
     * Picks the stop call that matches the API level's start call; null checks make it a no-op
     * before any scan.
     */
    public void EndScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2&&Build.VERSION.SDK_INT < 21) {
            final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.
                    BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter != null && mLeScanCallback != null) {
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.
                    BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            BluetoothLeScanner  mBluetoothScanner = mBluetoothAdapter == null ? null
                    : mBluetoothAdapter.getBluetoothLeScanner();
            if (mBluetoothScanner != null && mScanCallback !=null) {
                mBluetoothScanner.stopScan(mScanCallback);
            }
        }

    }
}
