/*
 * Stand-in for the iBeacon SDK (com.axaet.ibeacon): only what this app's screens call, written
 * from those callers. The app scans with Android's own BluetoothLeScanner / LeScanCallback and
 * hands each advertisement to formToiBeacon, which reads the standard iBeacon manufacturer data
 * (02 15, 16-byte UUID, major, minor, measured power).
 */
package com.axaet.ibeacon.beans;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;
import java.util.UUID;

public class iBeaconClass {

    private static final iBeaconClass INSTANCE = new iBeaconClass();

    /** 一个信标的广播内容 */
    public static class iBeacon {
        public String proximityUuid;
        public int major;
        public int minor;
        /** 估算距离（米） */
        public double distance;
    }

    public static iBeaconClass getInstance() {
        return INSTANCE;
    }

    /**
     * 把一次扫描结果解析为信标，不是 iBeacon 广播时返回 null
     */
    public iBeacon formToiBeacon(BluetoothDevice device, int rssi, byte[] scanRecord) {
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            if (len == 0) {
                break;
            }
            int d = i + 2;
            if ((scanRecord[i + 1] & 0xFF) == 0xFF && len >= 26 && i + 1 + len <= scanRecord.length
                    && (scanRecord[d + 2] & 0xFF) == 0x02 && (scanRecord[d + 3] & 0xFF) == 0x15) {
                long high = 0;
                long low = 0;
                for (int k = 0; k < 8; k++) {
                    high = (high << 8) | (scanRecord[d + 4 + k] & 0xFF);
                    low = (low << 8) | (scanRecord[d + 12 + k] & 0xFF);
                }
                iBeacon beacon = new iBeacon();
                beacon.proximityUuid = new UUID(high, low).toString().toUpperCase(Locale.US);
                beacon.major = ((scanRecord[d + 20] & 0xFF) << 8) | (scanRecord[d + 21] & 0xFF);
                beacon.minor = ((scanRecord[d + 22] & 0xFF) << 8) | (scanRecord[d + 23] & 0xFF);
                int txPower = scanRecord[d + 24];
                beacon.distance = distance(txPower, rssi);
                return beacon;
            }
            i += len + 1;
        }
        return null;
    }

    private static double distance(int txPower, int rssi) {
        if (rssi == 0 || txPower == 0) {
            return -1;
        }
        double ratio = rssi * 1.0 / txPower;
        return ratio < 1.0 ? Math.pow(ratio, 10) : 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }
}
