/*
 * Shows a five-row menu of document and purchase approval categories with a count on each row,
 * after first asking the server whether the bound user may use it. When the activity is set up, it
 * builds the rows from three parallel arrays, shows a progress dialog and sends the permission
 * check. Only a permission grant starts a chain of count requests, each started from the previous
 * one's success: total, processing, sign, purchase approval, then purchase receipt. Each step
 * writes one row's count, and the last step redraws the list and closes the dialog. Tapping a row
 * opens DocApproveListActivity only once permission is granted and the row's count is not "0".
 */
package com.velviro.docapprove.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshBase.Mode;
import com.velviro.android.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtJsonTool;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.RC4;
import com.velviro.common.util.ToastUtils;
import com.velviro.docapprove.adapter.DocApproveViewListAdapter;
import com.velviro.docapprove.bean.DocApproveViewListBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, item-click and refresh listener; the view click handler is empty,
 * so only row taps and refresh callbacks do work.
 */
public class DocApproveViewListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnRefreshListener<ListView> {
    private static final String TAG = DocApproveViewListActivity.class.getSimpleName();

    /**
     * Kept so the anonymous Volley and dialog listeners below can pass the activity as a Context,
     * since `this` inside them is the listener object.
     */
    private DocApproveViewListActivity activity;
    @Bind(R.id.id_refresh_type_two_listview)
    PullToRefreshListView idRefreshTypeTwoListview;
    /**
     * Holds exactly one bean per category, and each index has a fixed meaning that the loaders
     * rely on: 0 total, 1 processing, 2 sign, 3 purchase approval, 4 purchase receipt.
     */
    private List<DocApproveViewListBean> items = new ArrayList<DocApproveViewListBean>();
    /**
     * The loop in init runs over titles.length, so tagTypes and picIds must have at least as many
     * entries, in the same order.
     */
    private String titles[] = new String[]{
            "", "", "", "", ""
    };
    /**
     * Each tag type equals its row index, 0 to 4, and travels with the bean to the next screen.
     */
    private int tagTypes[] = new int[]{
            0,1, 2, 3, 4
    };
    /**
     * Icons for the rows, matched to titles and tagTypes by array position.
     */
    private int picIds[] = new int[]{
            R.drawable.main_notice,
            R.drawable.ct_icon_myredbag,
            R.drawable.ct_icon_aboutus,
            R.drawable.main_purchase2,
            R.drawable.main_purchase3,
    };
    private DocApproveViewListAdapter adapter;
    private UserBean userBean;
    private CompoundsBean compoundsBean;

    @Bind(R.id.noinfo_img)
    ImageView noinfoImg;
    @Bind(R.id.noinfo_tv)
    TextView noinfoTv;
    @Bind(R.id.id_ll_no_info_all)
    LinearLayout idLlNoInfoAll;
    /**
     * Set to true only by a permission response with code 1. It is set back to false on code 0 or
     * a failed request, and it decides whether a row tap opens the list or shows the no-permission
     * dialog.
     */
    private boolean hasPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_docapprove_viewlist);
        // Views must be bound here, before init runs, because init and setListener use the bound
        // list view and text views right away.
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
        // Both listeners are set on the pull-to-refresh wrapper, and it passes them on to its
        // inner list.
        idRefreshTypeTwoListview.setOnRefreshListener(this);
        idRefreshTypeTwoListview.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_docapprove_title);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn("");

        // With the mode set to DISABLED, the list starts with pulling turned off, so refreshes
        // come from the right title button.
        idRefreshTypeTwoListview.setMode(Mode.DISABLED);
        ListView listView = idRefreshTypeTwoListview.getRefreshableView();

        // Builds the five beans in array order. Row i gets titles[i], picIds[i] and tagTypes[i],
        // which fixes the indexes used by items.get(n) in the loaders.
        for(int i=0;i<titles.length; i++){
            DocApproveViewListBean notifyBean = new DocApproveViewListBean();
            notifyBean.setTitle(titles[i]);
            notifyBean.setPicId(picIds[i]);
            notifyBean.setTagType(tagTypes[i]);
            // Each count starts as the string "0". Until a loader replaces it, tapping the row
            // shows the "try refreshing" dialog instead of opening the list.
            notifyBean.setCounts("0");
            items.add(notifyBean);
        }
        // The adapter gets the same list object that the loaders change later, so
        // adapter.notifyDataSetChanged in the last loader is enough to show the new counts.
        adapter = new DocApproveViewListAdapter(activity, items);
        listView.setAdapter(adapter);

        userBean = CtUtil.getBindUserBean(activity);
        // With no bound user, no request is sent, hasPermission stays false and every row shows
        // "0".
        if(userBean != null){
            // Must be set before any request, because every request below reads
            // compoundsBean.getId() for the compoundsId parameter.
            compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
            // This dialog stays open through the whole chain of requests. It is closed only by a
            // failure, a no-permission reply, or the success of the last count request.
            loadProgressDialog("");
            // The phone number goes through RC4.rc4 and is then sent as the "phone" parameter,
            // which checkAuthentication receives under the name password.
            checkAuthentication(userBean.getName(), RC4.rc4(userBean.getPhone(), ""));
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        // isFastDoubleClick keeps quick repeat taps from opening a second dialog and starting a
        // second request chain while one is still running.
        if(!CtUtil.isFastDoubleClick() && userBean != null){
            loadProgressDialog("");
            checkAuthentication(userBean.getName(), RC4.rc4(userBean.getPhone(), ""));
        }
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a pull from the top starts a new permission check, and with it the full count
        // chain. Other refresh modes do nothing.
        switch (idRefreshTypeTwoListview.getCurrentMode()) {
            case PULL_FROM_START:
                checkAuthentication(userBean.getName(), RC4.rc4(userBean.getPhone(), ""));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(hasPermission){
            LogUtils.d(TAG, "position--------------"+position);
            // The list positions are one ahead of items. For example, a tap at position 1 reads
            // items.get(0), the total row, and position 5 reads items.get(4), the purchase receipt
            // row.
            DocApproveViewListBean docApproveViewListBean = items.get(position-1);
            // This is a plain string comparison against "0", so only a count that is exactly "0"
            // is treated as empty. The dialog then names the row and returns before the new
            // activity starts.
            if(docApproveViewListBean.getCounts().equals("0")){
                CtUtil.showYesNoDialog(activity, null, "" +
                        docApproveViewListBean.getTitle()+",你可以刷新试试", null,
                        "", null, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                return;
            }
            Intent it = new Intent(activity, DocApproveListActivity.class);
            // The whole bean, with its title, tag type and count, is passed under the key
            // "docApproveViewListBean", so the bean type must be storable in an Intent extra.
            it.putExtra("docApproveViewListBean", docApproveViewListBean);
            startActivity(it);
        }else{
            // Without a grant, every row tap shows this dialog, whatever the row's count.
            CtUtil.showYesNoDialog(activity, null, "您还没相关权限,需要向管理员申请后方可使用", null,
                    "", null, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            });
        }
    }

    //检查是否有相关权限
    private void checkAuthentication(final String userName, final String password){
        // A net_mode of 0 stops the request before it is sent. The user sees the no-connection
        // text, and the dialog and any pull-refresh state are ended here, since no response will
        // come to end them.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            idRefreshTypeTwoListview.onRefreshComplete();
        } else {
            // Sends the user name, the RC4-processed phone, OAflag "1" and the compound id. Volley
            // runs the request off the main thread and delivers the reply later to one of the two
            // listeners below.
            Map<String, String> params = new HashMap<String, String>();
            params.put("username",userName);
            params.put("phone",password);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest jsObjectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.7:8080/YGJ/documentReceipt/authentication.action?async=y&",
                    params, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        // The server returns "code" as a string, which is read here as an integer.
                        // Only 1, 0 and -1 are handled; any other value changes nothing, so the
                        // progress dialog stays open.
                        Integer StateCode = Integer.valueOf(response.getString("code"));
                        switch (StateCode) {
                            case 1: //有权限
                                hasPermission = true;
                                noinfoTv.setText(R.string.ct_type_examine_hint);
                                // The dialog is not closed here, because loadTotalCounts carries
                                // on the chain and the last count request closes it.
                                loadTotalCounts(userName);
                                //通过权限验证,才刷新公文流程各个点的条数
                                break;
                            case 0: //无权限
                                dismissProgressDialog();
                                hasPermission = false;
                                noinfoTv.setText(R.string.ct_examine_no_auth_hint);
                                idRefreshTypeTwoListview.onRefreshComplete();
                                break;
                            case -1:
                                // Code -1 means the session has expired.
                                // requestLoginWhenSessionDead logs in again, then beginRequest
                                // repeats this same check with the same name and processed phone.
                                // Each loader below handles -1 the same way for its own step.
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        checkAuthentication(userName, password);
                                    }
                                });

                                break;
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed is only logged. The flag, the text and the
                        // dialog are all left as they were.
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // Any transport or server error closes the dialog, clears permission and ends
                    // the refresh, so rows cannot be opened until a later check succeeds.
                    dismissProgressDialog();
                    hasPermission = false;
                    idRefreshTypeTwoListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // Queues the request on the shared application queue together with the activity, and
            // returns at once.
            BaseApplication.getInstance().addToRequestQueue(jsObjectRequest, this);
        }
    }


    //查询公告总条数
    private void loadTotalCounts(final String userName){
        // Unlike the other steps, this one leaves the no-info text and the pull-refresh state as
        // they were when offline.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // This request sends no user name, so the total depends only on OAflag and the
            // compound id.
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest jsObjectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.7:8080/YGJ/announcement/queryTotalCounts.action?async=y&",
                    params, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        Integer StateCode = Integer.valueOf(response.getString("code"));
                        switch (StateCode) {
                            case 1: //成功
                                JSONObject jsonObject = response.getJSONObject("result");
                                String totalCounts = CtJsonTool.GetStringFromJSON(jsonObject, "totalCounts");
                                // Index 0 is the total row. Only the bean is updated here, and the
                                // screen shows the new count when the last loader calls
                                // notifyDataSetChanged.
                                DocApproveViewListBean docApproveViewListBean = items.get(0);
                                docApproveViewListBean.setCounts(totalCounts);
                                // Chain order is total, then processing (index 1), then sign
                                // (index 2), then purchase approval (index 3), then purchase
                                // receipt (index 4). Each step starts only when the previous one
                                // returns code 1.
                                loadProcessingCounts(userName);
                                break;
                            case 0: //失败
                                dismissProgressDialog();
                                // A code 0 ends the chain at this step. Later rows keep their old
                                // counts, and the screen is not redrawn, so counts written by
                                // earlier steps do not show yet.
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadTotalCounts(userName);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jsObjectRequest, this);
        }
    }

    //查询公文签收的条数
    private void loadSignCounts(final String userName){
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username",userName);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest jsObjectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.7:8080/YGJ/documentReceipt/queryOfficialDocumentSignCounts.action?async=y&",
                    params, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        Integer StateCode = Integer.valueOf(response.getString("code"));
                        switch (StateCode) {
                            case 1: //成功
                                JSONObject jsonObject = response.getJSONObject("result");
                                String totalCounts = CtJsonTool.GetStringFromJSON(jsonObject, "totalCounts");
                                // Index 2 is the sign row. The chain then skips over index 4 and
                                // goes to the approval count at index 3 first.
                                DocApproveViewListBean docApproveViewListBean = items.get(2);
                                docApproveViewListBean.setCounts(totalCounts);
                                loadPurchaseApprovalCounts(userName);
                                break;
                            case 0: //失败
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadSignCounts(userName);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every response, including code 0, -1, unknown codes and parse
                    // failures, so a pull refresh always ends. The progress dialog closes only
                    // where a branch closes it.
                    idRefreshTypeTwoListview.onRefreshComplete();
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissProgressDialog();
                    // Ends both the dialog and the pull-refresh state, since no later step will
                    // run after this failure.
                    idRefreshTypeTwoListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jsObjectRequest, this);
        }
    }

    //查询公文处理的条数
    private void loadProcessingCounts(final String userName){
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username",userName);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest jsObjectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.7:8080/YGJ/documentProcessing/queryDocumentProcessingTotalCounts.action?async=y&",
                    params, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        Integer StateCode = Integer.valueOf(response.getString("code"));
                        switch (StateCode) {
                            case 1: //成功
                                JSONObject jsonObject = response.getJSONObject("result");
                                String totalCounts = CtJsonTool.GetStringFromJSON(jsonObject, "totalCounts");
                                // Index 1 is the processing row. Its count is kept, and then the
                                // sign count is requested.
                                DocApproveViewListBean docApproveViewListBean = items.get(1);
                                docApproveViewListBean.setCounts(totalCounts);
                                loadSignCounts(userName);
                                break;
                            case 0: //失败
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadProcessingCounts(userName);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    idRefreshTypeTwoListview.onRefreshComplete();
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissProgressDialog();
                    idRefreshTypeTwoListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jsObjectRequest, this);
        }
    }

    //查询审购回执的条数
    private void loadPurchaseReceiptCounts(final String userName){
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username",userName);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest jsObjectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.7:8080/YGJ/purchaseOrderReceipt/queryPurchaseOrderReceiptCounts.action?async=y&",
                    params, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        Integer StateCode = Integer.valueOf(response.getString("code"));
                        switch (StateCode) {
                            case 1: //成功
                                // This is the only success path that closes the progress dialog
                                // the permission check opened, because this request is the last in
                                // the chain.
                                dismissProgressDialog();
                                JSONObject jsonObject = response.getJSONObject("result");
                                String totalCounts = CtJsonTool.GetStringFromJSON(jsonObject, "totalCounts");
                                // Index 4 is the purchase receipt row, the last of the five.
                                DocApproveViewListBean docApproveViewListBean = items.get(4);
                                docApproveViewListBean.setCounts(totalCounts);
                                // The only redraw in the chain, which shows all five counts
                                // written by the steps before it at once.
                                adapter.notifyDataSetChanged();
                                break;
                            case 0: //失败
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadPurchaseReceiptCounts(userName);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Because of the break statements above, the refresh always ends here, once
                    // the reply has been handled.
                    idRefreshTypeTwoListview.onRefreshComplete();
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissProgressDialog();
                    idRefreshTypeTwoListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jsObjectRequest, this);
        }
    }

    //查询审购审批的条数
    private void loadPurchaseApprovalCounts(final String userName){
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("username",userName);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest jsObjectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.7:8080/YGJ/purchaseOrderApprovalAction/queryPurchaseOrderApprovalCounts.action?async=y&",
                    params, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        Integer StateCode = Integer.valueOf(response.getString("code"));
                        switch (StateCode) {
                            case 1: //成功
                                JSONObject jsonObject = response.getJSONObject("result");
                                String totalCounts = CtJsonTool.GetStringFromJSON(jsonObject, "totalCounts");
                                // Index 3 is the purchase approval row. After it is stored, the
                                // receipt count at index 4 is requested to finish the chain.
                                DocApproveViewListBean docApproveViewListBean = items.get(3);
                                docApproveViewListBean.setCounts(totalCounts);
                                loadPurchaseReceiptCounts(userName);
                                break;
                            case 0: //失败
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadPurchaseApprovalCounts(userName);
                                    }
                                });
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ends the pull refresh even after success, although the chain carries on in
                    // loadPurchaseReceiptCounts, which ends it again when its own reply arrives.
                    idRefreshTypeTwoListview.onRefreshComplete();
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    dismissProgressDialog();
                    idRefreshTypeTwoListview.onRefreshComplete();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jsObjectRequest, this);
        }
    }

}
