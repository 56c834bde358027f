/*
 * A picker dialog. In onCreate it copies the adapter's items into a NumberPicker and preselects
 * the item equal to selectedItem. The confirm button posts a Message with code what and the picked
 * index as arg1 to the handler. The constructor stores the inputs, and they are read only when the
 * content is first created.
 */
package com.velviro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velviro.android.widget.wheell.ArrayWheelAdapter;
import com.ygj.R;

/**
 * 滚轮选择对话框: 在滚轮上显示 adapter 的选项, 点"确定"后向 handler 发送消息 what, arg1 为选中项的下标.
 */
public class WheelViewDialog extends Dialog implements View.OnClickListener {

    private int what;
    private Handler handler;
    private ArrayWheelAdapter adapter;
    private String title;// 标题, 为空时用布局里的默认标题
    private String selectedItem;// 初始选中项, 为空时选中第一项
    private NumberPicker picker;

    public WheelViewDialog(Context context, int theme, int what, Handler handler, ArrayWheelAdapter adapter, String title, String selectedItem) {
        super(context, theme);
        this.what = what;
        this.handler = handler;
        this.adapter = adapter;
        this.title = title;
        this.selectedItem = selectedItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ct_dialog_wheelview);
        picker = (NumberPicker) findViewById(R.id.id_wheel_picker);
        if (title != null) {
            ((TextView) findViewById(R.id.id_wheel_title)).setText(title);
        }
        findViewById(R.id.id_wheel_cancel).setOnClickListener(this);
        findViewById(R.id.id_wheel_ok).setOnClickListener(this);

        int count = adapter.getItemsCount();
        // With no items the picker is left unconfigured, and onClick then sends nothing.
        if (count > 0) {
            String[] items = new String[count];
            int selected = 0;
            // Scans every item and keeps the last match, so with duplicates the later one is
            // selected; no match, or a null selectedItem, leaves index 0.
            for (int i = 0; i < count; i++) {
                items[i] = adapter.getItem(i);
                if (items[i].equals(selectedItem)) {
                    selected = i;
                }
            }
            picker.setMinValue(0);
            picker.setMaxValue(count - 1);
            // The displayed values map indexes 0..count-1 to item text, so getValue returns an
            // index: with three items and selectedItem equal to the second, the wheel starts at
            // value 1.
            picker.setDisplayedValues(items);
            picker.setWrapSelectorWheel(false);
            picker.setValue(selected);
        }
    }

    /**
     * 显示在屏幕底部
     * @param canceledOnTouchOutside 点击对话框外是否关闭
     */
    public void showDialogNow(boolean canceledOnTouchOutside) {
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        show();
        // The dialog is placed full width along the bottom of the screen after show.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_wheel_ok && adapter.getItemsCount() > 0) {
            // arg1 carries the picker index and arg2 is unused (0).
            handler.obtainMessage(what, picker.getValue(), 0).sendToTarget();
        }
        dismiss();
    }
}
