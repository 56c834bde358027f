/*
 * Shows one shop order's delivery progress and details, and lets a shop employee confirm shipment
 * of that order. The order and the employee's permissions arrive as Parcelable intent extras; init
 * reads them, then setupStepView and loadOrderInfo fill the UI from the order. The order status
 * drives everything: it chooses which steps are marked done, whether the confirm-ship button
 * shows, and whether the step bar gives way to a cancel or refund label. A confirmed shipment
 * posts to the server, sets the local status to 2, redraws the steps, and returns the updated
 * order to the caller as the activity result.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.bean.OrderBean;
import com.velviro.shop.bean.ShopEmployeeBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 订单物流状态界面
 */
public class LogisticsProcessActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Self reference used as the Context inside anonymous listeners and observers, where `this`
     * would mean the inner object.
     */
    private LogisticsProcessActivity2 activity;
    @Bind(R.id.step_view)
    HorizontalStepView stepView;
    /**
     * Taken from the "OrderBean" extra in init; every display and click method reads it without a
     * null check, so the caller must supply it.
     */
    private OrderBean orderBean;
    @Bind(R.id.id_ConsigneeName)
    TextView idConsigneeName;
    @Bind(R.id.id_ConsigneePhone)
    TextView idConsigneePhone;
    @Bind(R.id.id_ConsigneeAddress)
    TextView idConsigneeAddress;
    @Bind(R.id.id_tv_out_trade_no)
    TextView idTvOutTradeNo;
    @Bind(R.id.id_tv_PayMethod)
    TextView idTvPayMethod;
    @Bind(R.id.id_tv_goodsTotalMoney)
    TextView idTvGoodsTotalMoney;
    @Bind(R.id.id_tv_payTradeTime)
    TextView idTvPayTradeTime;
    @Bind(R.id.id_tv_actualPay)
    TextView idTvActualPay;
    @Bind(R.id.id_rlGoodsBuyDetail)
    RelativeLayout idRlGoodsBuyDetail;
    @Bind(R.id.id_tv_OrderCategory)
    TextView idTvOrderCategory;
    @Bind(R.id.id_tv_remark)
    TextView idTvRemark;
    @Bind(R.id.id_tv_confirmSend)
    TextView idTvConfirmSend;
    @Bind(R.id.id_ll_bookTimeAll)
    LinearLayout idLlBookTimeAll;
    @Bind(R.id.id_tv_bookTime)
    TextView idTvBookTime;

    @Bind(R.id.idRl_orderOtherStatus)
    RelativeLayout idRlOrderOtherStatus;
    @Bind(R.id.idTv_orderOtherStatus)
    TextView idTvOrderOtherStatus;

    private UserBean userBean;
    /**
     * Taken from the "ShopEmployeeBean" extra; only its can_deliver flag is read, and only when
     * the confirm-ship button is clicked.
     */
    private ShopEmployeeBean shopEmployeeBean;//判断是否能够发货

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_logistics2);
        activity = this;
        // Binding must come before init, because init fills the @Bind fields; calling it later
        // would leave them null.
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
        mTitleTextView.setText(R.string.ct_logistics2_hint);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // The extras must be read before setupStepView and loadOrderInfo below, since both
        // dereference orderBean.
        orderBean = getIntent().getParcelableExtra("OrderBean");
        userBean = CtUtil.getBindUserBean(activity);
        shopEmployeeBean = getIntent().getParcelableExtra("ShopEmployeeBean");
        setupStepView();
        loadOrderInfo();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderInfo() {
        // Copies the order fields straight into the bound text views; the order is never reloaded
        // from the server here.
        idConsigneeName.setText(orderBean.getOrderDeliveryUsername());
        idConsigneePhone.setText(orderBean.getOrderDeliveryPhone());
        idConsigneeAddress.setText(orderBean.getOrderDeliveryAddress());
        idTvOutTradeNo.setText(orderBean.getOrderNo());
        idTvPayTradeTime.setText(orderBean.getOrderCreateTime());
        // The booking-time row is shown only when the order has a non-blank booking time, so
        // orders without one show no empty label.
        if (StringUtils.isBlank(orderBean.getOrderBookTime())) {
            idLlBookTimeAll.setVisibility(View.GONE);
        } else {
            idLlBookTimeAll.setVisibility(View.VISIBLE);
            idTvBookTime.setText(orderBean.getOrderBookTime());
        }
        String ct_door = CtUtil.getOrderCategoryText(activity, orderBean.getOrderCategory());
        idTvOrderCategory.setText(ct_door);
        // The pay-way code is turned into a String because the text lookup takes a String key.
        String ct_buy_way = CtUtil.getPayWayText(activity, String.valueOf(orderBean.getOrderPayWay()));
        idTvPayMethod.setText(ct_buy_way);
        // A null remark becomes an empty string, so the view is blank rather than showing null
        // text.
        idTvRemark.setText(orderBean.getOrderRemark() == null ? "" : orderBean.getOrderRemark());
        idTvGoodsTotalMoney.setText(getResources().getString(R.string.ct_unitPriceSymbol_hint) + orderBean.getOrderTotalPrice());
        // Both the goods total and the actual payment show orderTotalPrice after the
        // currency-symbol string, so the two lines always match.
        idTvActualPay.setText(getResources().getString(R.string.ct_unitPriceSymbol_hint) + orderBean.getOrderTotalPrice());
    }

    /**
     * 设置流程状态
     */
    private void setupStepView() {
        // Button and panel visibility is updated first; the step list is then rebuilt for every
        // status, even 3 to 5 where the bar is hidden.
        updateStatusViews();//更新状态视图

        String[] ct_logisticsStatus = getResources().getStringArray(R.array.ct_shop_logisticsStatus);
        List<StepBean> stepsBeanList = new ArrayList<>();
        // Per the step library's StepBean states, 1 marks a completed step, 0 the current step and
        // -1 a step not yet reached.
        switch (orderBean.getOrderStatus()) {
            case 0://只有第一步为当前步骤
                for (int i = 0; i < ct_logisticsStatus.length; i++) {
                    if (i == 0) {
                        StepBean stepBean0 = new StepBean(ct_logisticsStatus[i], 0);
                        stepsBeanList.add(stepBean0);
                    } else {
                        StepBean stepBean = new StepBean(ct_logisticsStatus[i], -1);
                        stepsBeanList.add(stepBean);
                    }
                }
                break;
            // Status 2 (shipped) marks every label in the array complete, whatever the array's
            // length.
            case 2://已发货
                for (String ct : ct_logisticsStatus) {//状态全是正常
                    StepBean stepBean = new StepBean(ct, 1);
                    stepsBeanList.add(stepBean);
                }
                break;
            default:
                // Each label index is compared with the status number. For status 1 and three
                // labels, index 0 gets 1, index 1 gets 0 and index 2 gets -1. A status at or
                // beyond the array length marks all steps complete.
                for (int i = 0; i < ct_logisticsStatus.length; i++) {
                    StepBean stepBean = null;
                    if (i == orderBean.getOrderStatus()) {
                        stepBean = new StepBean(ct_logisticsStatus[i], 0);
                    }
                    if (i < orderBean.getOrderStatus()) {
                        stepBean = new StepBean(ct_logisticsStatus[i], 1);
                    }
                    if (i > orderBean.getOrderStatus()) {
                        stepBean = new StepBean(ct_logisticsStatus[i], -1);
                    }
                    stepsBeanList.add(stepBean);
                }
                break;
        }
        // The colours and icons are set again on every call, including the refresh after a
        // successful shipment.
        stepView.setStepViewTexts(stepsBeanList)//总步骤
                .setTextSize(12)//步骤条的尺寸
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(activity, android.R.color.white))//线长的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(activity, R.color.uncompleted_text_color))//背景线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(activity, android.R.color.white))//下面的字体颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(activity, R.color.uncompleted_text_color))//字体颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(activity, R.drawable.complted))//圆圈颜色
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(activity, R.drawable.default_icon))//默认圆圈颜色
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(activity, R.drawable.attention));
    }

    /**
     * 更新状态视图UI
     */
    private void updateStatusViews() {
        //更新“确认发货按钮”
        if (1 == orderBean.getOrderStatus()) {
            // The confirm-ship button exists only for status 1; any other status, including 2
            // after shipping, hides it.
            idTvConfirmSend.setVisibility(View.VISIBLE);
        } else {
            idTvConfirmSend.setVisibility(View.GONE);
        }

        //更新中间状态
        if (3 == orderBean.getOrderStatus()
                || 4 == orderBean.getOrderStatus()
                || 5 == orderBean.getOrderStatus()) {
            //取消订单、申请退款、已退款，隐藏HorizontalStepView
            stepView.setVisibility(View.GONE);
            // Statuses 3, 4 and 5 replace the step bar with a single text panel filled by
            // showOtherStatus.
            idRlOrderOtherStatus.setVisibility(View.VISIBLE);
            showOtherStatus();
        } else {
            stepView.setVisibility(View.VISIBLE);
            idRlOrderOtherStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 显示其他额外状态
     */
    private void showOtherStatus() {
        // Called only for statuses 3 to 5, so the empty default is never what gets shown.
        String ct_otherStatus = "";
        switch (orderBean.getOrderStatus()) {
            case 3://订单取消
                ct_otherStatus = getString(R.string.ct_orderIsCancel);
                break;
            case 4://申请退款
                ct_otherStatus = getString(R.string.ct_orderIsApplyRefund);
                break;
            case 5://已退款
                ct_otherStatus = getString(R.string.ct_orderIsRefund);
                break;
        }
        idTvOrderOtherStatus.setText(ct_otherStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.id_rlGoodsBuyDetail, R.id.id_tv_confirmSend})
    @Override
    public void onClick(View view) {
        // Quick repeated taps are ignored, which stops double navigation or a second shipment
        // dialog.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.id_rlGoodsBuyDetail: {
                intent = new Intent(activity, OrderGoodsDetailActivity.class);
                // The goods-detail screen gets the same order under the same "OrderBean" key this
                // activity reads.
                intent.putExtra("OrderBean", orderBean);
                startActivity(intent);
                break;
            }
            case R.id.id_tv_confirmSend: {//去发货
                //判断是否能够发货
                if (shopEmployeeBean.getCan_deliver() != 1) {
                    showNoSendPermission();//提示没有发货权限
                } else {
                    // The confirmation dialog has a cancel button and one action item; only that
                    // item, at position 0, starts the shipment request.
                    CtUtil.showAlertView(null, activity.getString(R.string.ct_ConfirmSendIs), activity.getResources().getString(R.string.ct_cancel),
                            new String[]{getResources().getString(R.string.ct_ConfirmSendTwo)},
                            null, activity, true,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    //同意发货
                                    if (position == 0) {
                                        // The numeric order id is sent as a string, along with the
                                        // phone of the bound user.
                                        shipOrder(orderBean.getOrderId() + "", userBean.getPhone());
                                    }
                                }
                            }, true, null, true);
                }
                break;
            }
        }
    }

    /**
     * 没有权限发货
     */
    private void showNoSendPermission() {
        // A single-button information dialog with no item listener, so dismissing it has no
        // further effect.
        CtUtil.showAlertView(null, getString(R.string.ct_shopNoSendOrderPermission), getResources().getString(R.string.ct_ok_two),
                null, null, activity, true,
                null, true, null, true);
    }

    /******************************************************************
     *                     订单操作-确认发货
     *****************************************************************/
    private void shipOrder(String orderId, String phone) {
        // The progress dialog appears before the network check, so the offline branch must dismiss
        // it again before returning.
        loadProgressDialog(getResources().getString(R.string.ct_commiting));
        // A net_mode of 0 is treated as no connection; the request is skipped and a toast is shown
        // instead.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        // The fixed "5" is passed as the first argument of orderShipments for this call.
        // Scheduling is tied to the DESTROY event, so leaving the screen ends the subscription and
        // none of the callbacks below run after that.
        RetrofitTools.getApiService().orderShipments("5", orderId, phone)
                .compose(RxUtil.<String>applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleShipSuccess(result);
                    }

                    @Override
                    public void onCodeError(String errorMsg) {
                        // Error payloads are cast to String before they are passed on.
                        handleCodeError(errorMsg);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                    @Override
                    public void onOtherCode(int code) {
                        dismissProgressDialog();
                        // Only code 2, meaning the order status no longer allows this action, has
                        // a message of its own; other codes only close the progress dialog.
                        switch (code) {
                            case 2://订单状态有误，无法操作
                                ToastUtils.showOnceLongToast(activity, R.string.ct_orderNoDo_hint);
                                break;
                        }
                    }

                    public void handleShipSuccess(String baseModel) {
                        dismissProgressDialog();
                        ToastUtils.showLongToast(activity, activity.getResources().getString(R.string.ct_ConfirmSend_success));
                        // Status 2 is the shipped state. Setting it and recomputing the status
                        // name keeps the order passed back to the caller consistent.
                        orderBean.setOrderStatus(2);
                        orderBean.setStatusName(CtUtil.getOrderStatusText(activity, orderBean.getOrderStatus()));
                        // Redrawing with status 2 marks every step complete and hides the confirm
                        // button.
                        setupStepView();//刷新步骤条

                        Intent intent = new Intent();
                        intent.putExtra("orderBeanResult", orderBean);
                        // The updated order is returned under "orderBeanResult" so the calling
                        // screen can update its own copy without reloading.
                        setResult(RESULT_OK, intent);
                        // The activity is closed through ActivityCollector rather than calling
                        // finish directly.
                        ActivityCollector.newInStance().finishActivity();
                    }

                    public void handleCodeError(String baseModel) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                });
    }

}
