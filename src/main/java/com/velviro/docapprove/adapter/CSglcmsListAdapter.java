/*
 * Fills one DocItemHolder row per CSglcmsBean: the title joins getSn, get审批人 and get状态, the info
 * line shows get意见, and the date line shows get时间.
 */
package com.velviro.docapprove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velviro.docapprove.bean.CSglcmsBean;

import java.util.List;

/**
 * 申购单审批流程：每级的审批人、状态、意见与时间
 */
public class CSglcmsListAdapter extends BaseAdapter {

    private Context context;
    private List<CSglcmsBean> items;

    public CSglcmsListAdapter(Context context, List<CSglcmsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in, which the adapter holds by reference, so changes
        // to it appear after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocItemHolder holder = DocItemHolder.of(context, convertView, parent);
        CSglcmsBean bean = items.get(position);
        // For sn 2, approver A and state S, the title reads "2. A  S", with two spaces before the
        // state.
        holder.title.setText(bean.getSn() + ". " + bean.get审批人() + "  " + bean.get状态());
        holder.info.setText(bean.get意见());
        holder.date.setText(bean.get时间());
        return holder.view;
    }
}
