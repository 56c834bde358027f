/*
 * Shows the user's personal conversations (categories "1") as a pull-to-refresh list that pages
 * forward, with a selection bar for writing a new message or marking every listed message read.
 * initData wires the adapter and animations, then refreshNotices resets currentPage to 1, requests
 * notice counts and loads page one. loadNotices sends the page, the stored device id and the
 * category. Its handler clears noticeList on page 1, appends the parsed items, toggles the empty
 * view and notifies the adapter, which displays the same list object. A response code of -1
 * triggers a re-login and then repeats the same request.
 */
package com.velviro.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.BaseFragment;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.DeviceInfoUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.message.activity.SendMessToOthreActivity;
import com.velviro.message.adapter.NoticeListAdapter;
import com.velviro.message.bean.NoticeBean;
import com.velviro.message.bean.NoticeSmsReportsBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人消息（categories 为 "1"）：与同事往来的会话列表，主界面的消息页。
 * 点一条打开会话；标题栏右边按钮打开选择栏：发私信、一键已读。
 */
public class PersonNoticeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String LOG_TAG = PersonNoticeFragment.class.getSimpleName();
    /**
     * The views below are injected by ButterKnife.bind in onCreateView and cleared again by unbind
     * in onDestroyView.
     */
    @Bind(R.id.pull_to_refresh_listview)
    PullToRefreshListView pull_to_refresh_listview;
    @Bind(R.id.id_ll_no_info_all)
    LinearLayout id_ll_no_info_all;
    @Bind(R.id.noinfo_tv)
    TextView noinfo_tv;
    @Bind(R.id.id_mess_selected_all_ll)
    LinearLayout id_mess_selected_all_ll;
    @Bind(R.id.id_notice_selected_fl)
    FrameLayout idNoticeSelectedFl;
    private View rootView;
    private BaseActivity activity;
    private NoticeListAdapter adapter;
    /**
     * Shared by reference with the adapter. It is cleared and filled in place and never replaced;
     * otherwise the adapter would keep showing the old list.
     */
    private List<NoticeBean> noticeList = new ArrayList<NoticeBean>();
    private Animation selectedBarEnterAnim, selectedBarExitAnim;
    /**
     * True while the selection frame is visible. showSelectedBar flips it on every call, so each
     * call toggles the bar.
     */
    public boolean isOpenSelected;
    /**
     * One-based number of the last requested page. onRefresh advances it before loading, and
     * offline or failed loads step it back down.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ct_fragment_personnotice_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) getActivity();
        // initData runs last because it uses the views bound in onCreateView and starts the first
        // network load.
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
        pull_to_refresh_listview.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        mTitleTextView.setText(R.string.ct_conversation_tab_text);
        showRightNavaBtn(R.drawable.ct_item_list);
        // BOTH allows a pull from the top to reload and a pull from the bottom to fetch the next
        // page; these are the two cases onRefresh handles.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ListView lv = pull_to_refresh_listview.getRefreshableView();
        // The adapter receives noticeList itself, so calling notifyDataSetChanged after in-place
        // edits is enough to redraw.
        adapter = new NoticeListAdapter(activity, noticeList, true);
        lv.setAdapter(adapter);
        // Read-marking started inside the adapter reaches the same request that the select-all
        // path uses.
        adapter.setOnCategoriesZeroClickLister(new NoticeListAdapter.OnCategoriesZeroClickLister() {
            @Override
            public void OnCategoriesZero(String smsReportIds, boolean isDeleteAll) {
                requestUpdateCategories(smsReportIds, isDeleteAll);
            }
        });
        selectedBarEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_enter);
        selectedBarExitAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_out);
        // The frame is hidden only when the exit animation ends, so the bar stays visible while it
        // animates out. The opening path instead shows the frame at once.
        selectedBarExitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                idNoticeSelectedFl.setVisibility(View.GONE);
            }
        });
        refreshNotices();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切回消息页时重新加载第一页
        if (!hidden && adapter != null) {
            refreshNotices();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, which is why the response handlers test
        // pull_to_refresh_listview before touching views.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // Stops both selection-bar animations and drops the references before the fragment is
        // destroyed.
        if (selectedBarExitAnim != null) {
            selectedBarExitAnim.cancel();
            selectedBarExitAnim = null;
        }
        if (selectedBarEnterAnim != null) {
            selectedBarEnterAnim.cancel();
            selectedBarEnterAnim = null;
        }
        super.onDestroy();
    }

    @Override
    protected void HandleRightNavBtn() {
        // The right title button toggles the selection bar with animation, opening it when it is
        // closed.
        showSelectedBar(true);
    }

    private String getMyImei() {
        // Prefers the id saved under jkey_phone_imei and falls back to the device's IMEI. The
        // result is sent as the list request's code and to the count and unread queries.
        return PreferencesUtils.getString(activity, "jkey_phone_imei", DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei());
    }

    /**
     * 重新加载消息数和第一页
     */
    private void refreshNotices() {
        // Page 1 makes the response handler clear noticeList before adding, so the list is
        // replaced rather than extended.
        currentPage = 1;
        String imei = getMyImei();
        // "1" selects personal messages, the same category the list request uses.
        RequestManage.getInstance().requestNoticeCounts(activity, imei, "1");
        loadNotices(imei, "1");
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        switch (pull_to_refresh_listview.getCurrentMode()) {
            case PULL_FROM_START:
                refreshNotices();
                break;
            case PULL_FROM_END:
                // The total page count is read from preferences and is 0 when absent. Example: a
                // stored 3 with currentPage 2 loads page 3. At currentPage 3 the test 3 > 3 fails,
                // so the spinner is stopped and the no-result toast is shown.
                if (PreferencesUtils.getInt(activity, "jkey_current_personnotices_pages", 0) > currentPage) {
                    currentPage++;
                    loadNotices(getMyImei(), "1");
                } else {
                    // No request is made in this branch, so without this call the pull indicator
                    // would keep spinning.
                    pull_to_refresh_listview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_no_result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @OnClick({R.id.id_sendmess_tv, R.id.id_selected_allread_tv, R.id.id_notice_selected_fl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_sendmess_tv://发送消息
                // The button sits inside the open bar, so this closes the bar at once, without the
                // exit animation, before the compose screen opens.
                showSelectedBar(false);
                startActivity(new Intent(activity, SendMessToOthreActivity.class));
                break;
            case R.id.id_selected_allread_tv://一键已读
                // Closes the open bar with its exit animation.
                showSelectedBar(true);
                StringBuilder sb = new StringBuilder();
                // Collects one report id per notice, using whichever report the adapter picks, and
                // skips notices for which it returns null. Example: ids 7 and 9 give "7,9,", and
                // the trailing comma is cut so that "7,9" is sent.
                for (NoticeBean noticeBean : noticeList) {
                    NoticeSmsReportsBean report = adapter.getSmsReportBean(noticeBean);
                    if (report != null) {
                        sb.append(report.getId()).append(",");
                    }
                }
                // Nothing is sent when no notice yielded a report.
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                    requestUpdateCategories(sb.toString(), true);
                }
                break;
            case R.id.id_notice_selected_fl:
                // Tapping the frame around the bar closes it.
                showSelectedBar(true);
                break;
            default:
                break;
        }
    }

    public void showSelectedBar(boolean animBoolean) {
        // Closing with animation leaves the frame visible until the exit animation's listener
        // hides it; closing without animation hides it at once.
        if (isOpenSelected) {
            if (animBoolean) {
                id_mess_selected_all_ll.startAnimation(selectedBarExitAnim);//开始执行动画
            } else {
                idNoticeSelectedFl.setVisibility(View.GONE);
            }
            isOpenSelected = false;
        } else {
            // Opening always shows the frame immediately; the enter animation plays only on the
            // inner bar.
            if (animBoolean) {
                id_mess_selected_all_ll.startAnimation(selectedBarEnterAnim);//开始执行动画
            }
            idNoticeSelectedFl.setVisibility(View.VISIBLE);
            isOpenSelected = true;
        }
    }

    //消息列表请求
    private void loadNotices(final String code, final String categories) {
        // net_mode 0 is treated as offline. The page advanced by onRefresh is rolled back, for
        // example from 3 to 2, so the next pull asks for the same page again, and the spinner is
        // stopped.
        if (GlobalVariables.net_mode == 0) {
            if (currentPage > 1) {
                currentPage--;
            }
            if (pull_to_refresh_listview != null) {
                pull_to_refresh_listview.onRefreshComplete();
            }
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", "5");
        // The page sent is the current value of currentPage; the response handler reads the same
        // field to decide whether to clear the list.
        params.put("page", String.valueOf(currentPage));
        params.put("code", code);
        params.put("categories", categories);
        JsonObjectDefaultGetRequest mJson = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/smsAction!getSmsByFuzzyCondition.action?async=y&", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    private void handleResponse(JSONObject response) {
                        LogUtils.d(LOG_TAG, "获取个人消息列表response+" + response.toString());
                        // The views were unbound after the request was sent, so the response is
                        // dropped without touching the list or the views.
                        if (pull_to_refresh_listview == null) {
                            return;
                        }
                        try {
                            switch (Integer.valueOf(response.getString("code"))) {
                                case 1:
                                    // Page 1 replaces the list; later pages append to it.
                                    if (currentPage == 1) {
                                        noticeList.clear();
                                    }
                                    noticeList.addAll(NoticeBean.formatTaskData(response.toString()));
                                    // The empty view depends on the whole list after merging, not
                                    // on this page alone, so an empty later page leaves earlier
                                    // items visible.
                                    if (noticeList.size() == 0) {
                                        id_ll_no_info_all.setVisibility(View.VISIBLE);
                                        noinfo_tv.setText(R.string.ct_no_new_notice_text);
                                    } else {
                                        id_ll_no_info_all.setVisibility(View.GONE);
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 0:
                                    ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                    break;
                                case -1:
                                    // The session has expired: after re-login the same request is
                                    // sent again with the same code, category and currentPage.
                                    RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                        @Override
                                        public void beginRequest() {
                                            loadNotices(code, categories);
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after each handled code and after a JSONException, so the pull
                        // indicator stops.
                        pull_to_refresh_listview.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogUtils.d(LOG_TAG, "获取个人消息列表VolleyError------" + arg0.getMessage());
                // The same rollback as on the offline path, so a failed next-page load can be
                // retried.
                if (currentPage > 1) {
                    currentPage--;
                }
                if (pull_to_refresh_listview != null) {
                    pull_to_refresh_listview.onRefreshComplete();
                }
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mJson, this);//将请求添加到请求队列
    }

    //已读接口
    private void requestUpdateCategories(final String smsReportIds, final boolean isDeleteAll) {
        // When offline, only a toast is shown and no report status changes.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Comma-separated report ids, either built by the select-all path or passed in by the
        // adapter.
        params.put("smsReportIds", smsReportIds);
        JsonObjectDefaultGetRequest mJson = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/smsAction!updateSmsToReadReportStatus.action?async=y&", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    private void handleResponse(JSONObject response) {
                        LogUtils.d(LOG_TAG, "已读请求response+" + response.toString());
                        try {
                            switch (Integer.valueOf(response.getString("code"))) {
                                case 1:
                                    // The sent ids are matched by exact string equality against
                                    // every report of every listed notice. Example: "7,9" becomes
                                    // ["7", "9"], and the reports with those ids get status "1"
                                    // locally, so the list shows them as read without a reload.
                                    List<String> ids = Arrays.asList(smsReportIds.split(","));
                                    for (NoticeBean noticeBean : noticeList) {
                                        List<NoticeSmsReportsBean> smsReports = noticeBean.getSmsReports();
                                        if (smsReports != null) {
                                            for (NoticeSmsReportsBean smsReportsBean : smsReports) {
                                                if (ids.contains(smsReportsBean.getId())) {
                                                    smsReportsBean.setStatus("1");
                                                }
                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // Asks the server again whether unread messages remain, now
                                    // that some were marked read.
                                    RequestManage.getInstance().requestIsHaveUnReadSms(activity, getMyImei());//查询是否有未读消息
                                    break;
                                case 0:
                                    LogUtils.d(LOG_TAG, "提交已读失败");
                                    break;
                                case -1:
                                    // The session has expired: log in again, then repeat the read
                                    // update with the same ids.
                                    RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                        @Override
                                        public void beginRequest() {
                                            requestUpdateCategories(smsReportIds, isDeleteAll);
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                LogUtils.d(LOG_TAG, "已读请求VolleyError------" + arg0.getMessage());
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mJson, this);//将请求添加到请求队列
    }
}
