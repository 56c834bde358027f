/*
 * Shop-side order list that binds everything the user order list binds and adds the consignee
 * name.
 */
package com.velviro.shop.adpater;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.shop.bean.OrderBean;
import com.ygj.R;

import java.util.List;

/**
 * 功能描述：店铺的订单列表（店员管理）：用户订单列表的各项，再加收货人
 */
public class OrderManageListAdapter extends OrderListAdapter {

    public OrderManageListAdapter(@Nullable List<OrderBean> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        // The parent constructor fixes the layout to shop_item_order, so that layout must contain
        // id_ConsigneeName; super.convert runs first and fills the shared views.
        super.convert(helper, item);
        helper.setText(R.id.id_ConsigneeName, item.getOrderDeliveryUsername());
    }
}
