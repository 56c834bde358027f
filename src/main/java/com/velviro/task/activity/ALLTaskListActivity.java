/*
 * Shows a paged, pull-to-refresh list of work tickets for the compound bound to the current user,
 * with a filter panel for ticket category, ticket status and a date range. On start, init fills
 * the default filters (selection index 0 and a six-month window ending today), then sends a count
 * request that sets totalPages and a list request for currentPage. The right title button toggles
 * between the filter panel and the list; confirming the filters resets to page 1 and re-sends both
 * requests. The wheel dialogs report choices back as messages 37 and 38 to the shared handler,
 * which rewrites the filter fields. The date pickers pass through checkAndSetDate before the
 * calendars change. Pulling down reloads page 1, and pulling up advances the page until it reaches
 * totalPages.
 */
package com.velviro.task.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.android.widget.wheell.ArrayWheelAdapter;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.WheelViewDialog;
import com.velviro.task.adapter.AllTaskListAdapter;
import com.velviro.task.bean.TaskBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ALLTaskListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = ALLTaskListActivity.class.getSimpleName();
    /**
     * Holds this instance, so the anonymous listeners and dialogs can reach the activity as a
     * Context.
     */
    private ALLTaskListActivity activity;

    @Bind(R.id.pull_to_refresh_listview) PullToRefreshListView pull_to_refresh_listview;
    @Bind(R.id.id_tv_selected_categories) TextView id_tv_selected_categories;
    @Bind(R.id.id_tv_selected_status) TextView id_tv_selected_status;
    @Bind(R.id.id_tv_selected_time_begin) TextView id_tv_selected_time_begin;
    @Bind(R.id.id_tv_selected_time_end) TextView id_tv_selected_time_end;

    @Bind(R.id.id_rl_no_info_all) RelativeLayout id_rl_no_info_all;
    @Bind(R.id.noinfo_tv) TextView noinfo_tv;
    @Bind(R.id.noinfo_img) ImageView noinfo_img;
    @Bind(R.id.id_ll_selected_all_layout) LinearLayout id_ll_selected_all_layout;

    /**
     * The most recently opened category or status wheel; onDestroy cancels it.
     */
    private WheelViewDialog wheelViewDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * todayCalendar is fixed when init runs and is the upper limit for both picked dates;
     * beginCalendar and endCalendar hold the current range and are mutated in place by
     * initDateRange and checkAndSetDate.
     */
    private Calendar todayCalendar, beginCalendar, endCalendar;
    private AllTaskListAdapter adapter;

    private String beginTime;// 起始时间 yyyy-MM-dd HH:mm:ss
    private String endTime;// 结束时间 yyyy-MM-dd HH:mm:ss
    /**
     * The request fields reportCategories, status, ticketCategories and ticketStatus are filled
     * only by loadTicketCategories and loadTicketStatuses, and are sent as query parameters by
     * both requests.
     */
    private String reportCategories;// 报告类别
    private String status;// 状态值
    private String ticketCategories;// 工单类别
    private String ticketStatus;// 工单状态值

    private CompoundsBean compoundsBean;
    /**
     * The adapter keeps a reference to this list, so it is cleared or appended in place and then
     * notifyDataSetChanged is called.
     */
    private List<TaskBean> taskList = new ArrayList<TaskBean>();
    private int selectedIndex = -1;
    /**
     * True while the filter panel is visible and the list is hidden; HandleRightNavBtn flips it.
     */
    private boolean isScreening = false;
    /**
     * Page numbers start at 1 and are sent as the "page" parameter; totalPages stays 0 until a
     * count response sets it, and nextSearch then reports no more results.
     */
    private int currentPage = 1;
    private int totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_all_task_list);
        activity = this;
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
        pull_to_refresh_listview.setOnRefreshListener(this);
    }

    /**
     * The progress dialog is opened before the two requests; the list request's success, failure
     * or no-network branches close it.
     */
    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_title_queryAll_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(getResources().getString(R.string.ct_alltask_begin_screening_text));
        UserBean bindUserBean = CtUtil.getBindUserBean(activity);
        compoundsBean = CtUtil.getBindCompoundsBean(activity, bindUserBean);
        todayCalendar = Calendar.getInstance(Locale.CHINA);
        beginCalendar = Calendar.getInstance(Locale.CHINA);
        endCalendar = Calendar.getInstance(Locale.CHINA);
        // BOTH enables pulling from the top, which reloads, and from the bottom, which loads the
        // next page; onRefresh tells them apart through getCurrentMode.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ListView actualListView = pull_to_refresh_listview.getRefreshableView();
        adapter = new AllTaskListAdapter(activity, taskList, selectedIndex);
        actualListView.setAdapter(adapter);
        // When taskList is empty, the no-info layout is shown in place of the list.
        actualListView.setEmptyView(id_rl_no_info_all);
        loadProgressDialog("正在加载");
        // The default filters must be in place before the first requests, because both requests
        // read these fields.
        initDateRange();
        requestTicketCount(compoundsBean.getId());
        requestTicketList(compoundsBean.getId());
    }

    /**
     * Sets the initial filters to selection index 0 and builds a range from six months ago at
     * 00:00:00 to today at 23:59:59, updating both the labels and the formatted strings.
     */
    private void initDateRange() {
        loadTicketCategories(0);
        loadTicketStatuses(0);
        int year = endCalendar.get(Calendar.YEAR);
        int month = endCalendar.get(Calendar.MONTH);
        int dayOfMonth = endCalendar.get(Calendar.DAY_OF_MONTH);
        // Pins the end to the last second of today, so tickets from later today still fall within
        // the range.
        endCalendar.set(year, month, dayOfMonth, 23, 59, 59);
        id_tv_selected_time_end.setText("结束日期:" + year + "年" + (month + 1) + "月" + dayOfMonth + "日");
        endTime = DateUtil.getFormatDateTime(endCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
        // 开始的时间设置为前6个月
        int beginMonth = beginCalendar.get(Calendar.MONTH);
        // Calendar is lenient, so a negative month rolls back into the previous year: month index
        // 2 minus 6 gives -4, which is read back as index 8 of the year before. If the day does
        // not exist in the target month, it spills into the next one, which is why the fields are
        // read again after this step.
        beginCalendar.set(Calendar.MONTH, beginMonth - 6);
        int beginM = beginCalendar.get(Calendar.MONTH);
        int beginY = beginCalendar.get(Calendar.YEAR);
        int beginD = beginCalendar.get(Calendar.DAY_OF_MONTH);
        beginCalendar.set(beginY, beginM, beginD, 0, 0, 0);
        id_tv_selected_time_begin.setText("起始日期:" + beginY + "年" + (beginM + 1) + "月" + beginD + "日");
        beginTime = DateUtil.getFormatDateTime(beginCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Resolves the chosen category index to a key/label map; the key becomes the request value and
     * the label is shown. If the map holds several entries, the last one iterated wins.
     */
    private void loadTicketCategories(int index) {
        Map<String, String> ticketCategoriesMap = CtUtil.getTicketCategoriesBySelected(activity, index);
        for (Map.Entry<String, String> entry : ticketCategoriesMap.entrySet()) {
            ticketCategories = entry.getKey();
            id_tv_selected_categories.setText("工单类别:" + entry.getValue());
            LogUtils.d(TAG, "工单类别" + entry.getKey() + "对应" + entry.getValue());
        }
    }

    /**
     * One index sets three values. ticketStatus comes directly from the index, while the nested
     * map provides the display label (outer value) and the reportCategories/status pair (inner
     * entry). As with categories, the last entry iterated overwrites earlier ones.
     */
    private void loadTicketStatuses(int index) {
        ticketStatus = CtUtil.getTicketStatusValueBySelected(activity, index);
        Map<Map<String, String>, String> CategoriesAndStatusMap = CtUtil.getTicketReportCategoriesAndStatusValueBySelected(activity, index);
        for (Map.Entry<Map<String, String>, String> outerEntry : CategoriesAndStatusMap.entrySet()) {
            id_tv_selected_status.setText("工单状态:" + outerEntry.getValue());
            Map<String, String> innerMap = outerEntry.getKey();
            for (Map.Entry<String, String> entry : innerMap.entrySet()) {
                reportCategories = entry.getKey();
                status = entry.getValue();
                LogUtils.d(TAG, "工单状态" + entry.getKey() + "对应" + entry.getValue() + "名为" + outerEntry.getValue());
            }
        }
    }

    @Override
    @OnClick({ R.id.id_tv_selected_time_begin, R.id.id_tv_selected_time_end, R.id.id_tv_selected_categories, R.id.id_tv_selected_status })
    public void onClick(View view) {
        // Rapid repeat taps are ignored, so a single tap cannot open two dialogs.
        if (!CtUtil.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.id_tv_selected_time_begin:// 开始时间
                    showDatePicker(beginCalendar, true);
                    break;
                case R.id.id_tv_selected_time_end:// 结束时间
                    showDatePicker(endCalendar, false);
                    break;
                case R.id.id_tv_selected_status:// 工单状态
                    String[] taskStatusArray = getResources().getStringArray(R.array.ct_task_status_array);
                    // 38 and 37 are the message codes the wheel dialog posts to the handler; the
                    // handler reads the chosen index from arg1 and routes 38 to loadTicketStatuses
                    // and 37 to loadTicketCategories.
                    wheelViewDialog = new WheelViewDialog(activity, R.style.CommonDialogStyle, 38, handler, new ArrayWheelAdapter(taskStatusArray), null, null);
                    wheelViewDialog.showDialogNow(true);
                    break;
                case R.id.id_tv_selected_categories:// 工单类别
                    String[] taskCategoriesArray = getResources().getStringArray(R.array.ct_task_categories_array);
                    wheelViewDialog = new WheelViewDialog(activity, R.style.CommonDialogStyle, 37, handler, new ArrayWheelAdapter(taskCategoriesArray), null, null);
                    wheelViewDialog.showDialogNow(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens a picker preset to the given calendar's date. Only a confirmed choice that passes
     * checkAndSetDate updates the label and the formatted begin or end string, and the string is
     * formatted from the member calendar that checkAndSetDate has just set.
     */
    private void showDatePicker(final Calendar calendar, final boolean isBegin) {
        // The date-set listener is null, because the positive button is replaced below and reads
        // the picker directly.
        datePickerDialog = new DatePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                if (checkAndSetDate(year, month, day, isBegin)) {
                    if (isBegin) {
                        id_tv_selected_time_begin.setText("起始日期:" + year + "年" + (month + 1) + "月" + day + "日");
                        beginTime = DateUtil.getFormatDateTime(beginCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                        LogUtils.d(TAG, "beginTime------" + beginTime);
                    } else {
                        id_tv_selected_time_end.setText("结束日期:" + year + "年" + (month + 1) + "月" + day + "日");
                        endTime = DateUtil.getFormatDateTime(endCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                        LogUtils.d(TAG, "endTime------" + endTime);
                    }
                }
            }
        });
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        if (datePickerDialog != null && !datePickerDialog.isShowing()) {
            datePickerDialog.show();
        }
    }

    /**
     * Acts as a toggle. In list mode it opens the filter panel. In filter mode it validates the
     * filters and, if they are complete, returns to the list and reloads from page 1, requesting
     * the count again because the filters may change the total.
     */
    @Override
    protected void HandleRightNavBtn() {
        if (!CtUtil.isFastDoubleClick()) {
            if (isScreening) {
                // The request parameters are not sent until each of these filter strings is
                // non-blank.
                if (StringUtils.isBlank(beginTime) || StringUtils.isBlank(endTime) || StringUtils.isBlank(ticketCategories) || StringUtils.isBlank(reportCategories) || StringUtils.isBlank(status)) {
                    ToastUtils.showLongToast(activity, "请设置完整的筛选条件");
                } else {
                    id_ll_selected_all_layout.setVisibility(View.GONE);
                    pull_to_refresh_listview.setVisibility(View.VISIBLE);
                    showRightTxtBtn(getResources().getString(R.string.ct_alltask_begin_screening_text));
                    isScreening = false;
                    // Resetting to page 1 makes the list response clear taskList before appending
                    // the filtered results.
                    currentPage = 1;
                    loadProgressDialog("正在加载,请稍后");
                    requestTicketCount(compoundsBean.getId());
                    requestTicketList(compoundsBean.getId());
                }
            } else {
                id_ll_selected_all_layout.setVisibility(View.VISIBLE);
                pull_to_refresh_listview.setVisibility(View.GONE);
                showRightTxtBtn(getResources().getString(R.string.ct_alltask_end_screening_text));
                isScreening = true;
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        switch (pull_to_refresh_listview.getCurrentMode()) {
            case PULL_FROM_END:
                nextSearch();
                break;
            // A pull from the top resets to page 1 and reloads only the list; totalPages keeps the
            // value from the last count request.
            case PULL_FROM_START:
                currentPage = 1;
                requestTicketList(compoundsBean.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Advances one page only while more pages remain. For example, with totalPages 3 and
     * currentPage 3, it posts message 34 instead, which ends the refresh animation and shows the
     * no-result toast.
     */
    public void nextSearch() {
        if (totalPages > currentPage) {
            currentPage++;
            requestTicketList(compoundsBean.getId());
            LogUtils.d(TAG, "currentPage---------" + currentPage);
        } else {
            handler.sendEmptyMessage(34);
        }
    }

    /**
     * Returns true and updates beginCalendar or endCalendar only when the picked date is not after
     * today and does not cross the other end of the range. A begin date is stored at 00:00:00 and
     * an end date at 23:59:59.
     */
    private boolean checkAndSetDate(int year, int month, int day, boolean isBegin) {
        boolean flag = false;
        // The check calendar keeps the current time of day and only its date changes, so the
        // isSameDay test lets a same-day pick through before the after comparison is applied.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(year, month, day);
        // 如果选择的日期晚于今天
        if (!DateUtil.isSameDay(calendar.getTime(), todayCalendar.getTime()) && calendar.after(todayCalendar)) {
            ToastUtils.showOnceToast(activity, R.string.ct_greater_today_hint);
        } else {
            if (isBegin) {// 选择开始时间
                // Picking a begin date on the end's day is allowed even though endCalendar is at
                // 23:59:59; only a later day is rejected.
                if (!DateUtil.isSameDay(calendar.getTime(), endCalendar.getTime()) && calendar.after(endCalendar)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_begin_greater_end_hint);
                } else {
                    beginCalendar.set(year, month, day, 0, 0, 0);
                    flag = true;
                }
            } else {// 选择结束时间
                if (!DateUtil.isSameDay(calendar.getTime(), beginCalendar.getTime()) && beginCalendar.after(calendar)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_begin_greater_end_hint);
                } else {
                    endCalendar.set(year, month, day, 23, 59, 59);
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * All messages arrive on the main thread, so the list and the labels can be updated here
     * directly. Returning false also lets the Handler run its own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 34:// 没有更多结果
                    pull_to_refresh_listview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_no_result);
                    break;
                case 37:// 选择了工单类别
                    int categories = msg.arg1;
                    loadTicketCategories(categories);
                    break;
                case 38:// 选择了工单状态
                    int statuses = msg.arg1;
                    loadTicketStatuses(statuses);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        if (wheelViewDialog != null) {
            wheelViewDialog.cancel();
            wheelViewDialog = null;
        }
        if (handler != null) {
            // Removes pending messages, such as a queued 34, so none reach views after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Asks the server for the number of tickets that match the current filters and turns that
     * count into totalPages. This response does not close the progress dialog; the list request
     * does that.
     */
    private void requestTicketCount(final String compoundsId) {
        // A net_mode of 0 means no connection: the user is told, the dialog is closed and nothing
        // is sent.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("reportCategories", reportCategories);
        params.put("status", status);
        params.put("ticketCategories", ticketCategories);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("compoundsId", compoundsId);
        params.put("ticketStatus", ticketStatus);
        JsonObjectDefaultGetRequest jsonObjectRequest = new JsonObjectDefaultGetRequest("http://203.0.113.10:8080/YGJ/getTicketsCountsByCategoriesAndStatus.action?async=y&", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                if (object != null) {
                    try {
                        int code = Integer.parseInt(object.getString("code"));
                        switch (code) {
                            case 1:
                                JSONObject dataObject = object.getJSONObject("result");
                                if (dataObject != null) {
                                    String totalCounts = dataObject.getString("totalCounts");
                                    if (!StringUtils.isBlank(totalCounts)) {
                                        // totalCounts is parsed from a string; a value that is not
                                        // numeric throws and is caught below, leaving totalPages
                                        // unchanged.
                                        totalPages = CtUtil.getTotalpages(Integer.valueOf(totalCounts), 0);
                                    }
                                }
                                break;
                            case 0:
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            // After re-login, the same count request is sent again with the same
                            // compound id.
                            case -1:// 登录失效重新登录
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        requestTicketCount(compoundsId);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        // The request is tagged with this activity when it is queued.
        BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest, this);
    }

    /**
     * Fetches the current page of tickets for the current filters. Page 1 replaces taskList and
     * later pages append to it. Every path ends the pull-to-refresh animation, including the
     * no-network path.
     */
    private void requestTicketList(final String compoundsId) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            pull_to_refresh_listview.onRefreshComplete();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("reportCategories", reportCategories);
        params.put("status", status);
        params.put("ticketCategories", ticketCategories);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        // currentPage is read when the request is built, so a re-sent request after re-login uses
        // the page value current at that moment.
        params.put("page", String.valueOf(currentPage));
        params.put("compoundsId", compoundsId);
        params.put("ticketStatus", ticketStatus);
        JsonObjectDefaultGetRequest jsonObjectRequest = new JsonObjectDefaultGetRequest("http://203.0.113.10:8080/YGJ/getTicketsByCategoriesAndStatus.action?async=y&", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = Integer.valueOf(response.getString("code")).intValue();
                    switch (code) {
                        case 1:
                            dismissProgressDialog();
                            // Page 1 replaces the list, so a pull-down refresh or new filters do
                            // not leave stale rows; later pages accumulate.
                            if (currentPage == 1) {
                                taskList.clear();
                            }
                            List<TaskBean> myHandleList = TaskBean.formatTaskData(response.toString());
                            taskList.addAll(myHandleList);
                            LogUtils.d(TAG, "taskList.size()-------" + taskList.size());
                            adapter.notifyDataSetChanged();
                            break;
                        case 0:
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                            break;
                        case -1:
                            // Re-login and then re-issue the same list request; the refresh is
                            // marked complete now, before that retry runs.
                            RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                @Override
                                public void beginRequest() {
                                    requestTicketList(compoundsId);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every parsed or failed response, so the refresh indicator never stays
                // stuck when the JSON is malformed.
                pull_to_refresh_listview.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error closes both the progress dialog and the refresh animation, then
                // shows the busy message.
                dismissProgressDialog();
                pull_to_refresh_listview.onRefreshComplete();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest, this);
    }

}
