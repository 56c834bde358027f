package com.velviro.docapprove.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ygj.R;

import java.util.List;

/**
 * 全部人员或部门（点击一项加入已选）
 */
public class AllRecyclerAdapter extends RecyclerView.Adapter<AllRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<String> names;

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
        this.context = context;
        this.names = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.ct_item_update_fsp_name, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.name.setText(names.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAllTabsListener != null) {
                    onAllTabsListener.allTabsItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.id_tv_update_fsp_name);
        }
    }
}
