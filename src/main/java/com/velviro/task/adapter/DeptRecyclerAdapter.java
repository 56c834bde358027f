/*
 * Adapter for a single-selection department list. The constructor takes the starting selected
 * index. onBindViewHolder paints the row at mCurrentSelectPosition white with blue text and every
 * other row gray. A click moves the selection to the clicked row, redraws the whole list, and then
 * reports the position and department to the optional listener. getmCurrentSelectPositionBean
 * reads the same index back.
 */
package com.velviro.task.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviro.base.ui.bean.DepartmentTypeBean;
import com.ygj.R;

import java.util.List;

/**
 * 部门列表：当前选中的部门标亮，点一个部门即选中它并回调
 */
public class DeptRecyclerAdapter extends RecyclerView.Adapter<DeptRecyclerAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as given, not copied here, so later changes to it appear after a
     * notify call.
     */
    private List<DepartmentTypeBean> departments;
    /** 当前选中的位置 */
    private int mCurrentSelectPosition;
    private OnItemClickListenerI mOnItemClickListenerI;

    public DeptRecyclerAdapter(Context context, List<DepartmentTypeBean> departments, int selectPosition) {
        this.context = context;
        this.departments = departments;
        this.mCurrentSelectPosition = selectPosition;
        inflater = LayoutInflater.from(context);
    }

    public void setmOnItemClickListenerI(OnItemClickListenerI onItemClickListenerI) {
        this.mOnItemClickListenerI = onItemClickListenerI;
    }

    /**
     * 当前选中的部门，列表为空时为 null
     */
    public DepartmentTypeBean getmCurrentSelectPositionBean() {
        // Both ends of the range are guarded: an initial selectPosition of -1, or an index past a
        // shorter list, yields null instead of an IndexOutOfBoundsException.
        if (departments == null || mCurrentSelectPosition < 0 || mCurrentSelectPosition >= departments.size()) {
            return null;
        }
        return departments.get(mCurrentSelectPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.ct_item_dept, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DepartmentTypeBean bean = departments.get(position);
        holder.nameText.setText(bean.getName());
        boolean selected = position == mCurrentSelectPosition;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                selected ? android.R.color.white : R.color.ct_gray_simaple));
        holder.nameText.setTextColor(ContextCompat.getColor(context,
                selected ? R.color.blue_title_bar_color : R.color.ct_gray_deep));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind call, since
                // the row may have moved after binding.
                int pos = holder.getAdapterPosition();
                mCurrentSelectPosition = pos;
                // Every row is rebound, so the old highlight is cleared in the same pass that sets
                // the new one.
                notifyDataSetChanged();
                if (mOnItemClickListenerI != null) {
                    mOnItemClickListenerI.onItemClickListener(pos, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return departments == null ? 0 : departments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.dept_name_tv);
        }
    }

    public interface OnItemClickListenerI {
        void onItemClickListener(int pos, DepartmentTypeBean departmentTypeBean);
    }
}
