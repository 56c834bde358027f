/*
 * Backs a list of patrol projects with a qualified or unqualified choice per row, keeping the
 * choices in selectedMaps keyed by row index so they survive view recycling. The constructor seeds
 * every index present at that time with -1. getView restores each row's RadioGroup from the map
 * and attaches a listener that writes new choices back, and getSelectedMaps hands that same map to
 * the caller.
 */
package com.velviro.patrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velviro.patrol.bean.PatrolBean;
import com.ygj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个类别的巡查项目：每行项目名称和“合格 / 不合格”单选。
 * getSelectedMaps 给出 行号 -> 结果（-1 未选，1 合格，0 不合格），提交时用。
 */
public class PatrolDetaillistAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PatrolBean> projects;
    /**
     * Keyed by position in projects, not by project id, so the entries line up with projects only
     * while that list keeps its order and size.
     */
    private Map<Integer, Integer> selectedMaps = new HashMap<Integer, Integer>();

    public PatrolDetaillistAdapter(Context context, List<PatrolBean> projects) {
        this.projects = projects;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < getCount(); i++) {
            selectedMaps.put(i, -1);
        }
    }

    public List<PatrolBean> getTypeDetailList() {
        return projects;
    }

    /**
     * Returns the live map rather than a copy, so the caller also sees choices made after this
     * call.
     */
    public Map<Integer, Integer> getSelectedMaps() {
        return selectedMaps;
    }

    @Override
    public int getCount() {
        return projects == null ? 0 : projects.size();
    }

    @Override
    public Object getItem(int position) {
        return projects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_patroldetail, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.patroldetail_name_tv);
            holder.resultGroup = (RadioGroup) convertView.findViewById(R.id.patroldetail_result_rg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(projects.get(position).getName());
        // 复用的行先去掉监听，再显示本行已选的结果
        holder.resultGroup.setOnCheckedChangeListener(null);
        // Unboxing here depends on the constructor having seeded this position. Detaching the
        // listener first matters because check on a recycled view would otherwise fire the
        // listener of the row it showed before, writing this row's choice under that row's index.
        int selected = selectedMaps.get(position);
        if (selected == 1) {
            holder.resultGroup.check(R.id.patroldetail_qualified_rb);
        } else if (selected == 0) {
            holder.resultGroup.check(R.id.patroldetail_unqualified_rb);
        } else {
            holder.resultGroup.clearCheck();
        }
        holder.resultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.patroldetail_qualified_rb) {
                    // position is the final index this view was last bound to, so a tap is
                    // recorded for the row on screen. Ids other than the two buttons leave the map
                    // unchanged.
                    selectedMaps.put(position, 1);
                } else if (checkedId == R.id.patroldetail_unqualified_rb) {
                    selectedMaps.put(position, 0);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
        private RadioGroup resultGroup;
    }
}
