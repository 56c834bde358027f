/*
 * Shows the employees inspected in one area on one date. Unlike the device screen, it makes no
 * network request: the employee list comes inside the parcelable bean in the launching intent and
 * is copied into the shared employees list. The adapter is then built over that list. Tapping a
 * row opens EmployeeTimeLineActivity with that employee and the same date.
 */
package com.velviro.handcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.handcar.adapter.InspectionsEmployeeAdapter;
import com.velviro.handcar.bean.AreaEmployeeInspectionsBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 人员巡检记录列表 界面
 */
public class InspectionsEmployeeActivity extends BaseActivity {

    private static final String TAG = InspectionsEmployeeActivity.class.getSimpleName();
    private InspectionsEmployeeActivity activity;//上下文

    @Bind(R.id.idRecycler)
    RecyclerView idRecycler;
    @Bind(R.id.idTv_area)
    TextView idTvArea;
    @Bind(R.id.idTv_date)
    TextView idTvDate;
    private InspectionsEmployeeAdapter adapter;
    /**
     * The adapter wraps this exact instance, so its contents must already be in place when
     * initRecycler runs.
     */
    private List<AreaEmployeeInspectionsBean.EmployeesBean> employees = new ArrayList<>();

    private String dateTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_handcar_inspectionsemployees);
        ButterKnife.bind(this);
        this.activity = this;
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_handCarInspectionEmployeeText);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // The employees are copied first, so the adapter created next shows them on its first
        // layout without needing a notify call.
        loadIntentData();
        initRecycler();
    }

    /**
     * 获取传递的数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // The extra must be present, and its employee list must be non-null, because both are
        // dereferenced below without checks.
        AreaEmployeeInspectionsBean bean = intent.getParcelableExtra("AreaEmployeeInspectionsBean");
        dateTime = intent.getStringExtra("dateTime");

        idTvDate.setText(dateTime);
        idTvArea.setText(CtUtil.getEmptyStrIsNull(bean.getAreaName()));

        // An empty employee list leaves employees empty, so the screen shows an empty list.
        if (bean.getEmployees().size() > 0) {
            employees.clear();
            employees.addAll(bean.getEmployees());
        }
    }


    /**
     * 列表初始化
     */
    private void initRecycler() {
        adapter = new InspectionsEmployeeAdapter(employees);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(adapter);

        //设置RecyclerView的点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position maps straight into employees, since the adapter shows this same list.
                AreaEmployeeInspectionsBean.EmployeesBean bean = employees.get(position);
                Intent intent = new Intent(activity, EmployeeTimeLineActivity.class);
                // The employee is stored under the key
                // "AreaEmployeeInspectionsBean.EmployeesBean", and the receiving screen must read
                // it under that key.
                intent.putExtra("AreaEmployeeInspectionsBean.EmployeesBean", bean);
                intent.putExtra("dateTime", dateTime);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }




}
