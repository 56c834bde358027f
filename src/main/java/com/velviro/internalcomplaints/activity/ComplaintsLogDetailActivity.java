/*
 * Shows one complaint ticket passed in under "complaintsLog_obj", along with the bound user's name
 * and phone, a status label, a photo grid and a collapsible progress list, and lets the user rate
 * the ticket. onCreate sets the layout, binds views and listeners, and then calls init, which
 * reads the intent and fills the screen through bindData. A rating starts in the progress
 * adapter's evaluation callback, which opens a progress dialog and calls requestEvaluation. That
 * method sends a GET request; on success it stores the score on the shared ticket, redraws the
 * list and posts an event, and on code -1 it logs in again and repeats itself. Tapping a photo
 * opens a full-screen pager over picUrlList.
 */
package com.velviro.internalcomplaints.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.internalcomplaints.adapter.ComplaintsProgressListAdapter;
import com.velviro.internalcomplaints.adapter.ComplaintslogdetailPhotoAdapter;
import com.velviro.internalcomplaints.bean.ComplaintsTicketLogBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintsLogDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = ComplaintsLogDetailActivity.class.getSimpleName();
    /**
     * Kept so the anonymous listeners below can pass this activity as a Context without the
     * qualified-this form.
     */
    private ComplaintsLogDetailActivity activity;
    private ScrollView scrollView;
    private TextView codeView;
    private TextView dateView;
    private TextView personView;
    private TextView phoneView;
    private TextView contentView;
    private TextView statusView;
    private LinearLayout queryDetailLayout;
    private ImageView queryDetailImage;
    private ListView logListView;
    private ComplaintsProgressListAdapter progressAdapter;
    private GridView photoGridView;
    private ComplaintslogdetailPhotoAdapter photoAdapter;
    private ComplaintsTicketLogBean ticketLog;
    private UserBean user;
    /**
     * True means the next header tap will show the progress list; toggleLogList flips it on every
     * tap.
     */
    private boolean Log_detail = true;
    private String[] statusArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_complaintslog_detail_layout);
        activity = this;
        // Binding must follow setContentView so the @OnItemClick method below can be attached to
        // the photo grid in the inflated layout.
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        setListener();
        // Runs last because it reads the intent and writes into the views found by findViewById.
        init();
    }

    @Override
    protected void findViewById() {
        scrollView = (ScrollView) findViewById(R.id.complaints_detail_log_scrollView);
        codeView = (TextView) findViewById(R.id.complaints_code_tv);
        dateView = (TextView) findViewById(R.id.complaints_date_tv);
        personView = (TextView) findViewById(R.id.complaints_person_tv);
        phoneView = (TextView) findViewById(R.id.complaints_phone_tv);
        contentView = (TextView) findViewById(R.id.complaints_content_tv);
        statusView = (TextView) findViewById(R.id.complaintslog_status_tv);
        queryDetailLayout = (LinearLayout) findViewById(R.id.complaints_query_detail_ll);
        queryDetailImage = (ImageView) findViewById(R.id.complaints_query_detail_img);
        logListView = (ListView) findViewById(R.id.complaintslog_list_listview);
        photoGridView = (GridView) findViewById(R.id.complaints_photo_gridview);
    }

    @Override
    protected void setListener() {
        queryDetailLayout.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_complaints_list_log_detail_title);
        //设置标题栏左边按钮
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        scrollView.smoothScrollTo(0, 0);//回到顶部
        // These status strings become the rows of the progress list built in bindData.
        statusArray = getResources().getStringArray(R.array.ct_repair_status_array);
        user = CtUtil.getBindUserBean(activity);
        Intent intent = getIntent();
        // With no intent, ticketLog stays null and bindData is skipped, so the views keep their
        // layout defaults.
        if (intent != null) {
            ticketLog = intent.getParcelableExtra("complaintsLog_obj");
            bindData();
        }
    }
    /**
     * The same list object is shared with the photo adapter and the image pager, so bindData
     * clears and refills it instead of replacing it.
     */
    private ArrayList<String> picUrlList = new ArrayList<>();
    private void bindData() {
        codeView.setText(ticketLog.getCode());
        dateView.setText(ticketLog.getGetTime());
        personView.setText(user.getName());
        phoneView.setText(user.getPhone());
        contentView.setText(ticketLog.getContext());
        statusView.setText(CtUtil.getStatus(activity, ticketLog.getStatus()));
        //照片路径
        String picUrls = ticketLog.getPicUrls();
        // With a blank URL string the grid is hidden, but an adapter is still attached below over
        // the empty list.
        if (StringUtils.isBlank(picUrls)) {
            photoGridView.setVisibility(View.GONE);
        } else {
            photoGridView.setVisibility(View.VISIBLE);
            picUrlList.clear();
            picUrlList.addAll(CtUtil.getPicUrlsList(picUrls));//传入进度查询照片
        }
        photoAdapter = new ComplaintslogdetailPhotoAdapter(activity, picUrlList);
        photoGridView.setAdapter(photoAdapter);
        // 进度查询
        progressAdapter = new ComplaintsProgressListAdapter(activity, Arrays.asList(statusArray), statusView.getText().toString(), ticketLog);
        logListView.setAdapter(progressAdapter);
        progressAdapter.setOnEvaluationListener(new ComplaintsProgressListAdapter.OnEvaluationListener() {
            @Override
            public void OnEvaluationClick(String ticketId, String score) {
                loadProgressDialog("正在提交");
                requestEvaluation(ticketId, score);
            }
        });
        // Called after setAdapter so that there are child rows for the list height to be computed
        // from.
        CtUtil.setListViewHeightBasedOnChildren(logListView);
    }
    @Override
    public void onClick(View v) {
        // A click is handled only when CtUtil.isFastDoubleClick returns false.
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.complaints_query_detail_ll:
                    toggleLogList(queryDetailImage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 转换进度查询展示或隐藏
     */
    private void toggleLogList(ImageView imageView) {
        // Trace: on the first tap Log_detail is true, so the arrow points up, the list becomes
        // visible and the flag turns false; the second tap takes the else branch and reverses all
        // three.
        if (Log_detail) {
            imageView.setImageResource(R.drawable.ct_window_arrow_up);
            logListView.setVisibility(View.VISIBLE);
            Log_detail = false;
        } else {
            imageView.setImageResource(R.drawable.ct_window_arrow_down);
            logListView.setVisibility(View.GONE);
            Log_detail = true;
        }
    }

    /**
     * 投诉工单评分
     */
    protected void requestEvaluation(String ticketIds, String score) {
        // A net_mode of 0 is handled as no connection; the dialog opened by the evaluation
        // callback is closed before the toast.
        if (GlobalVariables.net_mode == 0) {
            dismissProgressDialog();
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
        } else {
            // The ticket ids and score travel as the query parameters ticketIds and ticketScore.
            Map<String, String> map = new HashMap<String, String>();
            map.put("ticketIds", ticketIds);
            map.put("ticketScore", score);
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.10:8080/YGJ/ticketCommonAction!evaluateTicket.action?async=y&",
                    map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d(TAG, "response+" + response.toString());
                    if (response != null) {
                        try {
                            // The server returns its code as a string, so it is parsed to an int
                            // before the switch.
                            int responseCode = Integer.valueOf(response.getString("code"));
                            switch (responseCode) {
                                case -1:
                                    // Code -1 makes RequestManage log in again and then repeat the
                                    // same request with the same ids and score; the progress
                                    // dialog is not dismissed in this branch.
                                    RequestManage.getInstance()
                                            .requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                                @Override
                                                public void beginRequest() {
                                                    requestEvaluation(ticketIds, score);
                                                }
                                            });
                                    break;
                                case 0:
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                    break;
                                case 1:
                                    dismissProgressDialog();
                                    // The adapter holds this same ticketLog, so setting the score
                                    // here and calling notifyDataSetChanged is enough to redraw
                                    // the rated row.
                                    ticketLog.setTicketScore(score);
                                    progressAdapter.notifyDataSetChanged();
                                    CtUtil.sendEventBusPost(ticketLog);//提交完成后发送事件通知
                                    break;
                                // Any other code is ignored.
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or server errors close the dialog and show a busy message; the
                    // rating is not stored locally.
                    LogUtils.d(TAG, "VolleyError------" + error.getMessage());
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(request, this);
        }
    }

    /**
     * ButterKnife attaches this method to the photo grid; the switch on the parent id keeps it
     * limited to that grid even though the class also implements the listener interface.
     */
    @Override
    @OnItemClick(R.id.complaints_photo_gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.complaints_photo_gridview:
                // The pager opens read-only at the tapped position with the full URL list, so
                // position indexes into picUrlList.
                Intent intent = new Intent(activity, ImageViewPagerActivity.class);
                intent.putExtra("isEdit", false);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imageUrlList", picUrlList);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
