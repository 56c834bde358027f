/*
 * Stand-in for StepView (com.baoyachi.stepview): only what this app's screens call, written from
 * those callers. The given steps side by side, left to right, each in the state its StepBean says.
 */
package com.baoyachi.stepview;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyachi.stepview.bean.StepBean;

import java.util.List;

public class HorizontalStepView extends BaseStepView<HorizontalStepView> {

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs, HORIZONTAL);
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> stepsBeanList) {
        steps.clear();
        steps.addAll(stepsBeanList);
        refresh();
        return this;
    }
}
