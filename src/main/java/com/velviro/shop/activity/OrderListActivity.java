/*
 * Shows the logged-in user's own orders in a list and keeps each row's status in step with the
 * logistics screen. onCreate binds the views. init then loads the bound user, attaches an
 * OrderListAdapter that wraps orderList, and requests that user's orders by phone number. The
 * reply replaces the contents of orderList before the adapter is told to redraw, so the list and
 * the adapter must keep sharing one instance. Tapping a row opens LogisticsProcessActivity with
 * request code 99, and its result patches the matching order's status in place without another
 * request.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.adpater.OrderListAdapter;
import com.velviro.shop.bean.OrderBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户查看自己的订单 列表
 */

public class OrderListActivity extends BaseActivity
{
    /**
     * Holds this so that anonymous listeners and observers, where this means the listener, can
     * still pass the activity as a Context.
     */
    private OrderListActivity activity;
    @Bind(R.id.id_pb)
    ProgressBar idPb;
    @Bind(R.id.id_llOne)
    LinearLayout idLlOne;
    @Bind(R.id.id_ordersList)
    RecyclerView idOrdersList;

    /**
     * Never reassigned: the adapter keeps this same list, so every update mutates it and then
     * calls notifyDataSetChanged.
     */
    private List<OrderBean> orderList = new ArrayList<>();//用户的订单集合
    private UserBean userBean;//登录用户
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_shoporder);
        activity = this;
        // Must run after setContentView and before init(), because init() reaches idOrdersList
        // through the bound fields.
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();

    }


    @Override
    protected void findViewById()
    {

    }

    @Override
    protected void setListener()
    {

    }

    @Override
    protected void init()
    {

        mTitleTextView.setText(R.string.ct_tradeOrderTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // The user is loaded before queryOrders because its phone number is the query key. The
        // adapter is attached before the request, so any reply redraws a list that is already on
        // screen.
        loadUserBean();
        initAdapter();
        queryOrders(userBean.getPhone());
    }

    /**
     * 获取登录用户
     */
    private void loadUserBean() {
        userBean = CtUtil.getBindUserBean(activity);
    }

    private void initAdapter() {
        adapter = new OrderListAdapter(orderList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                Intent intent = new Intent(activity, LogisticsProcessActivity.class);
                // The tapped OrderBean goes out under the key "OrderBean"; request code 99 is the
                // one onActivityResult checks for.
                intent.putExtra("OrderBean",orderList.get(position));
                startActivityForResult(intent,99);
            }
        });
        idOrdersList.setLayoutManager(new LinearLayoutManager(activity));
        idOrdersList.setItemAnimator(new DefaultItemAnimator());
        idOrdersList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 99://查看物流订单 返回的信息，更新页面
                // A cancelled or empty result changes nothing. Otherwise only the first order
                // whose id equals the returned one gets its status code and status name copied.
                // Its other fields stay as loaded, and an id not in the list leaves the screen
                // untouched.
                if(resultCode == RESULT_OK && data!=null)
                {
                    OrderBean newOrdeBean = data.getParcelableExtra("orderBeanResult");
                    for(OrderBean bean : orderList)
                    {
                        if(bean.getOrderId().equals(newOrdeBean.getOrderId()) )
                        {
                            bean.setOrderStatus(newOrdeBean.getOrderStatus());
                            bean.setStatusName(newOrdeBean.getStatusName());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }


                break;

            default:
                break;
        }
    }

    /**
     * 查询订单
     * @param  userPhone 用户编码（必填）
     */
    private void queryOrders(String userPhone) {

        // The dialog is shown before the offline check, so every exit path, including that early
        // return, has a dialog to dismiss.
        loadProgressDialog(getResources().getString(R.string.ct_loading));

        if (GlobalVariables.net_mode == 0) {//如果网络断开
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        Observable<JsonResultModel<List<OrderBean>>> queryOrderListObservable =
                RetrofitTools.getApiService().queryOrderList("5",userPhone);

        // applySchedulers gets the activity and ActivityEvent.DESTROY, the RxLifecycle event for
        // this activity's destruction. The observer then splits the reply into success, error-code
        // and failure paths.
        queryOrderListObservable.compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<List<OrderBean>>() {

                    @Override
                    public void onSuccess(List<OrderBean> orderBeanList) {
                        handleSuccess(orderBeanList);
                    }
                    @Override
                    public void onCodeError(List<OrderBean> orderBeanList) {
                        handleCodeError(orderBeanList);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }
                    // A success replaces the whole list rather than appending, so repeated queries
                    // never duplicate rows; it also hides the idPb progress bar.
                    public void handleSuccess(List<OrderBean> newOrdeBeanList) {
                        dismissProgressDialog();
                        idPb.setVisibility(View.GONE);
                        LogUtils.d("OrderListActivity","newOrdeBeanList="+newOrdeBeanList.size());
                        orderList.clear();
                        orderList.addAll(newOrdeBeanList);
                        adapter.notifyDataSetChanged();//刷新
                    }

                    // An error code only shows a toast: the previous rows stay as they were and
                    // idPb is not hidden here.
                    public void handleCodeError(List<OrderBean> newOrdeBeanList) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                });

    }


}
