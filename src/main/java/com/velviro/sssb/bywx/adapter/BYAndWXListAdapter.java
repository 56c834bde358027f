/*
 * Fills each list row with a record's date string and a type label. The label is picked from the
 * type given at construction: 1 yields the maintenance label, 2 the repair label. Any other value
 * yields an empty label, and a null item leaves the row's views untouched.
 */
package com.velviro.sssb.bywx.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

import java.util.List;

public class BYAndWXListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Keeps -1 only until the constructor overwrites it with the caller's type.
     */
    private int mtagSssbMaintenceTypeTwo = -1;
    /**
     * 保养维修对象
     * @param data               数据源
     * @param tagSssbMaintenceTypeTwo 1=保养。2=维修
     */
    public BYAndWXListAdapter(@Nullable List<String> data, int tagSssbMaintenceTypeTwo) {
        super(R.layout.item_byandwx_list, data);
        mtagSssbMaintenceTypeTwo = tagSssbMaintenceTypeTwo;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        if (item == null){
            return;
        }

        holder.setText(R.id.idDateTime, CtUtil.getEmptyStrIsNull(item));
        holder.setText(R.id.tvType, getTypeText());
    }

    private String getTypeText() {
        // Stays empty for any type other than 1 or 2, such as the -1 default.
        String typeName = "";
        switch (mtagSssbMaintenceTypeTwo) {
            case 1://保养
                typeName = "保养记录";
                break;
            case 2:
                typeName = "维修记录";
                break;
        }
        return typeName;
    }
}
