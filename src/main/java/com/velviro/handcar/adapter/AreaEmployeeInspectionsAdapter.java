/*
 * Fills one area row with the area name and a count. The count is the size of that area's employee
 * list, not a stored number.
 */
package com.velviro.handcar.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.CtUtil;
import com.velviro.handcar.bean.AreaEmployeeInspectionsBean;
import com.ygj.R;

import java.util.List;

/**
 * <p>
 * 人员巡检区域列表 适配器
 */
public class AreaEmployeeInspectionsAdapter extends BaseQuickAdapter<AreaEmployeeInspectionsBean,
        BaseViewHolder> {

    public AreaEmployeeInspectionsAdapter(@Nullable List<AreaEmployeeInspectionsBean> data) {
        super(R.layout.ct_item_employeeinspections, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaEmployeeInspectionsBean item) {
        helper.setText(R.id.idTv_area, CtUtil.getEmptyStrIsNull(item.getAreaName()));
        // An area with 3 employees shows "数量:3". The employee list must be non-null, because
        // size() is called on it directly.
        helper.setText(R.id.idTv_counts, "数量:" + item.getEmployees().size());
    }
}
