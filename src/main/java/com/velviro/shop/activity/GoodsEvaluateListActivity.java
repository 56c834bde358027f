/*
 * Shows a scrolling list of evaluation items for the goods passed in the launching intent, with
 * pull-to-refresh and load-more. onCreate binds the views, then init reads the GoodsBean, attaches
 * the adapter to the shared evaluateList and starts an automatic refresh. Both gestures go through
 * loadPage, which sets pageIndex from the layout's current state and calls requestEvaluates. The
 * observer callbacks update the list and call finishRefreshing, which closes the gesture, rolls
 * pageIndex back after a failed load-more, and turns load-more off once pageIndex reaches
 * totalPages.
 */
package com.velviro.shop.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velviro.base.BaseActivity;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.adpater.EvaLuateListAdapter;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.ItemEvaluateInfoBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多评价列表
 */
public class GoodsEvaluateListActivity extends BaseActivity{
    private GoodsEvaluateListActivity activity;
    /**
     * The adapter holds this same list, so handleSuccess changes it in place and then notifies the
     * adapter. Reassigning the field would detach it from what is displayed.
     */
    private List<ItemEvaluateInfoBean> evaluateList = new ArrayList<>();
    private EvaLuateListAdapter adapter;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;
    private GoodsBean goodsBean;

    /**
     * Starts at 1. A refresh resets it to 1, a load-more adds one, and a failed load-more takes
     * that one back off.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until handleSuccess gets non-null data, so before then the end check in
     * finishRefreshing always matches and load-more stays off.
     */
    private int totalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_evaluatelist);
        activity = this;
        // Must run before init, which uses idRecycler and idRefreshLayout.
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
        mTitleTextView.setText(R.string.ct_evaluateListTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // goodsBean has to be set before initRefreshLayout starts the first load, because loadPage
        // dereferences it.
        loadGoodsFromIntent();
        initRecyclerView();
        initRefreshLayout();
    }

    //获取传值数据
    private void loadGoodsFromIntent() {
        goodsBean = getIntent().getParcelableExtra("GoodsBean");
    }

    private void initRecyclerView() {
        adapter = new EvaLuateListAdapter(evaluateList);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        idRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadPage(refreshlayout);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadPage(refreshlayout);
            }
        });

        // Triggers the onRefresh callback, which loads the first page.
        idRefreshLayout.autoRefresh();

    }

    private void loadPage(RefreshLayout refreshlayout) {
        // The layout's state picks the page: a refresh sets pageIndex to 1, and a load-more from 2
        // makes it 3. If the layout is in neither state, no request is sent.
        if (refreshlayout.isRefreshing()){
            this.pageIndex = 1;
        }else if (refreshlayout.isLoading()){
            this.pageIndex++;
        }else {
            return;
        }
        // Appending "" turns the item id into the String that the request takes.
        requestEvaluates(goodsBean.getItemId() + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestEvaluates(String goodId) {
        // A net_mode of 0 is treated as offline. The code shows a toast and returns before the
        // request is made, and finishRefreshing(false) closes the gesture on this path.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshing(false);
            return;
        }
        RetrofitTools.getApiService().queryEvaluateList("5", goodId)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver(){

                    @Override
                    public void onSuccess(Object data) {
                        // The payload arrives as Object and is cast without a check. Because of
                        // erasure, a wrong element type only fails when an item is used.
                        handleSuccess((List<ItemEvaluateInfoBean>) data);
                    }

                    @Override
                    public void onCodeError(Object data) {
                        handleCodeError((List<ItemEvaluateInfoBean>) data);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        finishRefreshing(false);
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                    public void handleSuccess(List<ItemEvaluateInfoBean> datas){
                        dismissProgressDialog();
                        // The first page replaces the list and later pages are appended to it.
                        if (pageIndex == 1){
                            evaluateList.clear();
                        }
                        if (datas != null){
                            // Recomputed from the size of each response.
                            totalPages = CtUtil.getTotalpages(datas.size(), 0);
                            evaluateList.addAll(datas);
                        }
                        // Runs even when datas is null, so a refresh that cleared the list shows
                        // it empty.
                        adapter.notifyDataSetChanged();
                        finishRefreshing(true);
                    }

                    public void handleCodeError(List<ItemEvaluateInfoBean> data){
                        dismissProgressDialog();
                        finishRefreshing(false);
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                });


    }
    private void finishRefreshing(boolean isSuccess){
        // Closes whichever gesture is active. A refresh also turns load-more back on in case an
        // earlier list had reached its end.
        if (idRefreshLayout.isRefreshing()){
            idRefreshLayout.finishRefresh(isSuccess);
            idRefreshLayout.setLoadmoreFinished(false);
        }else{
            idRefreshLayout.finishLoadmore(isSuccess);
            if (!isSuccess){
                // Undoes the increment from loadPage. If page 3 fails, pageIndex goes back to 2,
                // and the next load-more asks for 3 again.
                pageIndex--;
            }
        }
        // Reaching or passing totalPages turns load-more off. For example, with totalPages 2, it
        // turns off once page 2 has loaded.
        if (pageIndex >= this.totalPages){
            idRefreshLayout.setLoadmoreFinished(true);
        }
    }
}
