/*
 * Lists a compound's meetings page by page, with pull-to-refresh, load-more and a filter panel
 * that edits one shared ServerQueryMeetingParamsBean. init loads the bound user and compound,
 * requests the sign points for the address picker, builds the pickers and the list, and then
 * starts the first load through autoRefresh. Every refresh or load-more goes through loadPage,
 * which moves page and calls queryMeetings with the current filter fields. The shared
 * meetingObserver fills the list, and finishRefreshLoad ends the spinner, steps page back on
 * failure and stops load-more once page reaches totalPages. Tapping a row opens
 * MeetingDetailActivity for that meeting.
 */
package com.velviro.meetsign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.attendance.bean.SignPointBean;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.OtherParamsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.meetsign.adapter.MeetingListAdapter;
import com.velviro.meetsign.bean.MeetingStatusBean;
import com.velviro.meetsign.bean.QueryMeetingBean;
import com.velviro.meetsign.bean.ServerQueryMeetingParamsBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会议列表
 */
public class MeetingManageraActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG =MeetingManageraActivity.class.getSimpleName();
    private MeetingManageraActivity activity;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;
    @Bind(R.id.id_ll_filter_option_detail)
    LinearLayout idLlFilterOptionDetail;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_tv_filter_address)
    TextView idTvFilterAddress;
    @Bind(R.id.id_tv_filter_starttime)
    TextView idTvFilterStarttime;
    @Bind(R.id.id_tv_filter_endtime)
    TextView idTvFilterEndtime;
    @Bind(R.id.id_tv_filterStatus)
    TextView idTvFilterStatus;
    private MeetingListAdapter meetingAdapter;
    /**
     * True while the filter panel is visible and the list is hidden; only HandleRightNavBtn flips
     * it.
     */
    private boolean filterShown;
    private TimePickerView timePicker;
    //会议地址数据
    private OptionsPickerView addressPicker;
    //状态数据
    private OptionsPickerView statusPicker;
    private UserBean userBean;
    private CompoundsBean compoundsBean;
    /**
     * The pickers fill this, and it is read only when loadPage builds a query, so a filter change
     * takes effect on the next refresh.
     */
    private ServerQueryMeetingParamsBean queryParams;
    //会议数据
    private List<QueryMeetingBean> meetings = new ArrayList<>();
    /**
     * The 1-based page most recently requested; totalPages is set only by the page-1 request.
     */
    private int page = 1;
    private int totalPages;
    /**
     * The picker index is used directly as an index into this array, so the order of this array
     * must match the list given to the status picker.
     */
    private MeetingStatusBean[] statusOptions = {
            new MeetingStatusBean("-1", "所有"),
            new MeetingStatusBean("1", "进行中"),
            new MeetingStatusBean("0","未开始"),
            new MeetingStatusBean("2","已结束")
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_meetingmanagera);
        // Binding comes before init, because init touches idRecycler, idRefreshLayout and the
        // filter TextViews.
        ButterKnife.bind(this);
        activity = this;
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
        mTitleTextView.setText(R.string.ct_meeting_manager_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(getString(R.string.ct_alltask_begin_screening_text));
        //获取 绑定信息
        loadBindData();
        //初始化时间选择器
        initTimePicker();
        //初始化状态选择器
        initStatusPicker();
        //初始化会议列表
        initRecyclerView();
        //初始化刷新布局
        initRefreshLayout();
    }

    /**
     * 获取本地的绑定信息
     */
    private void loadBindData() {
        //获取 用户 公司 信息
        userBean = CtUtil.getBindUserBean(activity);
        // The compound comes from the bound user; its id is used by the sign-point request and by
        // every meeting query.
        compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
        // A new params object leaves every filter unset, and its getters are passed straight into
        // the queries.
        queryParams = new ServerQueryMeetingParamsBean();
        //加载公司下所有会议地址
        requestGetSignPointByCompounds(compoundsBean.getId());
    }

    private void initTimePicker() {
        // Gives the picker its starting date; the current year is passed as both year arguments.
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        timePicker = CtUtil.getTimePickerView(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The view given to timePicker.show comes back here, which tells whether the start
                // or the end field was picked.
                switch (v.getId()) {
                    case R.id.id_tv_filter_endtime:
                        idTvFilterEndtime.setText(DateUtil.getFormatDateTime(date,"yyyy-MM-dd HH:mm"));
                        // The field shows minutes only, so ":00" is appended to give the query
                        // value seconds as well.
                        queryParams.setEndTime(idTvFilterEndtime.getText().toString() + ":00");
                        break;
                    case R.id.id_tv_filter_starttime:
                        idTvFilterStarttime.setText(DateUtil.getFormatDateTime(date,"yyyy-MM-dd HH:mm"));
                        queryParams.setStartTime(idTvFilterStarttime.getText().toString() + ":00");
                        break;
                    default:
                        break;
                }
            }
        },calendar,calendar.get(Calendar.YEAR),calendar.get(Calendar.YEAR),"yyyy-MM-dd HH:mm",null,true,true);
    }

    /**
     * 初始化状态选择器
     */
    private void initStatusPicker() {
        statusPicker = CtUtil.getOptionsPickerViewUnLinkage(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the row picked, used as an index into statusOptions.
                MeetingStatusBean bean = statusOptions[options1];
                idTvFilterStatus.setText(bean.getValueStatus());
                // Only the key goes into the query; the label is just shown.
                queryParams.setStatus(bean.getKeyStatus());
            }
        }, Arrays.asList(statusOptions),null,null);
    }

    private void initRecyclerView() {
        meetingAdapter = new MeetingListAdapter(meetings);
        //跳转到详情页
        meetingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, MeetingDetailActivity.class);
                // position is valid for meetings because the adapter shows that same list.
                intent.putExtra("QueryMeetingBean",meetings.get(position));
                activity.startActivity(intent);
            }
        });
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(meetingAdapter);
    }

    private void initRefreshLayout() {
        //刷新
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
        // Fires onRefresh, which goes to loadPage with page reset to 1; this is the first data
        // load.
        idRefreshLayout.autoRefresh();
    }

    private void loadPage(RefreshLayout refreshlayout) {
        // Refreshing restarts at page 1, loading more asks for the next page, and in any other
        // state no request is made.
        if (refreshlayout.isRefreshing()) {
            page = 1;
        } else if(refreshlayout.isLoading()){
            page++;
        }else{
            return;
        }
        queryMeetings(queryParams.getName(),
                queryParams.getSignPointId(),
                queryParams.getStartTime(),
                queryParams.getEndTime(),
                queryParams.getStatus(),
                compoundsBean.getId());
    }

    @Override
    protected void HandleRightNavBtn() {
        if (CtUtil.isFastDoubleClick()) return;
        // Closing the panel shows the list again and refreshes from page 1, so the edited filters
        // are applied; opening it only hides the list.
        if (filterShown) {
            mBtnNavRightTv.setText(R.string.ct_alltask_begin_screening_text);
            idLlFilterOptionDetail.setVisibility(View.GONE);
            idRefreshLayout.setVisibility(View.VISIBLE);
            filterShown = false;
            idRefreshLayout.autoRefresh();
        } else {
            mBtnNavRightTv.setText(R.string.ct_alltask_end_screening_text);
            idLlFilterOptionDetail.setVisibility(View.VISIBLE);
            idRefreshLayout.setVisibility(View.GONE);
            filterShown = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.id_tv_filterStatus, R.id.id_tv_filter_address, R.id.id_tv_filter_starttime, R.id.id_tv_filter_endtime})
    public void onClick(View v) {
        if (CtUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.id_tv_filter_address:
                // addressPicker is built only after the sign-point request succeeds, so a tap
                // before that does nothing.
                if(addressPicker != null){
                    addressPicker.show();
                }
                break;
            case R.id.id_tv_filter_endtime:
                timePicker.show(idTvFilterEndtime);
                break;
            case R.id.id_tv_filter_starttime:
                timePicker.show(idTvFilterStarttime);
                break;
            case R.id.id_tv_filterStatus:
                statusPicker.show();
                break;
            default:
                break;
        }
    }


    /**
     * 根据公司 查询签到点
     * @param compoundsId 公司id
     */
    public void requestGetSignPointByCompounds( final String compoundsId) {
        //先判断网络是否连接
        if (GlobalVariables.net_mode == 0) {
            // With no connection it shows a toast and returns without making any request.
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        // The request is tied to the activity's DESTROY event through RxUtil.applySchedulers.
        RetrofitTools.getApiService()
                .querySignPoint("5", compoundsId)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<List<SignPointBean>>() {
                    @Override
                    public void onCodeError(List<SignPointBean> signPoints) {
                        handleSignPointError(signPoints);
                    }

                    @Override
                    public void onSuccess(List<SignPointBean> signPoints) {
                        handleSignPoints(signPoints);
                    }

                    /**
                     * 加载签到点
                     * @param signPoints 签到点列表
                     */
                    public void handleSignPoints(final List<SignPointBean> signPoints) {
                        dismissProgressDialog();
                        // The listener captures signPoints, so the picked index maps back to the
                        // same list that fills the picker.
                        addressPicker =  CtUtil.getOptionsPickerViewUnLinkage(activity, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                SignPointBean bean = signPoints.get(options1);
                                // The id goes into the query, and the name is shown in the filter
                                // field.
                                queryParams.setSignPointId(bean.getId());
                                idTvFilterAddress.setText(bean.getName());
                            }
                        },signPoints,null,null);
                    }

                    public void handleSignPointError(List<SignPointBean> list) {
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


    // 分页查询会议 第一页时先查出会议总数
    private void queryMeetings(final String name, final String signPointId, final String startTime, final String endTime, final String status, final String compoundsId) {
        // With no connection it returns with a toast and ends the refresh or load as a failure.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshLoad(false);
            return;
        }

        Observable<JsonResultModel<List<QueryMeetingBean>>> ob;
        // Page 1 first asks for the total count and then for the list; later pages ask only for
        // the list and reuse totalPages.
        if (page == 1) {
            // observeOn(Schedulers.io()) makes the second request start off the main thread, and
            // the chain then switches back to the main thread before meetingObserver updates
            // views.
            ob = RetrofitTools.getApiService()
                    .queryMeetingCount("5",name,signPointId,startTime,endTime,status,compoundsId)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<JsonResultModel<OtherParamsBean>, Observable<JsonResultModel<List<QueryMeetingBean>>>>() {
                        @Override
                        public Observable<JsonResultModel<List<QueryMeetingBean>>> apply(@NonNull JsonResultModel<OtherParamsBean> otherParamsBeanJsonResultModel) throws Exception {
                            // totalPages is set before the list arrives, so finishRefreshLoad can
                            // compare it with page.
                            OtherParamsBean otherParams = otherParamsBeanJsonResultModel.getResult();
                            totalPages = CtUtil.getTotalpages(otherParams.getTotalCounts(), 0);
                            return RetrofitTools.getApiService()
                                    .queryMeetingList("5", name, signPointId, startTime, endTime, status,compoundsId,page+"");
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            // Later pages reuse the totalPages found by the last page-1 request.
            ob = RetrofitTools.getApiService()
                    .queryMeetingList("5", name, signPointId, startTime, endTime, status,compoundsId,page+"")
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY));
        }
        // Both paths report to the single shared meetingObserver.
        ob.subscribe(meetingObserver);
    }

    /**
     * One observer handles every meeting query; page tells it whether to replace or append.
     */
    BaseObserver<List<QueryMeetingBean>> meetingObserver = new BaseObserver<List<QueryMeetingBean>>() {
        @Override
        public void onCodeError(List<QueryMeetingBean> meetingBeans) {
            handleError(meetingBeans);
        }

        @Override
        public void onSuccess(List<QueryMeetingBean> meetingBeans) {
            handleSuccess(meetingBeans);
        }

        public void handleSuccess(List<QueryMeetingBean> meetingBeans) {
            dismissProgressDialog();
            // Page 1 replaces the list contents; any other page appends to them.
            if(page == 1){
                meetings.clear();
            }
            meetings.addAll(meetingBeans);
            meetingAdapter.notifyDataSetChanged();
            finishRefreshLoad(true);
        }

        public void handleError(List<QueryMeetingBean> meetingBeans) {
            dismissProgressDialog();
            // A server error ends the refresh or load the same way a network failure does, but
            // shows a different toast.
            finishRefreshLoad(false);
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
        }

        @Override
        public void onFailure(Throwable e) {
            dismissProgressDialog();
            finishRefreshLoad(false);
            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
        }
    };

    private void finishRefreshLoad(boolean success) {
        //根据状态 结束刷新
        if (idRefreshLayout.isRefreshing()) {
            idRefreshLayout.finishRefresh(success);
            // Turns load-more back on, in case an earlier last page turned it off.
            idRefreshLayout.setLoadmoreFinished(false);
        } else {
            idRefreshLayout.finishLoadmore(success);
            if(!success){
                // Steps page back so the next load-more asks for the same page again; for example,
                // if page 4 fails, page becomes 3 and the next attempt requests 4.
                page--;
            }
        }
        // 判断 是否加载完毕
        if (page >= totalPages) {
            idRefreshLayout.setLoadmoreFinished(true);
        }
    }

}
