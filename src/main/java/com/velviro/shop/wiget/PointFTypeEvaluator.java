/*
 * Computes points on a quadratic Bezier curve that runs from the start through a fixed control
 * point to the end, returning a new PointF on each call.
 */
package com.velviro.shop.wiget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线的估值器：起点、终点由动画给出，控制点由构造时给出
 */
public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

    private final PointF control;

    public PointFTypeEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // B(t) = (1-t)²·P0 + 2t(1-t)·C + t²·P1. For example, with start (0,0), control (50,100),
        // end (100,0) and fraction 0.5: x = 0.25·0 + 0.5·50 + 0.25·100 = 50, and y = 0 + 0.5·100 +
        // 0 = 50.
        float rest = 1 - fraction;
        PointF point = new PointF();
        point.x = rest * rest * startValue.x + 2 * fraction * rest * control.x + fraction * fraction * endValue.x;
        point.y = rest * rest * startValue.y + 2 * fraction * rest * control.y + fraction * fraction * endValue.y;
        return point;
    }
}
