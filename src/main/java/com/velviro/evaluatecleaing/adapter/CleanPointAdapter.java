/*
 * Binds each cleaning point to a row of ct_item_cleanpoint showing its id and name, reading the
 * list that CleanPointActivity keeps and refills.
 */
package com.velviro.evaluatecleaing.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.StringUtils;
import com.velviro.evaluatecleaing.bean.CleanPointBean;
import com.ygj.R;

import java.util.List;

public class CleanPointAdapter extends BaseQuickAdapter<CleanPointBean, BaseViewHolder> {


    public CleanPointAdapter(@Nullable List<CleanPointBean> data) {
        super(R.layout.ct_item_cleanpoint, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CleanPointBean item) {
        // Appending "" makes the id a String, so the text overload is used rather than the
        // resource-id one.
        helper.setText(R.id.id_idPoint, item.getId() + "");

        // A blank name falls back to a placeholder string resource.
        if (StringUtils.isBlank(item.getName())) {
            helper.setText(R.id.id_pointName, R.string.ct_patrol_no_point_name);
        } else {
            helper.setText(R.id.id_pointName, item.getName());
        }
    }
}
