/*
 * Lists the dates returned for one facility and opens a detail screen for the date that is tapped.
 * create stores the facility bean in the arguments, onCreate reads it back, and onBindView builds
 * the recycler and then sends the date query. stringList is shared: the adapter displays it, the
 * success callback refills it and the item click reads from it by position. The manager text view
 * opens BYAndWXAddActivity for the same facility.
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

public class BaoYangListDelegate extends LhkDelegate implements View.OnClickListener {
    private static final String TAG = "BaoYangListDelegate";
    private static final String ARG_CONTENT = "ARG_CONTENT";

    /**
     * Created in initRecycler; the request callback relies on it already existing.
     */
    private BYAndWXListAdapter mBYAndWXListAdapter = null;

    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;
    @Bind(R.id.id_tv_manager)
    TextView idTvManager;

    /**
     * This one list instance is handed to the adapter and is cleared and refilled in place rather
     * than replaced, so the adapter always reads the current dates.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Stays null if the fragment has no arguments; initData and both click handlers read it, so
     * build the fragment through create.
     */
    private ContentBean mContentBean = null;

    @Override
    protected int setStatusBarView() {
        return super.setStatusBarView();
    }

    @Override
    protected int setTitleBar() {
        return super.setTitleBar();
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_baoyang_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mContentBean = args.getParcelable(ARG_CONTENT);
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // initRecycler must run first, because the success callback calls notifyDataSetChanged on
        // mBYAndWXListAdapter, which is only assigned there.
        initRecycler();
        initData();
    }

    private void initRecycler() {
        mBYAndWXListAdapter = new BYAndWXListAdapter(stringList, 1);
        mBYAndWXListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes stringList directly, which matches the rows because the adapter
                // shows that same list; tapping the third row passes stringList.get(2) as the
                // date.
                String maintenanceDate = stringList.get(position);
                // The detail fragment is started through the parent delegate's support delegate,
                // so it opens on the parent's stack and not inside this fragment.
                getParentDelegate().getSupportDelegate().start(BaoYangInfoDelegate
                        .create(mContentBean, maintenanceDate));
            }
        });
        idRecycler.setLayoutManager(new LinearLayoutManager(getLhkActivity()));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(mBYAndWXListAdapter);
    }

    private void initData() {
        requestQueryFacilityMaintenanceDate("" + mContentBean.getId(), "1");
    }

    @OnClick({R.id.id_tv_manager})
    @Override
    public void onClick(View v) {
        // Only the manager view's id is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.id_tv_manager:
                getParentDelegate().startActivity(BYAndWXAddActivity.create(getLhkActivity(), mContentBean, 1));
                break;
        }
    }

    private void requestQueryFacilityMaintenanceDate(String facilityId, String type) {
        RetrofitTools.getApiService().queryFacilityMaintenanceDate("5",
                facilityId, type)
                .compose(RxUtil.applySchedulers(this, FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> result) {
                        // Clearing before adding replaces the old dates instead of appending to
                        // them. A null reply leaves the list empty, so the adapter shows no rows.
                        stringList.clear();
                        if (result != null) {
                            stringList.addAll(result);
                        }
                        mBYAndWXListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCodeError(List<String> result) {
                        // Errors only show a toast; the list keeps whatever it held before.
                        ToastUtils.showOnceLongToast(getLhkActivity(),
                                R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showOnceLongToast(getLhkActivity(),
                                R.string.ct_service_is_busy);
                    }
                });
    }

    /**
     * Stores the bean under the key that onCreate reads, so it is restored along with the
     * arguments when the fragment is recreated.
     */
    public static BaoYangListDelegate create(ContentBean contentBean) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTENT, contentBean);
        BaoYangListDelegate fragment = new BaoYangListDelegate();
        fragment.setArguments(args);
        return fragment;
    }
}
