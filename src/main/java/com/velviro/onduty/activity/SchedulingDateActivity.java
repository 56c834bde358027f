/*
 * Shows the dates already scheduled for the current employee as a four-column grid, and hands the
 * tapped date back to the calling screen as this activity's result. onCreate binds the views and
 * then calls init, which builds the grid over an empty list and then starts the server query in
 * loadPlanDates. When a reply succeeds, its dates replace the list's contents and the grid is
 * redrawn; on other replies the user sees a toast.
 */
package com.velviro.onduty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.onduty.adapter.SchedulingDateAdapter;
import com.velviro.onduty.bean.PlanDateBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已排班日期
 */
public class SchedulingDateActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous listeners below can pass it where a Context or Activity
     * is needed.
     */
    private SchedulingDateActivity activity;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    private SchedulingDateAdapter adapter;
    /**
     * Backs the grid; it is refilled in place rather than replaced, so the adapter built over it
     * in setupRecycler keeps showing current data.
     */
    private List<PlanDateBean> planDateBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_schedulingdate);
        activity = this;
        // Must run after setContentView, because binding looks up idRecycler in the inflated
        // layout; setupRecycler would fail on an unbound view.
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        setListener();
        // Runs last because it uses the title view set up by initTitleNavBar and the RecyclerView
        // bound above.
        init();
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_onSchedulingDateHas);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        setupRecycler();
        // The adapter is created before the request starts, so a reply can always call
        // adapter.notifyDataSetChanged.
        loadPlanDates(CtUtil.getBindUserBean(activity).getId());
    }

    private void setupRecycler() {
        adapter = new SchedulingDateAdapter(planDateBeans);
        // A tap returns the tapped bean as an extra named "PlanDateBean" with RESULT_OK, then
        // closes this screen through ActivityCollector; the cast requires PlanDateBean to be
        // Parcelable.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity,ChangeShiftActivity.class);
                intent.putExtra("PlanDateBean", (Parcelable) planDateBeans.get(position));
                setResult(RESULT_OK,intent);
                ActivityCollector.newInStance().finishActivity();
            }
        });
        idRecycler.setAdapter(adapter);
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        // Four columns, so for example nine dates fill two full rows and one single cell.
        idRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a progress dialog, then either reports that there is no network or sends a GET with
     * "bid" and the employee id; the listeners below close the dialog.
     */
    private void loadPlanDates(final String employeeId) {
        loadProgressDialog(getResources().getString(R.string.loading));
        // A net_mode of 0 stops the request before it is sent, so only the toast is shown and the
        // dialog is closed again.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> map = new HashMap();
            map.put("bid", "5");
            map.put("employeeId", employeeId);
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/dutyAction!queryDutyPlan.action?async=y&", map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handlePlanDatesResponse(response);
                }

                public void handlePlanDatesResponse(JSONObject response) {
                    try {
                        // Chooses a branch from the reply's "code" field, read as a string and
                        // turned into an int; no branch handles any value other than -1, 0 and 1.
                        switch (Integer.valueOf(response.getString("code"))) {
                            case -1:
                                // For -1 the dialog stays open, a login is requested, and on
                                // success loadPlanDates is called again with the same employee id,
                                // which opens a new dialog.
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadPlanDates(employeeId);
                                    }
                                });
                                break;
                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1: {
                                dismissProgressDialog();
                                // Parses the whole reply text into beans, then clears the list and
                                // adds them, so an empty parse leaves an empty grid.
                                List<PlanDateBean> dateBeanList = PlanDateBean.formatPlanDateBeanDataList(response.toString());
                                planDateBeans.clear();
                                planDateBeans.addAll(dateBeanList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing "code" field closes the dialog and shows the
                        // same error toast as code 0.
                        e.printStackTrace();
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures from Volley close the dialog and show a "service busy"
                    // toast; the list is left unchanged.
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(request, this);

        }
    }

}
