/*
 * Fills a ListView with one row per task category, showing its icon, name and count. Each row
 * reuses a recycled view and the holder stored in its tag.
 */
package com.velviro.base.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviro.base.ui.bean.TaskViewBean;
import com.ygj.R;

import java.util.List;

/**
 * 任务页工单分类列表适配器：每行显示分类图标、名称及工单数
 */
public class TaskAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TaskViewBean> taskViews;

    public TaskAdapter(Context context, List<TaskViewBean> taskViews) {
        inflater = LayoutInflater.from(context);
        this.taskViews = taskViews;
    }

    @Override
    public int getCount() {
        return taskViews == null ? 0 : taskViews.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list was given. getCount is 0 in that case, so the list does not
        // normally ask for an item.
        return taskViews == null ? null : taskViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        // Inflates the row and finds its views once, then stores the holder in the tag. Recycled
        // rows reuse the holder, so findViewById does not run again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_listview_task, parent, false);
            holder = new TaskViewHolder();
            holder.iconImg = (ImageView) convertView.findViewById(R.id.id_img_task_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.id_tv_task_name);
            holder.numText = (TextView) convertView.findViewById(R.id.id_tv_task_num);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        TaskViewBean bean = taskViews.get(position);
        // getFunctionPics supplies a drawable resource id.
        holder.iconImg.setImageResource(bean.getFunctionPics());
        holder.nameText.setText(bean.getFunctionName());
        // 工单数未加载完成前为空
        holder.numText.setText(bean.getNum() == null ? "" : bean.getNum());
        return convertView;
    }

    /**
     * Caches the three row views of one inflated row.
     */
    class TaskViewHolder {
        private ImageView iconImg;
        private TextView nameText;
        private TextView numText;
    }
}
