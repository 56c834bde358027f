/*
 * Shows community messages in a ListView, one row each with title, creation time and content.
 * getView inflates a row only when none is recycled and keeps the three text views in a ViewHolder
 * stored as the row's tag. Later calls take the views from the tag before binding the message at
 * that position.
 */
package com.velviro.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviro.message.bean.MessagerBean;
import com.ygj.R;

import java.util.List;

/**
 * 小区消息列表：标题、时间、内容
 */
public class MessageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MessagerBean> messages;

    public MessageListAdapter(Context context, List<MessagerBean> messages) {
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row keep its XML layout
            // parameters while the list itself attaches it.
            convertView = inflater.inflate(R.layout.ct_item_message, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.message_title_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.message_time_tv);
            holder.contextText = (TextView) convertView.findViewById(R.id.message_context_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessagerBean bean = messages.get(position);
        holder.titleText.setText(bean.getTitle());
        holder.timeText.setText(bean.getCreateTime());
        holder.contextText.setText(bean.getContext());
        return convertView;
    }

    private class ViewHolder {
        private TextView titleText;
        private TextView timeText;
        private TextView contextText;
    }
}
