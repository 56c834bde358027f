/*
 * Lists the user's casual-photo records in a plain ListView adapter that reuses rows through a
 * ViewHolder stored as the row's tag. Each row shows code, submit time, text and a status label
 * from CtUtil.getStatus, and hides the score field. Clicking a row puts the whole Parcelable
 * record into an Intent and opens the detail page.
 */
package com.velviro.casuallyphoto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviro.casuallyphoto.activity.CasuallyPhotoLogDetailActivity;
import com.velviro.casuallyphoto.bean.CasualllyPhotoTicketLogBean;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

import java.util.List;

/**
 * 我的随手拍列表：单号、时间、内容、状态；点一行打开该记录的详情
 */
public class CasuallyPhotoLogListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so changes made by the caller show up after notifyDataSetChanged.
     */
    private List<CasualllyPhotoTicketLogBean> logs;

    public CasuallyPhotoLogListAdapter(Context context, List<CasualllyPhotoTicketLogBean> logs) {
        this.context = context;
        this.logs = logs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return logs == null ? 0 : logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs == null ? null : logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows have no stable ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its five text views in the tag; a recycled
        // row takes them back from the tag.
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
        // Final so the click listener below captures this position's record, not a later one.
        final CasualllyPhotoTicketLogBean bean = logs.get(position);
        holder.codeText.setText(bean.getCode());
        holder.dateText.setText(bean.getGetTime());
        holder.contentText.setText(bean.getContext());
        // The raw status code goes through CtUtil.getStatus, which turns it into the label shown.
        holder.statusText.setText(CtUtil.getStatus(context, bean.getStatus()));
        // Set on every bind because a recycled row might carry another visibility; this list never
        // shows a score.
        holder.scoreText.setVisibility(View.GONE);
        // Set again on each bind because a recycled row would otherwise still open the record it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CasuallyPhotoLogDetailActivity.class);
                // The detail page must read the extra under this same key; the record is sent as a
                // Parcelable.
                intent.putExtra("casualllyPhotoLog_obj", bean);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's text views so getView avoids calling findViewById for every row.
     */
    private class ViewHolder {
        private TextView codeText;
        private TextView dateText;
        private TextView contentText;
        private TextView statusText;
        private TextView scoreText;
    }
}
