/*
 * Shows a user's orders with BaseQuickAdapter in the shop_item_order layout: shop name, status
 * text, order number, creation time and total price. OrderManageListAdapter reuses this layout and
 * binding.
 */
package com.velviro.shop.adpater;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.shop.bean.OrderBean;
import com.ygj.R;

import java.util.List;

/**
 * 功能描述：用户的订单列表
 */
public class OrderListAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

    public OrderListAdapter(@Nullable List<OrderBean> data) {
        super(R.layout.shop_item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderBean item) {
        // The total is the unit-price symbol string followed by orderTotalPrice; mContext is the
        // context BaseQuickAdapter keeps for its rows.
        helper.setText(R.id.id_shopName, item.getShopName())
                .setText(R.id.id_tv_orderStatus, item.getStatusName())
                .setText(R.id.id_tv_out_trade_no, item.getOrderNo())
                .setText(R.id.id_tv_payTradeTime, item.getOrderCreateTime())
                .setText(R.id.id_tv_actualPay, mContext.getResources().getString(R.string.ct_unitPriceSymbol_hint) +
                        item.getOrderTotalPrice());
    }
}
