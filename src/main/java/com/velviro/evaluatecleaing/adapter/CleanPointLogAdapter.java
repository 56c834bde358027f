/*
 * Binds each evaluation detail to a row of ct_item_cleanpointlog showing the evaluation text, its
 * time and the employee name, with the row background coloured from the item.
 */
package com.velviro.evaluatecleaing.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.evaluatecleaing.bean.CleanPointLogBean;
import com.ygj.R;

import java.util.List;

public class CleanPointLogAdapter extends BaseQuickAdapter<CleanPointLogBean.DetailsBean,
        BaseViewHolder> {

    public CleanPointLogAdapter(@Nullable List<CleanPointLogBean.DetailsBean> data) {
        super(R.layout.ct_item_cleanpointlog, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CleanPointLogBean.DetailsBean item) {
        helper.setText(R.id.id_tvEvaluation, item.getEvaluattion());
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
        helper.itemView.setBackgroundColor(Color.parseColor(item.getEvaluattionBgColor()));
        // Swaps the "T" separator for a space, so a timestamp of the form dateTtime displays as
        // "date time".
        helper.setText(R.id.id_tvTime, item.getTimeOfevaluation().replace("T", " "));
        helper.setText(R.id.id_tvEmployeeName, item.getEmployeeName());
    }
}
