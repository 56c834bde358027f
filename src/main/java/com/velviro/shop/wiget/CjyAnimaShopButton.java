/*
 * Extends AnimShopButton so the shown quantity changes only after a listener approves the click.
 * Each add or remove click first goes to OnClickImpl, and the base class's own click handling runs
 * only if that call returns true. With no listener set, the button behaves like the base class.
 * setReplenish changes opacity only and does not block clicks.
 */
package com.velviro.shop.wiget;

import android.content.Context;
import android.util.AttributeSet;

import com.mcxtzhang.lib.AnimShopButton;

/**
 * 商品数量加减按钮：点击加、减时先问 OnClickImpl（由它改动购物车），它同意了才改动按钮上的数量；
 * 补货中（库存为 0）时按钮变淡。
 */
public class CjyAnimaShopButton extends AnimShopButton {

    private OnClickImpl mOnClickImpl;

    public CjyAnimaShopButton(Context context) {
        super(context);
    }

    public CjyAnimaShopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CjyAnimaShopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmOnClickImpl(OnClickImpl onClickImpl) {
        this.mOnClickImpl = onClickImpl;
    }

    /**
     * 设置是否补货中
     */
    public void setReplenish(boolean replenish) {
        setAlpha(replenish ? 0.4f : 1.0f);
    }

    @Override
    protected void onAddClick() {
        // A false return leaves the displayed count unchanged, so the count moves only when the
        // listener has accepted the change.
        if (mOnClickImpl == null || mOnClickImpl.onAddBtnClick()) {
            super.onAddClick();
        }
    }

    @Override
    protected void onDelClick() {
        if (mOnClickImpl == null || mOnClickImpl.onDelBtnClick()) {
            super.onDelClick();
        }
    }

    /**
     * 加、减点击的处理，返回 true 时按钮上的数量随之加减
     */
    public interface OnClickImpl {
        boolean onAddBtnClick();

        boolean onDelBtnClick();
    }
}
