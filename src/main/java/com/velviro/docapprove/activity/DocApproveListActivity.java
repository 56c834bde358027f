/*
 * Shows one of five server-backed lists, chosen by the tag type of the DocApproveViewListBean in
 * the launching Intent, in a single pull-to-refresh list. init reads that bean, sets the pull mode
 * and starts the loader for that tag, onRestart reloads, and pull gestures (tags 0, 3 and 4 only)
 * either restart at page 1 or move forward through nextSearch. Each loader sends a Volley GET
 * carrying OAflag, compoundsId and a username and/or page, then branches on the response code: -1
 * logs in again and repeats the same call, 0 shows an error toast, and 1 parses rows into
 * docApproveList (tags 0–2) or csgList (tags 3 and 4). Both lists are shared with one
 * DocApproveListAdapter, while currentPage and totalPage hold the paging state that
 * stepBackFailedPage rolls back when a newly requested page fails. Tag 2 also offers a sign-all
 * action from the right title button.
 */
package com.velviro.docapprove.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.docapprove.adapter.DocApproveListAdapter;
import com.velviro.docapprove.bean.CSgBean;
import com.velviro.docapprove.bean.DocApproveListBean;
import com.velviro.docapprove.bean.DocApproveViewListBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告专列表页面，通用
 */
public class DocApproveListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * The pull-to-refresh list that holds the adapter; every loader calls onRefreshComplete on it
     * so a pull gesture's spinner stops whether the request succeeds or fails.
     */
    @Bind(R.id.id_refresh_type_one_listview)
    PullToRefreshListView idRefreshTypeOneListview;
    /**
     * Layout set in init as the ListView's empty view, so it appears whenever the adapter reports
     * no rows.
     */
    @Bind(R.id.id_ll_no_info_all)
    LinearLayout idLlNoInfoAll;
    @Bind(R.id.noinfo_tv)
    TextView noinfoTv;             // listview加载没有结果显示

    private static final String TAG = DocApproveListActivity.class.getSimpleName();

    /**
     * Self-reference used as the Context inside anonymous listeners, where "this" would refer to
     * the listener object.
     */
    private DocApproveListActivity activity;
    /**
     * Current user, fetched once in init; its name is sent as the username parameter by every
     * loader except loadAnnouncements.
     */
    private UserBean userBean;
    /**
     * Derived from userBean in init; its id is sent as compoundsId on every request, so it must be
     * set before any loader runs.
     */
    private CompoundsBean compoundsBean;
    /**
     * Parcelable read from the Intent; its tag type selects the loader in init, onRestart,
     * onRefresh and nextSearch, and it also supplies the title and the total row count.
     */
    private DocApproveViewListBean viewListBean;

    /**
     * Rows for tags 0, 1 and 2; the adapter holds this same list object, so rows added here appear
     * after notifyDataSetChanged.
     */
    private List<DocApproveListBean> docApproveList = new ArrayList<>();
    /**
     * Rows for tags 3 and 4, also handed to the adapter in its constructor and filled in place by
     * the purchase-order loaders.
     */
    private List<CSgBean> csgList = new ArrayList<>();

    private DocApproveListAdapter adapter;
    /**
     * 1-based page the list has reached; success handlers compare it to 1 to decide between
     * replacing the rows and appending to them.
     */
    private int currentPage = 1;
    /**
     * Page count computed in init from the bean's counts; nextSearch only advances while
     * currentPage is below it.
     */
    private int totalPage = 0;

    /**
     * Main-thread handler that takes messages from nextSearch; the callback returns false, so the
     * Handler's own handleMessage still runs afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by nextSearch when there is no further page: it stops the pull-up spinner,
                // because no request will complete it, and shows the no-result toast.
                case 34:
                    idRefreshTypeOneListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_no_result);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_docapprove_list);
        // Binding has to happen right after setContentView so the @Bind fields are set before init
        // uses them.
        ButterKnife.bind(this);
        activity = this;
        initTitleNavBar();
        findViewById();
        setListener();
        // init relies on the views bound above and on setListener having registered the refresh
        // listener.
        init();
        LogUtils.d(TAG, "onCreate-------------------------------------");
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        // The activity handles pull gestures itself; onRefresh tells the pull direction apart
        // through getCurrentMode.
        idRefreshTypeOneListview.setOnRefreshListener(this);
    }

    @Override
    protected void init() {
        // Sets the back button, then swaps the empty view's text for the announcement hint; the
        // offline branches of loaders 1, 2 and sign-all later replace it with the no-connection
        // text.
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        noinfoTv.setText(R.string.ct_type_announce_hint);
        // The user is fetched first because the compounds lookup on the next line takes it as an
        // argument.
        userBean = CtUtil.getBindUserBean(activity);
        compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
        //获取Intent
        Intent docApproveListIntent = getIntent();
        // All list setup and the first load happen only inside this branch, so viewListBean stays
        // null if there is no Intent.
        if (docApproveListIntent != null) {
            viewListBean = docApproveListIntent.getParcelableExtra("docApproveViewListBean");

            // The title shown is the one carried by the bean, not a fixed string.
            mTitleTextView.setText(viewListBean.getTitle());
            // counts is a string and goes through Integer.parseInt, so a non-numeric value throws
            // here before any loading starts.
            totalPage = CtUtil.getTotalpages(Integer.parseInt(viewListBean.getCounts()), 0);
            ListView listView = idRefreshTypeOneListview.getRefreshableView();
            // Registering the empty view before the first load means the no-info layout is visible
            // until rows arrive.
            listView.setEmptyView(idLlNoInfoAll);
            // The adapter gets both row lists and the tag type, so it can choose which list to
            // draw without being rebuilt.
            adapter = new DocApproveListAdapter(activity, docApproveList, viewListBean.getTagType(), csgList);
            listView.setAdapter(adapter);
            //判断进入公告类型
            loadProgressDialog("正在加载");

            // Tags 0, 3 and 4 are paged and allow pulling from either end; tags 1 and 2 load
            // everything in one request, so pulling is disabled for them.
            switch (viewListBean.getTagType()) {
                case 0:
                    idRefreshTypeOneListview.setMode(PullToRefreshBase.Mode.BOTH);
                    // The page goes as a string query parameter; currentPage is still 1 here, so
                    // the first request is for page "1".
                    loadAnnouncements(currentPage + "");
                    break;
                case 1:
                    idRefreshTypeOneListview.setMode(PullToRefreshBase.Mode.DISABLED);
                    loadDocumentProcessing(userBean.getName());
                    break;
                case 2:
                    idRefreshTypeOneListview.setMode(PullToRefreshBase.Mode.DISABLED);
                    // Only tag 2 shows the right-hand "sign all" button, so HandleRightNavBtn is
                    // reached only for that list.
                    showRightTxtBtn("全部签收");
                    loadSignedDocuments(userBean.getName());
                    break;
                case 3:
                    idRefreshTypeOneListview.setMode(PullToRefreshBase.Mode.BOTH);
                    loadPurchaseOrderApprovals(userBean.getName(), "" + currentPage);
                    break;
                case 4:
                    idRefreshTypeOneListview.setMode(PullToRefreshBase.Mode.BOTH);
                    loadPurchaseOrderReceipts(userBean.getName(), "" + currentPage);
                    break;
            }
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        // The fast-double-click guard stops two rapid taps from opening two confirmation dialogs.
        if (!CtUtil.isFastDoubleClick()) {
            // 全部签收
            CtUtil.showYesNoDialog(activity, null, getResources().getString(R.string.ct_docapprove_sign_all_y_n),
                    getResources().getString(R.string.ct_ok), getResources().getString(R.string.ct_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                            // Sign-all is sent only when the pending list has at least one row; if
                            // the list is empty, confirming just closes the dialog.
                            if (docApproveList.size() > 0) {
                                loadProgressDialog("正在提交");
                                signAllDocuments(userBean.getName());
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    });
        }

    }

    /**
     * Runs when the activity comes back to the front, for example after a detail screen opened
     * from a row, so the list shows the latest server state.
     */
    @Override
    protected void onRestart() {
        LogUtils.d(TAG, "onRestart--------------------------------------");
        super.onRestart();

        loadProgressDialog("正在刷新");

        // This reads viewListBean with no null check, so it assumes init found an Intent.
        switch (viewListBean.getTagType()) {
            case 0:
                // Setting the page back to 1 makes the success handler clear the old rows before
                // adding page 1; tags 0, 3 and 4 clear that way, inside the response.
                currentPage = 1;
                loadAnnouncements(currentPage + "");
                break;
            case 1:
                // The loaders for tags 1 and 2 only ever append, so the list has to be cleared
                // here before they reload, or rows would appear twice.
                docApproveList.clear();
                loadDocumentProcessing(userBean.getName());
                break;
            case 2:
                docApproveList.clear();
                loadSignedDocuments(userBean.getName());
                break;
            case 3:
                currentPage = 1;
                loadPurchaseOrderApprovals(userBean.getName(), "" + currentPage);
                break;
            case 4:
                currentPage = 1;
                loadPurchaseOrderReceipts(userBean.getName(), "" + currentPage);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy-------------------------------------");
        // Drops any queued message from nextSearch, so the no-result handling cannot run against
        // views after the activity is destroyed.
        if (null != handler)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 上拉下拉刷新监听
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // getCurrentMode gives the end the user pulled from; in Mode.BOTH that is either
        // PULL_FROM_END (load more) or PULL_FROM_START (reload).
        switch (idRefreshTypeOneListview.getCurrentMode()) {
            case PULL_FROM_END:
                nextSearch();
                break;
            case PULL_FROM_START:
                // Resetting to 1 before the request is what makes the success handler replace the
                // list instead of appending to it.
                currentPage = 1;
                switch (viewListBean.getTagType()) {
                    case 0:
                        loadAnnouncements(currentPage + "");
                        break;
                    // Tags 1 and 2 use Mode.DISABLED, so no pull reaches these empty cases in
                    // practice.
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        loadPurchaseOrderApprovals(userBean.getName(), "" + currentPage);
                        break;
                    case 4:
                        loadPurchaseOrderReceipts(userBean.getName(), "" + currentPage);
                        break;
                }
                break;
        }
    }


    /**
     * Moves to the next page for the paged tags. For example, with totalPage 3 and currentPage 1
     * the page becomes 2 and page "2" is requested; with currentPage 3 no request is made and
     * message 34 ends the pull instead.
     */
    public void nextSearch() {
        if (totalPage > currentPage) {
            // The page is raised before the request is sent; if that request fails,
            // stepBackFailedPage lowers it again.
            currentPage++;
            LogUtils.d(TAG, "currentPage---------" + currentPage);
            switch (viewListBean.getTagType()) {
                case 0:
                    loadAnnouncements(currentPage + "");
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    loadPurchaseOrderApprovals(userBean.getName(), "" + currentPage);
                    break;
                case 4:
                    loadPurchaseOrderReceipts(userBean.getName(), "" + currentPage);
                    break;
            }
        } else {
            // The message is sent even for tags 1 and 2, but their pulling is disabled, so in
            // practice this comes only from the paged tags.
            handler.sendEmptyMessage(34);
        }
    }

    /** 加载失败的是 nextSearch 刚翻到的页时退回一页，下次上拉再请求它 */
    private void stepBackFailedPage(String page) {
        // The page string is compared with currentPage so that only the page that was just
        // advanced to is undone. For example, if page "3" fails while currentPage is 3, it drops
        // to 2 and the next pull asks for 3 again; a failure on page 1 leaves it at 1.
        if (currentPage > 1 && page.equals(String.valueOf(currentPage)))
            currentPage--;
    }

    /**
     * 加载公告列表
     */
    private void loadAnnouncements(final String page) {
        // When net_mode is 0 no request is sent: the user is warned, the page rolls back, and the
        // dialog and spinner are closed here because no response will ever arrive.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            stepBackFailedPage(page);
            dismissProgressDialog();
            idRefreshTypeOneListview.onRefreshComplete();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("page", page);
            map.put("OAflag", "1");
            // compoundsId comes from compoundsBean, which init must already have set.
            map.put("compoundsId", compoundsBean.getId());

            JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/app/announcement/queryAll.action?async=y&", map,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            //json串
                            try {
                                // -1.会话失效 0.error 1.success
                                switch (Integer.valueOf(response.getString("code"))) {
                                    // Session expired: this branch does not close the progress
                                    // dialog; after logging in again the callback repeats the call
                                    // with the same page string, and that call's own handlers
                                    // close it.
                                    case -1:
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                loadAnnouncements(page);
                                            }
                                        });
                                        break;
                                    // The server reported an error: the dialog is closed and a
                                    // toast is shown, but existing rows and currentPage are left
                                    // as they were.
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        // This checks currentPage as it is when the response
                                        // arrives, not the page that was requested, so a page-1
                                        // reload replaces the list and later pages are added to
                                        // the end.
                                        if (currentPage == 1) {
                                            docApproveList.clear();
                                        }
                                        List<DocApproveListBean> list = DocApproveListBean.formatDocApproveBeanData(response.toString());
                                        // The null-and-size check means an empty or unparsable
                                        // page leaves the current rows untouched, but
                                        // notifyDataSetChanged still runs.
                                        if (null != list && list.size() > 0)
                                            docApproveList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch, so the pull spinner stops for every
                            // code, including -1 and a JSONException from a missing "code".
                            idRefreshTypeOneListview.onRefreshComplete();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure rolls the page back in the same way as the offline
                    // branch, so a later pull-up requests the failed page again.
                    stepBackFailedPage(page);
                    dismissProgressDialog();
                    idRefreshTypeOneListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // The request is queued with this activity as its second argument, next to the other
            // requests the activity makes.
            BaseApplication.getInstance().addToRequestQueue(req, this);
        }
    }

    /**
     * 加载待收文件
     *
     * @param username
     */
    private void loadSignedDocuments(final String username) {
        // Offline handling for the unpaged tags has no page to roll back; it also puts the
        // no-connection text on the empty view, since the list may stay empty.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("OAflag", "1");
            map.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/app/documentReceipt/queryOfficialDocumentSign.action?async=y&", map,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            //json串
                            try {
                                // -1.会话失效 0.error 1.success
                                switch (Integer.valueOf(response.getString("code"))) {
                                    case -1:
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                loadSignedDocuments(username);
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        List<DocApproveListBean> list = DocApproveListBean.formatDocApproveBeanData(response.toString());
                                        // There is no clear before this append, so callers must
                                        // empty docApproveList first, as onRestart does for tags 1
                                        // and 2.
                                        if (list.size() > 0)
                                            docApproveList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The pull-to-refresh call still runs here even though pulling is
                            // disabled for tag 2, as in the other loaders.
                            idRefreshTypeOneListview.onRefreshComplete();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    idRefreshTypeOneListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(req, this);
        }
    }

    /**
     * 待收文件全部签收
     *
     * @param username
     */
    private void signAllDocuments(final String username) {
        // The sign-all request has the same shape as the list loaders, but on success it shows a
        // dialog instead of changing the list.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("OAflag", "1");
            map.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/app/documentReceipt/signAll.action?async=y&", map,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            //json串
                            try {
                                // -1.会话失效 0.error 1.success
                                switch (Integer.valueOf(response.getString("code"))) {
                                    case -1:
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                signAllDocuments(username);
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        // The success dialog has no title and a single "好的"
                                        // button; the pending rows are not reloaded here, and what
                                        // follows depends on the ActivityCollector call made when
                                        // the button is tapped.
                                        CtUtil.showYesNoDialog(activity, null, "签收成功", null,
                                                "好的", null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                        // Called after the dialog is closed, so the dialog
                                                        // is dismissed before finishActivity runs.
                                                        ActivityCollector.newInStance().finishActivity();
                                                    }
                                                });
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // This failure path does not call onRefreshComplete, because sign-all is started
                // from the title button and never from a pull gesture.
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(req, this);
        }
    }

    /**
     * Loader for tag 1; it works like loadSignedDocuments, with a single unpaged request whose
     * rows are appended to docApproveList.
     */
    private void loadDocumentProcessing(final String username) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("OAflag", "1");
            map.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/app/documentProcessing/queryDocumentProcessing.action?async=y&", map,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            //json串
                            try {
                                // -1.会话失效 0.error 1.success
                                switch (Integer.valueOf(response.getString("code"))) {
                                    case -1:
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                loadDocumentProcessing(username);
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        // The parsed list is used without a null check, unlike in
                                        // loadAnnouncements.
                                        List<DocApproveListBean> list = DocApproveListBean.formatDocApproveBeanData(response.toString());
                                        if (list.size() > 0)
                                            docApproveList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            idRefreshTypeOneListview.onRefreshComplete();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    idRefreshTypeOneListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(req, this);
        }
    }

    // 待收货列表
    private void loadPurchaseOrderReceipts(final String username, final String page) {
        // Offline handling for a paged tag, the same as loadAnnouncements: roll back the page and
        // close the dialog and spinner, because no response will come.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            stepBackFailedPage(page);
            dismissProgressDialog();
            idRefreshTypeOneListview.onRefreshComplete();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            // Both the username and the page are sent, so each page is filtered for the current
            // user.
            map.put("page", page);
            map.put("OAflag", "1");
            map.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/app/purchaseOrderReceipt/queryPurchaseOrderReceipts.action?async=y&",
                    map, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    //json串
                    try {
                        // -1.会话失效 0.error 1.success
                        switch (Integer.valueOf(response.getString("code"))) {
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadPurchaseOrderReceipts(username, page);
                                    }
                                });
                                break;
                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                // Clears csgList only when the page is 1, so a reload replaces the
                                // rows and later pages are added to the end, the same rule
                                // loadAnnouncements applies to docApproveList.
                                if (currentPage == 1)
                                    csgList.clear();
                                // Rows are parsed with CSgBean rather than DocApproveListBean,
                                // because tags 3 and 4 fill csgList.
                                List<CSgBean> list = CSgBean.formatCSgBeanListData(response.toString());
                                if (list.size() > 0)
                                    csgList.addAll(list);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    idRefreshTypeOneListview.onRefreshComplete();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only this loader logs the Volley error message before doing the usual
                    // rollback, dialog close and toast.
                    LogUtils.d(TAG, "采购单签收列表VolleyError------" + error.getMessage());
                    stepBackFailedPage(page);
                    dismissProgressDialog();
                    idRefreshTypeOneListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(req, this);
        }
    }

    // 未审核列表
    private void loadPurchaseOrderApprovals(final String username, final String page) {
        // Loader for tag 3: the same request flow and page handling as loadPurchaseOrderReceipts,
        // but it queries the approval endpoint.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            stepBackFailedPage(page);
            dismissProgressDialog();
            idRefreshTypeOneListview.onRefreshComplete();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("page", page);
            map.put("OAflag", "1");
            map.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/app/purchaseOrderApprovalAction/queryPurchaseOrderApproval.action?async=y&",
                    map, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    //json串
                    try {
                        // -1.会话失效 0.error 1.success
                        switch (Integer.valueOf(response.getString("code"))) {
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadPurchaseOrderApprovals(username, page);
                                    }
                                });
                                break;
                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                // Page 1 replaces csgList and later pages are appended;
                                // currentPage is read when the response arrives.
                                if (currentPage == 1)
                                    csgList.clear();
                                List<CSgBean> list = CSgBean.formatCSgBeanListData(response.toString());
                                if (list.size() > 0)
                                    csgList.addAll(list);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The spinner is stopped for every code and after a JSONException, because
                    // this call sits outside the try/catch.
                    idRefreshTypeOneListview.onRefreshComplete();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The page is rolled back first, so a later pull-up asks for the same page
                    // again instead of skipping it.
                    stepBackFailedPage(page);
                    dismissProgressDialog();
                    idRefreshTypeOneListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(req, this);
        }
    }

}
