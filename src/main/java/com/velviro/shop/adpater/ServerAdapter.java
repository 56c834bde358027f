/*
 * Fills each grid cell of the service screen, in the shop_item_service layout, with an icon and a
 * title from a ServiceItemBean.
 */
package com.velviro.shop.adpater;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.shop.bean.ServiceItemBean;
import com.ygj.R;

import java.util.List;

/**
 * 功能描述：服务界面的功能项网格
 */
public class ServerAdapter extends BaseQuickAdapter<ServiceItemBean, BaseViewHolder> {

    public ServerAdapter(@Nullable List<ServiceItemBean> data) {
        super(R.layout.shop_item_service, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceItemBean item) {
        // getResDrawable is passed as a drawable resource id, so it must name a drawable resource,
        // not a URL or a path.
        helper.setImageResource(R.id.id_item_img, item.getResDrawable());
        helper.setText(R.id.id_tv_name, item.getItemTitle());
    }
}
