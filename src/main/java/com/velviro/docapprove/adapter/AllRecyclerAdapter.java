/*
 * Reuses ChoseRecyclerAdapter's name rows and adds a click listener to each bound row that reports
 * the tap to OnAllTabsListener.
 */
package com.velviro.docapprove.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 全部人员或部门（与已选列表一样显示名称；点击一项加入已选）
 */
public class AllRecyclerAdapter extends ChoseRecyclerAdapter {

    private OnAllTabsListener onAllTabsListener;

    /**
     * 点击全部列表的一项
     */
    public interface OnAllTabsListener {
        void allTabsItemClick(View view, int position);
    }

    public void setOnAllTabsListener(OnAllTabsListener onAllTabsListener) {
        this.onAllTabsListener = onAllTabsListener;
    }

    public AllRecyclerAdapter(Context context, List<String> names) {
        super(context, names);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAllTabsListener != null) {
                    // getAdapterPosition is read at click time rather than using the bound
                    // position, so the index stays correct after items move; it is NO_POSITION
                    // (-1) while the list is being updated.
                    onAllTabsListener.allTabsItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
