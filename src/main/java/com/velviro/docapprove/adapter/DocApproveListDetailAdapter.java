/*
 * Pairs titles[i] with dataList.get(i) in rows of ct_item_docapprove_detail, using the convertView
 * and ViewHolder-tag pattern so each row view is inflated and searched only once.
 */
package com.velviro.docapprove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ygj.R;

import java.util.List;

/**
 * 公文详情：每行一个标题（titles）与对应的值（dataList）
 */
public class DocApproveListDetailAdapter extends BaseAdapter {

    private Context context;
    private List<String> dataList;
    private String[] titles;

    public DocApproveListDetailAdapter(Context context, List<String> dataList, String[] titles) {
        this.context = context;
        this.dataList = dataList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Taking the smaller size keeps both lookups in range: 5 values with 4 titles show 4 rows,
        // and extra entries on either side are not shown.
        return Math.min(dataList.size(), titles.length);
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate one, find its two TextViews
        // and store them as the tag; a recycled row gets them back from getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ct_item_docapprove_detail, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.id_tv_docapprove_detail_title);
            holder.content = (TextView) convertView.findViewById(R.id.id_tv_docapprove_detail_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(titles[position]);
        holder.content.setText(dataList.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView content;
    }
}
