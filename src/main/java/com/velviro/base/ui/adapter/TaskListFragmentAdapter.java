/*
 * Shows TaskBean work orders as rows with their code and date, category and status names looked up
 * through CtUtil, and a fixed "未处理" report label. A SparseBooleanArray keyed by row position
 * tracks selection. initSelected marks every current data position false, and getCheckTaskIdList
 * returns the positions marked true.
 */
package com.velviro.base.ui.adapter;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.CtUtil;
import com.velviro.task.bean.TaskBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragmentAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {
    /**
     * Keys are adapter positions, not task ids.
     */
    private SparseBooleanArray checkedPositions = new SparseBooleanArray();

    /**
     * Call after the data is set, because positions added later have no entry until this runs
     * again.
     */
    public void initSelected(){
        for (int i=0;i<this.getData().size();i++){
            checkedPositions.put(i,false);
        }
    }

    public TaskListFragmentAdapter(@Nullable List<TaskBean> data) {
        super(R.layout.ct_item_listview_list_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {

        helper.setText(R.id.task_num_tv, item.getCode());     //设置工单号
        helper.setText(R.id.task_date_tv, item.getGetTime()); //设置日期
        // Categories and status arrive as strings, so a non-numeric value makes parseInt throw
        // NumberFormatException while binding the row.
        int categories =  Integer.parseInt(item.getCategories());          //设置工单类型
        helper.setText(R.id.categories_tv, CtUtil.getTicketCategoriesNameByTicketCategories(mContext, categories));
        helper.setText(R.id.status_tv,CtUtil.getTicketStatusNameByTicketStatus(Integer.parseInt(item.getStatus())));
        helper.setText(R.id.tvReportStatus,"未处理");
        // Every row shows the right icon and hides the selection icon, whatever its stored
        // selection state.
        helper.setVisible(R.id.right_icon_img, true);
        helper.setVisible(R.id.select_task_item_img, false);
    }
    public List<Integer> getCheckTaskIdList ()
    {
        List<Integer> list =  new ArrayList<>();
        // The bound is the number of stored entries, so after initSelected on 5 rows it checks
        // positions 0 to 4, and get returns false for missing keys.
        for (int i=0;i<checkedPositions.size();i++){
            if (checkedPositions.get(i, false)){
                // Adds the position index i, not a value taken from TaskBean.
                list.add(i);
            }
        }
        return list;
    }
}
