/*
 * Lets a shop employee page through the shop's orders, filter them by logistics status and open
 * each one. init reads the shop and employee from the intent, builds the status picker and the
 * list, and then calls autoRefresh, which reaches loadPage through the refresh listener. loadPage
 * sets pageIndex from the layout's state. queryOrders then chains two requests: an order count
 * that sets totalPages, then one page of 15 orders. finishRefreshOrLoad closes the gesture, rolls
 * pageIndex back after a failed load-more and turns load-more off on the last page; picking a
 * filter reloads from page 1.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.adpater.OrderManageListAdapter;
import com.velviro.shop.bean.OrderBean;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.ShopEmployeeBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 店员查看管理订单 列表
 */

public class OrderManageListActivity extends BaseActivity
{
    private OrderManageListActivity activity;
    private UserBean userBean;//登录用户
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;
    private List<OrderBean> orderList = new ArrayList<>();
    private OrderManageListAdapter adapter;
    /**
     * Created in loadIntentData during init; HandleRightNavBtn shows it only when it is non-null.
     */
    private OptionsPickerView optionsPicker;
    private ShopBean shopBean;//当前绑定的商家
    private ShopEmployeeBean shopEmployeeBean;//登录的店员
    /**
     * One-based page number sent with each list request. loadPage resets it to 1 on refresh and
     * raises it on load-more, and finishRefreshOrLoad lowers it again if that load fails.
     */
    private int pageIndex=1;
    /**
     * Set inside the flatMap from the count reply, before the matching page arrives, and compared
     * with pageIndex to stop load-more.
     */
    private int totalPages;//总页数
    /**
     * Sent as a string, so the default goes out as "-1"; the picker maps choice index i to i - 1.
     */
    private int logisticsStatusFilter=-1;//物流过滤条件

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_shoporder_manage);
        activity = this;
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

        mTitleTextView.setText(R.string.ct_tradeOrderManageTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(getString(R.string.ct_shopOrderStatus));
        // loadIntentData must run before initRefreshLayout, because autoRefresh leads to loadPage,
        // which reads shopBean.
        loadIntentData();
        initRecycler();
        initRefreshLayout();
    }

    /**
     * 设置刷新与加载监听，并自动刷新
     */
    private void initRefreshLayout() {
        // Both gestures share loadPage, which tells them apart by asking the layout whether it is
        // refreshing or loading.
        idRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            //上拉加载
            @Override
            public void onLoadmore(RefreshLayout refreshlayout)
            {
                loadPage(refreshlayout);
            }
            //下拉刷新  调用
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                loadPage(refreshlayout);
            }
        });
        idRefreshLayout.autoRefresh();//自动刷新
    }
    /**
     * 加载页面数据
     */
    private void loadPage(RefreshLayout refreshlayout) {
        // Example: after pages 1 and 2 have loaded, a pull-up makes pageIndex 3 and a pull-down
        // sets it back to 1. If the layout is in neither state, no request is made.
        if (refreshlayout.isRefreshing()) {
            pageIndex=1;
        }else if(refreshlayout.isLoading()){//上拉加载
            pageIndex++;
        }else {
            return;
        }
        // The id and filter are turned into strings by concatenation; for example, shop 12 with no
        // filter sends "12" and "-1".
        queryOrders(shopBean.getShopId()+"",logisticsStatusFilter+"");
    }

    private void loadIntentData() {
        initPvTypeOptions();
        userBean = CtUtil.getBindUserBean(activity);
        shopBean = getIntent().getParcelableExtra("ShopBean");
        shopEmployeeBean = getIntent().getParcelableExtra("ShopEmployeeBean");
    }

    @Override
    protected void HandleRightNavBtn()
    {
        if(optionsPicker!=null)
        {
            optionsPicker.show();
        }
    }
    public void initPvTypeOptions()
    {
        String [] strings =  getResources().getStringArray(R.array.ct_shop_logisticsStatusAll);
        optionsPicker = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                // options1 is the position in ct_shop_logisticsStatusAll, so position 0 becomes -1
                // (all) and position 3 becomes 2. autoRefresh then reloads from page 1 with the
                // new filter.
                logisticsStatusFilter = options1-1;//-1为全部
                idRefreshLayout.autoRefresh();
            }
        })

                .setContentTextSize(20)
                .setDividerColor(ContextCompat.getColor(activity,R.color.gray))
                .setSelectOptions(0)//设置默认选中项
                .setBgColor(Color.WHITE)//设置背景色
                .setTitleBgColor(ContextCompat.getColor(activity,R.color.blue_title_bar_color))//标题背景颜色
                .setTitleColor(ContextCompat.getColor(activity,R.color.blue_title_bar_color))//标题文字颜色
                .setCancelColor(Color.WHITE)//取消按钮文字颜色
                .setSubmitColor(Color.WHITE)//确定按钮文字颜色
                .setTextColorCenter(ContextCompat.getColor(activity,R.color.blue_title_bar_color))//设置选中项文字颜色
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();

        // The picker lists the same array whose positions feed logisticsStatusFilter, so
        // reordering that array changes which value is sent for each choice.
        optionsPicker.setPicker(Arrays.asList(strings));
    }

    private void initRecycler()
    {
        adapter = new OrderManageListAdapter(orderList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                Intent intent = new Intent(activity, LogisticsProcessActivity2.class);//点击查看详情
                // The employee is passed along with the tapped order; request code 256 is the one
                // onActivityResult checks for.
                intent.putExtra("OrderBean",orderList.get(position));
                intent.putExtra("ShopEmployeeBean", shopEmployeeBean);//传递登录用户
                startActivityForResult(intent,256);
            }
        });
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));//加分割线
        idRecycler.setAdapter(adapter);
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
            case 256://查看物流订单 返回的信息，更新页面
                // Same patch as the user's own list: the first order with the returned id gets the
                // new status code and name, nothing else changes, and no reload is made.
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
     * 先获取订单总数，再获取分页的订单列表
     */
    private void queryOrders(final String shopId, final String status) {

        // When offline, a toast is shown and the method returns before any request is built.
        if (GlobalVariables.net_mode == 0) {//如果网络断开
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshOrLoad(false);
            return;
        }


        Observable<JsonResultModel<Integer>> queryOrderCount2Observable =
                RetrofitTools.getApiService().queryOrderList2Counts("5", shopId, status);

        // After the lifecycle-bound scheduling, observeOn(Schedulers.io()) moves the flatMap, and
        // so the second request, off the main thread. The later
        // observeOn(AndroidSchedulers.mainThread()) brings the list reply back before the observer
        // touches views.
        queryOrderCount2Observable.compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .observeOn(Schedulers.io())//子线程发起请求
                .flatMap(new Function<JsonResultModel<Integer>, ObservableSource<JsonResultModel<List<OrderBean>>>>() {
                    @Override
                    public Observable<JsonResultModel<List<OrderBean>>> apply(@NonNull JsonResultModel<Integer> result)throws Exception {
                        // totalPages comes from CtUtil.getTotalpages applied to the count result.
                        // pageIndex is read here, when the second request is built, so it must
                        // already hold the page that loadPage chose.
                        totalPages = CtUtil.getTotalpages(result.getResult(), 0);//计算总页码
                        return RetrofitTools.getApiService().queryOrderList2("5", shopId, status,""+pageIndex,"15");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())// 回到主线程更新UI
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
                        finishRefreshOrLoad(false);
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }
                    // Page 1 clears the list before adding, so a refresh or a new filter replaces
                    // the rows; later pages append. A null list leaves the rows as they are but
                    // still ends the gesture as a success.
                    public void handleSuccess(List<OrderBean> newOrdeBeanList) {
                        dismissProgressDialog();
                        if(newOrdeBeanList!=null)
                        {
                            if(pageIndex==1)
                            {orderList.clear();}
                            orderList.addAll(newOrdeBeanList);
                            adapter.notifyDataSetChanged();//刷新
                        }

                        finishRefreshOrLoad(true);
                    }

                    // An error code ends the gesture as a failure, which also undoes a load-more's
                    // page increment.
                    public void handleCodeError(List<OrderBean> newOrdeBeanList) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        finishRefreshOrLoad(false);
                    }
                });

    }
    /**
     * Refresh and load-more are told apart by isRefreshing, not by pageIndex. A finished refresh
     * turns load-more back on, clearing a no-more-data state left by earlier pages. A failed
     * load-more lowers pageIndex: for example, if page 3 fails it goes back to 2, so the next
     * pull-up asks for page 3 again.
     */
    private void finishRefreshOrLoad(boolean isSuc) {
        if (idRefreshLayout.isRefreshing()) {
            idRefreshLayout.finishRefresh(isSuc);
            idRefreshLayout.setLoadmoreFinished(false);
        } else {
            idRefreshLayout.finishLoadmore(isSuc);
            if (!isSuc) {
                pageIndex--;
            }
        }
        // Reaching or passing totalPages marks the end: with totalPages 3, page 3 does. The check
        // also runs after a refresh, so a single-page result turns load-more off at once.
        if (pageIndex >= totalPages) {
            idRefreshLayout.setLoadmoreFinished(true);//当数据都加载完成,则显示没有更多数据
        }
    }

}
