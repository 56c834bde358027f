/*
 * Draws one scan result per row, showing its major and minor values and a distance derived from
 * the bean's distance string.
 */
package com.velviro.handcar.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.handcar.bean.HandCarBean;
import com.ygj.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * <p>
 * 手持设备查询-蓝牙扫描列表 适配器
 */
public class HandCarSearchListAdapter extends BaseQuickAdapter<HandCarBean, BaseViewHolder> {
    /**
     * One static formatter is shared by every instance and always prints two decimals, for example
     * 2.5 as "2.50".
     */
    private static DecimalFormat distanceFormat = new DecimalFormat("#0.00");//距离显示格式

    public HandCarSearchListAdapter(@Nullable List<HandCarBean> data) {
        super(R.layout.ct_item_handcar, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HandCarBean item) {
        helper.setText(R.id.idTv_majorMinor, formatMajorMinor(item.getMajor(), item.getMinor()));
        // The distance string is parsed as a float and divided by 4 before display. For example,
        // "10" becomes 2.5 and shows as "距离:约2.50m". A non-numeric string makes parseFloat throw.
        helper.setText(R.id.idTv_distance, "距离:约" + distanceFormat.format(Float.parseFloat(item.getDistance()) / 4.0f)
                + "m");
    }


    /**
     * 格式化显示major,minor
     *
     * @param major
     * @param minor
     * @return
     */
    private String formatMajorMinor(String major, String minor) {
        // major "1" and minor "2" give "major:1~minor:2".
        return "major:" + major + "~minor:" + minor;
    }
}
