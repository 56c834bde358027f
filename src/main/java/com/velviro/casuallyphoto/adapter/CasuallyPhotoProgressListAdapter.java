/*
 * Draws one row for each status name in statusList. Rows up to the current status get the
 * title-bar blue, and later rows get gray. The first row shows the submit time; the finish row
 * shows the finish time, but only once reached. A subclass can override bindEvaluation to fill the
 * evaluation area of the row that is the current finish status.
 */
package com.velviro.casuallyphoto.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviro.casuallyphoto.bean.CasualllyPhotoTicketLogBean;
import com.velviro.common.util.StringUtils;
import com.velviro.task.bean.TicketStatus;
import com.ygj.R;

import java.util.List;

/**
 * 随手拍的处理进度：每个状态一行，已到的状态（到当前状态为止）标亮；派单一行显示提交时间，完成一行显示完成时间。
 * 随手拍不评价，评价一行（progress_evaluate_ll）隐藏；内部投诉的进度（ComplaintsProgressListAdapter）覆盖 bindEvaluation 加上评价。
 */
public class CasuallyPhotoProgressListAdapter extends BaseAdapter {

    protected Context context;
    private LayoutInflater inflater;
    private List<String> statusList;
    /** 当前状态在 statusList 中的位置，不在其中时为 -1 */
    private int currentIndex;
    /** 提交时间，派单一行显示 */
    private String getTime;
    /** 完成时间，到达完成状态后完成一行显示 */
    private String finishTime;

    public CasuallyPhotoProgressListAdapter(Context context, List<String> statusList, String currentStatus,
                                            CasualllyPhotoTicketLogBean ticketLog) {
        this(context, statusList, currentStatus, ticketLog.getGetTime(), ticketLog.getFinishTime());
    }

    /**
     * 供记录类型不同的进度列表（内部投诉）使用：直接给出记录的提交时间和完成时间（记录里这两项不会再变）
     */
    protected CasuallyPhotoProgressListAdapter(Context context, List<String> statusList, String currentStatus,
                                               String getTime, String finishTime) {
        this.context = context;
        this.statusList = statusList;
        // Computed once from the start list. Example: statusList ["A","B","FINISH"] with current
        // "B" gives 1, so rows 0 and 1 are blue and row 2 is gray with no time. An unknown status
        // gives -1, so every row is gray.
        this.currentIndex = statusList.indexOf(currentStatus);
        this.getTime = getTime;
        this.finishTime = finishTime;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return statusList == null ? 0 : statusList.size();
    }

    @Override
    public Object getItem(int position) {
        return statusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder: both text views are looked up again on each bind, since there are only two.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_ticket_progress, null);
        }
        TextView statusText = (TextView) convertView.findViewById(R.id.progress_status_tv);
        TextView timeText = (TextView) convertView.findViewById(R.id.progress_time_tv);
        String status = statusList.get(position);
        statusText.setText(status);
        // The color is set on every bind in both cases, so a recycled row never keeps the old
        // color.
        statusText.setTextColor(ContextCompat.getColor(context,
                position <= currentIndex ? R.color.blue_title_bar_color : R.color.ct_gray));
        String time = null;
        // The finish row is found by matching its text against TicketStatus.FINISH's name, not by
        // its position.
        boolean finishRow = TicketStatus.FINISH.getName().equals(status);
        // Row 0 gets the submit time even when currentIndex is -1.
        if (position == 0) {
            time = getTime;
        } else if (position <= currentIndex && finishRow) {
            // A finish row not yet reached gets no time, even if finishTime holds a value.
            time = finishTime;
        }
        // Null or blank times become an empty string, which also clears any text left on a
        // recycled row.
        timeText.setText(StringUtils.isBlank(time) ? "" : time);
        // Only true when the current status is the finish row itself. Example: currentIndex 2 on
        // the FINISH row at position 2.
        bindEvaluation(convertView, finishRow && position == currentIndex);
        return convertView;
    }

    /**
     * 设置一行中的评价部分（progress_evaluate_ll）；随手拍不评价，一律隐藏
     *
     * @param convertView      该行的视图
     * @param currentFinishRow 该行是否为完成一行且当前状态就是完成
     */
    protected void bindEvaluation(View convertView, boolean currentFinishRow) {
        // The base class hides the area on every row, recycled ones included.
        convertView.findViewById(R.id.progress_evaluate_ll).setVisibility(View.GONE);
    }
}
