/*
 * Binds each meeting to a list row through BaseQuickAdapter. The same status code feeds both
 * CtUtil.getMeetingStatusText and CtUtil.getMeetingStatusImg, so the label and the icon come from
 * one value.
 */
package com.velviro.meetsign.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.CtUtil;
import com.velviro.meetsign.bean.QueryMeetingBean;
import com.ygj.R;

import java.util.List;

/**
 * 会议列表：每行一个会议，名称、状态（文字与图标）、开始与结束时间、地点
 */
public class MeetingListAdapter extends BaseQuickAdapter<QueryMeetingBean, BaseViewHolder> {

    public MeetingListAdapter(List<QueryMeetingBean> data) {
        super(R.layout.ct_item_meeting, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryMeetingBean item) {
        helper.setText(R.id.id_tv_itemMeetingName, item.getName());
        helper.setText(R.id.id_tv_itemMeetingStatus, CtUtil.getMeetingStatusText(mContext, item.getStatus()));
        helper.setImageResource(R.id.id_img_itemMeetingStatus, CtUtil.getMeetingStatusImg(mContext, item.getStatus(), false));
        // Start and end are joined into one range, e.g. 2018-05-02 09:00:00 ~ 2018-05-02 10:00:00.
        helper.setText(R.id.id_tv_itemMeetingTime, item.getStartTime() + " ~ " + item.getEndTime());
        helper.setText(R.id.id_tv_itemMeetingAddress, item.getAddress());
    }
}
