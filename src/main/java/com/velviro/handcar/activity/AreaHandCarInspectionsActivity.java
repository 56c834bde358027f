/*
 * Lists inspection statistics per area for a chosen minute and opens a device list for a row that
 * has inspections. The date text view holds the query time: the time picker writes into it, and
 * each request reads it and adds ":00". Refresh and load-more both pass through
 * onRefreshOrLoadMore to requestHandCarInspections, whose callbacks finish the gesture in
 * finishRefreshOrLoadMore and replace the rows of the list the adapter shows. initData has to run
 * before the first automatic refresh, which needs compoundsBean.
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
import com.velviro.handcar.adapter.AreaHandcarInspectionsAdapter;
import com.velviro.handcar.bean.AreaHandCarInspectionsBean;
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
 * 名    称：根据区域统计手推车巡检
 */
public class AreaHandCarInspectionsActivity extends BaseActivity {


    /**
     * Holds the chosen minute as "yyyy-MM-dd HH:mm"; requests and the device screen read their
     * time from here.
     */
    @Bind(R.id.idTv_date)
    TextView idTvDate;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    CjySmartRefreshLayout idRefreshLayout;

    //时间选择器
    private TimePickerView timePicker;
    private AreaHandCarInspectionsActivity activity;
    /**
     * Set once in initData from the bound user; its id names the area in each request, so it must
     * be set before the first refresh.
     */
    private CompoundsBean compoundsBean;
    /**
     * Shared with the adapter; each successful response empties and refills it, so the rows come
     * only from the latest success.
     */
    private List<AreaHandCarInspectionsBean> inspections = new ArrayList<>();
    /**
     * Reset to 1 by refresh, raised by load-more and lowered when a load-more fails; the request
     * does not carry it, and it only feeds the no-more-data check.
     */
    private int currentPage = 1;
    /**
     * 0 until the first success sets it to 1, so a failed first refresh does not switch load-more
     * off.
     */
    private int lastPage;
    private AreaHandcarInspectionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_handcar_inspections);
        activity = this;
        // Must run before init, since init fills the bound views.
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
        mTitleTextView.setText(R.string.ct_handCarInspectionText);
        this.showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        this.showRightTxtBtn(getString(R.string.ct_handCarInspectionsSelectDateText));

        // Runs before initRefreshLayout because the refresh started there needs compoundsBean and
        // the date text.
        this.initData();

        this.initRecyclerView();
        this.initRefreshLayout();

    }

    @Override
    protected void HandleRightNavBtn() {
        // Repeated fast taps are dropped, so a double tap opens the picker once.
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
        // The picker runs from this moment a year ago up to now; endDate and selectedDate are the
        // same Calendar object. Example: opening at 08:00 allows minutes from a year ago at 08:00
        // up to the current 08:00.
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 1);
        Calendar endDate = selectedDate;

        timePicker = CtUtil.getTimePickerView(activity, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {

                idTvDate.setText(DateUtil.getFormatDateTime(date, "yyyy-MM-dd HH:mm"));

                // Reaches onRefreshOrLoadMore through the listener, so the list reloads for the
                // new minute starting at page 1.
                idRefreshLayout.autoRefreshCjy();
            }
        }, selectedDate, startDate, endDate,
                "yyyy-MM-dd HH:mm", null,
                true, true);
    }

    private void initRecyclerView() {
        adapter = new AreaHandcarInspectionsAdapter(inspections);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AreaHandCarInspectionsBean bean = inspections.get(position);
                // A row with no inspections only shows a toast; otherwise the row bean and the
                // date text, without seconds, open the device screen.
                if (bean.getInspectionCount() == 0) {
                    ToastUtils.showOnceToast(activity, R.string.ct_noInspectionDevicesText);
                } else {
                    Intent intent = new Intent(activity, InspectionsDevicesActivity.class);
                    intent.putExtra("AreaHandCarInspectionsBean", bean);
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
        // Refresh restarts at page 1 and load-more advances one page; if neither gesture is active
        // the method returns without a request.
        if (layout.isRefreshing()) {
            currentPage = 1;
        } else if (layout.isLoading()) {
            currentPage++;
        } else {
            return;
        }
        // Example: a date text ending "17:40" is sent ending "17:40:00".
        this.requestHandCarInspections(compoundsBean.getId(), idTvDate.getText().toString().trim() + ":00");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 根据区域统计手推车巡检
     *
     * @param compoundsId 园区id
     * @param dateTime    年月日时间
     */
    private void requestHandCarInspections(String compoundsId, String dateTime) {
        // Offline, the gesture is finished as failed without a call, which also undoes a load-more
        // page increase.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            this.dismissProgressDialog();
            this.finishRefreshOrLoadMore(false);
            return;
        }

        RetrofitTools.getApiService().queryHandcarInspections("5", compoundsId, dateTime).compose(
                RxUtil.applySchedulers(activity, ActivityEvent.DESTROY)
        ).subscribe(new BaseObserver<List<AreaHandCarInspectionsBean>>() {

            @Override
            public void onSuccess(List<AreaHandCarInspectionsBean> o) {
                handleSuccess(o);
            }

            @Override
            public void onCodeError(List<AreaHandCarInspectionsBean> data) {
                handleCodeError(data);
            }

            @Override
            public void onFailure(Throwable e) {
                dismissProgressDialog();
                finishRefreshOrLoadMore(false);
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }

            protected void handleSuccess(List<AreaHandCarInspectionsBean> response) {
                dismissProgressDialog();
                // lastPage is set before the check inside this call, so 1 equals page 1 and
                // load-more closes after every success.
                lastPage = 1;

                finishRefreshOrLoadMore(true);

                // Old rows are dropped only on success, after the gesture has closed; a null
                // response shows an empty list.
                inspections.clear();
                if (response != null) {
                    inspections.addAll(response);
                }
                adapter.notifyDataSetChanged();
            }

            // A code error finishes the gesture as failed and keeps the rows already on screen.
            protected void handleCodeError(List<AreaHandCarInspectionsBean> response) {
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

        // After a refresh load-more is allowed again, clearing any no-more-data state before the
        // check below.
        if (idRefreshLayout.isRefreshingCjy()) {
            idRefreshLayout.finishRefreshCjy(isSuccess);
            idRefreshLayout.setLoadmoreFinishedCjy(false);
        } else {
            idRefreshLayout.finishLoadmoreCjy(isSuccess);
            // A failed load-more lowers the page raised in onRefreshOrLoadMore, so currentPage
            // counts only pages that arrived.
            if (!isSuccess) {
                currentPage--;
            }
        }

        // Example: after a successful refresh both values are 1, so load-more turns off; after a
        // failed first refresh lastPage is 0 and load-more stays on.
        if (lastPage == currentPage) {
            idRefreshLayout.setLoadmoreFinishedCjy(true);
        }

    }
}
