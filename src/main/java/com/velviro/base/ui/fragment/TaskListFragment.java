/*
 * Shows the signed-in user's untreated tickets in a paged list with pull-to-refresh and load-more,
 * plus a batch-action bar that the right title button toggles. A refresh or load-more gesture
 * first sets pageIndex. Then requestTicketCounts fetches the total so totalPages can be computed,
 * and only on success does requestTaskList fetch the page into taskList, which the adapter shares.
 * The success, server-error and network-error branches of both requests end in
 * finishRefreshOrLoad, which closes the gesture and decides whether more pages can load. A server
 * code of -1 starts a re-login that re-runs the same request afterwards.
 */
package com.velviro.base.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseApplication;
import com.velviro.base.BaseFragment;
import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.adapter.TaskListFragmentAdapter;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.task.activity.ALLTaskListActivity;
import com.velviro.task.activity.DistributionActivity;
import com.velviro.task.activity.TaskDetailActivity;
import com.velviro.task.bean.TaskBean;
import com.velviro.task.bean.TicketReportStatus;
import com.velviro.task.bean.TicketStatus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskListFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = TaskListFragment.class.getSimpleName();
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_refreshLayout)
    SmartRefreshLayout idRefreshLayout;
    @Bind(R.id.id_llOne)
    LinearLayout idLlOne;
    @Bind(R.id.id_tv_selected_one)
    TextView idTvSelectedOne;
    @Bind(R.id.id_tv_selected_two)
    TextView idTvSelectedTwo;
    @Bind(R.id.id_selected_all_ll)
    LinearLayout idSelectedAllLl;
    @Bind(R.id.id_fl_selected_outside)
    FrameLayout idFlSelectedOutside;
    @Bind(R.id.id_view_line_two)
    View idViewLineTwo;
    @Bind(R.id.id_tv_selected_three)
    TextView idTvSelectedThree;
    /**
     * Kept so onActivityCreated can hand the inflated view to initTitleNavBar after onCreateView
     * has returned it.
     */
    private View rootView;
    /**
     * True while the batch bar overlay is shown; showSelectedBar flips it each time it runs.
     */
    public boolean isOpenSelected;
    private Resources resources;
    private Animation showAnimation;
    private Animation hideAnimation;
    private CtMainActivity activity;
    private UserBean userBean;
    /**
     * Page count taken from the count response before each page request; finishRefreshOrLoad
     * compares pageIndex against it to switch off load-more.
     */
    private int totalPages;
    /**
     * One-based page number sent as "page". It is reset to 1 on refresh, incremented on load-more,
     * and stepped back when a load-more fails, so the next attempt asks for the same page again.
     */
    private int pageIndex = 1;
    private TaskListFragmentAdapter taskAdapter;
    /**
     * The same list instance is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<TaskBean> taskList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ct_fragment_tasklist, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast needs the host to be CtMainActivity; the resources, dialogs and onIndicateMain
        // calls below all use this reference.
        activity = (CtMainActivity) getActivity();
        resources = activity.getResources();
        initTitleNavBar(rootView);
        findViewById();
        setListener();
        initData();
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.ct_task_tab_text);
        showLeftNavaBtn(R.drawable.ct_btn_refresh);
        showLeftTxtBtn(resources.getString(R.string.ct_refresh_text));
        showRightTxtBtn(activity.getResources().getString(R.string.ct_select_text));
        // The order matters: userBean and the adapter must exist before initRefreshLayout, because
        // its autoRefresh starts requests that read userBean.getId() and notify taskAdapter.
        initUser();
        initAnimations();
        initRecyclerView();
        initRefreshLayout();
    }

    /**
     * 初始化绑定用户信息
     */
    private void initUser() {
        userBean = CtUtil.getBindUserBean(activity);
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_enter);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_out);
        // Once the exit animation ends, the overlay frame is set to GONE, so the bar vanishes
        // after the animation and not before it.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                                               @Override
                                               public void onAnimationStart(Animation animation) {
                                               }

                                               @Override
                                               public void onAnimationEnd(Animation animation) {
                                                   idFlSelectedOutside.setVisibility(View.GONE);
                                               }

                                               @Override
                                               public void onAnimationRepeat(Animation animation) {
                                               }
                                           }
        );
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        taskAdapter = new TaskListFragmentAdapter(taskList);
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TaskBean taskBean = taskList.get(position);
                // The status arrives as a string and is parsed to int here; a non-numeric value
                // throws NumberFormatException out of the click handler.
                int status = Integer.parseInt(taskBean.getStatus());
                // Tickets still awaiting dispatch go straight to distribution as a single ticket,
                // and any other status opens the detail screen with the bean and a display flag.
                if (TicketStatus.DISPATCH.getValue() == status) {
                    distributeTasks(false, taskBean);
                } else {
                    Intent intent = new Intent(activity, TaskDetailActivity.class);
                    intent.putExtra("task_obj", taskBean);
                    intent.putExtra("flag", CtUtil.getIsCanShowViewFlag(taskBean));
                    startActivity(intent);
                }
            }
        });
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(taskAdapter);
    }

    /**
     * 初始化刷新/加载更多操作
     */
    private void initRefreshLayout() {
        idRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshOrLoadMore(refreshLayout);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshOrLoadMore(refreshLayout);
            }
        });
        // Triggers onRefresh with the layout in the refreshing state, so page 1 loads as soon as
        // the view is set up.
        idRefreshLayout.autoRefresh();
    }

    /**
     * 下拉刷新/上拉加载更多操作
     */
    private void refreshOrLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout.isRefreshing()) {
            pageIndex = 1;
        } else if (refreshLayout.isLoading()) {
            pageIndex++;
        } else {
            return;
        }
        requestTicketCounts();
    }

    @Override
    protected void HandleLeftNavBtn() {
        if (CtUtil.isFastDoubleClick())
            return;
        /**刷新数据*/
        idRefreshLayout.autoRefresh();
    }

    @Override
    protected void HandleRightNavBtn() {
        if (CtUtil.isFastDoubleClick())
            return;
        /**显示隐藏批量*/
        showSelectedBar();
    }

    /**
     * Opening makes the overlay visible and plays the enter animation on the inner bar, while
     * closing hides the overlay at once. Each branch of onClick calls this first, so with the bar
     * open any tap in it closes the bar before acting.
     */
    public void showSelectedBar() {
        if (isOpenSelected) {
            idFlSelectedOutside.setVisibility(View.GONE);
            isOpenSelected = false;
        } else {
            idFlSelectedOutside.setVisibility(View.VISIBLE);
            idSelectedAllLl.startAnimation(showAnimation);
            isOpenSelected = true;
        }
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onresume");
        if (GlobalVariables.curIndicator == 4)
            idRefreshLayout.autoRefresh();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animations are cancelled and released before ButterKnife.unbind nulls the bound
        // views that hideAnimation's end callback touches.
        if (hideAnimation != null) {
            hideAnimation.cancel();
            hideAnimation = null;
        }
        if (showAnimation != null) {
            showAnimation.cancel();
            showAnimation = null;
        }
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.id_tv_selected_one, R.id.id_tv_selected_three, R.id.id_tv_selected_two, R.id.id_fl_selected_outside})
    @Override
    public void onClick(View v) {
        if (CtUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.id_tv_selected_one:
                showSelectedBar();
                activity.onIndicateMain(1);
                break;
            case R.id.id_tv_selected_three:
                /**批量派单*/
                showSelectedBar();
                distributeTasks(true, null);
                break;
            case R.id.id_tv_selected_two:
                showSelectedBar();
                // Without this permission a one-button dialog is shown and nothing else happens.
                // With it, the all-tasks screen opens only when checkBindCompounds returns true.
                boolean hasAuthority = CtUtil.checkAuthority(activity, "GJ10402");
                if (!hasAuthority) {
                    CtUtil.showYesNoDialog(activity, null, getResources().getString(R.string.ct_no_authority_text),
                            null, getResources().getString(R.string.ct_ok_two), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            });
                    return;
                }
                boolean isBind = CtUtil.checkBindCompounds(activity);
                if (isBind) {
                    startActivity(new Intent(activity, ALLTaskListActivity.class));
                }
                break;
            case R.id.id_fl_selected_outside:
                /**状态栏覆盖*/
                showSelectedBar();
                break;
        }
    }

    /**
     * 批量派单
     */
    private void distributeTasks(boolean isBatchDistribution, TaskBean taskBean) {
        // The ids are joined with commas and the trailing comma is cut by setLength. For example,
        // ticket ids 12 and 40 build "12,40," and are sent as "12,40". An empty selection shows a
        // short toast and opens nothing.
        if (isBatchDistribution) {
            List<Integer> checkedTasksIDList = taskAdapter.getCheckTaskIdList();
            if (checkedTasksIDList.size() <= 0) {
                ToastUtils.showShortToast(activity, "您还未选择待分配的工单");
            } else {
                StringBuffer ids = new StringBuffer();
                for (Integer checkId : checkedTasksIDList) {
                    // Each value from getCheckTaskIdList is used as an index into taskList, and
                    // the ticket id is read from the bean at that index.
                    TaskBean checkedBean = taskList.get(checkId);
                    ids.append(checkedBean.getId());
                    ids.append(",");
                }
                ids.setLength(ids.length() - 1);
                LogUtils.d(TAG, "当前ID为:" + ids.toString());
                Intent intent = new Intent(activity, DistributionActivity.class);
                intent.putExtra("selectIDS", ids.toString());
                startActivity(intent);
            }
        } else {
            // A single ticket takes the same append-then-trim path, so ticket id 12 is sent as
            // "12".
            StringBuffer ids = new StringBuffer();
            ids.append(taskBean.getId());
            ids.append(",");
            ids.setLength(ids.length() - 1);
            LogUtils.d(TAG, "当前ID为:" + ids.toString());
            Intent intent = new Intent(activity, DistributionActivity.class);
            intent.putExtra("selectIDS", ids.toString());
            startActivity(intent);
        }
    }

    /***
     * 获取工单总量
     */
    private void requestTicketCounts() {
        // When net_mode is 0 no request is made: the right button is re-enabled and the gesture is
        // closed as failed, which for a load-more also steps pageIndex back.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            mBtnNavRight.setClickable(true);
            finishRefreshOrLoad(false);
            return;
        }
        Map<String, String> paramValues = new HashMap<>();
        TicketReportStatus reportStatus = TicketReportStatus.UNTREATED;
        paramValues.put("status", reportStatus.getValue());
        paramValues.put("employeeId", userBean.getId());
        String url = "http://203.0.113.7:8080/app/getTicketsCountsByCategoriesAndStatus.action?async=y&";
        JsonObjectDefaultGetRequest countsDefaultGetRequest = new JsonObjectDefaultGetRequest(url, paramValues,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseTicketCounts(response);
                    }

                    public void parseTicketCounts(JSONObject response) {
                        try {
                            // The code comes as a string and is parsed, so a missing or
                            // non-numeric code lands in the catch below. Code 1 continues to the
                            // page request, 0 ends the gesture as failed, and -1 re-logs in and
                            // then starts this count request again from the top.
                            int code = Integer.valueOf(response.getString("code"));
                            switch (code) {
                                case -1:
                                    // 进行重新登录操作
                                    RequestManage.getInstance().requestLoginWhenSessionDead(activity,
                                            new RequestManage.DoNextRequestListener() {

                                                @Override
                                                public void beginRequest() {
                                                    requestTicketCounts();
                                                }
                                            });
                                    break;
                                case 1:
                                    JSONObject result = response.getJSONObject("result");
                                    if (result != null) {
                                        String totalCounts = result.getString("totalCounts");
                                        // requestTaskList runs only after this assignment, so the
                                        // page request's finishRefreshOrLoad compares against the
                                        // page count just received.
                                        totalPages = CtUtil.getTotalpages(Integer.parseInt(totalCounts), 0);
                                    }
                                    requestTaskList();
                                    break;
                                case 0:
                                    dismissProgressDialog();
                                    mBtnNavRight.setClickable(true);
                                    ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                    finishRefreshOrLoad(false);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            finishRefreshOrLoad(false);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "VolleyError------" + error.getMessage());
                mBtnNavRight.setClickable(true);
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                finishRefreshOrLoad(false);

            }
        });
        BaseApplication.getInstance().addToRequestQueue(countsDefaultGetRequest, this);
    }

    /**
     * 获取未处理工单列表
     */
    private void requestTaskList() {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            finishRefreshOrLoad(false);
            return;
        }
        Map<String, String> paramValues = new HashMap<String, String>();
        TicketReportStatus reportStatus = TicketReportStatus.UNTREATED;
        paramValues.put("status", reportStatus.getValue());
        // Sends the page number chosen in refreshOrLoadMore, which finishRefreshOrLoad may step
        // back later on failure.
        paramValues.put("page", String.valueOf(pageIndex));
        paramValues.put("employeeId", userBean.getId());
        String url = "http://203.0.113.7:8080/app/getTicketsByCategoriesAndStatus.action?async=y&";
        JsonObjectDefaultGetRequest taskDefaultGetRequest = new JsonObjectDefaultGetRequest(url, paramValues,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        parseTaskList(response);
                    }

                    public void parseTaskList(JSONObject response) {
                        LogUtils.d(TAG, "response=============" + response.toString());
                        try {
                            int code = Integer.valueOf(response.getString("code"));
                            switch (code) {
                                case -1:
                                    // 进行重新登录操作
                                    RequestManage.getInstance().requestLoginWhenSessionDead(activity,
                                            new RequestManage.DoNextRequestListener() {

                                                @Override
                                                public void beginRequest() {
                                                    requestTaskList();
                                                }
                                            });
                                    break;
                                case 1:
                                    dismissProgressDialog();
                                    // Page 1 replaces the list contents and later pages append to
                                    // them. For example, with 10 tickets shown, loading page 2
                                    // with 10 more leaves 20, while a refresh leaves only page 1's
                                    // tickets.
                                    if (pageIndex == 1) {
                                        taskList.clear();
                                    }
                                    // The whole response text is passed to
                                    // TaskBean.formatTaskData, which returns the tickets for this
                                    // page.
                                    List<TaskBean> lists = TaskBean.formatTaskData(response.toString());
                                    taskList.addAll(lists);
                                    taskAdapter.notifyDataSetChanged();
                                    taskAdapter.initSelected();
                                    finishRefreshOrLoad(true);
                                    break;
                                case 0:
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                    finishRefreshOrLoad(false);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishRefreshOrLoad(false);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d(TAG, "VolleyError------" + error.getMessage());
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                finishRefreshOrLoad(false);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(taskDefaultGetRequest, this);
    }


    /**
     * 关闭刷新状态
     */
    private void finishRefreshOrLoad(boolean success) {
        if (idRefreshLayout.isRefreshing()) {
            idRefreshLayout.finishRefresh(success);
            idRefreshLayout.setLoadmoreFinished(false);
        } else {
            idRefreshLayout.finishLoadmore(success);
            if (!success)
                pageIndex--;
        }
        if (pageIndex >= totalPages) {
            idRefreshLayout.setLoadmoreFinished(true);
        }
    }
}
