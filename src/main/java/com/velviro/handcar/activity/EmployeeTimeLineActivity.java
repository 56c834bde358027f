/*
 * Shows one employee's movement track as a vertical step timeline. On creation it reads the
 * employee and a time string from the launching intent and fills the name and phone labels. It
 * then asks the server for that employee's track in the compound bound to the current user. Each
 * returned entry becomes a text label, a closing marker is appended, and the list is handed to the
 * VerticalStepView with every step drawn as completed. A progress dialog stays up for the whole
 * request and is dismissed on every outcome, including the offline short-circuit.
 */
package com.velviro.handcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyachi.stepview.VerticalStepView;
import com.velviro.base.BaseActivity;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.handcar.bean.ActionTrackBean;
import com.velviro.handcar.bean.AreaEmployeeInspectionsBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员轨迹时间线
 */
public class EmployeeTimeLineActivity extends BaseActivity {
    /**
     * Set in onCreate before init runs, so the observers and helpers that use it as a Context
     * always see a non-null value.
     */
    private EmployeeTimeLineActivity activity;
    private static final String TAG = EmployeeTimeLineActivity.class.getSimpleName();
    @Bind(R.id.step_view)
    VerticalStepView stepView;
    @Bind(R.id.idTv_name)
    TextView idTvName;
    @Bind(R.id.idTv_phone)
    TextView idTvPhone;
    private AreaEmployeeInspectionsBean.EmployeesBean employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_handcar_inspectionsemployees_timeline);
        // Binding must happen before init, because loadEmployee writes straight into the bound
        // name and phone views.
        ButterKnife.bind(this);
        activity = this;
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
        mTitleTextView.setText(R.string.ct_employeeInspectionDevicesTimeLineText);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        loadEmployee();
    }

    private void loadEmployee() {
        Intent intent = getIntent();
        // The launcher must put the employee under exactly this key; the result is dereferenced
        // below without a null check, so a missing extra ends in a NullPointerException.
        employee = intent.getParcelableExtra("AreaEmployeeInspectionsBean.EmployeesBean");

        idTvName.setText("姓名:" + CtUtil.getEmptyStrIsNull(employee.getName()));
        idTvPhone.setText("电话:" + CtUtil.getEmptyStrIsNull(employee.getPhone()));
        // Read from the same intent; it is passed on to the query unchanged except for the seconds
        // suffix added below.
        String dateTime = intent.getStringExtra("dateTime");

        // Seconds are appended to the passed time, so an hours-and-minutes value such as 08:30 is
        // sent as 08:30:00; the compound id comes from the bound user, and the employee id is sent
        // as a string.
        queryActionTrack2(CtUtil.getBindCompoundsBean(activity,CtUtil.getBindUserBean(activity)).getId(),dateTime+":00",""+employee.getId());
    }

    private void showTimeLine(List<String> paths){
        // Setting the completing position to the list size marks every step, the closing marker
        // included, as completed, so only the completed line color and the complete icon show up
        // in practice.
        stepView
                .setStepsViewIndicatorComplectingPosition(paths.size())//设置完成的步数
                .reverseDraw(false)//根据布局中的布局方向，绘制的时候是否需要反向显示。
                .setStepViewTexts(paths)//总步骤
                .setTextSize(12)//set textSize
                .setLinePaddingProportion(0.85f)//设置indicator线与线间距的比例系数
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(activity, R.color.ct_white))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(activity, R.color.ct_gray_deep))//设置StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(activity, R.color.ct_gray_deep))//设置StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(activity, R.drawable.nct_stepperson))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(activity, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(activity, R.drawable.attention));//设置StepsViewIndicator AttentionIcon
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

    private void queryActionTrack2(String compoundId, String dateTime, String employeeId) {
        loadProgressDialog(getString(R.string.loading));
        // A net_mode of 0 is treated as offline: no request is sent and the dialog opened just
        // above is closed again.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // The stream passes through RxUtil.applySchedulers with this activity and
            // ActivityEvent.DESTROY, which ties the subscription to the activity's lifecycle.
            RetrofitTools.getApiService().queryActionTrack("2", compoundId, dateTime, employeeId)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onCodeError(Object t) {
                            // The payload is cast only to match the helper's signature;
                            // showCodeError never reads it, so every server error code gives the
                            // same toast.
                            showCodeError((List<ActionTrackBean>) t);

                        }

                        @Override
                        public void onSuccess(Object t) {
                            showTrack((List<ActionTrackBean>) t);
                        }

                        public void showTrack(List<ActionTrackBean> bean) {
                            dismissProgressDialog();
                            List<String> paths = new ArrayList<>();
                            // The list must be non-null; an empty list still produces a timeline
                            // that holds only the closing marker.
                            for (ActionTrackBean path : bean) {
                                // Each label puts the area name and the time on separate lines
                                // using a CRLF break.
                                paths.add(path.getAreaName() + "\r\n" + path.getTime()) ;
                            }
                            paths.add("人员轨迹信息结束");
                            // The qualified call reaches the activity's method from inside the
                            // anonymous observer, which declares its own helper methods.
                            EmployeeTimeLineActivity.this.showTimeLine(paths);
                        }

                        public void showCodeError(List<ActionTrackBean> bean) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }


                        @Override
                        public void onFailure(Throwable t) {
                            // Transport failures close the dialog and show a busy message, and the
                            // step view is left unconfigured.
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

}
