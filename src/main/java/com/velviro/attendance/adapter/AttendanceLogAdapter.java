/*
 * Binds each attendance Record to one row of ct_item_attendance_log: whether it is a sign-in or a
 * sign-out, its time, and either the sign point address or the remote-attendance label.
 */
package com.velviro.attendance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.attendance.bean.AttendanceRecordsBean;
import com.velviro.common.util.StringUtils;
import com.ygj.R;

import java.util.List;

/**
 * 考勤记录：每条一行，上班/下班、时间、签到点；远程考勤另显示原因
 */
public class AttendanceLogAdapter extends BaseQuickAdapter<AttendanceRecordsBean.Record, BaseViewHolder> {

    public AttendanceLogAdapter(List<AttendanceRecordsBean.Record> data) {
        super(R.layout.ct_item_attendance_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceRecordsBean.Record item) {
        // Only categories "1" shows the sign-out text; "0", any other value or null shows sign-in,
        // and the constant-first equals never throws on null.
        helper.setText(R.id.id_tv_logCategories, mContext.getString("1".equals(item.getCategories())
                ? R.string.ct_attendance_sign_out_text : R.string.ct_attendance_sign_in_text));
        helper.setText(R.id.id_tv_logTime, item.getSignTime());
        // Type "1" shows the remote label, followed by a full-width colon and the reason only when
        // the description is not blank; any other type shows the address.
        String address = "1".equals(item.getType())
                ? mContext.getString(R.string.ct_attendance_remote_text) + (StringUtils.isBlank(item.getDescription()) ? "" : "：" + item.getDescription())
                : item.getAddress();
        helper.setText(R.id.id_tv_logAddress, address);
    }
}
