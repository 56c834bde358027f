/*
 * Lets the signed-in user ask for a refund on one order. onCreate binds the views and runs init,
 * which reads the OrderBean passed under the "OrderBean" extra and the bound user, then fills in
 * the order number, creation time and total price. Tapping commit checks that a reason was typed,
 * then sends the order id, the reason and the user's phone to the refund endpoint. On success, a
 * dialog leads to LogisticsProcessActivity with the order's status changed, and closes this
 * screen, the logistics screen and the order list.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

public class ApplyReFundActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.id_tv_out_trade_no)
    TextView idTvOutTradeNo;
    @Bind(R.id.id_tv_payTradeTime)
    TextView idTvPayTradeTime;
    @Bind(R.id.id_tv_actualPay)
    TextView idTvActualPay;
    @Bind(R.id.idEdit_reason)
    EditText idEditReason;
    @Bind(R.id.idBtn_commit)
    Button idBtnCommit;

    /**
     * Holds this screen so the anonymous observer and dialog listener below can use it as a
     * Context, where `this` would be the inner object.
     */
    private ApplyReFundActivity activity;
    /**
     * Null until initData runs; showOrderInfo and onClick dereference it without a check, so
     * whoever starts this screen must supply the extra.
     */
    private OrderBean orderBean;//订单实体
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_refund);
        activity = this;
        // Binding has to come before init, because showOrderInfo writes into the bound TextViews
        // and they are null until then.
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
        mTitleTextView.setText(R.string.ct_logisticsReFundApplyHint);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        initData();//初始化启动该Activity携带的初始数据
        showOrderInfo();//显示订单信息
    }

    private void initData() {
        // The "OrderBean" key must match the one the launching screen uses; the same key is reused
        // when the bean is handed on to LogisticsProcessActivity.
        orderBean = getIntent().getParcelableExtra("OrderBean");//获取订单实体
        userBean = CtUtil.getBindUserBean(ApplyReFundActivity.this.activity);
    }

    private void showOrderInfo() {
        idTvOutTradeNo.setText(orderBean.getOrderNo());
        idTvPayTradeTime.setText(orderBean.getOrderCreateTime());
        // The currency-symbol string is joined to the raw total with no formatting, so a symbol S
        // and a total of 12.5 show as "S12.5".
        idTvActualPay.setText(getResources().getString(R.string.ct_unitPriceSymbol_hint) + orderBean.getOrderTotalPrice());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.idBtn_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idBtn_commit://提交
                // Trimming makes a reason of only spaces count as blank, and the trimmed text is
                // what gets sent.
                String reason = idEditReason.getText().toString().trim();//申请退货的理由
                if (StringUtils.isBlank(reason)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_refundReason);
                    return;
                }
                // Prefixing "" turns the order id into the String the endpoint takes; the operator
                // passed is the bound user's phone.
                submitRefund("" + orderBean.getOrderId(), reason, userBean.getPhone());
                break;
        }
    }

    /**
     * 提交退货信息
     *
     * @param orderId       订单id
     * @param refundInfo    退款原因
     * @param operatePerson 操作员号码:申请人号码
     */
    private void submitRefund(String orderId, String refundInfo, String operatePerson) {
        // The dialog opens before the network check, so every branch below, the no-network one
        // included, has to dismiss it.
        loadProgressDialog(getResources().getString(R.string.ct_commiting));
        if (GlobalVariables.net_mode == 0) {//没有网络
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // The Integer the server returns is only passed on to the helpers below, and neither
            // of them reads it.
            RetrofitTools.getApiService().orderApplyRefund("5", orderId, refundInfo, operatePerson)
                    .compose(RxUtil.<Integer>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<Integer>() {
                        @Override
                        public void onCodeError(Integer bean) {
                            onRefundError(bean);
                        }

                        @Override
                        public void onSuccess(Integer bean) {
                            onRefundSuccess(bean);
                        }

                        private void onRefundSuccess(Integer bean) {
                            dismissProgressDialog();
                            // Navigation waits for the tap on the dialog's single OK item instead
                            // of running as soon as the response arrives.
                            CtUtil.showAlertView(getString(R.string.ct_Shop_TiShi), getString(R.string.ct_reFundApplySuccessHint), getString(R.string.ct_Shop_ok), null, null, activity, true, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    ToastUtils.showLongToast(activity, activity.getResources().getString(R.string.ct_reFundApplySuccessHint));
                                    //请求成功，跳转到物流进度显示界面
                                    Intent intent = new Intent(activity, LogisticsProcessActivity.class);
                                    // The status is changed only on the local copy before it is
                                    // parceled, so the logistics screen receives the new status
                                    // without fetching the order again.
                                    orderBean.setOrderStatus(4);
                                    intent.putExtra("OrderBean", orderBean);
                                    startActivity(intent);
                                    //关闭申请退货界面
                                    ActivityCollector.newInStance().finishActivity();
                                    //关闭物流进度界面
                                    ActivityCollector.newInStance().finishActivity(LogisticsProcessActivity.class);
                                    //关闭订单列表界面
                                    ActivityCollector.newInStance().finishActivity(OrderListActivity.class);
                                }
                            }, false, null, true);
                        }

                        // A server-reported error code and a thrown failure (onFailure below) show
                        // different toasts; in both cases the screen stays open with the reason
                        // kept for a retry.
                        private void onRefundError(Integer bean) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }
}
