/*
 * Image view moved along a path by an animator. Each setMPointF call stores the point and places
 * the view there with setX and setY.
 */
package com.velviro.shop.wiget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 加入购物车时飞向购物车的小球。属性动画按属性名 "mPointF" 调用 setMPointF 移动它。
 */
public class FakeAddImageView extends AppCompatImageView {

    private PointF mPointF;

    public FakeAddImageView(Context context) {
        super(context);
    }

    public FakeAddImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointF getMPointF() {
        return mPointF;
    }

    /**
     * pointF must not be null, since its x and y are read at once.
     */
    public void setMPointF(PointF pointF) {
        this.mPointF = pointF;
        setX(pointF.x);
        setY(pointF.y);
    }
}
