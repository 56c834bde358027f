/*
 * Renders a ticket's progress as one row per status name. The constructor locates the current
 * status once. For each row, getView colors the row as reached up to that index and uses
 * findReport to get the last record whose stage matches the row's status. It builds the person
 * line, time line and click behavior from that record and the task. A row whose record is
 * processed opens TaskDisposeDisplayActivity with the record as a Parcelable extra.
 */
package com.velviro.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviro.common.util.CtUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.task.activity.TaskDisposeDisplayActivity;
import com.velviro.task.bean.TaskBean;
import com.velviro.task.bean.TicketReportStatus;
import com.velviro.task.bean.TicketReportsBean;
import com.velviro.task.bean.TicketStatus;
import com.ygj.R;

import java.util.List;

/**
 * 工单的处理进度：每个状态一行，已到的状态（到当前状态为止）标亮；
 * 有该环节处理记录的行显示处理人与记录状态，已处理的记录点开为处理单（TaskDisposeDisplayActivity）
 */
public class TaskProgressListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> statusList;
    /** 当前状态在 statusList 中的位置，不在其中时为 -1 */
    private int currentIndex;
    private TaskBean task;

    public TaskProgressListAdapter(Context context, List<String> statusList, String currentStatus, TaskBean task) {
        this.context = context;
        this.statusList = statusList;
        // indexOf gives -1 when the current status is not in the list, and then no row passes
        // position <= currentIndex. Example: statusList [A, B, C, D] with current status C gives
        // 2, so rows 0 to 2 are highlighted.
        this.currentIndex = statusList.indexOf(currentStatus);
        this.task = task;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_task_progress, null);
        }
        TextView statusText = (TextView) convertView.findViewById(R.id.task_progress_status_tv);
        TextView personText = (TextView) convertView.findViewById(R.id.task_progress_person_tv);
        TextView timeText = (TextView) convertView.findViewById(R.id.task_progress_time_tv);
        ImageView arrowImage = (ImageView) convertView.findViewById(R.id.task_progress_arrow_img);

        String status = statusList.get(position);
        statusText.setText(status);
        statusText.setTextColor(ContextCompat.getColor(context,
                position <= currentIndex ? R.color.blue_title_bar_color : R.color.ct_gray));

        final TicketReportsBean report = findReport(status);
        String time = null;
        if (report != null) {
            // A record without an employee still gets a person line, with an empty name before the
            // status label.
            String name = report.getEmployee() == null ? "" : report.getEmployee().getName();
            personText.setText(CtUtil.getEmptyStrIsNull(name) + " " + CtUtil.getTickerReportsNameByStatus(report.getStatus()));
            // The dispose time is preferred; the start time is used when the dispose time is
            // blank.
            time = StringUtils.isBlank(report.getDisposeTime()) ? report.getStartTime() : report.getDisposeTime();
        } else {
            personText.setText("");
        }
        // When no record gave a time, the first row falls back to the task's get time. Otherwise,
        // a reached row whose status is the finish status shows the task's finish time, replacing
        // any record time. Because of the else, row 0 with a time of its own never takes the
        // finish time.
        if (position == 0 && StringUtils.isBlank(time)) {
            time = task.getGetTime();
        } else if (position <= currentIndex && TicketStatus.FINISH.getName().equals(status)) {
            time = task.getFinishTime();
        }
        timeText.setText(StringUtils.isBlank(time) ? "" : CtUtil.replaceDate(time));

        if (report != null && TicketReportStatus.PROCESSED.getValue().equals(report.getStatus())) {
            arrowImage.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TaskDisposeDisplayActivity.class);
                    intent.putExtra("ticketReportsBean", report);
                    context.startActivity(intent);
                }
            });
        } else {
            arrowImage.setVisibility(View.INVISIBLE);
            // A recycled row may still hold a listener from a processed record, so it is removed.
            // setClickable(false) must follow, because View.setOnClickListener marks the view
            // clickable even when given null.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * 环节名为 status 的最后一条处理记录，没有时为 null
     */
    private TicketReportsBean findReport(String status) {
        // Every record is checked without stopping, so when several match the same stage the last
        // one in the list wins. A null record list or no match gives null.
        TicketReportsBean found = null;
        if (task.getTicketReports() != null) {
            for (TicketReportsBean report : task.getTicketReports()) {
                if (status.equals(CtUtil.getTickerReportsNameByCategories(context, report.getCategories()))) {
                    found = report;
                }
            }
        }
        return found;
    }
}
