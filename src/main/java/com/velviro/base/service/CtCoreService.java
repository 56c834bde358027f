/*
 * Listens in the background for connectivity changes and Bluetooth state changes, using one
 * receiver that is registered in onCreate and unregistered in onDestroy. A connectivity change
 * updates the stored network mode through NetUtils. A change of the Bluetooth state to ON posts
 * EventBus event 80, while other Bluetooth states are ignored.
 */
package com.velviro.base.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import com.velviro.common.util.CtUtil;
import com.velviro.common.util.NetUtils;

/**
 * 应用的常驻服务（BaseApplication 启动）：
 * 网络变化时更新 GlobalVariables.net_mode；蓝牙开启完成时发出 EventBus 消息 80（蓝牙界面收到后开始扫描）。
 */
public class CtCoreService extends Service {

    /**
     * One receiver handles both actions registered in onCreate, and tells them apart by the intent
     * action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetUtils.setNetMode(context);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                // 发送蓝牙开启完成的消息
                CtUtil.sendEventBusPost(80);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // targetSdk 34 起动态注册需声明是否导出；系统广播仍可收到
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed for
        // memory, which keeps the receiver registered.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering matches the registration in onCreate. The receiver must not be
        // unregistered twice.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }
}
