/*
 * Fills one employee row with the name and phone, each passed through CtUtil.getEmptyStrIsNull and
 * given a label.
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
 * 人员巡检记录列表 适配器
 */
public class InspectionsEmployeeAdapter extends BaseQuickAdapter<AreaEmployeeInspectionsBean
        .EmployeesBean, BaseViewHolder> {

    public InspectionsEmployeeAdapter(@Nullable List<AreaEmployeeInspectionsBean.EmployeesBean> data) {
        super(R.layout.ct_item_hancarinspections_employees, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaEmployeeInspectionsBean.EmployeesBean item) {
        // The "姓名:" and "电话:" labels are always added, even when the value itself is empty.
        helper.setText(R.id.idTv_name, "姓名:" + CtUtil.getEmptyStrIsNull(item.getName()));
        helper.setText(R.id.idTv_phone, "电话:" + CtUtil.getEmptyStrIsNull(item.getPhone()));
    }
}
