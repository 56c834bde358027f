/*
 * Binds a list of name strings to rows of ct_item_update_fsp_name, one TextView per row. The list
 * is held by reference, so callers that reorder or remove names have to notify the adapter
 * themselves.
 */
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
 * 已选人员或部门（可拖动排序、滑动删除）
 */
public class ChoseRecyclerAdapter extends RecyclerView.Adapter<ChoseRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<String> names;

    public ChoseRecyclerAdapter(Context context, List<String> names) {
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
    }

    @Override
    public int getItemCount() {
        // The row count always tracks the current size of the shared list.
        return names.size();
    }

    /**
     * Looks up the name TextView once, when the row is created, so binding only has to set text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.id_tv_update_fsp_name);
        }
    }
}
