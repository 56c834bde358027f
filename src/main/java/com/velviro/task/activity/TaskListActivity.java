/*
 * Shows one category of tickets, chosen by the TaskViewBean in the launching intent, as a paged
 * pull-to-refresh list, and lets the user pick dispatchable ones to send on. onCreate finds the
 * views and builds the adapter over taskList, which loadTasks later fills in place. onResume
 * starts the first load and reloads page 1 each time the screen comes back. Pulling down reloads
 * page 1 and pulling up asks nextSearch for the next page, with page and totalPages as the shared
 * paging state. The right nav button turns the adapter's checked positions into a comma-separated
 * ID string for DistributionActivity.
 */
package com.velviro.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.TaskViewBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.task.adapter.TaskListAdapter;
import com.velviro.task.bean.TaskBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 列表页
 *
 */

public class TaskListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private final static String TAG = TaskListActivity.class.getSimpleName();

    private TaskListActivity activity;
    private PullToRefreshListView refreshListView;

    private ImageView noInfoImage;
    private TextView noInfoText;

    private TaskListAdapter adapter;
    private UserBean userBean;

    /**
     * Same list instance the adapter reads, so loadTasks changes it in place and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private List<TaskBean> taskList = new ArrayList<>();


    /**
     * One-based page number sent with each request; pull-down and onResume reset it to 1, and only
     * nextSearch raises it.
     */
    private int page = 1;
    /**
     * Set in init from the task view's count; it stays 0 when no taskView arrives, so nextSearch
     * never moves past page 1.
     */
    private int totalPages = 0;

    private TaskViewBean taskView;
    private TextView distributionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_task_list);
        activity = this;
        initTitleNavBar();
        // Order matters: init reads the views that findViewById assigns, and setListener registers
        // on refreshListView, so both must run first.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        noInfoImage = (ImageView) findViewById(R.id.noinfo_img);
        noInfoText = (TextView) findViewById(R.id.noinfo_tv);
        distributionText = (TextView) findViewById(R.id.distribution_tv);
    }

    @Override
    protected void setListener() {

        refreshListView.setOnRefreshListener(this);

    }

    @Override
    protected void init() {

        userBean = CtUtil.getBindUserBean(activity);
        Intent intent = getIntent();
        if (null != intent) {
            taskView = intent.getParcelableExtra("taskView_obj");
            if (null != taskView) {
                mTitleTextView.setText(taskView.getFunctionName());
                showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
                // Integer.valueOf throws if getNum() is not an integer string; a result of 0 takes
                // the empty-state branch below.
                totalPages = CtUtil.getTotalpages(Integer.valueOf(taskView.getNum()), 0);
                if (0 != totalPages) {
                    // The dispatch button and its hint appear only when getIsCanShowView() is 0;
                    // the adapter also forwards this value to detail screens as "flag".
                    if (0 == taskView.getIsCanShowView()) {
                        showRightTxtBtn("派单");
                        distributionText.setVisibility(View.VISIBLE);
                    } else {
                        hideRightNavaBtn();
                        distributionText.setVisibility(View.GONE);
                    }
                } else {
                    // With no tickets the list is hidden, and the empty-state text is "您没有"
                    // followed by the function name.
                    noInfoImage.setVisibility(View.VISIBLE);
                    noInfoText.setVisibility(View.VISIBLE);
                    noInfoText.setText("您没有" + taskView.getFunctionName());
                    refreshListView.setVisibility(View.GONE);
                }
            }
        }

        // BOTH enables pull-down and pull-up, which onRefresh tells apart by getCurrentMode.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView listview = refreshListView.getRefreshableView();
        adapter = new TaskListAdapter(this, taskList, taskView);
        listview.setAdapter(adapter);
    }

    /**
     * ---------------------------------------------- 数据加载 ----------------------------------------------
     **/
    private void loadTasks(String ticketCategories, String ticketStatus) {
        // With no network (net_mode 0) no request is sent, but the dialog and the pull spinner are
        // still closed so the screen does not stay busy.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            refreshListView.onRefreshComplete();
            return;
        }
        // Sends the task view's categories and status, the current page and the bound user's id.
        Map<String, String> params = new HashMap<>();
        params.put("reportCategories", ticketCategories);
        params.put("status", ticketStatus);
        params.put("page", String.valueOf(page));
        params.put("employeeId", userBean.getId());

        JsonObjectDefaultGetRequest taskRequest = new JsonObjectDefaultGetRequest("http://203.0.113.10:8080/app/getTicketsByCategoriesAndStatus.action?async=y&", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG, "response=============" + response.toString());
                try {
                    // The code arrives as a string and is parsed here; a parse or JSON failure
                    // goes to the catch below and leaves the list as it was.
                    int code = Integer.valueOf(response.getString("code"));
                    switch (code) {
                        case 0:
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                            break;
                        case 1:
                            dismissProgressDialog();
                            // Page 1 replaces the list and later pages append, so pull-down and
                            // onResume start fresh while pull-up accumulates.
                            if (page == 1) {
                                taskList.clear();
                            }
                            List<TaskBean> newTaskList = TaskBean.formatTaskData(response.toString());
                            taskList.addAll(newTaskList);
                            LogUtils.d(TAG, "taskList.size()-------" + taskList.size());
                            adapter.notifyDataSetChanged();
                            // Runs after every successful load and clears all checkmarks,
                            // including ones set before a further page was appended.
                            adapter.initSelected();
                            break;
                        // A code of -1 triggers a fresh login, then reruns the same query with the
                        // current page; this branch does not dismiss the progress dialog.
                        case -1:
                            RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                @Override
                                public void beginRequest() {
                                    loadTasks(taskView.getFunctionCategories(), taskView.getFunctionStatus());
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after every handled response, including the catch path, so the pull
                // indicator stops either way.
                refreshListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtils.d(TAG, "VolleyError------" + error.getMessage());

                // Network or server errors close the dialog, show a busy toast and end the
                // refresh.
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                refreshListView.onRefreshComplete();
            }
        });

        BaseApplication.getInstance().addToRequestQueue(taskRequest, this);
    }

    /**
     * ---------------------------------------------- 视图点击 ----------------------------------------------
     **/


    @Override
    protected void HandleRightNavBtn() {
        // The adapter returns list positions, not ticket IDs; the loop below maps each position to
        // its TaskBean's id.
        List<Integer> selectData = adapter.getCheckTaskIdList();
        if (selectData.size() <= 0) {
            ToastUtils.showShortToast(activity, "您还未选择未分配的工单");
            return;
        }

        StringBuffer selectIDS = new StringBuffer();
        for (Integer position : selectData) {
            selectIDS.append(taskList.get(position).getId());
            selectIDS.append(",");
        }

        // Drops the trailing comma; the size check above ensures at least one entry. Example:
        // positions [0, 2] whose tasks have ids 11 and 15 build "11,15," and then "11,15".
        selectIDS.setLength(selectIDS.length() - 1);

        LogUtils.d(TAG, "当前ID为:" + selectIDS.toString());

        Intent intent = new Intent(activity, DistributionActivity.class);
        intent.putExtra("selectIDS", selectIDS.toString());
        startActivity(intent);
    }

    /**
     * ---------------------------------------------- 生命周期 ----------------------------------------------
     **/

    @Override
    protected void onDestroy() {

        // Removes any pending message from nextSearch so the handler does not touch the list after
        // the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * ---------------------------------------------- 上下拉刷新 ----------------------------------------------
     **/
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        switch (refreshListView.getCurrentMode()) {
            case PULL_FROM_START:

                // Restarting at page 1 makes loadTasks clear the list before adding results.
                page = 1;

                loadTasks(taskView.getFunctionCategories(), taskView.getFunctionStatus());
                break;
            case PULL_FROM_END:

                nextSearch();
                break;
            default:
                break;
        }
    }

    public void nextSearch() {
        // Example: with totalPages 3, page 2 loads page 3; at page 3 no request is sent and the
        // handler message ends the pull-up instead.
        if (totalPages > page) {
            page++;
            loadTasks(taskView.getFunctionCategories(), taskView.getFunctionStatus());
            LogUtils.d(TAG, "currentPage---------" + page);
        } else {
            //已是最后一页，通过handler结束刷新并提示
            handler.sendEmptyMessage(34);
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread's looper; message 34
     * from nextSearch stops the refresh indicator and shows a no-more-results toast.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 34:

                    refreshListView.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_no_result);

                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * ---------------------------------------------- 点击事件 ----------------------------------------------
     **/
    @Override
    public void onClick(View v) {
        // Clicks that CtUtil.isFastDoubleClick reports are dropped before any view id is checked.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this also does the first load; it reloads page 1 with a
        // progress dialog whenever the screen returns to the foreground, for example after
        // DistributionActivity.
        if (null != taskView) {
            page = 1;
            //重新网络加载数据
            loadProgressDialog("正在刷新");
            loadTasks(taskView.getFunctionCategories(), taskView.getFunctionStatus());
        }
    }
}
