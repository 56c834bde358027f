/*
 * Lets the user pick a payment method for a shop pre-order and submits it. initData reads the
 * order parameters and a success bean from the intent and fills the inherited pay-type screen. The
 * commit button asks for confirmation, posts the pre-order with the chosen method, and on success
 * hands the result to startToPayWayBy. When an Integer event later arrives on the event bus, this
 * screen and the shop screens behind it close and the success screen opens with the current time.
 */
package com.velviro.shop.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.OnItemClickListener;
import com.velviro.base.ActivityCollector;
import com.velviro.base.OrderPayTypeActivity;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.activity.GoodsListActivity;
import com.velviro.shop.activity.OrderListActivity;
import com.velviro.shop.activity.ranyou.RanYouActivity;
import com.velviro.shop.activity.ranyou.ShopPaySuccessActivity;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.PayParamsResultBean;
import com.velviro.shop.bean.common.AddPreOrderParamsBean;
import com.velviro.shop.bean.ranyou.ShopPaySuccessBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.Date;
import java.util.List;

public class ShopPayTypeActivity extends OrderPayTypeActivity {

    private ShopPayTypeActivity activity;


    //数据
    private AddPreOrderParamsBean orderParams;
    /**
     * Read from the intent, then stamped with the time only when the Integer event arrives, just
     * before it is sent to ShopPaySuccessActivity.
     */
    private ShopPaySuccessBean paySuccessBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_paytype_layout2);
        this.activity = this;
        // Registered here and unregistered in onDestroy, so onEventMainThread only fires while the
        // activity lives.
        CtUtil.registerEventBus(this);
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
        initData();
        mTitleTextView.setText(R.string.ct_allzffsText);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
    }

    @Override
    protected void initData() {
        // super.initData runs first. idFinalMoney is then filled from the order, and that text is
        // what the commit later sends as the total.
        super.initData();
        Intent intent = getIntent();
        orderParams = intent.getParcelableExtra("AddPreOrderParamsBean");
        paySuccessBean = intent.getParcelableExtra("ShopPaySuccessBean");
        idFinalMoney.setText(orderParams.getTotalPrice());
        List<GoodsBean> goodsBeen = orderParams.getmShopOrderItemServiceList();
        // Needs at least one goods item: the first item's name and the item count go to the base
        // class, and an empty list would throw here.
        initRequestParamsService(goodsBeen.get(0).getItemName(),goodsBeen.size());
        initItemClickListener();
    }

    private void initItemClickListener() {
        // Assigned to a field the base class uses. Every choice closes this screen, RanYouActivity
        // and GoodsListActivity, and only position 0 then opens the order list.
        mOnItemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(Object o, int position) {
                ActivityCollector.newInStance().finishActivity(activity);
                ActivityCollector.newInStance().finishActivity(RanYouActivity.class);
                ActivityCollector.newInStance().finishActivity(GoodsListActivity.class);
                if (position == 0) {
                    Intent intent = new Intent(activity,OrderListActivity.class);
                    startActivity(intent);
                }
            }
        };
    }


    //消息线程执行完成之后通知关闭本页以及商业列表页
    public void onEventMainThread(Integer prent){
        // The work is posted 250 ms later on the main looper; the event's Integer value is never
        // read.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCollector.newInStance().finishActivity(activity);
                ActivityCollector.newInStance().finishActivity(RanYouActivity.class);
                ActivityCollector.newInStance().finishActivity(GoodsListActivity.class);
                // The date is taken when the runnable runs, in yyyy-MM-dd HH:mm:ss form.
                paySuccessBean.setIdTvDate(
                        DateUtil.getFormatDateTime(new Date(),"yyyy-MM-dd HH:mm:ss"));
                Intent intent = new Intent(activity, ShopPaySuccessActivity.class);
                intent.putExtra("ShopPaySuccessBean", paySuccessBean);
                startActivity(intent);
            }
        }, 250);
    }

    @OnClick(R.id.id_tv_commitOrder)
    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch acts only on the commit button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_tv_commitOrder:
                // -1 means no payment method has been chosen yet, so only a hint is shown.
                if (currentPayWay == -1) {
                    ToastUtils.showOnceToast(activity, R.string.ct_payWay_hint);
                } else {
                    CtUtil.showAlertView(activity.getString(R.string.ct_Shop_TiShi),activity.getString(R.string.ctShopCommitOrderYesNoText)
                            , activity.getResources().getString(R.string.ct_cancel),
                            new String[]{getResources().getString(R.string.ct_ok)}, null,
                            activity, true, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is taken as the single OK button; any other choice does
                            // nothing.
                            if (position == 0) {
                                String totalPrice = idFinalMoney.getText().toString();
                                loadProgressDialog("正在提交");
                                // The order type is fixed at "1", the pay method is sent as its
                                // decimal string, and the goods list is sent as JSON.
                                submitPreOrder(orderParams.getAddress(), orderParams.getPhone(), orderParams.getDeliveryName()
                                        , orderParams.getUserPhone(), currentPayWay + "", orderParams.getRemark(), "1", totalPrice, orderParams.getShopId()
                                        , GsonUtil.toJson(orderParams.getmShopOrderItemServiceList()), orderParams.getBookTime());

                            }
                        }
                    }, false, null, true);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the registration in onCreate.
        CtUtil.unregisterEventBus(this);
    }

    /**
     * 请求订单
     */
    private void submitPreOrder(String address,String phone,String deliveryName,String userPhone
            ,final String payType,String remark,String orderType,final String total
            ,String shopId,String bookItems,String bookTime) {

        // When offline, the dialog opened before the call is dismissed and nothing is sent.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools
                    .getApiService()
                    .addPreOrder("5",address,phone,deliveryName,userPhone
                            ,payType,remark,orderType,total,shopId,bookItems, bookTime)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver() {


                        @Override
                        public void onCodeError(Object o) {
                            PayParamsResultBean bean = (PayParamsResultBean) o;
                            handleCodeError(bean);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            PayParamsResultBean bean = (PayParamsResultBean) o;
                            handleSuccess(bean);
                        }


                        // Every outcome dismisses the progress dialog first; only success goes on
                        // to the payment step, with the payType and total captured by this call.
                        private void handleSuccess(PayParamsResultBean bean) {
                            dismissProgressDialog();
                            startToPayWayBy(payType,total,bean);
                        }

                        private void handleCodeError(PayParamsResultBean bean) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }

                        @Override
                        public void onOtherCode(int code) {
                            dismissProgressDialog();
                            switch (code) {
                                case 2:
                                    ToastUtils.showOnceToast(activity, R.string.ct_stocksNotMatchAgain_hint);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

}
