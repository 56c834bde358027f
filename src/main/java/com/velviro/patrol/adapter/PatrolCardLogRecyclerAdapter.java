/*
 * Lists patrol check-ins in a RecyclerView. Each row shows the check-in time, the name of the
 * single compound passed to the constructor, and a result text that resultOf builds by counting
 * projects with status 0. A click on a row passes the view and its current adapter position to the
 * listener, if one is set.
 */
package com.velviro.patrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.patrol.bean.PatrolCardLogBean;
import com.ygj.R;

import java.util.List;

/**
 * 巡查打卡记录：每行打卡时间、小区和结果（全部合格，或不合格的项数），点一行回调 OnItemClickListener
 */
public class PatrolCardLogRecyclerAdapter extends RecyclerView.Adapter<PatrolCardLogRecyclerAdapter.ViewHolder> {

    /**
     * Called with the tapped row view and its position in cardLogs at the time of the tap.
     */
    public interface OnItemClickListener {
        void OnitemClick(View v, int position);
    }

    private LayoutInflater inflater;
    private List<PatrolCardLogBean> cardLogs;
    /**
     * There is one compound for the whole list, so every row shows the same compound name; null
     * shows an empty string.
     */
    private CompoundsBean compoundsBean;
    private OnItemClickListener onItemClickListener;

    public PatrolCardLogRecyclerAdapter(Context context, List<PatrolCardLogBean> cardLogs, CompoundsBean compoundsBean) {
        this.cardLogs = cardLogs;
        this.compoundsBean = compoundsBean;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.ct_item_patrol_card_log, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PatrolCardLogBean bean = cardLogs.get(position);
        holder.timeText.setText(bean.getCreateTime());
        holder.compoundsText.setText(compoundsBean == null ? "" : compoundsBean.getName());
        holder.resultText.setText(resultOf(bean));
        // A new click listener is set on every bind, replacing the one left from the item the
        // recycled view showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at tap time rather than capturing position, so
                    // the index follows items that have moved. It can be NO_POSITION (-1) while
                    // the adapter has pending changes, and that value is passed on as is.
                    onItemClickListener.OnitemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 全部合格时为“合格”，否则为“不合格 n 项”
     */
    private String resultOf(PatrolCardLogBean bean) {
        int failed = 0;
        if (bean.getProjects() != null) {
            for (PatrolCardLogBean.ProjectsBean project : bean.getProjects()) {
                // Only status 0 counts as failed. With statuses 1, 0, 0 the count is 2 and the
                // text is "不合格 2 项"; a null or empty list gives "合格".
                if (project.getStatus() == 0) {
                    failed++;
                }
            }
        }
        return failed == 0 ? "合格" : "不合格 " + failed + " 项";
    }

    @Override
    public int getItemCount() {
        return cardLogs == null ? 0 : cardLogs.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        TextView compoundsText;
        TextView resultText;

        ViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.id_tv_card_time);
            compoundsText = (TextView) itemView.findViewById(R.id.id_tv_card_compounds);
            resultText = (TextView) itemView.findViewById(R.id.id_tv_card_result);
        }
    }
}
