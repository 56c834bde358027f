/*
 * Feeds a ListView with the user's internal complaint records, one row each for code, receive
 * time, content, status text and score. getView inflates a row only when none is recycled and
 * keeps its five text views in a ViewHolder stored as the row's tag. It then rebinds those views
 * on every call. Tapping a row starts ComplaintsLogDetailActivity with the whole record as a
 * Parcelable extra. The adapter keeps the caller's list itself, not a copy, so later changes to
 * that list show after the next refresh.
 */
package com.velviro.internalcomplaints.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviro.internalcomplaints.activity.ComplaintsLogDetailActivity;
import com.velviro.internalcomplaints.bean.ComplaintsTicketLogBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.StringUtils;
import com.ygj.R;

import java.util.List;

/**
 * 我的内部投诉列表：单号、时间、内容、状态、评分；点一行打开该投诉的详情
 */
public class ComplaintsLogListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ComplaintsTicketLogBean> logs;

    public ComplaintsLogListAdapter(Context context, List<ComplaintsTicketLogBean> logs) {
        this.context = context;
        this.logs = logs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows.
        return logs == null ? 0 : logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs == null ? null : logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions; no stable id is taken from the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its views. A recycled row brings its
        // ViewHolder in the tag, which saves repeated findViewById calls while scrolling.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_ticket_log, null);
            holder = new ViewHolder();
            holder.codeText = (TextView) convertView.findViewById(R.id.log_code_tv);
            holder.dateText = (TextView) convertView.findViewById(R.id.log_date_tv);
            holder.contentText = (TextView) convertView.findViewById(R.id.log_content_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.log_status_tv);
            holder.scoreText = (TextView) convertView.findViewById(R.id.log_score_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bean is final because the click listener below captures it, so the tap opens the record
        // at this position rather than what the recycled row showed before.
        final ComplaintsTicketLogBean bean = logs.get(position);
        holder.codeText.setText(bean.getCode());
        holder.dateText.setText(bean.getGetTime());
        holder.contentText.setText(bean.getContext());
        // The raw status code is turned into display text by CtUtil.getStatus.
        holder.statusText.setText(CtUtil.getStatus(context, bean.getStatus()));
        // 评价后详情页经 EventBus 发回新的评分，列表据此刷新
        if (StringUtils.isBlank(bean.getTicketScore())) {
            // A score that StringUtils.isBlank judges blank shows the no-score text. Otherwise the
            // score fills the score format string, so a score of 4 is placed into that template as
            // 4.
            holder.scoreText.setText(R.string.ct_complaints_no_score_text);
        } else {
            holder.scoreText.setText(context.getString(R.string.ct_complaints_score_text, bean.getTicketScore()));
        }
        // The listener is set again on every bind and replaces the previous one, so a reused row
        // always opens the record it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ComplaintsLogDetailActivity.class);
                // The extra key complaintsLog_obj must match the key the detail activity reads;
                // the record travels as a Parcelable.
                intent.putExtra("complaintsLog_obj", bean);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView codeText;
        private TextView dateText;
        private TextView contentText;
        private TextView statusText;
        private TextView scoreText;
    }
}
