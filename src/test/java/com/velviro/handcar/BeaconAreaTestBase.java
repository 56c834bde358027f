/*
 * Shared helpers for screens that scan beacons, use location, pick times or show RecyclerView
 * lists. Bluetooth is turned on before every test, but location only for tests that call
 * turnLocationOn. beacon passes a built advertisement to the screen's own ScanCallback. scanBeacon
 * then moves the clock on so the scan can end and the point lookup can settle, and locate hands a
 * fix straight to LocationUtil. rows binds every adapter item into a new view holder and joins its
 * visible texts.
 */
package com.velviro.handcar;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velviro.AppTestBase;
import com.velviro.base.BaseBluetoothActivity;
import com.velviro.common.util.LocationUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 手推车、巡查、保洁评价、签到的测试共用：像扫描器那样报告信标（扫描期间靠近签到点、巡查点的信标），
 * 像定位 SDK 那样给出定位，在弹出的时间选择器里选择，读列表各项的文字。
 */
public abstract class BeaconAreaTestBase extends AppTestBase {

    /** 签到点、巡查点信标的 UUID（BaseBluetoothActivity 只认这一个） */
    protected static final String UUID = "5F519375-F24E-4EA7-9794-5BD04ADD03CC";

    /** 手机的蓝牙开着（蓝牙界面进入时即开始扫描） */
    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** 手机的定位服务开着（要定位的界面的测试在自己的 @Before 里调用） */
    protected static void turnLocationOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both the location service and the GPS provider are turned on, for screens that check
        // either one.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** 让模拟时钟走过防连点的间隔，再点视图 */
    protected void tap(View v) {
        passClickInterval();
        click(v);
    }

    /** 扫描器报告一个信标的广播（界面的扫描回调 callback 须已建立），然后空转主线程 */
    protected void beacon(ScanCallback callback, String uuid, int major, int minor) {
        assertNotNull("no scan is running", callback);
        // The advertisement bytes for the UUID, major and minor are parsed into a ScanRecord, the
        // form a real scan delivers.
        ScanRecord record = ScanRecord.parseFromBytes(advertisement(uuid, major, minor, -59));
        // ScanResult takes the device, the record, the RSSI (-60 here) and a timestamp; the device
        // address is fixed.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), record, -60, 0L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 扫描期间靠近信标 UUID,major,minor，等扫描结束、点位查到 */
    protected void scanBeacon(BaseBluetoothActivity screen, int major, int minor) {
        beacon(screen.mScanCallback, UUID, major, minor);
        // Five seconds of simulated time pass after the report, then settle waits for the point
        // lookup to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        settle();
    }

    /** 定位 SDK 给出一次成功的定位 */
    protected void locate(double longitude, double latitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        // The fix goes straight to LocationUtil's listener, without the SDK's location client.
        LocationUtil.getInstance().onLocationChanged(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在显示着的时间选择器里把各列依次设为 values（年、月……），再点“确定” */
    protected void chooseTime(int... values) {
        Dialog dialog = shownDialog();
        List<NumberPicker> pickers = numberPickers(dialog);
        for (int i = 0; i < values.length; i++) {
            // Values go to the pickers in order; pickers past values.length keep their value, and
            // more values than pickers throws IndexOutOfBoundsException.
            pickers.get(i).setValue(values[i]);
        }
        // The confirm button is found by its text in the dialog's view tree.
        click(findByText(dialog.getWindow().getDecorView(), "确定"));
    }

    /** 列表每一项（按适配器的全部数据，不只是屏上的几行）显示的文字，以空格连起 */
    @SuppressWarnings("unchecked")
    protected List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item gets a new holder that is bound directly, so items off screen are read too
            // without laying out the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            collectTexts(holder.itemView, texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    private void collectTexts(View v, List<String> out) {
        // A hidden or gone view is skipped along with all its children, so only visible text is
        // joined.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so their text is taken as well.
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }
}
