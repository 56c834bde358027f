/*
 * Draws one menu entry per bean, with its name text and an icon taken from the drawable resource
 * id the bean holds.
 */
package com.velviro.handcar.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.handcar.bean.HandCarPathViewBean;
import com.ygj.R;

import java.util.List;

/**
 * <p>
 * 手持设备轨迹-功能项列表 适配器
 */
public class HandCarPathAdapter extends BaseQuickAdapter<HandCarPathViewBean, BaseViewHolder> {

    public HandCarPathAdapter(@Nullable List<HandCarPathViewBean> data) {
        super(R.layout.ct_item_hancarpath, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HandCarPathViewBean item) {
        helper.setText(R.id.idTv_itemName, item.getItemName());
        // getItemDrawableRes must return a valid drawable resource id, because it is passed
        // straight to setImageResource.
        helper.setImageResource(R.id.id_item_img, item.getItemDrawableRes());
    }
}
