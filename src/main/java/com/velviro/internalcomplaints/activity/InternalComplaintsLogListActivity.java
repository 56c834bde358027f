/*
 * Shows a paged, pull-to-refresh list of complaint ticket logs. Loading is a two-step chain.
 * requestTicketCounts fetches the total count and derives totalPages, then calls requestTicketLogs
 * for currentPage. Results go into ticketLogs, the same list the adapter displays. Pulling down
 * restarts the chain at page 1. Pulling up advances one page, or past the last page posts a
 * message to the handler. Event bus events update one ticket's score in place.
 */
package com.velviro.internalcomplaints.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.internalcomplaints.adapter.ComplaintsLogListAdapter;
import com.velviro.internalcomplaints.bean.ComplaintsTicketLogBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InternalComplaintsLogListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

  private static final String LOG_TAG = InternalComplaintsLogListActivity.class.getSimpleName();

  /**
   * Set to this in onCreate so the anonymous request and handler callbacks have an activity
   * context.
   */
  private InternalComplaintsLogListActivity activity;

  private ComplaintsLogListAdapter adapter;

  private PullToRefreshListView refreshListView;

  /**
   * Derived from the count response. It stays 0 until that succeeds, so a pull-up before then
   * always reports no more pages.
   */
  private int totalPages;

  /**
   * 1-based page sent as the page parameter. Page 1 means the next successful load replaces the
   * list instead of appending to it.
   */
  private int currentPage = 1;

  private UserBean userBean;

  /**
   * Shared by reference with the adapter, so it is cleared and refilled in place and never
   * reassigned. Assigning a new list would leave the adapter showing the old one.
   */
  private List<ComplaintsTicketLogBean> ticketLogs = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ct_activity_complaintslistlog_layout);
    // Registered here and unregistered in onDestroy. This is what routes posted
    // ComplaintsTicketLogBean events to onEventMainThread.
    CtUtil.registerEventBus(this);
    activity = this;
    initTitleNavBar();
    // Views must be found before setListener and init, since both use refreshListView.
    findViewById();
    setListener();
    init();
  }

  @Override protected void findViewById() {
    refreshListView = (PullToRefreshListView) findViewById(R.id.complaintslistlog_refresh_listview);
  }

  @Override protected void setListener() {
    refreshListView.setOnRefreshListener(this);
  }

  @Override protected void init() {
    mTitleTextView.setText(R.string.ct_complaints_list_log_title);
    showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
    userBean = CtUtil.getBindUserBean(activity);

    // BOTH enables pull from start (reload) and pull from end (next page), the two modes onRefresh
    // handles.
    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    ListView mlistView = refreshListView.getRefreshableView();

    adapter = new ComplaintsLogListAdapter(this, ticketLogs);
    mlistView.setAdapter(adapter);

    loadProgressDialog("正在加载");
    // The first load goes through the count request so totalPages is known before any page is
    // appended.
    requestTicketCounts();
  }

  /**
   *  全部工单数量
   */
  private void requestTicketCounts() {
    // With no connection nothing is sent. The dialog opened by init is closed here because no
    // response will arrive to close it.
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
      dismissProgressDialog();
      refreshListView.onRefreshComplete();
      return;
    }
    JsonObjectDefaultGetRequest jsonObjRequest =
        new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/getComplaintEmployeeTicketCounts.action?async=y&",
            new Response.Listener<JSONObject>() {

              @Override public void onResponse(JSONObject response) {
                dismissProgressDialog();
                LogUtils.d(LOG_TAG, "response-------" + response.toString());
                if (response != null) {
                  try {
                    // The code field arrives as a string. A non-numeric value throws and is
                    // swallowed by the catch below, leaving the list unchanged.
                    int code = Integer.parseInt(response.getString("code"));
                    switch (code) {
                      case 1:
                        int totalcCunts = ComplaintsTicketLogBean.getTotalCounts(response);
                        totalPages = CtUtil.getTotalpages(totalcCunts, 0);
                        // The page request is chained only after a successful count, so totalPages
                        // is already set when nextSearch compares against it.
                        requestTicketLogs();
                        break;
                      case 0:
                        refreshListView.onRefreshComplete();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        break;
                      case -1:
                        refreshListView.onRefreshComplete();
                        // Code -1 triggers a login, and once it completes the same count request
                        // is retried.
                        RequestManage.getInstance()
                            .requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {

                              @Override public void beginRequest() {
                                requestTicketCounts();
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

          @Override public void onErrorResponse(VolleyError error) {
            dismissProgressDialog();
            refreshListView.onRefreshComplete();
            LogUtils.d(LOG_TAG, "VolleyError------" + error.getMessage());
            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
          }
        });

    BaseApplication.getInstance().addToRequestQueue(jsonObjRequest, this);
  }

  /**
   * 加载工单数据
   */
  private void requestTicketLogs() {
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
      dismissProgressDialog();
      // A page that did not load is asked for again by the next pull-up.
      if (currentPage > 1) {
        currentPage--;
      }
      refreshListView.onRefreshComplete();
      return;
    }
    Map<String, String> params = new HashMap<String, String>();
    // Only the page number varies between calls; for example, after two pull-ups from a fresh load
    // this sends page=3.
    params.put("page", currentPage + "");
    JsonObjectDefaultGetRequest jsonObjRequest =
        new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/getComplaintEmployeeTickets.action?async=y&", params,
            new Response.Listener<JSONObject>() {

              @Override public void onResponse(JSONObject response) {
                dismissProgressDialog();
                LogUtils.d(LOG_TAG, "response-------" + response.toString());
                if (response != null) {
                  try {
                    int code = Integer.parseInt(response.getString("code"));
                    switch (code) {
                      case 1:
                        // A page-1 load (first load or pull-down) replaces the list; later pages
                        // append to what is already shown.
                        if (currentPage == 1) {
                          ticketLogs.clear();
                        }
                        List<ComplaintsTicketLogBean> complaintLogList =
                            ComplaintsTicketLogBean.formatRepairTicketLogData(response.toString());
                        ticketLogs.addAll(complaintLogList);
                        LogUtils.d(LOG_TAG, "complaintLogList.size()-------" + ticketLogs.size());
                        adapter.notifyDataSetChanged();
                        break;
                      case 0:
                        if (currentPage > 1) {
                          currentPage--;
                        }
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        break;
                      // As in the count request, a re-login retries this same page with the
                      // unchanged currentPage.
                      case -1:
                        RequestManage.getInstance()
                            .requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {

                              @Override public void beginRequest() {
                                requestTicketLogs();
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
                // Runs after every HTTP response whatever its code, so the pull indicator does not
                // stay spinning; the error listener does the same.
                refreshListView.onRefreshComplete();
              }
            }, new Response.ErrorListener() {

          @Override public void onErrorResponse(VolleyError error) {
            if (currentPage > 1) {
              currentPage--;
            }
            dismissProgressDialog();
            refreshListView.onRefreshComplete();
            LogUtils.d(LOG_TAG, "VolleyError------" + error.getMessage());
            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
          }
        });

    BaseApplication.getInstance().addToRequestQueue(jsonObjRequest, this);
  }

  /**
   * Created during construction on the main thread, so its messages are handled there and the
   * callback may touch views.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        // no more pages to load
        case 34:
          refreshListView.onRefreshComplete();
          ToastUtils.showOnceLongToast(activity, R.string.ct_no_result);
          break;
      }
      return false;
    }
  });

  @Override protected void onDestroy() {
    if (handler != null) {
      // Drops any pending message so the callback cannot touch views after the activity is
      // destroyed.
      handler.removeCallbacksAndMessages(null);
    }
    CtUtil.unregisterEventBus(this);
    super.onDestroy();
  }

  @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    // The current mode tells which edge the user pulled.
    switch (refreshListView.getCurrentMode()) {
      case PULL_FROM_END:
        nextSearch();
        break;
      case PULL_FROM_START:
        // Resetting the page before the count request makes the chained page load fetch page 1 and
        // clear the list.
        currentPage = 1;
        requestTicketCounts();
        break;
      default:
        break;
    }
  }

  public void nextSearch() {
    // For example, with totalPages 3, page 2 moves to page 3 and loads it. At page 3 this instead
    // sends message 34, which ends the refresh and shows the ct_no_result toast.
    if (totalPages > currentPage) {
      currentPage++;
      requestTicketLogs();
      LogUtils.d(LOG_TAG, "currentPage---------" + currentPage);
    } else {
      handler.sendEmptyMessage(34);
    }
  }

  /**
   * Receives a bean posted on the event bus and copies only its ticket score onto the list entry
   * with the same id. It stops at the first match; if no entry matches, nothing changes.
   */
  public void onEventMainThread(ComplaintsTicketLogBean updateTicketLogBean) {
    for (ComplaintsTicketLogBean bean : ticketLogs) {
      if (updateTicketLogBean.getId().equals(bean.getId())) {
        bean.setTicketScore(updateTicketLogBean.getTicketScore());
        if (adapter != null) {
          LogUtils.d(LOG_TAG, "刷新了");
          adapter.notifyDataSetChanged();
        }
        break;
      }
    }
  }
}
