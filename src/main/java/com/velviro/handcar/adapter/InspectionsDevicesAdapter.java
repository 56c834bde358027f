/*
 * Fills one device inspection row with the device name and the device id, each with a fixed label
 * prefix.
 */
package com.velviro.handcar.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.CtUtil;
import com.velviro.handcar.bean.InspectionsDevicesBean;
import com.ygj.R;

import java.util.List;

/**
 * <p>
 * 设备巡检记录列表 适配器
 */
public class InspectionsDevicesAdapter extends BaseQuickAdapter<InspectionsDevicesBean, BaseViewHolder> {

    public InspectionsDevicesAdapter(@Nullable List<InspectionsDevicesBean> data) {
        super(R.layout.ct_item_hancarinspections_devices, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectionsDevicesBean item) {
        helper.setText(R.id.idTv_name, "名称:" + CtUtil.getEmptyStrIsNull(item.getDeviceName()));
        // The id is turned into a string by concatenation before being passed on, so id 7 is
        // displayed as "ID:7".
        helper.setText(R.id.idTv_code, "ID:" + CtUtil.getEmptyStrIsNull("" + item.getDeviceId()));
    }
}
