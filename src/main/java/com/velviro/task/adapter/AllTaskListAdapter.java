/*
 * Binds a list of TaskBean tickets to rows that show the code, time and a category label, and
 * opens TaskDetailActivity when a row is tapped. Row views are recycled through a holder kept in
 * each view's tag. The flag given at construction is forwarded unchanged to every detail screen.
 */
package com.velviro.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviro.task.activity.TaskDetailActivity;
import com.velviro.task.bean.TaskBean;
import com.velviro.task.bean.TicketCategories;
import com.ygj.R;

import java.util.List;

/**
 * 全部工单界面数据源适配器 <br>
 */

public class AllTaskListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    /**
     * 用于存储工单数据
     **/
    private List<TaskBean> tasks;

    /**
     * Passed on as the "flag" extra of TaskDetailActivity; the adapter itself never branches on
     * it.
     */
    private int flag;

    public AllTaskListAdapter(Context context, List<TaskBean> orders,int flag) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is held by reference, so its changes show after notifyDataSetChanged.
        this.tasks = orders;

        this.flag = flag;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks == null ? null : tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift when the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AllTaskItemHolder itemHolder = null;
        if (convertView == null) {
            // The view lookups run only when a new row is inflated; recycled rows reuse the holder
            // from the tag.
            convertView = inflater.inflate(R.layout.ct_item_listview_list_task_all, null);
            itemHolder = new AllTaskItemHolder();
            itemHolder.taskNumText = (TextView) convertView.findViewById(R.id.task_num_tv);
            itemHolder.taskDateText = (TextView) convertView.findViewById(R.id.task_date_tv);
            itemHolder.categoriesText = (TextView) convertView.findViewById(R.id.categories_tv);
            itemHolder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon_img);
            itemHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_task_item_img);
            convertView.setTag(itemHolder);

        } else {
            itemHolder = (AllTaskItemHolder) convertView.getTag();
        }
        if (position >= 0) {
            final TaskBean taskBean = tasks.get(position);
            if (null != taskBean) {
                itemHolder.taskNumText.setText(taskBean.getCode());
                itemHolder.taskDateText.setText(taskBean.getGetTime());

                // getCategories() must hold an integer, or parseInt throws. A category matching
                // none of the branches clears the label.
                int ticketCategories = Integer.parseInt(taskBean.getCategories());
                // Each branch compares with one TicketCategories value; for example, a category
                // equal to REPAIR's value shows ct_task_repair.
                if (TicketCategories.REPAIR.getValue() == ticketCategories) {
                    itemHolder.categoriesText.setText(R.string.ct_task_repair);
                } else if (TicketCategories.COMPLAINT.getValue() == ticketCategories) {
                    itemHolder.categoriesText.setText(R.string.ct_task_complaints);
                } else if (TicketCategories.EMPLOYEECOMLAINT.getValue() == ticketCategories) {
                    itemHolder.categoriesText.setText(R.string.ct_task_internalcomplaints);
                } else if (TicketCategories.PHENOMENON.getValue() == ticketCategories) {
                    itemHolder.categoriesText.setText(R.string.ct_task_casuallyphoto);
                } else if (TicketCategories.DISPATCHCENTER.getValue() == ticketCategories) {
                    itemHolder.categoriesText.setText(R.string.ct_dispatchCenter);
                } else if (TicketCategories.TRANSPORTATION.getValue() == ticketCategories) {
                    itemHolder.categoriesText.setText(R.string.ct_transportation);
                } else {
                    itemHolder.categoriesText.setText("");
                } 
            }

            // Set again on every bind so a recycled row opens the task now at its position; the
            // bean is captured as a final local for the listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    intent.putExtra("task_obj", taskBean);
                    intent.putExtra("flag",flag);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    class AllTaskItemHolder {
        private TextView taskNumText;
        private TextView taskDateText;
        private TextView categoriesText;
        private ImageView rightIcon;
        private ImageView selectIcon;
    }


}
