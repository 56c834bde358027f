package com.velviro.internalcomplaints.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velviro.common.util.StringUtils;
import com.velviro.internalcomplaints.bean.ComplaintsTicketLogBean;
import com.velviro.task.bean.TicketStatus;
import com.ygj.R;

import java.util.List;

/**
 * 内部投诉的处理进度：每个状态一行，已到的状态（到当前状态为止）标亮；派单一行显示提交时间，完成一行显示完成时间。
 * 投诉已完成时，完成一行可评价（星级，默认 5 星）：未评价时给出星级和评价按钮，点按钮交给 OnEvaluationListener；已评价时显示评分。
 */
public class ComplaintsProgressListAdapter extends BaseAdapter {

    public interface OnEvaluationListener {
        void OnEvaluationClick(String ticketId, String score);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<String> statusList;
    /** 当前状态在 statusList 中的位置，不在其中时为 -1 */
    private int currentIndex;
    private ComplaintsTicketLogBean ticketLog;
    private OnEvaluationListener onEvaluationListener;

    public ComplaintsProgressListAdapter(Context context, List<String> statusList, String currentStatus,
                                         ComplaintsTicketLogBean ticketLog) {
        this.context = context;
        this.statusList = statusList;
        this.currentIndex = statusList.indexOf(currentStatus);
        this.ticketLog = ticketLog;
        inflater = LayoutInflater.from(context);
    }

    public void setOnEvaluationListener(OnEvaluationListener onEvaluationListener) {
        this.onEvaluationListener = onEvaluationListener;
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
        View evaluateLayout = convertView.findViewById(R.id.progress_evaluate_ll);
        final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.progress_rating);
        Button evaluateButton = (Button) convertView.findViewById(R.id.progress_evaluate_btn);
        TextView scoreText = (TextView) convertView.findViewById(R.id.progress_score_tv);

        String status = statusList.get(position);
        statusText.setText(status);
        statusText.setTextColor(ContextCompat.getColor(context,
                position <= currentIndex ? R.color.blue_title_bar_color : R.color.ct_gray));
        String time = null;
        boolean finishRow = TicketStatus.FINISH.getName().equals(status);
        if (position == 0) {
            time = ticketLog.getGetTime();
        } else if (position <= currentIndex && finishRow) {
            time = ticketLog.getFinishTime();
        }
        timeText.setText(StringUtils.isBlank(time) ? "" : time);

        if (finishRow && position == currentIndex) {
            evaluateLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(ticketLog.getTicketScore())) {
                ratingBar.setVisibility(View.VISIBLE);
                evaluateButton.setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.GONE);
                evaluateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onEvaluationListener != null) {
                            onEvaluationListener.OnEvaluationClick(ticketLog.getId(), String.valueOf((int) ratingBar.getRating()));
                        }
                    }
                });
            } else {
                ratingBar.setVisibility(View.GONE);
                evaluateButton.setVisibility(View.GONE);
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(context.getString(R.string.ct_complaints_score_text, ticketLog.getTicketScore()));
            }
        } else {
            evaluateLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
}
