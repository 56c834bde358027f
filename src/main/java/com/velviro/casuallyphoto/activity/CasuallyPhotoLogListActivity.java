/*
 * Lists the user's casually-photo records in a pull-to-refresh list that loads from both ends.
 * Loading is a two-step chain: a count request works out totalPages, and only when it succeeds is
 * the page request for currentPage sent. Page 1 replaces logList and later pages append to it; the
 * adapter reads logList directly, so notifyDataSetChanged is all it takes to redraw. Pulling down
 * resets to page 1 and repeats the whole chain, while pulling up fetches the next page or, past
 * the last one, ends the refresh through the handler with a no-result toast.
 */
package com.velviro.casuallyphoto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.casuallyphoto.adapter.CasuallyPhotoLogListAdapter;
import com.velviro.casuallyphoto.bean.CasualllyPhotoTicketLogBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 随手拍投诉记录
 */
public class CasuallyPhotoLogListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final static String TAG = CasuallyPhotoLogListActivity.class.getSimpleName();
    private CasuallyPhotoLogListActivity activity;
    @Bind(R.id.casuallyPhotoLog_refresh_listview)
    PullToRefreshListView casuallyPhotoLog_refresh_listview;
    private CasuallyPhotoLogListAdapter logAdapter;
    private UserBean userBean;
    /**
     * One-based page index sent as the page parameter; only onRefresh resets it and only
     * nextSearch advances it.
     */
    private int currentPage = 1;
    /**
     * Zero until the first count response arrives, so a pull from the end before then goes
     * straight to the no-result path.
     */
    private int totalPages;
    /**
     * Owned here and shared by reference with the adapter, so it is changed in place and never
     * reassigned.
     */
    private List<CasualllyPhotoTicketLogBean> logList = new ArrayList<CasualllyPhotoTicketLogBean>();

    /**
     * Message 34 is the only one handled: it ends the refresh animation and shows the no-result
     * toast.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 34:
                    casuallyPhotoLog_refresh_listview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_no_result);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_casuallyphotolistlog_layout);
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
        casuallyPhotoLog_refresh_listview.setOnRefreshListener(this);
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_casually_photo_log_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        userBean = CtUtil.getBindUserBean(activity);
        // BOTH allows a pull from the start to reload and a pull from the end to page forward;
        // onRefresh tells them apart by the current mode.
        casuallyPhotoLog_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ListView refreshableView = casuallyPhotoLog_refresh_listview.getRefreshableView();
        logAdapter = new CasuallyPhotoLogListAdapter(this, logList);
        refreshableView.setAdapter(logAdapter);
        // This dialog is dismissed by whichever count or page callback runs first, or right away
        // when offline.
        loadProgressDialog("正在加载");
        loadPhenomenonCounts();

    }

    /**
     * 加载随手拍记录计数
     */
    private void loadPhenomenonCounts() {
        // When GlobalVariables.net_mode is 0 no request is sent; the toast and the dialog
        // dismissal happen at once.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            casuallyPhotoLog_refresh_listview.onRefreshComplete();
        } else {
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.10:8080/YGJ/getPhenomenonCounts.action?async=y&",
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject object) {
                            dismissProgressDialog();
                            if (object != null) {
                                try {
                                    // The code field arrives as a string and is parsed; a missing
                                    // or non-numeric field throws and is only printed by the catch
                                    // below, and codes other than 0, -1 and 1 are ignored.
                                    switch (Integer.parseInt(object.getString("code"))) {
                                        case 0:
                                            casuallyPhotoLog_refresh_listview.onRefreshComplete();
                                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                            break;

                                        case -1: //会话失效，重新登录后再次请求
                                            casuallyPhotoLog_refresh_listview.onRefreshComplete();
                                            // After re-login the same count request is sent again
                                            // from the callback, so the chain picks up where it
                                            // stopped.
                                            RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                                @Override
                                                public void beginRequest() {
                                                    loadPhenomenonCounts();
                                                }
                                            });
                                            break;

                                        case 1:
                                            // totalPages is derived from the reported total and
                                            // later compared with currentPage in nextSearch; the
                                            // page request that follows runs after the dialog has
                                            // already been dismissed above.
                                            int totalCounts = CasualllyPhotoTicketLogBean.getTotalCounts(object);
                                            totalPages = CtUtil.getTotalpages(totalCounts, 0);
                                            loadPhenomenonPage(); //随手拍记录计数请求成功后，根据总数获取随手拍列表

                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissProgressDialog();
                            casuallyPhotoLog_refresh_listview.onRefreshComplete();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
            BaseApplication.getInstance().addToRequestQueue(request, activity);
        }
    }

    /**
     * 随手拍列表分页加载
     */
    private void loadPhenomenonPage() {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            casuallyPhotoLog_refresh_listview.onRefreshComplete();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // The page number is sent as a string query parameter.
            params.put("page", currentPage + "");
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.10:8080/YGJ/getPhenomenon.action?async=y&", params,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject object) {
                            dismissProgressDialog();
                            if (object != null) {
                                try {
                                    switch (Integer.parseInt(object.getString("code"))) {
                                        case 0:
                                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                            break;

                                        case -1: //会话失效，重新登录后再次请求
                                            RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                                @Override
                                                public void beginRequest() {
                                                    loadPhenomenonPage();
                                                }
                                            });
                                            break;

                                        case 1:
                                            // Only page 1 clears the list, so a reload from the
                                            // top replaces the old records while later pages
                                            // accumulate; the old rows stay visible until this
                                            // response arrives.
                                            if (currentPage == 1) {
                                                logList.clear();
                                            }

                                            // Parsed from the whole response text rather than from
                                            // one field of the object.
                                            List<CasualllyPhotoTicketLogBean> casualllyPhotoLogList = CasualllyPhotoTicketLogBean.formatCasualllyPhotoTicketLogData(object.toString());

                                            logList.addAll(casualllyPhotoLogList);

                                            LogUtils.d(TAG, "casualllyPhotoLogList.size()-------" + logList.size());
                                            logAdapter.notifyDataSetChanged();
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after every non-error response, whatever the code or parse
                            // outcome, so the pull indicator always stops once a page reply
                            // arrives.
                            casuallyPhotoLog_refresh_listview.onRefreshComplete();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissProgressDialog();
                            // The error path also stops the pull indicator before showing the
                            // toast.
                            casuallyPhotoLog_refresh_listview.onRefreshComplete();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
            BaseApplication.getInstance().addToRequestQueue(request, activity);
        }
    }


    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops any queued no-result message so it cannot touch the list view after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Modes other than the two ends are ignored.
        switch (casuallyPhotoLog_refresh_listview.getCurrentMode()) {
            case PULL_FROM_END:
                nextSearch();
                break;
            case PULL_FROM_START:
                // Resetting before the count request means the page request that follows it
                // fetches page 1 and clears the old list.
                currentPage = 1;
                loadPhenomenonCounts();
                break;
        }
    }

    public void nextSearch() {
        // Worked case: with totalPages 3 and currentPage 2, the page moves to 3 and is loaded; at
        // currentPage 3 the test fails and message 34 is queued.
        if (totalPages > currentPage) {
            currentPage++;
            loadPhenomenonPage();
            LogUtils.d(TAG, "currentPage---------" + currentPage);
        } else {
            // Sent through the handler, so onRefreshComplete runs on a later pass of the main loop
            // rather than inside the onRefresh call that led here.
            handler.sendEmptyMessage(34);
        }
    }
}
