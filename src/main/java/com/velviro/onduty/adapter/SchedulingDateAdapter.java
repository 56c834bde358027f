/*
 * Wraps a list of scheduled duty days for BaseQuickAdapter. For each bound cell, convert puts the
 * day's duty_date string into the cell's text view unchanged, with no date formatting.
 */
package com.velviro.onduty.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.onduty.bean.PlanDateBean;
import com.ygj.R;

import java.util.List;

/**
 * 已排班日期：每格一个值班日；点一格由界面带回该日
 */
public class SchedulingDateAdapter extends BaseQuickAdapter<PlanDateBean, BaseViewHolder> {

    public SchedulingDateAdapter(List<PlanDateBean> data) {
        super(R.layout.ct_item_schedulingdate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDateBean item) {
        helper.setText(R.id.id_tvPlanDate, item.getDuty_date());
    }
}
