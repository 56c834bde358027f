/*
 * Fills one area row with the area name and the inspection count stored on the bean, shown with a
 * "数量:" prefix.
 */
package com.velviro.handcar.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.CtUtil;
import com.velviro.handcar.bean.AreaHandCarInspectionsBean;
import com.ygj.R;

import java.util.List;

/**
 * <p>
 * 手持巡检区域列表 适配器
 */
public class AreaHandcarInspectionsAdapter extends BaseQuickAdapter<AreaHandCarInspectionsBean, BaseViewHolder> {

    public AreaHandcarInspectionsAdapter(@Nullable List<AreaHandCarInspectionsBean> data) {
        super(R.layout.ct_item_handcarinspections, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaHandCarInspectionsBean item) {
        helper.setText(R.id.idTv_area, CtUtil.getEmptyStrIsNull(item.getAreaName()));
        // Unlike the employee area adapter, the count here comes from getInspectionCount rather
        // than from counting list entries.
        helper.setText(R.id.idTv_counts, "数量:" + item.getInspectionCount());
    }
}
