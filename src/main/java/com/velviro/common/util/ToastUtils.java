/*
 * Shows toasts in two ways. The show*Toast methods each make and show a new Toast. The showOnce*
 * variants go through showOnce, which keeps the latest Toast in the static field onceToast so it
 * can be cancelled when the next one appears.
 */
package com.velviro.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：showOnce* 复用同一个 Toast，连续调用时只显示最新的一条；show*Toast 每次新建。
 */
public class ToastUtils {

    private static Toast onceToast;

    public static void showOnceToast(Context context, int resId) {
        showOnce(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showOnceToast(Context context, String text) {
        showOnce(context, text, Toast.LENGTH_SHORT);
    }

    public static void showOnceLongToast(Context context, int resId) {
        showOnce(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showOnceLongToast(Context context, String text) {
        showOnce(context, text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    private static void showOnce(Context context, String text, int duration) {
        if (onceToast != null) {
            // Cancelling the previous toast first stops rapid calls from queuing toasts that would
            // otherwise show one after another.
            onceToast.cancel();
        }
        // The application context is used because the Toast is kept in a static field, which would
        // otherwise hold on to an activity.
        onceToast = Toast.makeText(context.getApplicationContext(), text, duration);
        onceToast.show();
    }
}
