/*
 * Supplies one text row per patrol category showing its name, reusing inflated rows through a
 * ViewHolder kept in the view's tag. getItem returns the PatrolCategoryBean itself, so a click
 * handler can reach the category's value.
 */
package com.velviro.patrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviro.patrol.bean.PatrolCategoryBean;
import com.ygj.R;

import java.util.List;

/**
 * 巡查点的巡查类别列表：每行一个类别名称，点一行（PatrolActivity 的 onItemClick）进入该类别的巡查项目
 */
public class PatrolTypelistAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PatrolCategoryBean> categories;

    public PatrolTypelistAdapter(Context context, List<PatrolCategoryBean> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its text view; a recycled convertView
        // already carries its holder as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_patroltype, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.patroltype_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row never keeps a previous category's name.
        holder.nameText.setText(categories.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
    }
}
