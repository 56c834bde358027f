/*
 * Shows the facility search results for one text and query type, and opens a facility's detail
 * page when a row is tapped. newInstance stores the text and type in the arguments, and onCreate
 * reads them back. onBindView sets the title, resolves the bound compound through CtUtil, then
 * wires the list and the refresh layout. Pull-to-refresh and load-more both go through getNewData,
 * which sets the page counter and picks a code or name request. Each successful response replaces
 * mContentBeanList and refreshes the adapter, and every outcome ends the refresh or load state
 * through changeRslStatus.
 */
package com.velviro.sssb.FacilityTypeSearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.velviro.sssb.Facilitydetail.DetailDelegate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：设施设位 搜索结果列表
 */
public class SearchListDelegate extends LhkDelegate {
    private static final String TAG = SearchListDelegate.class.getSimpleName();

    private static final String ARG_TEXT = "ARG_TEXT";
    private static final String ARG_QUERYTYPE = "ARG_QUERYTYPE";
    /**
     * Page counter: reset to 1 on refresh, raised on load-more and lowered again when a load-more
     * fails. It is compared with totalPageCounts to stop further load-more.
     */
    private int mCurrentPage = 1;
    /**
     * Stays 0 until a request succeeds; each success recomputes it from the size of the list just
     * received.
     */
    private int totalPageCounts;
    private SearchListAdapter mSearchListAdapter;
    /**
     * The adapter is given this list itself. The request callbacks clear and refill it before
     * calling notifyDataSetChanged, and the click handler indexes it by the clicked position.
     */
    private List<ContentBean> mContentBeanList = new ArrayList<>();
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;
    private String mCodeOrNameText = null;
    /**
     * -1 until arguments are read; 0 searches by code, 1 by name, and any other value sends no
     * request.
     */
    private int mQueryType = -1;
    private CompoundsBean mCompoundsBean = null;

    public static SearchListDelegate newInstance(String codeOrNameText, int queryType) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, codeOrNameText);
        args.putInt(ARG_QUERYTYPE, queryType);
        SearchListDelegate fragment = new SearchListDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments lacking ARG_QUERYTYPE give a
            // code search, while null arguments leave mQueryType at -1.
            mCodeOrNameText = arguments.getString(ARG_TEXT, "");
            mQueryType = arguments.getInt(ARG_QUERYTYPE);
        }
    }

    @Override
    public void findViews(View parentView) {
        super.findViews(parentView);
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_sssb_searchlist;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initData();
    }

    private void initData() {
        mTitleTextView.setText(R.string.ct_sssbSearchListTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        UserBean userBean = CtUtil.getBindUserBean(getLhkActivity());
        // Every request takes its compound id from mCompoundsBean, so it is set here, before
        // initRefresh starts the first refresh.
        mCompoundsBean = CtUtil.getBindCompoundsBean(getLhkActivity(), userBean);

        initRecycler();
        initRefresh();
    }

    private void initRecycler() {
        mSearchListAdapter = new SearchListAdapter(mContentBeanList);
        mSearchListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContentBean contentBean = mContentBeanList.get(position);
                // The tapped bean's own facility type id and name are passed to
                // DetailDelegate.create together with the bean.
                getSupportDelegate().start(DetailDelegate.create(contentBean, contentBean.getFacility_type_id(),contentBean.getFacility_type_name()));
            }
        });
        idRecycler.setLayoutManager(new LinearLayoutManager(getLhkActivity()));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(mSearchListAdapter);
    }

    private void initRefresh() {
        idRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getNewData(refreshlayout);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getNewData(refreshlayout);
            }
        });
        // autoRefresh puts the layout into the refreshing state and fires onRefresh, so the first
        // results load without any user action.
        idRefreshLayout.autoRefresh();
    }

    // 控制加载
    private void getNewData(RefreshLayout refreshlayout) {
        // The layout state decides the page: refreshing resets it to 1, and loading moves it, for
        // example, from 2 to 3. If neither state is active, the call ends without a request.
        if (refreshlayout.isRefreshing()) {
            mCurrentPage = 1;
        } else if (refreshlayout.isLoading()) {
            mCurrentPage++;
        } else {
            return;
        }
        requestByQueryType();
    }

    // 请求数据
    private void requestByQueryType() {
        // Both queries search with mCodeOrNameText. Any other value falls through without a
        // request and without reaching changeRslStatus.
        switch (mQueryType) {
            case 0:
                requestQueryFacilityByCode(mCompoundsBean.getId(), mCodeOrNameText);
                break;
            case 1:
                requestQueryFacilityByName(mCompoundsBean.getId(), mCodeOrNameText);
                break;
        }
    }

    // 根据编号查询设备
    private void requestQueryFacilityByCode(String compoundsId, String codeOrName) {
        // The code endpoint returns a single ContentBean, so a success replaces the list with
        // exactly that one row.
        RetrofitTools.getApiService().queryFacilitiesByCode("5", compoundsId, "1", codeOrName)
                .compose(RxUtil.<ContentBean>applySchedulers(this, FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<ContentBean>() {
                    @Override
                    public void onSuccess(ContentBean contentBean) {
                        mContentBeanList.clear();
                        mContentBeanList.add(contentBean);
                        totalPageCounts = CtUtil.getTotalpages(mContentBeanList.size(),  mContentBeanList.size());//分页的总数（根据本地分页得到的）
                        mSearchListAdapter.notifyDataSetChanged();
                        changeRslStatus(true);
                    }

                    // onCodeError and onFailure both end the refresh or load-more as failed; they
                    // differ only in the toast text they show.
                    @Override
                    public void onCodeError(ContentBean contentBean) {
                        changeRslStatus(false);
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        changeRslStatus(false);
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_service_is_busy);
                    }
                });
    }

    // 根据名称查询设备
    private void requestQueryFacilityByName(String compoundsId, String codeOrName) {
        // The name endpoint returns a list, which replaces the current rows in full rather than
        // being appended. mCurrentPage is not part of this request.
        RetrofitTools.getApiService().queryFacilitiesByName("5", compoundsId, codeOrName)
                .compose(RxUtil.<List<ContentBean>>applySchedulers(this, FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<List<ContentBean>>() {
                    @Override
                    public void onSuccess(List<ContentBean> contentBeanList) {
                        mContentBeanList.clear();
                        mContentBeanList.addAll(contentBeanList);
                        totalPageCounts = CtUtil.getTotalpages(mContentBeanList.size(),  mContentBeanList.size());//分页的总数（根据本地分页得到的）
                        mSearchListAdapter.notifyDataSetChanged();
                        changeRslStatus(true);
                    }

                    @Override
                    public void onCodeError(List<ContentBean> contentBeanList) {
                        changeRslStatus(false);
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        changeRslStatus(false);
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_service_is_busy);
                    }
                });
    }

    // 关闭刷新
    private void changeRslStatus(boolean isSuccess) {
        // While refreshing, the refresh is closed and load-more is re-enabled. Otherwise the
        // load-more is closed, and a failed one rolls mCurrentPage back, for example from 3 to 2,
        // so the next load-more raises it to 3 again.
        if (idRefreshLayout.isRefreshing()) {
            idRefreshLayout.finishRefresh(isSuccess);
            idRefreshLayout.setLoadmoreFinished(false);
        } else {
            idRefreshLayout.finishLoadmore(isSuccess);
            if (!isSuccess) {
                mCurrentPage--;
            }
        }
        // This check runs after the refresh branch has re-enabled load-more, so a refresh that
        // lands on the last page disables load-more again.
        if (totalPageCounts == mCurrentPage) {//当数据全部加载完毕后，设置setLoadmoreFinished(true)，此值是用于控制是否继续检测加载的，所以你必须适时的设置它。刷新也有次方法。
            idRefreshLayout.setLoadmoreFinished(true);
        }
    }
}
