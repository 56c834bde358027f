/*
 * Binds each employee's AttendanceRecordsBean to one grid cell of ct_item_attendance_records,
 * showing the name and how many records there are.
 */
package com.velviro.attendance.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.attendance.bean.AttendanceRecordsBean;
import com.ygj.R;

import java.util.List;

/**
 * 考勤管理网格：每格一位员工，姓名与本月考勤次数
 */
public class AttendanceRecordsAdapter extends BaseQuickAdapter<AttendanceRecordsBean, BaseViewHolder> {

    public AttendanceRecordsAdapter(List<AttendanceRecordsBean> data) {
        super(R.layout.ct_item_attendance_records, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceRecordsBean item) {
        helper.setText(R.id.id_tv_recordsName, item.getName());
        // getRecords returns an empty list when records is null, so an employee with no records
        // shows 0 instead of failing.
        helper.setText(R.id.id_tv_recordsCount, String.valueOf(item.getRecords().size()));
    }
}
