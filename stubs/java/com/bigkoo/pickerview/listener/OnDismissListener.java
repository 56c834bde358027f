/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): only what this app's screens call,
 * written from those callers.
 */
package com.bigkoo.pickerview.listener;

/**
 * 选择器关闭时回调，o 为关闭的选择器
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
