/*
 * Binds each meeting attendee to a grid cell through BaseQuickAdapter, setting the name and a
 * sign-in state text. The state is filled only when tagFrom is 0 and the item is really a
 * JoinEmployeeBean, because the base employee type carries no state.
 */
package com.velviro.meetsign.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.meetsign.bean.JoinEmployeeBean;
import com.velviro.meetsign.bean.QueryMeetingBean;
import com.ygj.R;

import java.util.List;

/**
 * 参会员工网格：每格一位员工的姓名；编辑会议（tagFrom 0）时另显示签到状态
 */
public class AttendMeetingAdapter extends BaseQuickAdapter<DistributionEmployeeBean, BaseViewHolder> {

    private int tagFrom;

    public AttendMeetingAdapter(List<DistributionEmployeeBean> data, int tagFrom, QueryMeetingBean meetingBean) {
        super(R.layout.ct_item_attend_meeting, data);
        this.tagFrom = tagFrom;
    }

    @Override
    protected void convert(BaseViewHolder helper, DistributionEmployeeBean item) {
        helper.setText(R.id.id_tv_employeeName, item.getName());
        // Starting from an empty string clears any state text a reused cell still holds from
        // another employee.
        String state = "";
        if (tagFrom == 0 && item instanceof JoinEmployeeBean) {
            switch (((JoinEmployeeBean) item).getState()) {
                case 1:
                    state = mContext.getString(R.string.ct_meeting_employee_signed);
                    break;
                case 2:
                    state = mContext.getString(R.string.ct_meeting_employee_unsigned);
                    break;
                // Any state other than 1 or 2 leaves the text empty.
                default:
                    break;
            }
        }
        helper.setText(R.id.id_tv_employeeState, state);
    }
}
