/*
 * Shows the devices inspected in one area on one date. onCreate binds the views and then calls
 * init, which reads the area bean and date from the launching intent and fills the two header
 * texts. init then builds the list over the shared devices collection and requests the device list
 * from the server. The adapter wraps the same devices instance that the response handler refills,
 * so a successful reply only has to replace that list's contents and notify the adapter. Tapping a
 * row opens DevicesTimeLineActivity with that device and the same date.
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
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.handcar.adapter.InspectionsDevicesAdapter;
import com.velviro.handcar.bean.AreaHandCarInspectionsBean;
import com.velviro.handcar.bean.InspectionsDevicesBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 设备巡检记录列表 界面
 */
public class InspectionsDevicesActivity extends BaseActivity {

    private static final String TAG = InspectionsDevicesActivity.class.getSimpleName();
    /**
     * Assigned in onCreate before init runs, because initRecycler, the click listener and the
     * network callbacks all use it as the Context.
     */
    private InspectionsDevicesActivity activity;//上下文

    @Bind(R.id.idRecycler)
    RecyclerView idRecycler;
    @Bind(R.id.idTv_area)
    TextView idTvArea;
    @Bind(R.id.idTv_date)
    TextView idTvDate;
    private InspectionsDevicesAdapter adapter;
    /**
     * The adapter is created over this exact instance, so updates must clear and refill it in
     * place rather than assign a new list.
     */
    private List<InspectionsDevicesBean> devices = new ArrayList<>();

    /**
     * Set from the intent's "dateTime" extra. It is shown in the header, sent to the server with
     * ":00" appended, and forwarded to the timeline screen.
     */
    private String dateTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_handcar_inspectionsdevices);
        // Binding must come before init, because loadIntentData writes to idTvDate and idTvArea,
        // which are null until bound.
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
        mTitleTextView.setText(R.string.ct_handCarInspectionDevicesText);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        /**
         * 获取传递的数据
         */
        loadIntentData();

    }

    /**
     * 获取传递的数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        // The caller has to supply this extra, since getAreaName is called on the result without a
        // null check.
        AreaHandCarInspectionsBean areaHandCarInspectionsBean = intent.getParcelableExtra("AreaHandCarInspectionsBean");
        dateTime = intent.getStringExtra("dateTime");//查询日期

        idTvDate.setText(dateTime);
        idTvArea.setText(CtUtil.getEmptyStrIsNull(areaHandCarInspectionsBean.getAreaName()));

        // The adapter and listener are set up before the request starts, so the response handler
        // always has an adapter to notify.
        initRecycler();
        // The numeric area id becomes a string by concatenation; for example, id 12 is sent as
        // "12".
        requestDevices("" + areaHandCarInspectionsBean.getAreaId(), dateTime);

    }

    /**
     * 列表初始化
     */
    private void initRecycler() {
        adapter = new InspectionsDevicesAdapter(devices);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(adapter);

        //设置RecyclerView的点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes devices directly, which holds because the adapter's rows are
                // this same list.
                InspectionsDevicesBean bean = devices.get(position);
                Intent intent = new Intent(activity, DevicesTimeLineActivity.class);
                intent.putExtra("InspectionsDevicesBean", bean);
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


    //region ================ 网络请求 ================

    /**
     * 请求 设备巡检 列表
     */
    private void requestDevices(String areaId, String date) {

        // The progress dialog opens first, and every outcome below (offline, error code, success,
        // failure) dismisses it.
        loadProgressDialog("正在加载");
        // A net_mode of 0 is treated as offline, so no request is made and only the no-connection
        // toast is shown.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // The first argument is always the literal "5", and the date is dateTime with ":00"
            // appended. The reply arrives through the three BaseObserver callbacks below.
            RetrofitTools.getApiService().queryHandcarInspectionsDevices("5", areaId, date + ":00")
                    .compose(RxUtil.<List<InspectionsDevicesBean>>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<List<InspectionsDevicesBean>>() {
                        @Override
                        public void onCodeError(List<InspectionsDevicesBean> t) {
                            // A reply that carries an error code goes to showError, which shows a
                            // generic error toast and keeps the list unchanged.
                            showError(t);
                        }

                        @Override
                        public void onSuccess(List<InspectionsDevicesBean> t) {
                            showDevices(t);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // A transport failure produces the service-busy toast, and the list
                            // keeps its previous contents.
                            InspectionsDevicesActivity.this.dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }


                        /**
                         * 显示设备列表
                         *
                         * @param t
                         */
                        public void showDevices(List<InspectionsDevicesBean> t) {
                            InspectionsDevicesActivity.this.dismissProgressDialog();
                            // Only a non-empty reply replaces the rows. With a null or empty reply
                            // the old rows remain, yet the adapter is still notified.
                            if (t != null && t.size() > 0) {
                                devices.clear();
                                devices.addAll(t);
                            }
                            adapter.notifyDataSetChanged();
                        }

                        /**
                         * 显示错误
                         *
                         * @param t
                         */
                        public void showError(List<InspectionsDevicesBean> t) {
                            InspectionsDevicesActivity.this.dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                    });
        }
    }

    //endregion


}
