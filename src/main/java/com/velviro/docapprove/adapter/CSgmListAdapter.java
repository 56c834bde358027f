/*
 * Fills one DocItemHolder row per CSgmBean: the title shows get名称, the info line shows quantity,
 * unit price and amount, and the date line shows get备注.
 */
package com.velviro.docapprove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velviro.docapprove.bean.CSgmBean;

import java.util.List;

/**
 * 申购单物品：名称、数量、单价、金额与备注
 */
public class CSgmListAdapter extends BaseAdapter {

    private Context context;
    private List<CSgmBean> items;
    private int tagType;

    public CSgmListAdapter(Context context, List<CSgmBean> items, int tagType) {
        this.context = context;
        this.items = items;
        this.tagType = tagType;
    }

    @Override
    public int getCount() {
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
        CSgmBean bean = items.get(position);
        holder.title.setText(bean.get名称());
        // For example, quantity 3, unit price 2.5 and amount 7.5 give "3 × 2.5 = 7.5"; the values
        // are joined as the getters return them and are not recomputed.
        holder.info.setText(bean.get数量() + " × " + bean.get单价() + " = " + bean.get金额());
        holder.date.setText(bean.get备注());
        return holder.view;
    }
}
