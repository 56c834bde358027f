/*
 * Serves one of two lists depending on tagType: csgList for 3 or 4, otherwise docList. Every
 * adapter method checks isPurchase, so count, items and views all come from the same list. Each
 * row fills DocItemHolder's title, info and date, and gets a click listener that opens the
 * matching detail activity with tagType passed along.
 */
package com.velviro.docapprove.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velviro.docapprove.activity.CSgDetailActivity;
import com.velviro.docapprove.activity.DocApproveListDetailActivity;
import com.velviro.docapprove.bean.CSgBean;
import com.velviro.docapprove.bean.DocApproveListBean;

import java.util.List;

/**
 * 公文审批列表：类型 0、1、2 显示公告或公文（点击进入 DocApproveListDetailActivity），
 * 类型 3、4 显示申购单（点击进入 CSgDetailActivity）
 */
public class DocApproveListAdapter extends BaseAdapter {

    private Activity activity;
    private List<DocApproveListBean> docList;
    private int tagType;
    private List<CSgBean> csgList;

    public DocApproveListAdapter(Activity activity, List<DocApproveListBean> docList, int tagType, List<CSgBean> csgList) {
        this.activity = activity;
        this.docList = docList;
        this.tagType = tagType;
        this.csgList = csgList;
    }

    /**
     * Any tagType other than 3 or 4, not only 0 to 2, is treated as the document list.
     */
    private boolean isPurchase() {
        return tagType == 3 || tagType == 4;
    }

    @Override
    public int getCount() {
        // The list that tagType does not select is never read, so it may be null.
        return isPurchase() ? csgList.size() : docList.size();
    }

    @Override
    public Object getItem(int position) {
        return isPurchase() ? csgList.get(position) : docList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DocItemHolder holder = DocItemHolder.of(activity, convertView, parent);
        if (isPurchase()) {
            final CSgBean csgBean = csgList.get(position);
            holder.title.setText(csgBean.get申购单号());
            holder.info.setText(csgBean.get申购人() + "  " + csgBean.get部门());
            holder.date.setText(csgBean.getDate());
            // The listener is set again on every getView, replacing the one from a recycled row,
            // so a reused view opens the item now at this position.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CSgDetailActivity.class);
                    // Only the purchase number travels in the Intent, under "purchaseNum",
                    // alongside "tagType".
                    intent.putExtra("purchaseNum", csgBean.get申购单号());
                    intent.putExtra("tagType", tagType);
                    activity.startActivity(intent);
                }
            });
        } else {
            final DocApproveListBean bean = docList.get(position);
            holder.title.setText(bean.getFtitle());
            holder.info.setText(bean.getFbm());
            holder.date.setText(bean.getFdate());
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, DocApproveListDetailActivity.class);
                    // The whole bean is passed as an extra, which putExtra accepts only because
                    // DocApproveListBean is Serializable or Parcelable.
                    intent.putExtra("docApproveListBean", bean);
                    intent.putExtra("tagType", tagType);
                    activity.startActivity(intent);
                }
            });
        }
        return holder.view;
    }
}
