/*
 * Loads the employees of the user's current compound into a multi-select list. Row taps add or
 * remove employees in selectedEmployees, a map shared with the adapter. The right title button
 * turns that map into the result intent. If the session has expired, the load logs in again and
 * retries with the same compound id.
 */
package com.velviro.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.adapter.SelectEmployeeRecyclerAdapter;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择联系人（多选）：当前小区的员工，点一行切换选中，标题栏右边“完成”返回
 * idJson（所选员工 ID 的 JSON 数组，如 [102,103]）与 nameList（所选员工姓名）。
 */
public class SelectedPeopleActivity extends BaseActivity {

    /**
     * Kept for use as a Context inside the anonymous Volley listeners.
     */
    private SelectedPeopleActivity activity;

    @Bind(R.id.id_recycler_people)
    RecyclerView idRecyclerPeople;

    private SelectEmployeeRecyclerAdapter employeeAdapter;
    private List<DistributionEmployeeBean> employees = new ArrayList<DistributionEmployeeBean>();
    //已选员工，以员工ID为键
    private ArrayMap<String, DistributionEmployeeBean> selectedEmployees = new ArrayMap<String, DistributionEmployeeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_selected_people);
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
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_meetingUpdateEmployeeText);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(getResources().getString(R.string.ct_selectOTxt));
        idRecyclerPeople.setLayoutManager(new LinearLayoutManager(activity));
        idRecyclerPeople.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same employees list and selectedEmployees map, so it changes the
        // selection directly. true turns on multi-select mode.
        employeeAdapter = new SelectEmployeeRecyclerAdapter(employees, true, selectedEmployees);
        idRecyclerPeople.setAdapter(employeeAdapter);
        CompoundsBean bindCompounds = CtUtil.getBindCompoundsBean(activity, CtUtil.getBindUserBean(activity));
        // If there is no bound compound, null is sent as the compoundsId parameter.
        loadEmployees(bindCompounds == null ? null : bindCompounds.getId());
    }

    @Override
    protected void HandleRightNavBtn() {
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        // Finishing with nothing selected is blocked with a hint.
        if (selectedEmployees.isEmpty()) {
            ToastUtils.showOnceToast(activity, R.string.ct_selected_hint_one_text);
            return;
        }
        // Both lists are filled in one pass over the map's values, so index i in each list refers
        // to the same employee. Every id must parse as an int, otherwise parseInt throws. For
        // example, ids "102" and "103" produce idJson "[102,103]".
        List<Integer> idList = new ArrayList<Integer>();
        ArrayList<String> nameList = new ArrayList<String>();
        for (DistributionEmployeeBean employee : selectedEmployees.values()) {
            idList.add(Integer.parseInt(employee.getId()));
            nameList.add(employee.getName());
        }
        Intent intent = new Intent();
        intent.putExtra("idJson", GsonUtil.toJson(idList));
        intent.putStringArrayListExtra("nameList", nameList);
        setResult(Activity.RESULT_OK, intent);
        ActivityCollector.newInStance().finishActivity();
    }

    /**
     * 加载小区内员工
     */
    private void loadEmployees(final String compoundsId) {
        // A net_mode of 0 is treated as no connection, and no request is sent.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            return;
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("bid", "5");
        paramsMap.put("compoundsId", compoundsId);
        JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/employeeAction!getEmployeesByUncertainName.action?async=y&",
                paramsMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            private void handleResponse(JSONObject jsonObject) {
                try {
                    // The code field is read as a string and converted to a number. A missing or
                    // non-numeric code throws and ends up in the catch below.
                    switch (Integer.valueOf(jsonObject.getString("code"))) {
                        case -1:    //登录失效
                            // For code -1, a new login is requested, and after it succeeds
                            // loadEmployees runs again with the same compoundsId.
                            RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                @Override
                                public void beginRequest() {
                                    loadEmployees(compoundsId);
                                }
                            });
                            break;
                        case 0:
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                            break;
                        case 1:
                            // The contents are replaced, not the list object, because the adapter
                            // holds this same list reference.
                            employees.clear();
                            employees.addAll(DistributionEmployeeBean.formatDistributionListData(jsonObject.toString()));
                            employeeAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // Parse failures are only printed, so the list keeps its earlier contents.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        // The request is queued with the activity as its second argument.
        BaseApplication.getInstance().addToRequestQueue(request, activity);
    }
}
