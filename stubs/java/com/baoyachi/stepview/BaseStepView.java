/*
 * Stand-in for StepView (com.baoyachi.stepview): only what this app's screens call, written from
 * those callers. The shared part of both step views: each step is an icon (complete, attention or
 * default) with its text, and a line joins it to the one before (completed-line colour when the
 * step has been reached). The view is rebuilt on every setter.
 */
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds each step out of plain child views (an ImageView and a TextView per step, and a thin View
 * as the line before it) and removes and rebuilds them all on every setter call; the StepView
 * library instead draws its indicator of circles and lines on a canvas.
 */
@SuppressWarnings("unchecked")
public abstract class BaseStepView<T extends BaseStepView<T>> extends LinearLayout {

    protected final List<StepBean> steps = new ArrayList<>();
    private int textSize = 14;
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.GRAY;
    private int completedTextColor = Color.WHITE;
    private int unCompletedTextColor = Color.GRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    protected BaseStepView(Context context, AttributeSet attrs, int orientation) {
        super(context, attrs);
        setOrientation(orientation);
        setGravity(orientation == HORIZONTAL ? Gravity.TOP : Gravity.START);
    }

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 按 steps 重新生成各步骤 */
    protected void refresh() {
        removeAllViews();
        boolean horizontal = getOrientation() == HORIZONTAL;
        for (int i = 0; i < steps.size(); i++) {
            StepBean step = steps.get(i);
            boolean reached = step.getState() != StepBean.STEP_UNDO;
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(reached ? completedLineColor : unCompletedLineColor);
                LayoutParams lp = horizontal ? new LayoutParams(0, dp(2), 0.5f) : new LayoutParams(dp(2), dp(16));
                if (horizontal) {
                    lp.topMargin = dp(7);
                } else {
                    lp.leftMargin = dp(7);
                }
                addView(line, lp);
            }
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(horizontal ? VERTICAL : HORIZONTAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            Drawable d = step.getState() == StepBean.STEP_COMPLETED ? completeIcon
                    : step.getState() == StepBean.STEP_CURRENT ? attentionIcon : defaultIcon;
            if (d != null) {
                icon.setImageDrawable(d.getConstantState() != null ? d.getConstantState().newDrawable() : d);
            }
            item.addView(icon, new LayoutParams(dp(16), dp(16)));
            TextView text = new TextView(getContext());
            text.setText(step.getName());
            text.setTextSize(textSize);
            text.setTextColor(reached ? completedTextColor : unCompletedTextColor);
            text.setPadding(dp(4), 0, dp(4), 0);
            item.addView(text);
            addView(item, horizontal ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public T setTextSize(int textSize) {
        this.textSize = textSize;
        refresh();
        return (T) this;
    }

    public T setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        refresh();
        return (T) this;
    }

    public T setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        refresh();
        return (T) this;
    }

    public T setStepViewComplectedTextColor(int color) {
        completedTextColor = color;
        refresh();
        return (T) this;
    }

    public T setStepViewUnComplectedTextColor(int color) {
        unCompletedTextColor = color;
        refresh();
        return (T) this;
    }

    public T setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        refresh();
        return (T) this;
    }

    public T setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        refresh();
        return (T) this;
    }

    public T setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        refresh();
        return (T) this;
    }
}
