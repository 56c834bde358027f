/*
 * Shows the facilities of one facility type as a vertical list and opens a detail page when a row
 * is tapped. The type id and name arrive through the arguments bundle built by newInstance and are
 * read back in onCreate. They are used both to build the request and to pass on to DetailDelegate.
 * onBindView sets up the RecyclerView and adapter first, then looks up the bound user's compound
 * and requests its facilities. The response refills the shared mData list that the adapter
 * displays.
 */
package com.velviro.sssb.FacilityType.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设施设备的内容列表页<br>
 */
public class ContentDelegate extends LhkDelegate {

    private static final String TAG = "ContentDelegate";

    private static final String ARG_TYPE_ID = "TYPE_ID";
    private static final String ARG_TYPE_NAME = "TYPE_NAME";
    /**
     * -1 and null stay in place when no arguments are set, and the request then sends "-1" as the
     * type id.
     */
    private long mTypeId = -1;
    private String mTypeName = null;

    /**
     * The adapter is given this same list, so it is refilled in place and the adapter must be
     * notified after each change.
     */
    private List<ContentBean> mData = new ArrayList<>();
    private ContentListAdapter mContentListAdapter = null;
    private RecyclerView mRecyclerView = null;
    private CompoundsBean mCompoundsBean = null;

    /**
     * The id and name go into the arguments bundle so they survive the fragment being recreated by
     * the system, and onCreate reads them back from there.
     */
    public static ContentDelegate newInstance(long typeId, String typeName) {
        Bundle args = new Bundle();
        args.putLong(ARG_TYPE_ID, typeId);
        args.putString(ARG_TYPE_NAME, typeName);
        ContentDelegate fragment = new ContentDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTypeId = bundle.getLong(ARG_TYPE_ID);
            mTypeName = bundle.getString(ARG_TYPE_NAME);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_sssb_list_content;
    }

    @Override
    public void findViews(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.rv_list_content);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Order matters here: the adapter must exist before initData starts the request, because
        // the success callback calls notifyDataSetChanged on it.
        initRecycler();
        initData();
    }

    private void initData() {
        UserBean userBean = CtUtil.getBindUserBean(getLhkActivity());
        mCompoundsBean = CtUtil.getBindCompoundsBean(getLhkActivity(), userBean);
        // The type id is sent as a string, so 12 becomes "12".
        requestQueryFacilitiesByType(mCompoundsBean.getId(), mTypeId + "");
    }

    private void initRecycler() {
        mContentListAdapter = new ContentListAdapter(mData);
        mContentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mData directly, which holds because the adapter was built
                // on this same list object.
                ContentBean bean = mData.get(position);
                // The detail page is started from the parent delegate rather than from this child,
                // and it receives the bean together with this page's type id and name.
                getParentDelegate().getSupportDelegate().start(DetailDelegate.create(bean, mTypeId, mTypeName));
            }
        });
        mRecyclerView.setAdapter(mContentListAdapter);
        // 设置分割线
        mRecyclerView.addItemDecoration(CtUtil.getDefaultItemDecoration(getLhkActivity()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getLhkActivity()));
    }

    private void requestQueryFacilitiesByType(String compoundsId, String typeId) {
        // Each of the three callbacks below hides this loading indicator, whether the call
        // succeeds, returns an error code or fails.
        showLoading(R.string.loading);
        // The schedulers transformer is bound to this fragment's DESTROY event, so the
        // subscription ends when the fragment is destroyed.
        RetrofitTools.getApiService().queryFacilitiesByType(
                "5", compoundsId, typeId
        ).compose(RxUtil.applySchedulers(ContentDelegate.this,
                FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<List<ContentBean>>() {
                    @Override
                    public void onSuccess(List<ContentBean> data) {
                        hideLoading();
                        // A null or empty response leaves the current list as it is, so rows from
                        // an earlier load stay visible.
                        if (data != null && data.size() > 0) {
                            mData.clear();
                            mData.addAll(data);
                            mContentListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCodeError(List<ContentBean> data) {
                        hideLoading();
                        // An error code from the server and a thrown failure show different
                        // messages: this one for an error code, the next one for a failure.
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_service_is_busy);
                    }
                });
    }
}
