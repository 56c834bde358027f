/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): only what this app's screens call,
 * written from those callers. The shared part of both pickers: a bottom dialog with a bar holding
 * "取消" and "确定", and a row of columns below it. "确定" hands the current choice to the caller's
 * listener and closes the dialog; "取消" only closes it.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

/**
 * Always shows the picker in an Android Dialog at the bottom of the screen; Android-PickerView by
 * default adds its view to the activity's decor view and uses a dialog only when asked to.
 */
public abstract class BasePickerView {

    protected final Context context;
    private final Dialog dialog;
    /** 放置各列的容器 */
    protected final LinearLayout columns;
    /** show(View) 传入的视图，选择后原样回传 */
    protected View clickView;
    private OnDismissListener onDismissListener;

    protected BasePickerView(Builder<?> builder, int bgColor) {
        this.context = builder.context;
        int pad = dp(12);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(builder.cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(builder.submitColor);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(v -> {
            onSubmit();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(BasePickerView.this);
            }
        });
    }

    /** “确定”时把当前选择交给调用者 */
    protected abstract void onSubmit();

    protected int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 在各列之后加上单位文字（如“年”），text 为 null 或空时不加 */
    protected void addLabel(String text) {
        if (text != null && !text.isEmpty()) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(Color.DKGRAY);
            tv.setPadding(dp(2), 0, dp(6), 0);
            columns.addView(tv);
        }
    }

    public void show() {
        show(null);
    }

    public void show(View v) {
        clickView = v;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setDialogOutSideCancelable(boolean cancelable) {
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setKeyBackCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * 两种选择器的 Builder 共有的部分：标题栏及“取消”“确定”的颜色。B 为具体的 Builder，
     * 链式调用返回的仍是它，可接着调用它自己的方法
     */
    public abstract static class Builder<B extends Builder<B>> {
        private final Context context;
        private int titleBgColor = Color.LTGRAY;
        private int cancelColor = Color.BLUE;
        private int submitColor = Color.BLUE;

        protected Builder(Context context) {
            this.context = context;
        }

        public B setTitleBgColor(int color) {
            this.titleBgColor = color;
            return self();
        }

        public B setCancelColor(int color) {
            this.cancelColor = color;
            return self();
        }

        public B setSubmitColor(int color) {
            this.submitColor = color;
            return self();
        }

        /**
         * The colour is ignored here; the library paints the divider lines around the selected
         * wheel row with it.
         */
        public B setDividerColor(int color) {
            return self();
        }

        /** 外部遮罩颜色，由对话框自身的遮罩代替 */
        public B setBackgroundId(int color) {
            return self();
        }

        /**
         * Ignored here, where each label always sits once after its column; in the library, true
         * shows the label only beside the selected item.
         */
        public B isCenterLabel(boolean centerLabel) {
            return self();
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }
}
