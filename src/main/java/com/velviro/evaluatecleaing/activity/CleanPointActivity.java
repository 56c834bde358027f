/*
 * Shows the cleaning points of the compound bound to the current user and opens the evaluation log
 * for a tapped point. onCreate binds views with ButterKnife before init runs, so idRecycler exists
 * when init attaches the adapter. init hands the shared points list to the adapter once, and the
 * success callback of loadPoints refills that same list in place and notifies the adapter. A
 * tapped row's bean is passed to CleanPointLogActivity under the extra key "CleanPointBean", which
 * that screen reads back.
 */
package com.velviro.evaluatecleaing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.ToastUtils;
import com.velviro.evaluatecleaing.adapter.CleanPointAdapter;
import com.velviro.evaluatecleaing.bean.CleanPointBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

public class CleanPointActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listener and observer can use it as the Context.
     */
    private CleanPointActivity activity;
    private CleanPointAdapter adapter;
    /**
     * This list object is given to the adapter once and never replaced, so updates must clear and
     * refill it in place for the adapter to see them.
     */
    private List<CleanPointBean> points = new ArrayList<>();

    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_cleanpoint);
        //资源文件初始化
        ButterKnife.bind(this);
        activity = this;
        initTitleNavBar();

        // findViewById and setListener are empty here, so all setup happens in init.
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
        mTitleTextView.setText(R.string.ct_cleanPointTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // The adapter shares the points list, so later in-place changes show up after
        // notifyDataSetChanged.
        adapter = new CleanPointAdapter(points);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes points directly because the adapter renders that same list in
                // order.
                Intent intent = new Intent(activity, CleanPointLogActivity.class);
                // The key must match the one CleanPointLogActivity passes to getParcelableExtra.
                intent.putExtra("CleanPointBean", (Parcelable) points.get(position));
                activity.startActivity(intent);
            }
        });

        // The compound of the bound user supplies the id used to filter the point query.
        UserBean userBean = CtUtil.getBindUserBean(activity);
        String compoundsid = CtUtil.getBindCompoundsBean(activity, userBean).getId();
        loadPoints(compoundsid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requests the points for one compound; passing ActivityEvent.DESTROY ties the request to this
     * activity's lifecycle.
     */
    private void loadPoints(String compoundsid) {

        RetrofitTools.getApiService().queryEvaPonits("5", compoundsid)
                .compose(RxUtil.<List<CleanPointBean>>applySchedulers(activity,
                        ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<List<CleanPointBean>>() {
                    @Override
                    public void onCodeError(List<CleanPointBean> bean) {
                        showCodeError(bean);
                    }

                    @Override
                    public void onSuccess(List<CleanPointBean> bean) {
                        refreshPoints(bean);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                    // An empty response leaves the current list untouched, so a later empty reply
                    // after three points were shown still shows those three.
                    public void refreshPoints(List<CleanPointBean> bean) {
                        dismissProgressDialog();
                        if (bean.size() > 0) {
                            points.clear();
                            points.addAll(bean);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // The bean argument is ignored; only a generic error toast is shown.
                    public void showCodeError(List<CleanPointBean> bean) {
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                });
    }
}
