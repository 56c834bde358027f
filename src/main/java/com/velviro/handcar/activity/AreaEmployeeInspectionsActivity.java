/*
 * Shows one inspection-statistics row per entry for the bound area group at a chosen minute, and
 * opens a per-employee screen from a row. The date text view holds the query time: the picker
 * writes it, and every request reads it back with ":00" appended. Each refresh or load-more
 * gesture goes through onRefreshOrLoadMore to requestEmployeeInspections, whose callbacks close
 * the gesture in finishRefreshOrLoadMore and refill the list the adapter draws from.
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

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.CjySmartRefreshLayout;
import com.velviro.handcar.adapter.AreaEmployeeInspectionsAdapter;
import com.velviro.handcar.bean.AreaEmployeeInspectionsBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 名    称：根据员工统计手推车巡检
 */
public class AreaEmployeeInspectionsActivity extends BaseActivity {


    /**
     * Holds the selected minute as "yyyy-MM-dd HH:mm"; both requests and the detail screen take
     * their time from this text.
     */
    @Bind(R.id.idTv_date)
    TextView idTvDate;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    CjySmartRefreshLayout idRefreshLayout;

    //时间选择器
    private TimePickerView timePicker;
    private AreaEmployeeInspectionsActivity activity;
    /**
     * Resolved once in initData from the bound user; its id is the area key of every request, so
     * it must exist before the first refresh fires.
     */
    private CompoundsBean compoundsBean;
    /**
     * Handed to the adapter; a successful response clears and refills it in place, so rows show
     * only the last successful call.
     */
    private List<AreaEmployeeInspectionsBean> inspections = new ArrayList<>();
    /**
     * Reset to 1 on refresh, raised on load-more and lowered when a load-more fails; it is not
     * sent with the request and only feeds the no-more-data check.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first success sets it to 1, so a failed first refresh leaves load-more
     * enabled.
     */
    private int lastPage;
    private AreaEmployeeInspectionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_handcar_employee_inspections);
        activity = this;
        // Binding must come before init, which writes into the bound views.
        ButterKnife.bind(this);

        this.initTitleNavBar();
        this.findViewById();
        this.setListener();
        this.init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_employeeInspectionText);
        this.showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        this.showRightTxtBtn(getString(R.string.ct_handCarInspectionsSelectDateText));

        // Runs before initRefreshLayout because the automatic refresh started there reads
        // compoundsBean and the date text.
        this.initData();

        this.initRecyclerView();
        this.initRefreshLayout();

    }

    @Override
    protected void HandleRightNavBtn() {
        // Repeated fast taps are ignored, so one tap opens the picker once.
        if (!CtUtil.isFastDoubleClick()) {
            if (timePicker != null) {
                timePicker.show();
            }
        }
    }

    private void initData() {
        idTvDate.setText(DateUtil.getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm"));

        compoundsBean = CtUtil.getBindCompoundsBean(activity, CtUtil.getBindUserBean(activity));

        this.initTimePicker();
    }

    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance(Locale.CHINA);
        Calendar startDate = Calendar.getInstance(Locale.CHINA);
        // The picker spans from this moment one year back up to now; endDate is the same Calendar
        // object as selectedDate. Example: opening at 14:30 allows any minute from a year ago at
        // 14:30 up to the current 14:30.
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 1);
        Calendar endDate = selectedDate;

        timePicker = CtUtil.getTimePickerView(activity, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {

                idTvDate.setText(DateUtil.getFormatDateTime(date, "yyyy-MM-dd HH:mm"));

                // Goes through the listener set in initRefreshLayout, so the list reloads for the
                // new minute with the page reset to 1.
                idRefreshLayout.autoRefreshCjy();
            }
        }, selectedDate, startDate, endDate,
                "yyyy-MM-dd HH:mm", null,
                true, true);
    }

    private void initRecyclerView() {
        adapter = new AreaEmployeeInspectionsAdapter(inspections);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AreaEmployeeInspectionsBean bean = inspections.get(position);
                // A row with no employees only shows a toast; otherwise the row bean and the date
                // text, without seconds, go to the detail screen.
                if (bean.getEmployees().size() == 0) {
                    ToastUtils.showOnceToast(activity, R.string.ct_noEmployeeInspectionDevicesText);
                } else {
                    Intent intent = new Intent(activity, InspectionsEmployeeActivity.class);
                    intent.putExtra("AreaEmployeeInspectionsBean", bean);
                    intent.putExtra("dateTime", idTvDate.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
    }

    private void initRefreshLayout() {
        idRefreshLayout.setOnRefreshLoadmoreListener(new CjySmartRefreshLayout.RefreshListenerCjy() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                onRefreshOrLoadMore(refreshlayout);
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                onRefreshOrLoadMore(refreshlayout);
            }
        });

        idRefreshLayout.autoRefreshCjy();
    }

    private void onRefreshOrLoadMore(RefreshLayout layout) {
        // Chooses the page from the active gesture: refresh means page 1, load-more means the next
        // page, and with neither active nothing is sent.
        if (layout.isRefreshing()) {
            currentPage = 1;
        } else if (layout.isLoading()) {
            currentPage++;
        } else {
            return;
        }
        // Example: a date text ending "09:05" is sent ending "09:05:00".
        this.requestEmployeeInspections(compoundsBean.getId(), idTvDate.getText().toString().trim() + ":00");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据员工统计手推车巡检
     *
     * @param compoundsId 园区id
     * @param dateTime    年月日时间
     */
    private void requestEmployeeInspections(String compoundsId, String dateTime) {
        // Offline, the gesture is closed as failed with no network call, which also takes back a
        // load-more page.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            this.dismissProgressDialog();
            this.finishRefreshOrLoadMore(false);
            return;
        }

        RetrofitTools.getApiService().queryEmployeeInspections("5", compoundsId, dateTime).compose(
                RxUtil.applySchedulers(activity, ActivityEvent.DESTROY)
        ).subscribe(new BaseObserver<List<AreaEmployeeInspectionsBean>>() {

            @Override
            public void onSuccess(List<AreaEmployeeInspectionsBean> o) {
                handleSuccess(o);
            }

            @Override
            public void onCodeError(List<AreaEmployeeInspectionsBean> data) {
                handleCodeError(data);
            }

            @Override
            public void onFailure(Throwable e) {
                dismissProgressDialog();
                finishRefreshOrLoadMore(false);
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }

            protected void handleSuccess(List<AreaEmployeeInspectionsBean> response) {
                dismissProgressDialog();
                // lastPage is set before the check inside this call, so 1 equals page 1 and
                // load-more closes after every success.
                lastPage = 1;

                finishRefreshOrLoadMore(true);

                // The rows are replaced after the gesture closes; a null response leaves the list
                // empty instead of keeping old rows.
                inspections.clear();
                if (response != null) {
                    inspections.addAll(response);
                }
                adapter.notifyDataSetChanged();
            }

            // A code error closes the gesture as failed and keeps the rows already shown.
            protected void handleCodeError(List<AreaEmployeeInspectionsBean> response) {
                dismissProgressDialog();
                finishRefreshOrLoadMore(false);

                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
            }
        });
    }

    /**
     * 结束刷新或加载
     */
    private void finishRefreshOrLoadMore(boolean isSuccess) {

        // Finishing a refresh turns load-more back on, so an earlier no-more-data state is cleared
        // before the check below may set it again.
        if (idRefreshLayout.isRefreshingCjy()) {
            idRefreshLayout.finishRefreshCjy(isSuccess);
            idRefreshLayout.setLoadmoreFinishedCjy(false);
        } else {
            idRefreshLayout.finishLoadmoreCjy(isSuccess);
            // A failed load-more takes back the page added in onRefreshOrLoadMore, so currentPage
            // counts only pages that arrived.
            if (!isSuccess) {
                currentPage--;
            }
        }

        // Example: after a successful refresh both values are 1, so load-more is switched off;
        // after a failed first refresh lastPage is still 0 and load-more stays on.
        if (lastPage == currentPage) {
            idRefreshLayout.setLoadmoreFinishedCjy(true);
        }

    }
}
