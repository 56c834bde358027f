/*
 * Shows one facility's repair records as a list of date strings. create stores the facility bean
 * in the arguments bundle and onCreate reads it back. onBindView then builds the recycler, with an
 * adapter in repair mode (2) over the shared stringList, and requests the dates. A successful
 * reply refills stringList in place and notifies the adapter, so the adapter and the row-click
 * handler read the same list. Tapping a row opens the detail screen for that facility and date;
 * tapping the manager text opens the add screen in repair mode.
 */
package com.velviro.sssb.bywx;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.velviro.sssb.bywx.adapter.BYAndWXListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修列表
 */
public class WeiXiuListDelegate extends LhkDelegate implements View.OnClickListener {
    private static final String TAG = WeiXiuListDelegate.class.getSimpleName();
    /**
     * Bundle key that create writes the bean under and onCreate reads it from.
     */
    private static final String ARG_CONTENT = "ARG_CONTENT";
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;
    @Bind(R.id.id_tv_manager)
    TextView idTvManager;
    private BYAndWXListAdapter mBYAndWXListAdapter = null;
    /**
     * This one list instance is handed to the adapter and later mutated in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Set from the arguments in onCreate; it remains null if no arguments were supplied.
     */
    private ContentBean mContentBean = null;
    @Override
    public Object setLayout() {
        return R.layout.delegate_weixiu_list;
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mContentBean = bundle.getParcelable(ARG_CONTENT);
        }
    }

    @Override
    public void onBindView(@android.support.annotation.Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The recycler and adapter must exist before the request starts, because onSuccess calls
        // notifyDataSetChanged on mBYAndWXListAdapter.
        initRecycler();
        initData();
    }
    private void initRecycler() {
        // Type 2 makes each row's label read as a repair record.
        mBYAndWXListAdapter = new BYAndWXListAdapter(stringList, 2);
        mBYAndWXListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes stringList directly because that list is the adapter's data
                // source.
                String recordDate = stringList.get(position);
                getParentDelegate().getSupportDelegate()
                        .start(WeiXiuInfoDelegate.create(mContentBean, recordDate));
            }
        });
        idRecycler.setLayoutManager(new LinearLayoutManager(getLhkActivity()));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(mBYAndWXListAdapter);
    }
    private void initData() {
        // The facility id is turned into a string by concatenation; "2" asks for repair records
        // rather than maintenance ones.
        requestQueryFacilityMaintenanceDate(""+mContentBean.getId(), "2");
    }

    @Override
    @OnClick(R.id.id_tv_manager)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_tv_manager:
                // The add screen receives the same bean and type 2, matching this list's repair
                // mode.
                getParentDelegate().startActivity(
                        BYAndWXAddActivity.create(getLhkActivity(), mContentBean, 2));
                break;
        }
    }

    /**
     * 根据设施ID和状态，查询设施记录列表
     * @param facilityId 设施特殊设备Id
     * @param maintenceTypeTwo 1=保养，2=维修
     */
    @SuppressWarnings("unchecked")
    private void requestQueryFacilityMaintenanceDate(final String facilityId,
                                                     final String maintenceTypeTwo) {
        RetrofitTools.getApiService().
                queryFacilityMaintenanceDate("5", facilityId, maintenceTypeTwo)
                .compose(RxUtil.applySchedulers(WeiXiuListDelegate.this,
                        FragmentEvent.DESTROY)).subscribe(new BaseObserver<List<String>>() {

            @Override
            public void onSuccess(List<String> resultBeans) {
                // Clearing first makes each reply replace the rows instead of appending to them; a
                // null reply leaves an empty list.
                stringList.clear();
                if (resultBeans != null) {
                    stringList.addAll(resultBeans);
                }
                mBYAndWXListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCodeError(List<String> obj) {
                // A response carrying an error code and a transport failure show different
                // messages; neither changes the current list.
                ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_net_is_no_error);
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_service_is_busy);
            }
        });
    }
    /*维修列表，对应设施id*/
    public static WeiXiuListDelegate create(ContentBean contentBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CONTENT, contentBean);
        WeiXiuListDelegate weiXiuListDelegate = new WeiXiuListDelegate();
        weiXiuListDelegate.setArguments(bundle);
        return weiXiuListDelegate;
    }
}
