package com.velviro.handcar;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.axaet.ibeacon.beans.iBeaconClass;
import com.velviro.AppTestBase;
import com.velviro.base.ui.adapter.IndexAdapter;
import com.velviro.base.ui.bean.IndexSectionBean;
import com.velviro.common.util.LocationUtil;
import com.ygj.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 手推车、巡查、保洁评价的测试共用：从首页宫格打开界面，像扫描器那样报告信标，像定位 SDK 那样给出定位，
 * 在弹出的选择器里选择。
 */
public abstract class BeaconAreaTestBase extends AppTestBase {

    /** 手机的蓝牙开着（蓝牙界面进入时即开始扫描） */
    @Before
    public void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** 从 app 启动到主界面，点首页宫格的入口，返回打开的界面（其请求已完成） */
    protected Activity openFromHome(String entry) {
        Activity screen = startFromHome(entry);
        settle();
        return screen;
    }

    /** 同 openFromHome，但界面刚建起即返回（不等它的请求，模拟时钟也不再走） */
    protected Activity startFromHome(String entry) {
        Activity main = startToMain();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.id_recycler);
        List<IndexSectionBean> entries = ((IndexAdapter) grid.getAdapter()).getData();
        for (int i = 0; i < entries.size(); i++) {
            if (!entries.get(i).isHeader && entry.equals(entries.get(i).t.getFunctionName())) {
                grid.scrollToPosition(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        clickText(main, entry);
        Activity screen = startedActivity(main);
        assertNotNull("home entry " + entry + " opened nothing", screen);
        return screen;
    }

    /** 让模拟时钟走过防连点的间隔，再点视图 */
    protected void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(v);
    }

    /** 扫描器报告一个信标的广播（界面的扫描回调 callback 须已建立），然后空转主线程 */
    protected void beacon(ScanCallback callback, String uuid, int major, int minor) {
        assertNotNull("no scan is running", callback);
        ScanRecord record = ScanRecord.parseFromBytes(iBeaconClass.advertisement(uuid, major, minor, -59));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), record, -60, 0L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 定位 SDK 给出一次成功的定位 */
    protected void locate(double longitude, double latitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        LocationUtil.getInstance().onLocationChanged(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 正显示着的选择器（对话框） */
    protected Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no picker is shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** 在显示着的选项选择器里点选 option，再点“确定” */
    protected void chooseOption(String option) {
        Dialog dialog = shownDialog();
        View v = findByText(dialog.getWindow().getDecorView(), option);
        assertNotNull("the picker does not offer " + option, v);
        click(v);
        click(findByText(dialog.getWindow().getDecorView(), "确定"));
    }

    /** 在显示着的时间选择器里把各列依次设为 values（年、月……），再点“确定” */
    protected void chooseTime(int... values) {
        Dialog dialog = shownDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collectPickers(dialog.getWindow().getDecorView(), pickers);
        for (int i = 0; i < values.length; i++) {
            pickers.get(i).setValue(values[i]);
        }
        click(findByText(dialog.getWindow().getDecorView(), "确定"));
    }

    private void collectPickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectPickers(g.getChildAt(i), out);
            }
        }
    }

    /** 列表每一项（按适配器的全部数据，不只是屏上的几行）显示的文字，以空格连起 */
    @SuppressWarnings("unchecked")
    protected List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            collectTexts(holder.itemView, texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    private void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
