// Stand-in for the android-wheel widget (vendored as com.velviro.android.widget.wheell): only what this app's code calls, written from those callers.
package com.velviro.android.widget.wheell;

/**
 * 滚轮的数据: 一组选项, 按下标取显示文字
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }
}
