/*
 * Wraps a list of duty entries for BaseQuickAdapter, which inflates the row layout and calls
 * convert for each row it binds. convert copies the entry's name and phone into the row's two text
 * views.
 */
package com.velviro.onduty.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.onduty.bean.OnDutyPlanBean;
import com.ygj.R;

import java.util.List;

/**
 * 值班排班：每行一位值班人，姓名和电话；点一行由界面拨打电话
 */
public class OnDutyPlanAdapter extends BaseQuickAdapter<OnDutyPlanBean, BaseViewHolder> {

    public OnDutyPlanAdapter(List<OnDutyPlanBean> data) {
        super(R.layout.ct_item_ondutyplan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OnDutyPlanBean item) {
        helper.setText(R.id.id_tvDutyName, item.getName());
        helper.setText(R.id.id_tvDutyPhone, item.getPhone());
    }
}
