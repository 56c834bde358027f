/*
 * Shows the items of one order and lets the user open the evaluation screen for an item once the
 * order is finished. init reads the OrderBean extra and builds the adapter over the shared details
 * list. It then fetches the order's items and refills that list in place. When
 * OrderEvaluateActivity returns RESULT_OK for request 777, the matching item is flagged as
 * evaluated and the list is redrawn without a new request.
 */
package com.velviro.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.adpater.OrderGoodsDetailAdapter;
import com.velviro.shop.bean.OrderBean;
import com.velviro.shop.bean.OrderGoodsDetailBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品详情
 */
public class OrderGoodsDetailActivity extends BaseActivity {

    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_shopName)
    TextView idShopName;
    @Bind(R.id.id_tv_actualPay)
    TextView idTvActualPay;

    private OrderGoodsDetailActivity activity;
    /**
     * The same list instance is handed to the adapter, so clearing it, refilling it and notifying
     * updates the screen; replacing the list object would detach it from the adapter.
     */
    private List<OrderGoodsDetailBean> details = new ArrayList<>();
    private OrderGoodsDetailAdapter detailAdapter;
    private OrderBean order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_orderdetail);
        activity = this;
        ButterKnife.bind(activity);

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
        mTitleTextView.setText(R.string.ct_orderDetail_hint);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // Must run first because it assigns order, whose id the request below reads; setupRecycler
        // must also come before the request so the adapter exists when results arrive.
        showOrderSummary();

        setupRecycler();
        loadOrderDetails(order.getOrderId() + "");

    }

    /**
     * 展示订单摘要信息
     */
    private void showOrderSummary() {
        order = getIntent().getParcelableExtra("OrderBean");
        idShopName.setText(order.getShopName());
        // Prefixes the total with the currency symbol string and shows the amount as the OrderBean
        // holds it, without price formatting.
        idTvActualPay.setText(getResources().getString(R.string.ct_unitPriceSymbol_hint) + order.getOrderTotalPrice());
    }

    private void setupRecycler() {
        detailAdapter = new OrderGoodsDetailAdapter(details);
        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only status 2 permits evaluation; other statuses get a toast. position indexes
                // details, the same list the adapter displays.
                if (order.getOrderStatus() == 2) {
                    Intent intent = new Intent(activity, OrderEvaluateActivity.class);
                    intent.putExtra("OrderBean", order);
                    intent.putExtra("OrderGoodsDetailBean", (Parcelable) details.get(position));
                    // 777 is the request code that onActivityResult switches on.
                    startActivityForResult(intent,777);
                } else {
                    ToastUtils.showOnceToast(activity, R.string.ct_evaluateNeedOrderFinish_hint);
                }
            }

        });
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity, 20, 0));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(detailAdapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 777://来自评论界面
                // Cancelled returns, or returns without data, leave the list untouched.
                if (resultCode == Activity.RESULT_OK &&data!=null) {
                    LogUtils.d("OrderGoodsDetailActivity", "onActivityResult: refresh");

                    // -1 is the value used when the extra is absent; if no detail matches, nothing
                    // is flagged, but the list is still redrawn.
                    long orderDetailId = data.getLongExtra("OrderDetailId", -1);
                    for (OrderGoodsDetailBean detail : details) {
                        if (orderDetailId == detail.getOrderDetailId()) {
                            detail.setEvalute(true);
                            break;
                        }
                    }
                    detailAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void loadOrderDetails(String orderId) {
        // Offline, the list stays empty and nothing is fetched; nothing here retries later.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }

        RetrofitTools.getApiService().queryOrderDetailList("5", orderId)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object dataList) {
                        handleOrderDetails((List<OrderGoodsDetailBean>) dataList);
                    }

                    @Override
                    public void onCodeError(Object dataList) {
                        handleOrderDetailsError((List<OrderGoodsDetailBean>) dataList);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                    // Clears first so that a reply replaces the list rather than appending to it;
                    // a null body leaves the list empty but still notifies.
                    public void handleOrderDetails(List<OrderGoodsDetailBean> dataList) {
                        dismissProgressDialog();
                        details.clear();
                        if (dataList != null) {
                            details.addAll(dataList);
                        }
                        detailAdapter.notifyDataSetChanged();
                    }

                    // The error body is ignored, so the list stays as it was and only a toast is
                    // shown.
                    public void handleOrderDetailsError(List<OrderGoodsDetailBean> dataList) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                });
    }
}
