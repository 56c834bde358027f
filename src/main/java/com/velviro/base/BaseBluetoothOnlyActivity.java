/*
 * Scans continuously for Bluetooth LE beacons and hands each one whose proximity UUID matches
 * uuidDevice to the registered ILeScanListener. init turns Bluetooth on, or posts event 80 when it
 * is already on; a subclass then calls BeginLeScan, having set the UUID and the listener first.
 * Both scan paths, the pre-Lollipop LeScanCallback and the Lollipop ScanCallback, pass their
 * results to onBeaconScanned. EndScan stops whichever path is running, and onDestroy calls it.
 * removeSameDeviceHandCar is a separate helper that removes duplicate hand-cart entries by major
 * and minor.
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
import android.os.Build;

import com.axaet.ibeacon.beans.iBeaconClass;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.handcar.bean.HandCarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 只用蓝牙信标的Activity（不用摇一摇、人脸）：持续扫描，把 UUID 相符的每个信标交给 ILeScanListener
 *
 * 手推车盘点使用此功能。init 里确认蓝牙开启，已开启时发出 EventBus 消息 80，子类收到后调用 BeginLeScan()。
 */
public class BaseBluetoothOnlyActivity extends BaseActivity {

    /**
     * 扫描到 UUID 相符的信标时回调（在主线程）
     */
    public interface ILeScanListener {
        void onLeScanListener(iBeaconClass.iBeacon iBeacon);
    }

    // 蓝牙信标的相关参数
    protected iBeaconClass mBeaconClass;
    /**
     * Stays null when osIsSupportBlueTooth fails or the system returns no adapter; BeginLeScan and
     * EndScan then return at once.
     */
    public BluetoothAdapter mBluetoothAdapter;
    //为5.0做的
    public ScanCallback mScanCallback;//5.0以上
    // 只回调此 UUID 的信标
    private String uuidDevice;
    /**
     * Read on the UI thread when each beacon is delivered, so it can be set or replaced after
     * scanning starts; while it is null, matches are dropped.
     */
    private ILeScanListener mILeScanListener;

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        // 确认当前机器是否支持蓝牙4.0
        if (CtUtil.osIsSupportBlueTooth()) {
            mBeaconClass = iBeaconClass.getInstance();
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // A null adapter falls into the else branch and still posts 80; BeginLeScan then
            // returns without scanning.
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                // 启动蓝牙，开启完成后由 CtCoreService 发出消息 80
                mBluetoothAdapter.enable();
            } else {
                // 发送蓝牙开启完成的消息
                CtUtil.sendEventBusPost(80);
            }
        }
    }

    public void setUuidDevice(String uuidDevice) {
        this.uuidDevice = uuidDevice;
    }

    public void setmILeScanListener(ILeScanListener mILeScanListener) {
        this.mILeScanListener = mILeScanListener;
    }

    @Override
    protected void onDestroy() {
        // Scanning stops before the base class tears down, so no results are delivered to a
        // destroyed screen.
        EndScan();
        super.onDestroy();
    }

    /**
     * 按 major,minor 去重，保留先出现的一条
     */
    protected void removeSameDeviceHandCar(List<HandCarBean> handCars) {
        // The outer loop stops before size-1, so an empty list or a one-item list is left
        // untouched.
        for (int i = 0; i < handCars.size() - 1; i++) {
            // Walking k down from the end means removing index k never shifts the items still to
            // be compared, and the earliest entry at i is the one kept. Example: the keys 1,2 then
            // 1,3 then 1,2 lose only the third entry.
            for (int k = handCars.size() - 1; k > i; k--) {
                if ((handCars.get(k).getMajor() + "," + handCars.get(k).getMinor())
                        .equals(handCars.get(i).getMajor() + "," + handCars.get(i).getMinor())) {
                    handCars.remove(k);
                }
            }
        }
    }

    /**
     * 解析一次扫描结果，UUID 相符时回调监听
     */
    private void onBeaconScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results that report an rssi of 127 are skipped before parsing.
        if (rssi != 127) {
            final iBeaconClass.iBeacon beacon = mBeaconClass.formToiBeacon(device, rssi, scanRecord);
            // A null beacon or a missing UUID is dropped; the comparison ignores case, and if
            // uuidDevice was never set nothing matches, because equalsIgnoreCase(null) is false.
            if (beacon != null && beacon.proximityUuid != null && beacon.proximityUuid.equalsIgnoreCase(uuidDevice)) {
                LogUtils.d("BaseBluetoothOnlyActivity", "beacon: major===" + beacon.major + " ,minor===" + beacon.minor);
                // Scan callbacks are not guaranteed to run on the main thread, so delivery is
                // posted to it, which is what the interface comment promises.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mILeScanListener != null) {
                            mILeScanListener.onLeScanListener(beacon);
                        }
                    }
                });
            }
        }
    }

    /**
     * beacon扫描服务，一直扫描到 EndScan
     */
    public void BeginLeScan() {
        // Stopping first matters because the next lines replace mScanCallback; without this the
        // running scan's callback would be lost and EndScan could never stop it.
        EndScan();
        if (mBluetoothAdapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
            // Low-latency mode with a report delay of 0 delivers each result as soon as it is
            // found instead of in batches.
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(0).build();
            // A new callback is made on each call and kept in the field so EndScan can pass the
            // same object to stopScan.
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    onBeaconScanned(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                }
            };
            // 蓝牙关闭时 scanner 为 null，不扫描
            if (scanner != null) {
                // An empty filter list means the system does no filtering; matching happens only
                // in onBeaconScanned.
                scanner.startScan(new ArrayList<ScanFilter>(), settings, mScanCallback);
            }
        }
    }

    // Device scan callback（5.0以下）
    protected BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The pre-Lollipop path feeds the same handler as the newer one.
            onBeaconScanned(device, rssi, scanRecord);
        }
    };

    public void EndScan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        } else {
            BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
            // mScanCallback is null until the first Lollipop scan, so calling EndScan before any
            // scan does nothing.
            if (scanner != null && mScanCallback != null) {
                scanner.stopScan(mScanCallback);
            }
        }
    }
}
