/*
 * Shows one order handed over by the caller: its delivery and payment details, a step view of its
 * progress, and its goods lines fetched from the server. The order's status number decides what is
 * visible, through setupStepView and updateButtonVisibility, and both rerun after a status change.
 * Confirming receipt or cancelling sends a request; on success the code sets the local order to
 * status 2 or 3, returns it to the caller and closes the screen. Goods lines can be evaluated once
 * the order is at status 2, and the evaluation screen's result marks the line locally.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyachi.stepview.HorizontalStepView;
import com.baoyachi.stepview.bean.StepBean;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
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
 * 物流进程界面
 */
public class LogisticsProcessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by the generated view binder when ButterKnife.bind runs in onCreate. Every id must
     * exist in the content layout or binding fails.
     */
    @Bind(R.id.step_view)
    HorizontalStepView stepView;
    @Bind(R.id.id_ConsigneeName)
    TextView idConsigneeName;
    @Bind(R.id.id_ConsigneePhone)
    TextView idConsigneePhone;
    @Bind(R.id.id_ConsigneeAddress)
    TextView idConsigneeAddress;
    @Bind(R.id.id_tv_out_trade_no)
    TextView idTvOutTradeNo;
    @Bind(R.id.id_tv_payTradeTime)
    TextView idTvPayTradeTime;
    @Bind(R.id.id_ll_bookTimeAll)
    LinearLayout idLlBookTimeAll;
    @Bind(R.id.id_tv_bookTime)
    TextView idTvBookTime;
    @Bind(R.id.id_tv_OrderCategory)
    TextView idTvOrderCategory;
    @Bind(R.id.id_tv_PayMethod)
    TextView idTvPayMethod;
    @Bind(R.id.id_tv_remark)
    TextView idTvRemark;
    @Bind(R.id.id_tv_confirmReceipt)
    TextView idTvConfirmReceipt;
    @Bind(R.id.idTv_cancelOrder)
    TextView idTvCancelOrder;
    @Bind(R.id.id_LineOne)
    View idLineOne;
    @Bind(R.id.idTv_orderOtherStatus)
    TextView idTvOrderOtherStatus;
    @Bind(R.id.idRl_orderOtherStatus)
    RelativeLayout idRlOrderOtherStatus;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_tv_actualPay)
    TextView idTvActualPay;
    @Bind(R.id.id_shopName)
    TextView idShopName;
    /**
     * Same object as this. It serves as the Context inside anonymous listeners, where this would
     * mean the listener itself.
     */
    private LogisticsProcessActivity activity;
    /**
     * 订单明细适配器
     */
    private OrderGoodsDetailAdapter adapter;
    /**
     * 订单明细集合
     */
    private List<OrderGoodsDetailBean> goodsList = new ArrayList<>();
    /**
     * 订单详情
     */
    private OrderBean order;


    /**
     * The order of steps matters: binding needs the content view already set, and init reads the
     * bound views. findViewById and setListener are empty because ButterKnife covers both jobs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_logistics);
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
        mTitleTextView.setText(R.string.ct_logistics_hint);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // Every later step dereferences order, so the caller must put an OrderBean extra in the
        // intent.
        order = getIntent().getParcelableExtra("OrderBean");
        setupStepView();
        showOrderInfo();
        // The adapter must exist before loadOrderDetails runs, because that request's success
        // handler notifies it.
        setupGoodsList();
        // Concatenating with an empty string turns the numeric id into the string the request
        // takes.
        loadOrderDetails(order.getOrderId() + "");
    }

    @Override
    protected void HandleRightNavBtn() {
        // updateButtonVisibility shows the right button for status 1 and hides it otherwise. This
        // handler passes the whole order to the refund screen under the same OrderBean key.
        Intent intent = new Intent(activity, ApplyReFundActivity.class);
        intent.putExtra("OrderBean", order);
        startActivity(intent);
    }

    /**
     * 显示订单基本信息
     */
    private void showOrderInfo() {
        idConsigneeName.setText(order.getOrderDeliveryUsername());
        idConsigneePhone.setText(order.getOrderDeliveryPhone());
        idConsigneeAddress.setText(order.getOrderDeliveryAddress());
        idTvOutTradeNo.setText(order.getOrderNo());
        idTvPayTradeTime.setText(order.getOrderCreateTime());
        // A blank booking time hides the whole booking row instead of showing an empty value.
        if (StringUtils.isBlank(order.getOrderBookTime())) {
            idLlBookTimeAll.setVisibility(View.GONE);
        } else {
            idLlBookTimeAll.setVisibility(View.VISIBLE);
            idTvBookTime.setText(order.getOrderBookTime());
        }
        String orderCategoryText = CtUtil.getOrderCategoryText(activity, order.getOrderCategory());
        idTvOrderCategory.setText(orderCategoryText);
        // The pay way is converted to a string before the text lookup, while the category is
        // passed unchanged.
        String payWayText = CtUtil.getPayWayText(activity, String.valueOf(order.getOrderPayWay()));
        idTvPayMethod.setText(payWayText);
        // A null remark is shown as empty text.
        idTvRemark.setText(order.getOrderRemark() == null ? "" : order.getOrderRemark());
        idShopName.setText(order.getShopName());
        // The text is the unit price symbol string followed directly by the total as it converts
        // to text, with no number formatting applied.
        idTvActualPay.setText(getResources().getString(R.string.ct_unitPriceSymbol_hint) + order.getOrderTotalPrice());
    }

    /**
     * 订单明细
     */
    private void setupGoodsList() {
        adapter = new OrderGoodsDetailAdapter(goodsList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Evaluation is allowed only at status 2, which is also the status
                // handleConfirmSuccess sets after receipt is confirmed. Any other status only
                // shows a hint.
                if (order.getOrderStatus() != 2) {
                    ToastUtils.showOnceToast(activity, R.string.ct_evaluateNeedOrderFinish_hint);
                } else {
                    Intent intent = new Intent(activity, OrderEvaluateActivity.class);
                    intent.putExtra("OrderBean", order);
                    // position can index goodsList directly because the adapter was built on that
                    // same list. The item is cast to Parcelable so it can go into the intent.
                    intent.putExtra("OrderGoodsDetailBean", (Parcelable) goodsList.get(position));
                    // Request code 777 ties the result back to onActivityResult, which marks the
                    // evaluated line.
                    startActivityForResult(intent, 777);
                }
            }
        });
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity, 20, 0));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(adapter);
    }

    /**
     * 显示物流进程
     */
    private void setupStepView() {
        // Button visibility is refreshed first, so every call to this method also updates the
        // buttons and the alternate status row. That includes the calls made after a successful
        // confirm or cancel.
        updateButtonVisibility();
        // Each string in this array becomes one step, in array order. In the default branch its
        // index is compared with the status number.
        String[] textSets = getResources().getStringArray(R.array.ct_shop_logisticsStatus);
        List<StepBean> stepsBeanList = new ArrayList<>();
        StepBean stepBean0 = null;
        StepBean stepBean3 = null;
        // StepBean states as the library uses them: 1 is completed, 0 is current, and -1 is not
        // yet reached.
        switch (order.getOrderStatus()) {
            // Status 0 marks the first step as current and all later steps as not reached.
            case 0:
                for (int i = 0; i < textSets.length; ++i) {
                    stepBean0 = i == 0 ? new StepBean(textSets[i], 0) : new StepBean(textSets[i], -1);
                    stepsBeanList.add(stepBean0);
                }
                break;
            // Status 2 marks every step as completed.
            case 2:
                for (String text : textSets) {
                    stepBean3 = new StepBean(text, 1);
                    stepsBeanList.add(stepBean3);
                }
                break;
            // The status is treated as a step index: earlier steps are completed, the matching
            // step is current and later steps are not reached. For example, status 1 with three
            // strings gives 1, 0, -1. A status at or beyond the array length marks every step
            // completed, and for statuses 3 to 5 updateButtonVisibility hides this view anyway.
            default:
                for (int i = 0; i < textSets.length; i++) {
                    StepBean stepBean = null;
                    if (i == order.getOrderStatus()) {
                        stepBean = new StepBean(textSets[i], 0);
                    }
                    if (i < order.getOrderStatus()) {
                        stepBean = new StepBean(textSets[i], 1);
                    }
                    if (i > order.getOrderStatus()) {
                        stepBean = new StepBean(textSets[i], -1);
                    }
                    stepsBeanList.add(stepBean);
                }
                break;
        }
        // The colors and icons match the states: completed lines and text are white, and unreached
        // ones use the uncompleted color. The three icons are for completed, not-reached and
        // current steps.
        stepView.setStepViewTexts(stepsBeanList)
                .setTextSize(12)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(activity, android.R.color.white))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(activity, R.color.uncompleted_text_color))
                .setStepViewComplectedTextColor(ContextCompat.getColor(activity, android.R.color.white))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(activity, R.color.uncompleted_text_color))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(activity, R.drawable.complted))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(activity, R.drawable.default_icon))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(activity, R.drawable.attention));
    }

    /**
     * 更新按钮可见性
     */
    private void updateButtonVisibility() {
        // The right nav button offers the refund screen only at status 1.
        if (order.getOrderStatus() == 1) {
            showRightTxtBtn(getString(R.string.ct_logisticsReFundHint));
        } else {
            hideRightNavaBtnGone();
        }
        // The cancel button and its separator line appear only at status 0.
        if (order.getOrderStatus() == 0) {
            idTvCancelOrder.setVisibility(View.VISIBLE);
            idLineOne.setVisibility(View.VISIBLE);
        } else {
            idTvCancelOrder.setVisibility(View.GONE);
            idLineOne.setVisibility(View.GONE);
        }
        // Confirm receipt shows for any status outside 2 to 5, except a category 1 order still at
        // status 0. For example, status 1 shows it, while status 0 with category 1 hides it.
        if (2 != order.getOrderStatus() && 3 != order.getOrderStatus() && 4 != order.getOrderStatus() && 5 != order.getOrderStatus()) {
            idTvConfirmReceipt.setVisibility(View.VISIBLE);
            if (order.getOrderCategory() == 1 && order.getOrderStatus() == 0) {
                idTvConfirmReceipt.setVisibility(View.GONE);
            }
        } else {
            idTvConfirmReceipt.setVisibility(View.GONE);
        }
        // Statuses 3, 4 and 5 replace the step view with a single status text row.
        if (3 == order.getOrderStatus() || order.getOrderStatus() == 4 || order.getOrderStatus() == 5) {
            stepView.setVisibility(View.GONE);
            idRlOrderOtherStatus.setVisibility(View.VISIBLE);
            updateOtherStatusText();
        } else {
            stepView.setVisibility(View.VISIBLE);
            idRlOrderOtherStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 更新其他状态显示的文本内容
     */
    private void updateOtherStatusText() {
        String statusText = "";
        // Only statuses 3 to 5 reach this method, and each maps to its own string. Any other value
        // would leave the text empty.
        switch (order.getOrderStatus()) {
            case 3:
                statusText = getString(R.string.ct_orderIsCancel);
                break;
            case 4:
                statusText = getString(R.string.ct_orderIsApplyRefund);
                break;
            case 5:
                statusText = getString(R.string.ct_orderIsRefund);
                break;
        }
        idTvOrderOtherStatus.setText(statusText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler serves three views, wired by the generated binder. A click is ignored entirely
     * whenever CtUtil.isFastDoubleClick returns true.
     */
    @OnClick({R.id.id_rlGoodsBuyDetail, R.id.id_tv_confirmReceipt, R.id.idTv_cancelOrder})
    @Override
    public void onClick(View v) {
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.id_rlGoodsBuyDetail://商品明细
                    Intent intent = new Intent(activity, OrderGoodsDetailActivity.class);
                    intent.putExtra("OrderBean", order);
                    startActivity(intent);
                    break;
                case R.id.id_tv_confirmReceipt://确认收货
                    // Only position 0, the single entry in the button array, triggers
                    // confirmReceipt. Any other choice closes the dialog without a request.
                    CtUtil.showAlertView(null, activity.getString(R.string.ct_ConfirmReceiptIs), activity.getResources().getString(R.string.ct_cancel),
                            new String[]{getResources().getString(R.string.ct_ConfirmReceiptTwo)},
                            null, activity, true, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    if (position == 0) {
                                        confirmReceipt(order.getOrderId() + "");
                                    }
                                }
                            }, true, null, true);
                    break;
                case R.id.idTv_cancelOrder://取消订单
                    // Cancelling sends the request directly, with no confirmation dialog.
                    cancelOrder(order.getOrderId() + "");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the evaluation request is handled here. A result that is not OK, or has no
            // data, leaves the list untouched.
            case 777:
                if (resultCode == RESULT_OK && data != null) {
                    LogUtils.d(LogisticsProcessActivity.class.getSimpleName(), "onActivityResult: refresh");
                    // The evaluated detail id arrives as a long, with -1 as the default. The first
                    // line with a matching id is flagged as evaluated and the loop stops. If
                    // nothing matches, every line stays as it was, but the list is still redrawn.
                    long orderDetailId = data.getLongExtra("OrderDetailId", -1);
                    for (OrderGoodsDetailBean tempBean : goodsList) {
                        if (orderDetailId == tempBean.getOrderDetailId()) {
                            tempBean.setEvalute(true);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 确认收货
     */
    private void confirmReceipt(String orderID) {
        // The progress dialog opens before the network check, so the offline branch has to dismiss
        // it again.
        loadProgressDialog(getResources().getString(R.string.ct_commiting));
        // When GlobalVariables.net_mode is 0, the code shows the no-connection message and sends
        // no request.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // The call goes through RxUtil with the activity and ActivityEvent.DESTROY. Each of
            // the four callbacks below dismisses the progress dialog.
            RetrofitTools.getApiService()
                    .orderFinish("5", orderID)
                    .compose(RxUtil.<String>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            handleConfirmSuccess(s);
                        }

                        @Override
                        public void onCodeError(String s) {
                            handleConfirmError(s);
                        }

                        @Override
                        public void onOtherCode(int code) {
                            dismissProgressDialog();
                            // Only code 2 shows a message; any other code just closes the dialog.
                            switch (code) {
                                case 2:
                                    ToastUtils.showOnceLongToast(activity, R.string.ct_orderNoDo_hint);//订单状态不对 不能做该操作
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }

                        private void handleConfirmSuccess(String s) {
                            dismissProgressDialog();
                            ToastUtils.showLongToast(activity, activity.getResources().getString(R.string.ct_ConfirmReceipt_success));
                            // The local order is set to status 2 before anything else here, so the
                            // redrawn steps, the status name and the returned order all show
                            // completion before the screen closes.
                            order.setOrderStatus(2);//已完成
                            order.setStatusName(CtUtil.getOrderStatusText(activity, order.getOrderStatus()));
                            setupStepView();
                            Intent intent = new Intent();
                            // The caller receives the updated order under orderBeanResult with
                            // RESULT_OK.
                            intent.putExtra("orderBeanResult", order);
                            setResult(RESULT_OK, intent);
                            // setResult comes before this call because a result set after the
                            // activity finishes is not delivered.
                            ActivityCollector.newInStance().finishActivity();
                        }

                        private void handleConfirmError(String o) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }
                    });
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderID) {
        // As in confirmReceipt, the dialog opens before the network check and the offline branch
        // dismisses it.
        loadProgressDialog(getResources().getString(R.string.ct_commiting));
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .orderCancel("5", orderID)
                    .compose(RxUtil.<String>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            handleCancelSuccess(s);
                        }

                        @Override
                        public void onCodeError(String o) {
                            handleCancelError(o);
                        }

                        @Override
                        public void onOtherCode(int code) {
                            // Unlike confirmReceipt, no code here shows a message.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }

                        private void handleCancelSuccess(String s) {
                            dismissProgressDialog();
                            ToastUtils.showLongToast(activity, activity.getResources().getString(R.string.ct_cancelOrder_success));
                            setupStepView();
                            // Status 3 makes the following setupStepView hide the steps and the
                            // buttons and show the cancelled text, before the order is returned
                            // under orderBeanResult and the screen closes.
                            order.setOrderStatus(3);//已取消
                            order.setStatusName(CtUtil.getOrderStatusText(activity, order.getOrderStatus()));
                            setupStepView();
                            Intent intent = new Intent();
                            intent.putExtra("orderBeanResult", order);
                            setResult(RESULT_OK, intent);
                            ActivityCollector.newInStance().finishActivity();
                        }

                        private void handleCancelError(String o) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }
                    });
        }
    }

    /**
     * 查询订单明细
     */
    private void loadOrderDetails(String orderId) {
        // The offline branch shows the no-connection message and sends no request, which leaves
        // the list empty.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .queryOrderDetailList("5", orderId)
                    .compose(RxUtil.<List<OrderGoodsDetailBean>>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<List<OrderGoodsDetailBean>>() {
                        @Override
                        public void onSuccess(List<OrderGoodsDetailBean> orderGoodsDetailBeen) {
                            handleOrderDetails(orderGoodsDetailBeen);
                        }

                        @Override
                        public void onCodeError(List<OrderGoodsDetailBean> o) {
                            handleOrderDetailsError(o);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            // The failure message is logged before the generic busy-service
                            // message is shown.
                            LogUtils.d(LogisticsProcessActivity.class.getSimpleName(), "查询订单明细Throwable------" + e.getMessage());
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }

                        private void handleOrderDetails(List<OrderGoodsDetailBean> orderGoodsDetailBeen) {
                            dismissProgressDialog();
                            // goodsList is cleared and refilled in place because the adapter holds
                            // this same list. A null response leaves it empty.
                            goodsList.clear();
                            if (orderGoodsDetailBeen != null) {
                                goodsList.addAll(orderGoodsDetailBeen);
                            }
                            // The adapter only redraws after this call, so any change to goodsList
                            // must be followed by it.
                            adapter.notifyDataSetChanged();
                        }

                        private void handleOrderDetailsError(List<OrderGoodsDetailBean> o) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }
                    });
        }
    }
}
