/*
 * Lists the materials in the cart with name, model and chosen quantity, showing the add and remove
 * controls only when editable. Taps on those controls are registered as child clicks for the owner
 * to handle.
 */
package com.velviro.task.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.task.bean.ClientMaterialBean;
import com.velviro.task.bean.MaterialShopCartBean;
import com.ygj.R;

import java.util.List;

/**
 * <p>
 * 选配清单Adapter
 */

public class PopupCartAdapter extends BaseQuickAdapter<ClientMaterialBean, BaseViewHolder> {

    private MaterialShopCartBean<ClientMaterialBean> shopCart;

    private boolean editable;

    public PopupCartAdapter(@Nullable List<ClientMaterialBean> data, final MaterialShopCartBean<ClientMaterialBean> shopCart, boolean editable) {
        super(R.layout.ct_dialog_car_item, data);
        this.shopCart = shopCart;
        this.editable = editable;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClientMaterialBean dataBean) {

        //初始化数据
        helper.setText(R.id.right_dish_name, dataBean.getName());
        helper.setText(R.id.right_dish_model, dataBean.getModel());
        // Each item shown must be a key of the cart map; a missing key yields null and intValue
        // throws.
        helper.setText(R.id.right_dish_account, shopCart.getSingleMap().get(dataBean).intValue() + "");

        // Registered even when the buttons are hidden, so the owner's child-click handler gets
        // their taps whenever they are visible.
        helper.addOnClickListener(R.id.right_dish_remove);
        helper.addOnClickListener(R.id.right_dish_add);
        helper.setVisible(R.id.right_dish_remove, editable);
        helper.setVisible(R.id.right_dish_add, editable);
    }
}
