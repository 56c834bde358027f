/*
 * Stand-in for AlertView (com.bigkoo.alertview): only what this app's screens call, written from
 * those callers. A dialog with title, message, an optional extra view and one button per text.
 * A button click calls onItemClick(this, position) and closes the alert: the cancel button is -1,
 * the destructive buttons are 0.., then the other buttons follow on.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the alert in an Android Dialog with plain TextView buttons and no animation; the library's
 * AlertView instead adds its own layout to the activity's content view and animates it in and out.
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout extContainer;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        int pad = dp(14);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView tv = text(title, Color.BLACK, pad);
            tv.setTextSize(18);
            root.addView(tv);
        }
        if (msg != null) {
            root.addView(text(msg, Color.DKGRAY, pad));
        }
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(extContainer);

        // Alert 把按钮排成一行（取消在最左），ActionSheet 竖排（取消在最下）
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(style == Style.Alert ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (cancel != null && style == Style.Alert) {
            addButton(buttons, cancel, -1, style);
        }
        int position = 0;
        if (destructive != null) {
            for (String s : destructive) {
                addButton(buttons, s, position++, style).setTextColor(Color.RED);
            }
        }
        if (others != null) {
            for (String s : others) {
                addButton(buttons, s, position++, style);
            }
        }
        if (cancel != null && style != Style.Alert) {
            addButton(buttons, cancel, -1, style);
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(style == Style.Alert ? dp(290) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(AlertView.this);
            }
        });
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView text(String s, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad / 2);
        return tv;
    }

    private TextView addButton(LinearLayout parent, String s, final int position, Style style) {
        TextView button = text(s, Color.rgb(0x00, 0x7A, 0xFF), dp(14));
        button.setPadding(dp(8), dp(12), dp(8), dp(12));
        button.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(AlertView.this, position);
            }
            dismiss();
        });
        parent.addView(button, style == Style.Alert
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** 在消息与按钮之间加入自定义视图 */
    public AlertView addExtView(View extView) {
        extContainer.addView(extView);
        return this;
    }

    /** 点击外部或返回键是否关闭 */
    public AlertView setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
