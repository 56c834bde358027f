package com.velviro.shop.imp;

import android.view.View;

/**
 * 购物车变化的回调：列表或购物车弹窗中加、减了一件商品之后调用
 */
public interface ShopCartImp {

    /**
     * 加了一件商品
     *
     * @param view     点击的加号按钮（加入购物车的动画从这里起飞）
     * @param position 商品在列表中的位置
     */
    void add(View view, int position);

    /**
     * 减了一件商品
     */
    void remove(View view, int position);
}
