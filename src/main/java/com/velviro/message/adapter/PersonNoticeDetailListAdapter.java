/*
 * Binds a list of NoticeBean records to rows of ct_item_personnotice_detail. Each row is one
 * message in the exchange and shows its sender, creation time and text. The list is held by
 * reference, so the caller edits it and then calls notifyDataSetChanged. getView reuses recycled
 * rows through the ViewHolder kept in each row's tag.
 */
package com.velviro.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviro.message.bean.NoticeBean;
import com.velviro.message.bean.NoticeSmsReportsBean;
import com.ygj.R;

import java.util.List;

/**
 * 一次会话的往来记录：每条一行，发送人、时间、内容
 */
public class PersonNoticeDetailListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Assigned directly from the constructor argument; getCount treats null as zero rows.
     */
    private List<NoticeBean> smsList;

    public PersonNoticeDetailListAdapter(Context context, List<NoticeBean> smsList) {
        this.smsList = smsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return smsList == null ? 0 : smsList.size();
    }

    @Override
    public Object getItem(int position) {
        return smsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list view offers no recycled one, and its three text
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_personnotice_detail, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.detail_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.detail_time_tv);
            holder.contextText = (TextView) convertView.findViewById(R.id.detail_context_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NoticeBean bean = smsList.get(position);
        // The name defaults to empty so that a row with no reports, or whose first report has no
        // sender, does not keep the name shown by the row it was recycled from.
        String senderName = "";
        List<NoticeSmsReportsBean> reports = bean.getSmsReports();
        // Only the first delivery report supplies the sender; any later reports are ignored here.
        if (reports != null && reports.size() > 0 && reports.get(0).getSenderEmployee() != null) {
            senderName = reports.get(0).getSenderEmployee().getName();
        }
        holder.nameText.setText(senderName);
        holder.timeText.setText(bean.getCreateTime());
        holder.contextText.setText(bean.getContext());
        return convertView;
    }

    /**
     * Caches one row's views; it is stored with setTag and read back with getTag.
     */
    private class ViewHolder {
        private TextView nameText;
        private TextView timeText;
        private TextView contextText;
    }
}
