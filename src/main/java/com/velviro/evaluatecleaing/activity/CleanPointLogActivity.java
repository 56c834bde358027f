/*
 * Shows the monthly evaluation counts and evaluation entries for one cleaning point handed over by
 * CleanPointActivity. init reads the point from the intent, labels the screen with the current
 * month, builds the month picker and the list, then loads that month. Choosing a month in the
 * picker calls loadLog again with the new month. Each successful load rewrites the sub-hint, the
 * three count views and the shared details list, so the screen reflects the latest successful
 * response, while a failed load leaves the previous month's data and label in place.
 */
package com.velviro.evaluatecleaing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.velviro.base.BaseActivity;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.evaluatecleaing.adapter.CleanPointLogAdapter;
import com.velviro.evaluatecleaing.bean.CleanPointBean;
import com.velviro.evaluatecleaing.bean.CleanPointLogBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CleanPointLogActivity extends BaseActivity {

    private CleanPointLogActivity activity;
    private TimePickerView timePicker;
    private CleanPointLogAdapter adapter;

    @Bind(R.id.id_subHint)
    TextView idSubHint;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_tvSatisfactionNum)
    TextView idTvSatisfactionNum;
    @Bind(R.id.id_tvNormalNum)
    TextView idTvNormalNum;
    @Bind(R.id.id_tvDissatisfactionNum)
    TextView idTvDissatisfactionNum;

    /**
     * Set in init from the intent and read by setSubHint, loadLog and the picker callback.
     */
    private CleanPointBean point;
    /**
     * Shared with the adapter and only mutated in place, never reassigned.
     */
    private List<CleanPointLogBean.DetailsBean> details = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_cleanpoint_log);
        activity = this;
        //绑定资源
        ButterKnife.bind(this);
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
        mTitleTextView.setText(R.string.ct_EvaStat);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // The right-hand title button opens the month picker through HandleRightNavBtn.
        String btnTxt = getResources().getString(R.string.ct_select_date_text);
        showRightTxtBtn(btnTxt);

        // Reads the bean under the same key CleanPointActivity used with putExtra.
        point = getIntent().getParcelableExtra("CleanPointBean");

        // Year-month text, the same format the picker callback produces, so both paths send the
        // server one kind of month key.
        String time = DateUtil.getFormatDateTime(new Date(), "yyyy-MM");
        setSubHint(time);

        initTimePicker();

        // The adapter must exist before loadLog, because a successful load calls showStatistics,
        // which notifies it.
        initRecycler();

        loadLog(point.getId() + "", time);
    }

    /**
     * Produces "<month> * <point name>" for the line under the title.
     */
    private void setSubHint(String time) {
        StringBuilder sb = new StringBuilder(time);
        sb.append(" * ");
        sb.append(point.getName());
        idSubHint.setText(sb.toString());
    }

    private void initRecycler() {
        adapter = new CleanPointLogAdapter(details);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(adapter);
    }

    /**
     * A quick repeat tap is ignored by the isFastDoubleClick check, so the picker is not shown
     * twice.
     */
    @Override
    protected void HandleRightNavBtn() {
        //防止快速点击
        if (!CtUtil.isFastDoubleClick()) {
            timePicker.show();
        }
    }

    /**
     * Builds a picker showing only year and month columns (the first two setType flags), starting
     * on the current month and limited to the range from one year ago to now.
     */
    private void initTimePicker() {
        // 当前年月日
        Calendar selectedDate = Calendar.getInstance(Locale.CHINA);

        // 限制时间范围为[一年前 - 当前]
        Calendar startDate = Calendar.getInstance(Locale.CHINA);
        // Only the year is decremented, so the lower bound is the same day one year back.
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 1);

        //时间选择器
        timePicker = new TimePickerView.Builder(activity,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // 选中事件回调
                        String time = DateUtil.getFormatDateTime(date, "yyyy-MM");
                        LogUtils.d("CleanPointLogActivity", "time=" + time);

                        // The sub-hint is not changed here; showLog sets it only after the request
                        // succeeds.
                        loadLog(point.getId() + "", time);

                    }

                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setTitleBgColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(ContextCompat.getColor(activity, R.color.
                        blue_title_bar_color))
                .setDividerColor(ContextCompat.getColor(activity, R.color.gray))
                .setDecorView(null)
                .build();

        // Dismissing the picker triggers nothing further.
        timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        //点击外部dismiss
        timePicker.setDialogOutSideCancelable(true);
        //按back键dismiss
        timePicker.setKeyBackCancelable(true);
    }

    /**
     * Writes the perfect, great and good totals into the satisfaction, normal and dissatisfaction
     * views in that order, then replaces the detail rows.
     */
    private void showStatistics(CleanPointLogBean logBean) {
        idTvSatisfactionNum.setText(logBean.getTotalPerfectNum() + "");
        idTvNormalNum.setText(logBean.getTotalGreatNum() + "");
        idTvDissatisfactionNum.setText(logBean.getTotalGoodNum() + "");

        List<CleanPointLogBean.DetailsBean> newDetails = logBean.getDetails();
        // Clearing before the null check means a month with null or empty details shows zero rows
        // rather than the previous month's entries.
        details.clear();
        if (newDetails != null && newDetails.size() > 0) {
            details.addAll(newDetails);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * time is final so the observer can pass it to setSubHint once the response arrives.
     */
    private void loadLog(String id, final String time) {

        // The progress dialog is opened first and every exit path below dismisses it.
        loadProgressDialog(getResources().getString(R.string.loading));
        if (GlobalVariables.net_mode == 0) {//无网络连接
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            // With no connection the request is never sent and the screen keeps its current data.
            return;
        }

        // Passing ActivityEvent.DESTROY ties the request to this activity's lifecycle.
        RetrofitTools.getApiService().queryEvaPonitsLog("5", id, time)
                .compose(RxUtil.<CleanPointLogBean>applySchedulers(activity,
                        ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<CleanPointLogBean>() {
                    @Override
                    public void onCodeError(CleanPointLogBean bean) {
                        showLogError(bean);
                    }

                    @Override
                    public void onSuccess(CleanPointLogBean bean) {
                        showLog(bean);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                    // Updates the label only on success, so the label and the displayed data
                    // always belong to the same month.
                    public void showLog(CleanPointLogBean bean) {
                        dismissProgressDialog();
                        setSubHint(time);
                        showStatistics(bean);
                    }

                    public void showLogError(CleanPointLogBean bean) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                });
    }
}
