/*
 * Shows a flat list of hourly check-in counts as cells. Each bound cell gets its count as text,
 * with the highlight color when the count is above zero and the empty color otherwise. A tap
 * reports the cell's current adapter position in that flat list to the listener, if one is set.
 */
package com.velviro.patrol.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ygj.R;

import java.util.List;

/**
 * 巡更管理右侧的小时表：每个巡查点一行 24 格（0 点起），格中是该小时的打卡次数，有打卡的格子高亮。
 * 点一格回调 OnItemClickListener（position 为在整张表中的序号）。
 */
public class PatrolManagerHourRecyclerAdapterNew extends RecyclerView.Adapter<PatrolManagerHourRecyclerAdapterNew.ViewHolder> {

    public interface OnItemClickListener {
        void onItemclick(View view, int position);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds one entry per cell across the whole table. Per the class comment, each point
     * contributes 24 consecutive values starting at hour 0, so position 50 is hour 2 of the third
     * point.
     */
    private List<Integer> hourTicketCounts;
    private OnItemClickListener onItemClickListener;

    public PatrolManagerHourRecyclerAdapterNew(Context context, List<Integer> hourTicketCounts) {
        this.context = context;
        this.hourTicketCounts = hourTicketCounts;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.ct_item_patrol_manager_hour, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A count of 0 shows "0" on the empty color, while 3 shows "3" on the checked color.
        // Negative values also take the empty color.
        int count = hourTicketCounts.get(position);
        holder.countText.setText(String.valueOf(count));
        holder.countText.setBackgroundColor(ContextCompat.getColor(context,
                count > 0 ? R.color.ct_patrol_hour_checked : R.color.ct_patrol_hour_empty));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemclick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return hourTicketCounts == null ? 0 : hourTicketCounts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView countText;

        ViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.id_tv_hour_count);
        }
    }
}
