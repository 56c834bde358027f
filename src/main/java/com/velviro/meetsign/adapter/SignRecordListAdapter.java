/*
 * Fills a ListView with a meeting's sign-in records, one row per record. The meeting address is
 * given once to the constructor and shown on every row, because each record holds only a name and
 * a time.
 */
package com.velviro.meetsign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviro.meetsign.bean.SignRecordBean;
import com.ygj.R;

import java.util.List;

/**
 * 会议签到记录：每条一行，签到人、签到时间和会议地点
 */
public class SignRecordListAdapter extends BaseAdapter {

    private List<SignRecordBean> records;
    private String address;
    private LayoutInflater inflater;

    public SignRecordListAdapter(Context context, List<SignRecordBean> records, String address) {
        this.records = records;
        this.address = address;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated against the parent without attaching, so its XML layout parameters
        // apply. No holder is kept, so the three views are looked up again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_meeting_sign_record, parent, false);
        }
        SignRecordBean record = records.get(position);
        ((TextView) convertView.findViewById(R.id.id_tv_signName)).setText(record.getName());
        ((TextView) convertView.findViewById(R.id.id_tv_signTime)).setText(record.getSignTime());
        ((TextView) convertView.findViewById(R.id.id_tv_signAddress)).setText(address);
        return convertView;
    }
}
