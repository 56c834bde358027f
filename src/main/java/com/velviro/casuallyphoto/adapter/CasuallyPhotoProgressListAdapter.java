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
 * 随手拍的处理进度：每个状态一行，已到的状态（到当前状态为止）标亮；派单一行显示提交时间，完成一行显示完成时间
 */
public class CasuallyPhotoProgressListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> statusList;
    /** 当前状态在 statusList 中的位置，不在其中时为 -1 */
    private int currentIndex;
    private CasualllyPhotoTicketLogBean ticketLog;

    public CasuallyPhotoProgressListAdapter(Context context, List<String> statusList, String currentStatus,
                                            CasualllyPhotoTicketLogBean ticketLog) {
        this.context = context;
        this.statusList = statusList;
        this.currentIndex = statusList.indexOf(currentStatus);
        this.ticketLog = ticketLog;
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
            convertView = inflater.inflate(R.layout.ct_item_ticket_progress, null);
        }
        TextView statusText = (TextView) convertView.findViewById(R.id.progress_status_tv);
        TextView timeText = (TextView) convertView.findViewById(R.id.progress_time_tv);
        convertView.findViewById(R.id.progress_evaluate_ll).setVisibility(View.GONE);
        String status = statusList.get(position);
        statusText.setText(status);
        statusText.setTextColor(ContextCompat.getColor(context,
                position <= currentIndex ? R.color.blue_title_bar_color : R.color.ct_gray));
        String time = null;
        if (position == 0) {
            time = ticketLog.getGetTime();
        } else if (position <= currentIndex && TicketStatus.FINISH.getName().equals(status)) {
            time = ticketLog.getFinishTime();
        }
        timeText.setText(StringUtils.isBlank(time) ? "" : time);
        return convertView;
    }
}
