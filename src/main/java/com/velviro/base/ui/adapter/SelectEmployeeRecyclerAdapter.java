/*
 * Binds employee names into rows whose click behaviour depends on the mode. In multi-select mode
 * each row shows a check image and toggles that employee, by id, in the map shared with the
 * calling screen, then redraws the row. In single-select mode the check is hidden and the row
 * click goes to the adapter's item-child click listener.
 */
package com.velviro.base.ui.adapter;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.ygj.R;

import java.util.List;

/**
 * 选择员工的列表：单选时点击员工交给 OnItemChildClickListener（由界面返回该员工）；
 * 多选时点击员工切换其选中状态，已选员工存放在界面传入的 selectedEmployees 中（以员工ID为键）。
 */
public class SelectEmployeeRecyclerAdapter extends BaseQuickAdapter<DistributionEmployeeBean, BaseViewHolder> {

    private boolean isMultiSelect;
    private ArrayMap<String, DistributionEmployeeBean> selectedEmployees;

    public SelectEmployeeRecyclerAdapter(List<DistributionEmployeeBean> data, boolean isMultiSelect,
                                         ArrayMap<String, DistributionEmployeeBean> selectedEmployees) {
        super(R.layout.ct_item_select_employee, data);
        this.isMultiSelect = isMultiSelect;
        this.selectedEmployees = selectedEmployees;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DistributionEmployeeBean item) {
        helper.setText(R.id.id_tv_employee_name, item.getName());
        if (isMultiSelect) {
            helper.setVisible(R.id.id_img_employee_check, true);
            // Whether a row is checked depends on its id being in the shared map, so the checks
            // survive rebinding and scrolling.
            helper.setImageResource(R.id.id_img_employee_check, selectedEmployees.containsKey(item.getId())
                    ? R.drawable.ct_item_choose_selected : R.drawable.ct_item_choose_normal);
            helper.getView(R.id.id_ll_employee_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the employee: the entry is removed if the id is already selected,
                    // otherwise it is added with the id as key.
                    if (selectedEmployees.containsKey(item.getId())) {
                        selectedEmployees.remove(item.getId());
                    } else {
                        selectedEmployees.put(item.getId(), item);
                    }
                    // Only this row is redrawn, and its check image is read again from the map.
                    notifyItemChanged(helper.getLayoutPosition());
                }
            });
        } else {
            helper.setVisible(R.id.id_img_employee_check, false);
            // Registers the row as a child view, so clicks go to the OnItemChildClickListener set
            // by the screen.
            helper.addOnClickListener(R.id.id_ll_employee_item);
        }
    }
}
