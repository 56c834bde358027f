/*
 * Fills one row per ordered goods item with its name, price and quantity, and makes the evaluate
 * view clickable only for items that have not been evaluated yet.
 */
package com.velviro.shop.adpater;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.shop.bean.OrderGoodsDetailBean;
import com.ygj.R;

import java.util.List;

/**
 * 功能描述：商家订单详情的适配器
 */
public class OrderGoodsDetailAdapter extends BaseQuickAdapter<OrderGoodsDetailBean, BaseViewHolder> {

    public OrderGoodsDetailAdapter(@Nullable List<OrderGoodsDetailBean> data) {
        super(R.layout.shop_item_list_shoporder_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderGoodsDetailBean item) {
        helper.setText(R.id.id_itemName, item.getItemName())
                .setText(R.id.id_itemPrice, mContext.getResources().getString(R.string.ct_unitPriceSymbol_hint) +
                        item.getItemPrice())
                .setText(R.id.id_itemNum, mContext.getResources().getString(R.string.ct_unitNum_hint) +
                        getItemNumberText(item));
        //判断是否已评论
        if (item.isEvalute()) {
            // Evaluated rows show the finished text and stop taking clicks, while unevaluated rows
            // register the view as a child click for the adapter's listener.
            helper.setText(R.id.id_itemEvaluate, R.string.ct_toEvaluated_hint);
            helper.getView(R.id.id_itemEvaluate).setClickable(false);
        } else {
            helper.addOnClickListener(R.id.id_itemEvaluate);// 添加每个item内的子项点击事件
        }
    }

    /**
     * Falls back to the float quantity when the integer quantity is the string "0"; for example
     * "0" with a float quantity of "12.50" shows 12.50.
     */
    private String getItemNumberText(OrderGoodsDetailBean item) {
        return "0".equals(item.getItemNumbers()) ? item.getItemNumbersFloat() : item.getItemNumbers();
    }
}
