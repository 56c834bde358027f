/*
 * Stand-in for StepView (com.baoyachi.stepview): only what this app's screens call, written from
 * those callers. The given texts one under another (bottom to top with reverseDraw(true)); steps
 * before the completing position are complete, the one at it is the current one.
 */
package com.baoyachi.stepview;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VerticalStepView extends BaseStepView<VerticalStepView> {

    private final List<String> texts = new ArrayList<>();
    private int complectingPosition;
    private boolean reverse;

    public VerticalStepView(Context context) {
        this(context, null);
    }

    public VerticalStepView(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL);
    }

    @Override
    protected void refresh() {
        steps.clear();
        for (int i = 0; i < texts.size(); i++) {
            int state = i < complectingPosition ? StepBean.STEP_COMPLETED
                    : i == complectingPosition ? StepBean.STEP_CURRENT : StepBean.STEP_UNDO;
            steps.add(new StepBean(texts.get(i), state));
        }
        if (reverse) {
            Collections.reverse(steps);
        }
        super.refresh();
    }

    /** 已完成的步数 */
    public VerticalStepView setStepsViewIndicatorComplectingPosition(int complectingPosition) {
        this.complectingPosition = complectingPosition;
        refresh();
        return this;
    }

    /** 是否自下而上排列 */
    public VerticalStepView reverseDraw(boolean isReverSe) {
        this.reverse = isReverSe;
        refresh();
        return this;
    }

    public VerticalStepView setStepViewTexts(List<String> texts) {
        this.texts.clear();
        this.texts.addAll(texts);
        refresh();
        return this;
    }

    /** 线与线之间的间距比例，此视图的线长固定 */
    public VerticalStepView setLinePaddingProportion(float linePaddingProportion) {
        return this;
    }
}
