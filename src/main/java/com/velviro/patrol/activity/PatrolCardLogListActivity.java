/*
 * Loads the check-in records for one patrol log and one hour and lists them. The start time, end
 * time, hour and PatrolLogBean come from the launching Intent in init. They are sent as a GET
 * request, and on success the parsed PatrolCardLogBean items are appended to cardLogList. That
 * same list object backs PatrolCardLogRecyclerAdapter and is read by the row click handler, so an
 * adapter position always maps to the record shown. Tapping a row opens
 * PatrolCardLogDetailActivity with both the patrol log and the tapped record.
 */
package com.velviro.patrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.patrol.adapter.PatrolCardLogRecyclerAdapter;
import com.velviro.patrol.bean.PatrolCardLogBean;
import com.velviro.patrol.bean.PatrolLogBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *      巡查打卡记录列表
 */
public class PatrolCardLogListActivity extends BaseActivity {

    /**
     * Holds this Activity so the anonymous listeners below can pass it as a Context, because
     * inside them this refers to the listener.
     */
    private PatrolCardLogListActivity activity;
    @Bind(R.id.id_rv_recycle_cardlist)
    RecyclerView idRvRecycleCardlist;
    private PatrolCardLogRecyclerAdapter adapter;
    /**
     * Shared with the adapter by reference: results are added into this list in place and the
     * adapter is notified, so assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<PatrolCardLogBean> cardLogList = new ArrayList<PatrolCardLogBean>();
    private PatrolLogBean patrolLogBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_patrol_card_log);
        activity = this;
        // ButterKnife fills idRvRecycleCardlist here, so this must come before init, which
        // configures that view.
        ButterKnife.bind(activity);
        initTitleNavBar();
        findViewById();
        // init must run before setListener, because setListener calls into adapter, which init
        // creates; swapping them would dereference a null adapter.
        init();
        setListener();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        //打卡记录点击
        adapter.setOnItemClickListener(new PatrolCardLogRecyclerAdapter.OnItemClickListener() {
            @Override
            public void OnitemClick(View v, int position) {
                // position indexes cardLogList directly, which is valid because the adapter was
                // built on this same list.
                Intent intent = new Intent(activity,PatrolCardLogDetailActivity.class);
                intent.putExtra("PatrolLogBean",patrolLogBean);
                // The cast picks the Parcelable overload of putExtra; the two extra keys are the
                // names the detail screen reads back.
                intent.putExtra("PatrolCardLogBean",(Parcelable) cardLogList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void init() {
        // This default title is replaced at the Intent branch below whenever the Intent is
        // present.
        mTitleTextView.setText(R.string.ct_patrol_card_log_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        UserBean userBean = CtUtil.getBindUserBean(activity);
        CompoundsBean compoundsBean = CtUtil.getBindCompoundsBean(activity,userBean);
        adapter = new PatrolCardLogRecyclerAdapter(activity,cardLogList,compoundsBean);
        //样式布局配置
        LinearLayoutManager layoutManage = new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false);
        idRvRecycleCardlist.setLayoutManager(layoutManage);
        idRvRecycleCardlist.setItemAnimator(new DefaultItemAnimator());
        idRvRecycleCardlist.setAdapter(adapter);

        Intent intent = getIntent();
        if(intent != null){
            String startTime = intent.getStringExtra("startTime");
            String endTime = intent.getStringExtra("endTime");
            // Defaults to -1 when the extra is missing, and that value is then used in both the
            // title and the request. For hour 12 the title reads name*12点 followed by the title
            // text, and the request sends hour="12".
            int hour = intent.getIntExtra("hour",-1);  //打卡的整点次数如：12点
            patrolLogBean = intent.getParcelableExtra("PatrolLogBean");
            mTitleTextView.setText(patrolLogBean.getName()+"*"+hour+"点"+getResources().getString(R.string.ct_patrol_card_log_title_text));
            // Closed by the offline branch, the error listener, or response codes 0 and 1; code -1
            // leaves it open while the re-login runs.
            loadProgressDialog("正在加载");
            loadCardLogs(startTime,endTime,""+hour,""+patrolLogBean.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * All parameters are strings because they go into the request map as they are; the caller
     * converts hour and id. The same four values are captured for the retry after re-login.
     */
    private void loadCardLogs(final String startTime , final String endTime, final String hour, final String id){
        if (GlobalVariables.net_mode == 0){
            ToastUtils.showOnceLongToast(activity,R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{
            Map<String,String> map = new HashMap<String, String>();
            map.put("bid","5");
            map.put("startTime",startTime);
            map.put("endTime",endTime);
            map.put("hour",hour);
            map.put("id",id);
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/inspectionAction!getInspectionTicketListGroupByPointByDateTime.action?async=y&", map, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        // The code field arrives as a string and is parsed to an int before the
                        // switch; codes other than -1, 0 and 1 fall through without any action.
                        int code = Integer.valueOf(response.getString("code"));
                        switch (code){
                            case -1:
                                // Code -1 means the session has expired: a login is requested and,
                                // once it completes, this same request is reissued with identical
                                // arguments.
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadCardLogs(startTime,endTime,hour,id);
                                    }
                                });
                                break;

                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity,R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                List<PatrolCardLogBean> cardBeans = PatrolCardLogBean.formatPatrolCardLogData(response.toString());
                                // Appends rather than replaces, so every successful load adds its
                                // rows to any already in the list.
                                cardLogList.addAll(cardBeans);
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);
                }
            });
            // Queued with the activity passed alongside the request, so the shared
            // application-wide queue sends it.
            BaseApplication.getInstance().addToRequestQueue(request,activity);
        }
    }

}
