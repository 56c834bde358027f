/*
 * Creates or recovers the holder for one ct_item_docapprove_list row so that list adapters can
 * reuse rows. of() returns the holder stored as the tag of a recycled view, or inflates a fresh
 * row, finds its three text views and tags the row with the new holder.
 */
package com.velviro.docapprove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ygj.R;

/**
 * 公文审批列表项（ct_item_docapprove_list）的三行文字：标题、说明与日期
 */
class DocItemHolder {

    View view;
    TextView title;
    TextView info;
    TextView date;

    /** convertView 已有时取它的，否则新建一项 */
    static DocItemHolder of(Context context, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // Every convertView passed here must have been built by this method; a row from
            // another layout would fail this cast.
            return (DocItemHolder) convertView.getTag();
        }
        DocItemHolder holder = new DocItemHolder();
        holder.view = LayoutInflater.from(context).inflate(R.layout.ct_item_docapprove_list, parent, false);
        holder.title = (TextView) holder.view.findViewById(R.id.id_tv_docapprove_item_title);
        holder.info = (TextView) holder.view.findViewById(R.id.id_tv_docapprove_item_info);
        holder.date = (TextView) holder.view.findViewById(R.id.id_tv_docapprove_item_date);
        // The tag is what lets the convertView branch above find this holder again on reuse.
        holder.view.setTag(holder);
        return holder;
    }
}
