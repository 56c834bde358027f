/*
 * Supplies one text row per patrol point showing its name. Rows are reused through a ViewHolder
 * stored as the view's tag, so the child view lookup runs only when a row is first inflated.
 */
package com.velviro.patrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviro.patrol.bean.PatrolLogBean;
import com.ygj.R;

import java.util.List;

/**
 * 巡更管理左侧的巡查点名称列表，每行与右侧小时表的一行同高
 */
public class PatrolManagerNameListAdapterNew extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PatrolLogBean> patrolLogs;

    public PatrolManagerNameListAdapterNew(Context context, List<PatrolLogBean> patrolLogs) {
        this.patrolLogs = patrolLogs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return patrolLogs == null ? 0 : patrolLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return patrolLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with a point if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_patrol_manager_name, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.id_tv_patrol_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Setting the name on every call overwrites whatever a recycled row showed before.
        holder.nameText.setText(patrolLogs.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
    }
}
