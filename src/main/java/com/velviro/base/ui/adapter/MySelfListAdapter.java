/*
 * Binds each MySelfViewBean to the ct_item_myselflist layout, showing its picture resource in an
 * image view and its name in a text view.
 */
package com.velviro.base.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.base.ui.bean.MySelfViewBean;
import com.ygj.R;

import java.util.List;

public class MySelfListAdapter extends BaseQuickAdapter<MySelfViewBean,BaseViewHolder> {


    public MySelfListAdapter(@Nullable List<MySelfViewBean> data) {
        // The row layout is fixed here, so callers supply only the data list, which may be null.
        super(R.layout.ct_item_myselflist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySelfViewBean item) {
        // getFunctionPics is used as an image resource id.
        helper.setImageResource(R.id.imgSelf,item.getFunctionPics());
        helper.setText(R.id.tvSelf,item.getFunctionName());
    }

}
