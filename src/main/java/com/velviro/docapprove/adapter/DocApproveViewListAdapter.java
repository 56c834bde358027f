/*
 * Binds a list of DocApproveViewListBean entries to the rows of the document-approval home list,
 * each row showing an icon resource, a title and a count string. getView inflates
 * ct_item_docapprove_viewlist only when the ListView offers no recycled row, caches the three
 * child views in a ViewHolder stored as the row's tag, and on reuse reads that tag back instead of
 * searching the layout again.
 */
package com.velviro.docapprove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviro.docapprove.bean.DocApproveViewListBean;
import com.ygj.R;

import java.util.List;

/**
 * 公文审批首页列表：图标、标题与条数
 */
public class DocApproveViewListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getItem follow the caller's list; after
     * changing it the caller still has to call notifyDataSetChanged.
     */
    private List<DocApproveViewListBean> items;

    public DocApproveViewListAdapter(Context context, List<DocApproveViewListBean> items) {
        this.context = context;
        this.items = items;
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
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ct_item_docapprove_viewlist, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.id_img_docapprove_type);
            holder.title = (TextView) convertView.findViewById(R.id.id_tv_docapprove_type_title);
            holder.counts = (TextView) convertView.findViewById(R.id.id_tv_docapprove_type_counts);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DocApproveViewListBean bean = items.get(position);
        holder.img.setImageResource(bean.getPicId());
        holder.title.setText(bean.getTitle());
        // counts is a String, so the CharSequence overload of setText is used and the value is
        // shown as text rather than looked up as a resource id.
        holder.counts.setText(bean.getCounts());
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView title;
        TextView counts;
    }
}
