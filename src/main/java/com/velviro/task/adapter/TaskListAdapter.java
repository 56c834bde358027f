/*
 * Binds the activity's ticket list to rows showing code, time, category, ticket status and the
 * report status of the screen's task view, and lets rows in dispatch status be checked. The check
 * state sits in a SparseBooleanArray keyed by list position; initSelected resets it after each
 * load and getCheckTaskIdList reads it back as positions. A row tap opens MaterialPickActivity for
 * picking tickets that meet the conditions below, and TaskDetailActivity otherwise.
 */
package com.velviro.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviro.base.ui.bean.TaskViewBean;
import com.velviro.common.util.CtUtil;
import com.velviro.task.activity.MaterialPickActivity;
import com.velviro.task.activity.TaskDetailActivity;
import com.velviro.task.bean.MaterialTicketsBean;
import com.velviro.task.bean.TaskBean;
import com.velviro.task.bean.TicketStatus;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源适配器 <br>
 */

public class TaskListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    /**
     * 用于存储工单数据
     **/
    private List<TaskBean> tasks;
    /**
     * description: 用户选择的
     */
    private SparseBooleanArray checkedState;
    /**
     * Must be non-null: getView reads its function status and getIsCanShowView value for every row
     * and click.
     */
    private TaskViewBean taskView;

    public TaskListAdapter(Context context, List<TaskBean> tasks, TaskViewBean taskView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tasks = tasks;
        this.taskView = taskView;

        checkedState = new SparseBooleanArray();
    }



    /**
     * Writes false for positions 0 to size-1, clearing the check on every current row and making
     * the keys line up with list positions.
     */
    public void initSelected(){
        for (int i=0;i<tasks.size();i++){
            checkedState.put(i,false);
        }
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks == null ? null : tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TaskItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_listview_list_task, null);
            itemHolder = new TaskItemHolder();
            itemHolder.taskNumText = (TextView) convertView.findViewById(R.id.task_num_tv);
            itemHolder.taskDateText = (TextView) convertView.findViewById(R.id.task_date_tv);
            itemHolder.categoriesText = (TextView) convertView.findViewById(R.id.categories_tv);
            itemHolder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon_img);
            itemHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_task_item_img);
            itemHolder.statusText = (TextView) convertView.findViewById(R.id.status_tv);
            itemHolder.reportStatusText = (TextView) convertView.findViewById(R.id.tvReportStatus);
            convertView.setTag(itemHolder);

        } else {
            itemHolder  = (TaskItemHolder) convertView.getTag();
        }
        if (position >= 0) {
            final TaskBean bean = tasks.get(position);
            if (null != bean) {
                itemHolder.taskNumText.setText(bean.getCode());
                itemHolder.taskDateText.setText(bean.getGetTime());

                // Category and status must be integer strings or parseInt throws; the display
                // names come from CtUtil lookups.
                int ticketCategories = Integer.parseInt(bean.getCategories());
                String str = CtUtil.getTicketCategoriesNameByTicketCategories(context, ticketCategories);
                itemHolder.categoriesText.setText(str);

                int status = Integer.parseInt(bean.getStatus());
                itemHolder.statusText.setText(CtUtil.getTicketStatusNameByTicketStatus(status));
                // Every row shows the same report status, taken from the task view rather than the
                // ticket.
                itemHolder.reportStatusText.setText(CtUtil.getTickerReportsNameByStatus(taskView.getFunctionStatus()));

                // Only tickets in DISPATCH status swap the arrow for the checkbox, so only they
                // can be picked for distribution.
                if (TicketStatus.DISPATCH.getValue() == status) {
                    itemHolder.rightIcon.setVisibility(View.GONE);
                    itemHolder.selectIcon.setVisibility(View.VISIBLE);

                    // The listener flips checkedState for this position and swaps the icon at
                    // once, without notifyDataSetChanged.
                    final ImageView selectIcon = itemHolder.selectIcon;
                    selectIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkedState.get(position)) {
                                selectIcon.setImageResource(R.drawable.img_mail_center_list_item_check_normal);
                                checkedState.put(position,false);
                            } else {
                                selectIcon.setImageResource(R.drawable.img_mail_center_list_item_check_selected);
                                checkedState.put(position,true);
                            }
                        }
                    });
                    
                    // Reset from checkedState on every bind because a recycled view may still show
                    // another row's check image.
                    if (checkedState.get(position)){
                        itemHolder.selectIcon.setImageResource(R.drawable.img_mail_center_list_item_check_selected);
                    } else {
                        itemHolder.selectIcon.setImageResource(R.drawable.img_mail_center_list_item_check_normal);
                    }
                } else {
                    itemHolder.rightIcon.setVisibility(View.VISIBLE);
                    itemHolder.selectIcon.setVisibility(View.GONE);
                    // Clearing the listener stops a recycled row that used to be dispatchable from
                    // toggling a position.
                    itemHolder.selectIcon.setOnClickListener(null);
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int ticketCategories = Integer.parseInt(bean.getCategories());
                    MaterialTicketsBean materialTicketsBean = bean.getMaterialTicketsBean();
                    //上调逻辑
                    //1.用户的工单状态必须为“执行”,“处理”,材料工单状态为“申报”，“派单”
                    //2.工单种类为领料类型

                    if (CtUtil.reportIsExecutionAndTreatment(bean) && CtUtil.isPickingByTicketCategories(ticketCategories)
                            && materialTicketsBean != null
                            && (CtUtil.isSpByPicking(materialTicketsBean.getStatus()) || CtUtil.isSendByPicking(materialTicketsBean.getStatus()))) {
                        // Returns early so the detail screen is not opened as well.
                        MaterialPickActivity.starActivity(context, bean);
                        return;
                    }

                    Intent intent = new Intent(context, TaskDetailActivity.class);
                    intent.putExtra("task_obj", bean);
                    // The task view's getIsCanShowView value becomes the detail screen's flag.
                    intent.putExtra("flag",taskView.getIsCanShowView());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Returns positions, not ids, reading keys 0 to size()-1 as initSelected writes them. Example:
     * after initSelected on 3 tasks and checking the third, only key 2 is true, giving [2].
     */
    public List<Integer> getCheckTaskIdList(){
        List<Integer> selectIds = new ArrayList<>();
        for (int i = 0;i<checkedState.size();i++){
            boolean flag = checkedState.get(i,false);
            if (flag){
                selectIds.add(i);
            }
        }

        return selectIds;
    }

    class TaskItemHolder {
        private TextView taskNumText;
        private TextView taskDateText;
        private TextView categoriesText;
        private ImageView rightIcon;
        private ImageView selectIcon;
        private TextView statusText;
        private TextView reportStatusText;
    }
}
