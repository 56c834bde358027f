/*
 * Lets the user pick employees of the bound compound, either one at a time or as a
 * multi-selection, and hands the choice back to the calling activity as a result. On start it
 * reads the bound user and compound, loads that compound's departments, and then loads the
 * employees of the department the department adapter marks as current, optionally filtered by the
 * typed keyword. In single mode a click on a child view of an employee row returns that employee;
 * in multi mode the right title button returns every value of selectedEmployees, which is seeded
 * from the intent. Both requests are queued under this activity as tag, so typing cancels any
 * pending request before a new employee query is sent. An Integer event 24 from the event bus
 * rereads the bound compound and reloads everything.
 */
package com.velviro.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.adapter.SelectEmployeeRecyclerAdapter;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.DepartmentTypeBean;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.task.adapter.DeptRecyclerAdapter;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择分配的员工
 */
public class SelectEmployeeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Self reference used as Context and as the tag for every queued request, so
     * cancelPendingRequests(activity) can drop them all.
     */
    private SelectEmployeeActivity activity;

    @Bind(R.id.id_rl_compounds_all)  RelativeLayout idRlCompoundsAll;                       //选择小区
    @Bind(R.id.id_tv_currentCompounds)  TextView idTvCurrentCompounds;                      //当前小区
    //搜索区域
    @Bind(R.id.id_fl_all_layout)  FrameLayout idFlAllLayout;                                 //搜索布局
    @Bind(R.id.id_img_deleteImage)  ImageView idImgDeleteImage;                              //删除输入关键字
    @Bind(R.id.id_ll_search_all)  LinearLayout idLlSearchAll;                                //总搜索的Ll布局
    @Bind(R.id.id_edit_keyword)  EditText idEditKeyword;                                     //输入搜索关键字
    @Bind(R.id.id_ll_search_child)  LinearLayout idLlSearchChild;                            //子搜索的Ll布局
    //部门/员工
    @Bind(R.id.id_recycler_dept)  RecyclerView idRecyclerDept;                       //部门
    @Bind(R.id.id_recycler_employee)  RecyclerView idRecyclerEmployee;               //员工

    private DeptRecyclerAdapter deptAdapter;
    private SelectEmployeeRecyclerAdapter employeeAdapter;
    /**
     * Shared with deptAdapter and refilled in place before notifyDataSetChanged, so the adapter
     * keeps seeing it; reassigning the field would detach the adapter.
     */
    private List<DepartmentTypeBean> departments = new ArrayList<DepartmentTypeBean>();
    /**
     * Same in-place contract as departments, here with employeeAdapter; the position passed to the
     * child-click listener indexes this list.
     */
    private List<DistributionEmployeeBean> employees = new ArrayList<DistributionEmployeeBean>();
    private UserBean bindUser;
    /**
     * Null when no compound is bound; init and the event handler then skip loading departments,
     * and the keyword watcher skips employee queries.
     */
    private CompoundsBean bindCompounds;
    //已选员工，以员工ID为键
    private ArrayMap<String,DistributionEmployeeBean> selectedEmployees = new ArrayMap<String,DistributionEmployeeBean>();

    /**
     * 描述：按单选分配，结果返回
     * @param activity
     */
    public static void startActivityForResultBySingle(Activity activity) {
        Intent intent = new Intent(activity, SelectEmployeeActivity.class);
        // Value 1 selects single mode; isMultiSelect tests only for 0, so 1 and a missing extra
        // (read as -1) both mean single.
        intent.putExtra("selectMethod", 1);
        // The caller receives the picked employee in onActivityResult under request code 41.
        activity.startActivityForResult(intent, 41);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds views, and binding must precede init and
        // setListener, which use those views.
        setContentView(R.layout.ct_activity_select_employee);
        activity = this;
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive Integer events; onDestroy unregisters to
        // pair with it.
        CtUtil.registerEventBus(this);
        initTitleNavBar();
        findViewById();
        init();
        setListener();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        idEditKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: only the delete icon is hidden and no
                // request is sent, so the list keeps its last results.
                if (s.toString().trim().length() == 0) {
                    idImgDeleteImage.setVisibility(View.GONE);
                } else {
                    //把之前当前的请求关闭
                    BaseApplication.getInstance().cancelPendingRequests(activity);
                    // The search is limited to the department currently selected in deptAdapter;
                    // with no selection or no bound compound nothing loads, yet the delete icon is
                    // still shown.
                    DepartmentTypeBean deptBean = deptAdapter.getmCurrentSelectPositionBean();
                    if (deptBean != null && bindCompounds != null) {
                        loadEmployees(bindCompounds.getId(),s.toString().trim(),deptBean.getId());
                    }
                    idImgDeleteImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_meetingUpdateEmployeeText);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        idEditKeyword.setHint(R.string.ct_distributionEmployeeHint_text);
        // Bound data is read first so bindCompounds is available for loadDepartments and, in multi
        // mode, selectedEmployees is filled before the employee adapter receives it.
        initBindData();
        initRecyclerViews();
        if (bindCompounds != null) {
            loadDepartments(bindCompounds.getId());
        }
    }

    /**
     * 描述：读取绑定的用户和小区
     */
    private void initBindData() {
        bindUser = CtUtil.getBindUserBean(activity);
        bindCompounds = CtUtil.getBindCompoundsBean(activity,bindUser);
        if(bindCompounds != null){
            // Label text is prefixed to the compound name to form the header line.
            idTvCurrentCompounds.setText(getResources().getString(R.string.ct_current_bind_compounds_text) + bindCompounds.getName());
        }
        initExistEmployees();
    }

    private void initExistEmployees() {
        if(isMultiSelect()){
            showRightTxtBtn(getResources().getString(R.string.ct_selectOTxt));
            // Multi mode requires the caller to pass existEmployeeList, since the loop iterates it
            // directly.
            List<DistributionEmployeeBean> existEmployees = getIntent().getParcelableArrayListExtra("existEmployeeList");
            selectedEmployees.clear();
            for (DistributionEmployeeBean distribu : existEmployees) {
                // Keyed by employee id, so duplicates in the incoming list collapse to one entry
                // and the later one wins.
                selectedEmployees.put(distribu.getId(),distribu);
            }
        }
    }

    private boolean isMultiSelect() {
        // Only 0 means multi-select; any other value, including the -1 default, means single.
        return getIntent().getIntExtra("selectMethod", -1) == 0;
    }

    private void initRecyclerViews() {
        //部门
        idRecyclerDept.setLayoutManager(new LinearLayoutManager(activity));
        idRecyclerDept.setItemAnimator(new DefaultItemAnimator());
        deptAdapter = new DeptRecyclerAdapter(activity, departments,0);
        deptAdapter.setmOnItemClickListenerI(new DeptRecyclerAdapter.OnItemClickListenerI() {
            @Override
            public void onItemClickListener(int position, DepartmentTypeBean deptBean) {
                // Clearing the text triggers afterTextChanged, which for empty text only hides the
                // icon, so the following call is the only load for this click.
                idEditKeyword.setText("");
                // A department click loads all of its employees, because the keyword is null.
                loadEmployees(bindCompounds.getId(),null,deptBean.getId());
            }
        });
        idRecyclerDept.setAdapter(deptAdapter);
        //员工
        idRecyclerEmployee.setLayoutManager(new LinearLayoutManager(activity));
        idRecyclerEmployee.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the mode and the selectedEmployees map, whose values
        // HandleRightNavBtn later returns.
        employeeAdapter = new SelectEmployeeRecyclerAdapter(employees,isMultiSelect(),selectedEmployees);
        idRecyclerEmployee.setAdapter(employeeAdapter);
        employeeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The employee at the clicked position is returned as a Parcelable extra under the
                // key DistributionEmployeeBean.
                intent.putExtra("DistributionEmployeeBean", (Parcelable) employees.get(position));
                setResult(Activity.RESULT_OK, intent);
                // Closing goes through ActivityCollector rather than calling finish directly.
                ActivityCollector.newInStance().finishActivity();
            }
        });
    }

    @Override
    protected void HandleRightNavBtn() {
        // Rapid repeat taps are ignored, so the result is built and set only once per press.
        if(!CtUtil.isFastDoubleClick()){
            // The values are copied into an ArrayList because putParcelableArrayListExtra takes
            // one; the order follows the map's iteration, not the order of selection.
            ArrayList<DistributionEmployeeBean> existEmployees = new ArrayList<DistributionEmployeeBean>();
            for (DistributionEmployeeBean distribu : selectedEmployees.values()) {
                existEmployees.add(distribu);
            }
            Intent intent = new Intent();
            // The result uses the same key, existEmployeeList, that initExistEmployees reads, so
            // the caller can pass it straight back on the next launch.
            intent.putParcelableArrayListExtra("existEmployeeList",existEmployees);
            setResult(Activity.RESULT_OK, intent);
            ActivityCollector.newInStance().finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    @OnClick( {R.id.id_rl_compounds_all, R.id.id_img_deleteImage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_rl_compounds_all:        //选择小区
                // The compound list is started without a result; the rebinding comes back as an
                // event that onEventMainThread handles.
                startActivity(new Intent(activity, BindCompoundsListActivity.class));
                break;
            case R.id.id_img_deleteImage:         //删除搜索框内容
                idEditKeyword.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called by the event bus on the main thread for each posted Integer; values other than 24 are
     * ignored.
     */
    public void onEventMainThread(Integer integer) {
        switch (integer){
            case 24:                //绑定小区后
                // Rereads the user and compound; in multi mode this also resets selectedEmployees
                // from the original intent extra.
                initBindData();
                if (bindCompounds != null) {
                    loadDepartments(bindCompounds.getId());     //加载部门
                }
                // Clearing the keyword hides the delete icon; the employee reload comes from the
                // department response instead.
                idEditKeyword.setText("");                  //清空搜索框
                break;

            default:
                break;
        }
    }

    /**
     * 描述：获取小区所有部门
     */
    private void loadDepartments(final String compoundsId) {
        // A net_mode of 0 is treated as offline: the toast is shown, any progress dialog is
        // dismissed and no request is queued.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        //组装参数
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("compoundsId",compoundsId);
        String url_1 = "http://203.0.113.7:8080/YGJ/deptAction!getAllDepts.action?async=y&";
        JsonObjectDefaultGetRequest jsonObjectRequest = new JsonObjectDefaultGetRequest(url_1, paramsMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            private void handleResponse(JSONObject jsonObject) {
                try {
                    // The code arrives as a string; a non-numeric or missing value throws, which
                    // the catch below only prints.
                    switch (Integer.valueOf(jsonObject.getString("code"))) {
                        case -1:    //登录失效
                            // On an expired session the user logs in again, then the callback
                            // repeats this load with the same compoundsId.
                            RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener(){
                                @Override
                                public void beginRequest() {
                                    loadDepartments(compoundsId);
                                }
                            });
                            break;
                        case 0:
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                            break;
                        case 1:
                            dismissProgressDialog();
                            // Employees are cleared too, because they belonged to a department of
                            // the previous list.
                            employees.clear();
                            departments.clear();
                            List<DepartmentTypeBean> newDepartments = DepartmentTypeBean.formatDepartListData(jsonObject.toString());
                            // An empty parse result leaves both lists empty and the views cleared.
                            if (newDepartments.size() > 0) {
                                departments.addAll(newDepartments);
                            }
                            deptAdapter.notifyDataSetChanged();
                            employeeAdapter.notifyDataSetChanged();
                            //加载该小区员工
                            DepartmentTypeBean deptBean = deptAdapter.getmCurrentSelectPositionBean();
                            if(deptBean != null){
                                loadEmployees(bindCompounds.getId(), null, deptBean.getId());
                            }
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
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d("CtAddContactActivity", "获取部门列表VolleyError------" + volleyError.getMessage());
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        // Queued with this activity as tag, so the keyword watcher's cancellation also drops a
        // pending department load.
        BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest, activity);

    }

    /**
     * 描述：根据小区ID，部门ID，关键字加载小区内员工
     */
    private void loadEmployees(final String compoundsId,final String keyword,final String dept) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        //组装参数
        Map<String, String> paramsMap = new HashMap<String, String>();
        // A fixed bid value goes with every employee query.
        paramsMap.put("bid", "5");
        paramsMap.put("compoundsId",compoundsId);
        // Null when a whole department is loaded; otherwise the trimmed keyword from the search
        // box.
        paramsMap.put("name",keyword);
        paramsMap.put("dept",dept);
        String url_1 = "http://203.0.113.7:8080/YGJ/employeeAction!getEmployeesByUncertainName.action?async=y&";
        JsonObjectDefaultGetRequest jsonObjectRequest = new JsonObjectDefaultGetRequest(url_1, paramsMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            private void handleResponse(JSONObject jsonObject) {
                try {
                    switch (Integer.valueOf(jsonObject.getString("code"))) {
                        case -1:    //登录失效
                            RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener(){
                                @Override
                                public void beginRequest() {
                                    // The retry reuses the three captured arguments, so it repeats
                                    // the same search after logging in again.
                                    loadEmployees(compoundsId,keyword,dept);
                                }
                            });
                            break;
                        case 0:
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                            break;
                        case 1:
                            dismissProgressDialog();
                            // The list is replaced wholesale rather than merged, so each response
                            // shows only its own results.
                            employees.clear();
                            List<DistributionEmployeeBean> newEmployees = DistributionEmployeeBean.formatDistributionListData(jsonObject.toString());
                            if (newEmployees.size() > 0) {
                                employees.addAll(newEmployees);
                            }
                            employeeAdapter.notifyDataSetChanged();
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
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        // Tagged with this activity, so the next keyword change cancels this query if it is still
        // pending.
        BaseApplication.getInstance().addToRequestQueue(jsonObjectRequest, activity);
    }
}
