/*
 * Shows product reviews with BaseQuickAdapter, which inflates shop_item_evaluate for each row and
 * calls convert to fill it with the reviewer name, text, creation time and star rating.
 */
package com.velviro.shop.adpater;

import android.support.annotation.Nullable;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.shop.bean.ItemEvaluateInfoBean;
import com.ygj.R;

import java.util.List;

/**
 * 功能描述：商品的评价列表
 */
public class EvaLuateListAdapter extends BaseQuickAdapter<ItemEvaluateInfoBean, BaseViewHolder> {

    public EvaLuateListAdapter(@Nullable List<ItemEvaluateInfoBean> data) {
        super(R.layout.shop_item_evaluate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemEvaluateInfoBean item) {
        helper.setText(R.id.id_tv_name, item.getUserName())
                .setText(R.id.id_tv_remark, item.getDescription())
                .setText(R.id.id_tv_payTradeTime, item.getCreateTime());
        // The RatingBar is not set through the chained text setters, so it is fetched from the
        // holder and given the star value directly.
        RatingBar ratingBar = helper.getView(R.id.stars_rb);
        ratingBar.setRating(item.getStar());
    }
}
