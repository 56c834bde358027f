/*
 * Lets the user pick employees, one per role, for one or more work tickets, then either sends the
 * assignment to the server or hands it back to the calling screen. init reads the intent extras
 * and starts loadDepartments. When the departments arrive, employees are loaded for the adapter's
 * currently selected department. Tapping a department or typing a keyword reloads the employee
 * list. Tapping a role button on an employee row stores a category-to-employee-ID pair in
 * selectedEmployees and shows the name in the matching summary field. The right nav button turns
 * that map into JSON, and all three server calls handle code -1 by logging in again and retrying,
 * 0 with an error toast, and 1 as success.
 */
package com.velviro.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.DepartmentTypeBean;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.task.adapter.DeptRecyclerAdapter;
import com.velviro.task.bean.DistributeInfoBean;
import com.velviro.task.bean.TicketReportCategories;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 工单分配
 */
public class DistributionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed to LogUtils when the commit payload is logged and when a submit request fails.
     */
    private static final String logTag = DistributionActivity.class.getSimpleName();
    @Bind(R.id.id_edit_keyword)
    EditText idEditKeyword;
    @Bind(R.id.id_img_deleteImage)
    ImageView idImgDeleteImage;
    @Bind(R.id.id_recycler_dept)
    RecyclerView idRecyclerDept;
    @Bind(R.id.id_recycler_employee)
    RecyclerView idRecyclerEmployee;
    @Bind(R.id.id_tv_selected_employee)
    TextView idTvSelectedEmployee;
    @Bind(R.id.id_tv_selected_acceptance)
    TextView idTvSelectedAcceptance;
    @Bind(R.id.id_tv_selected_supervision)
    TextView idTvSelectedSupervision;
    @Bind(R.id.id_tv_selected_returnvisit)
    TextView idTvSelectedReturnvisit;
    /**
     * Read from the "fromCasuallyPhoto" extra; when true, committing returns the JSON to the
     * caller through setResult and sends no request.
     */
    private boolean fromCasuallyPhoto;
    /**
     * Kept so the anonymous listeners can use this instance as Context and as request tag, since
     * inside them `this` is the listener.
     */
    private DistributionActivity activity;
    private UserBean bindUser;
    /**
     * The same list object is given to deptAdapter, so loadDepartments can append to it and call
     * notifyDataSetChanged without building a new adapter.
     */
    private List<DepartmentTypeBean> departments = new ArrayList<>();
    private DeptRecyclerAdapter deptAdapter;

    /**
     * The same list object is held by employeeAdapter; loadEmployees clears and refills it in
     * place.
     */
    private List<DistributionEmployeeBean> employees = new ArrayList<>();
    private EmployeeRecyclerAdapter employeeAdapter;


    private CompoundsBean bindCompounds;//用户绑定的楼盘
    /**
     * Keys are TicketReportCategories values and values are employee ID strings. Picking again for
     * the same category replaces the earlier pick, so each role holds at most one employee. Both
     * strings must parse as int when committing.
     */
    private Map<String, String> selectedEmployees = new HashMap<>(4);//工单类别 -> 员工ID（执行人、验收人、督导人、回访人）

    /**
     * Read from the "selectIDS" extra and sent unchanged as the ticketIds parameter; it is null
     * when the extra is absent.
     */
    private String selectedTicketIds;//选择的工单服务单号

    /**
     * Read from the "boolean_onlyReceiver" extra, default false; it hides the other three roles
     * both in the summary area and in every employee row.
     */
    private boolean onlyReceiver;//分配工单时，只需要 执行人

    @Bind(R.id.id_ll_selected_employee_all)
    LinearLayout idLlSelectedEmployeeAll;
    @Bind(R.id.id_ll_selected_acceptance_all)
    LinearLayout idLlSelectedAcceptanceAll;
    @Bind(R.id.id_ll_selected_supervision_all)
    LinearLayout idLlSelectedSupervisionAll;
    @Bind(R.id.id_ll_selected_returnvisit_all)
    LinearLayout idLlSelectedReturnvisitAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_distribution);
        // Must run before init and setListener, because both use the bound views.
        ButterKnife.bind(this);
        // Set before init, which passes it to the adapters and requests.
        activity = this;
        initTitleNavBar();
        findViewById();
        init();
        setListener();
    }

    /**
     * Left empty; the views are bound by ButterKnife.bind in onCreate.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        //监听输入框内容的变化，按关键字搜索员工
        idEditKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only text only hides the clear icon and sends no request.
                // That is why clearing the keyword on a department tap does not start a second
                // search.
                if (s.toString().trim().length() == 0) {
                    idImgDeleteImage.setVisibility(View.GONE);
                } else {
                    // Cancels every request tagged with this activity, so only the reply for the
                    // latest keyword is delivered. A pending department or submit request carries
                    // the same tag and is cancelled too.
                    BaseApplication.getInstance().cancelPendingRequests(activity);
                    // The search is limited to the highlighted department. If none is selected,
                    // for example before departments have loaded, no request is sent, but the
                    // clear icon is still shown.
                    DepartmentTypeBean bean = deptAdapter.getmCurrentSelectPositionBean();
                    if (bean != null) {
                        loadEmployees(bindCompounds.getId(), s.toString().trim(), bean.getId());
                    }
                    idImgDeleteImage.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_distribution_hint_two_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(getResources().getString(R.string.ct_distributionCommit_text));
        // These tags act as "chosen" flags; HandleRightNavBtn casts the executor's tag to boolean
        // and reads only that one.
        idTvSelectedEmployee.setTag(false);
        idTvSelectedAcceptance.setTag(false);

        idEditKeyword.setHint(R.string.ct_distributionEmployeeHint_text);

        Intent intent = getIntent();
        if (intent != null) {
            selectedTicketIds = intent.getStringExtra("selectIDS");
            onlyReceiver = intent.getBooleanExtra("boolean_onlyReceiver", false);
            fromCasuallyPhoto = intent.getBooleanExtra("fromCasuallyPhoto", false);
        }
        // Only the summary rows are hidden here; the matching buttons in each employee row are
        // hidden in onBindViewHolder.
        if (onlyReceiver) {
            //只选择执行人
            idLlSelectedAcceptanceAll.setVisibility(View.GONE);
            idLlSelectedSupervisionAll.setVisibility(View.GONE);
            idLlSelectedReturnvisitAll.setVisibility(View.GONE);
        }
        // Dismissed by any coded reply from the department or employee request, by their error
        // listeners, or by the no-network branch.
        loadProgressDialog("正在加载,请稍后");
        bindUser = CtUtil.getBindUserBean(activity);
        // Every request uses this compound's ID, so it must be set before loadDepartments and
        // before any department tap.
        bindCompounds = CtUtil.getBindCompoundsBean(activity, bindUser);

        //部门列表展示
        idRecyclerDept.setLayoutManager(new LinearLayoutManager(activity));
        idRecyclerDept.setItemAnimator(new DefaultItemAnimator());

        deptAdapter = new DeptRecyclerAdapter(activity, departments, 0);
        deptAdapter.setmOnItemClickListenerI(new DeptRecyclerAdapter.OnItemClickListenerI() {
            @Override
            public void onItemClickListener(int pos, DepartmentTypeBean departmentTypeBean) {
                // Clearing the keyword first does not fire its own search, because empty text is
                // ignored by the watcher. Only the department listing below runs.
                idEditKeyword.setText("");
                // A null name asks for every employee of the department rather than a keyword
                // match.
                loadEmployees(bindCompounds.getId(), null, departmentTypeBean.getId());
            }
        });

        idRecyclerDept.setAdapter(deptAdapter);

        //员工列表展示
        idRecyclerEmployee.setLayoutManager(new LinearLayoutManager(activity));
        idRecyclerEmployee.setItemAnimator(new DefaultItemAnimator());

        employeeAdapter = new EmployeeRecyclerAdapter(activity, employees);
        idRecyclerEmployee.setAdapter(employeeAdapter);

        // Called last so both adapters exist before the reply can arrive.
        loadDepartments(bindCompounds.getId());
    }

    @Override
    protected void HandleRightNavBtn() {
        // Only the executor is required; acceptance, supervision and return visit may stay
        // unpicked.
        if (!(boolean) idTvSelectedEmployee.getTag()) {
            ToastUtils.showOnceToast(activity, R.string.ct_distributionChooseSelectedEmployee_text);
        } else {
            loadProgressDialog("正在加载");
            // Each map entry becomes a DistributeInfoBean, and each bean is turned into its own
            // JSON string. The list of those strings is then passed to GsonUtil.toJson again, so
            // the payload is one encoding nested inside another. Entry order follows HashMap
            // iteration, not the order in which the roles were picked.
            List<String> jsonInfos = new ArrayList<>();
            for (Map.Entry<String, String> entry : selectedEmployees.entrySet()) {
                DistributeInfoBean infoBean = new DistributeInfoBean();
                // Key and ID must be numeric strings, or Integer.parseInt throws
                // NumberFormatException.
                infoBean.setCategories(Integer.parseInt(entry.getKey()));
                infoBean.setEmployeeId(Integer.parseInt(entry.getValue()));
                String jsonInfo = GsonUtil.toJson(infoBean);
                jsonInfos.add(jsonInfo);
            }
            String distributeInfos = GsonUtil.toJson(jsonInfos);
            LogUtils.d(logTag, "提交的json数据为" + distributeInfos + "\n" + selectedTicketIds);
            // Hands the payload back to the caller with RESULT_OK and finishes through
            // ActivityCollector; the ticket IDs are not part of this result.
            if (fromCasuallyPhoto) {
                Intent intent = new Intent();
                intent.putExtra("distributeInfos", distributeInfos);
                setResult(RESULT_OK, intent);
                ActivityCollector.newInStance().finishActivity();
            } else {
                submitDistribution(distributeInfos);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.id_img_deleteImage})
    @Override
    public void onClick(View v) {
        // Ignores a second tap that comes too soon after the first, as judged by CtUtil.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_img_deleteImage:
                // Setting empty text triggers afterTextChanged, which hides this icon again.
                idEditKeyword.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 加载楼盘下部门信息
     */
    private void loadDepartments(final String compoundsId) {
        // A net_mode of 0 is treated as offline: a toast is shown, the dialog is dismissed and no
        // request is queued.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("compoundsId", compoundsId);
            JsonObjectDefaultGetRequest myRequest = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/deptAction!getAllDepts.action?async=y&", mapParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleResponse(response);
                        }

                        public void handleResponse(JSONObject response) {
                            try {
                                // A missing or non-numeric code throws here; the catch below only
                                // prints it, and nothing else happens.
                                int serverReturnCode = Integer.valueOf(response
                                        .getString("code"));
                                switch (serverReturnCode) {
                                    case -1:
                                        // On -1 the session is renewed through RequestManage, and
                                        // beginRequest repeats the same call with the same
                                        // compound ID.
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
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
                                        //清空员工数据，填充部门数据
                                        employees.clear();
                                        List<DepartmentTypeBean> allLists = DepartmentTypeBean.formatDepartListData(response.toString());
                                        if (allLists.size() > 0) {
                                            // Departments are appended to the shared list that
                                            // deptAdapter shows.
                                            departments.addAll(allLists);
                                        }
                                        deptAdapter.notifyDataSetChanged();
                                        // The adapter's current selection decides which
                                        // department's employees load first.
                                        DepartmentTypeBean bean = deptAdapter.getmCurrentSelectPositionBean();
                                        if (bean != null) {
                                            loadEmployees(bindCompounds.getId(), null, bean.getId());
                                        }
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // Tagged with this activity so the keyword watcher's cancelPendingRequests(activity)
            // can cancel it.
            BaseApplication.getInstance().addToRequestQueue(myRequest, this);
        }

    }

    /**
     * 加载员工信息
     */
    private void loadEmployees(final String compoundsId, final String name, final String dept) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("bid", "5");
            mapParams.put("compoundsId", compoundsId);
            // Null when listing a whole department; dept is the department's ID from
            // DepartmentTypeBean.
            mapParams.put("name", name);
            mapParams.put("dept", dept);
            JsonObjectDefaultGetRequest myRequest = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/employeeAction!getEmployeesByUncertainName.action?async=y&", mapParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleResponse(response);
                        }

                        public void handleResponse(JSONObject response) {
                            try {
                                int serverReturnCode = Integer.valueOf(response
                                        .getString("code"));
                                switch (serverReturnCode) {
                                    case -1:
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                // After a new login, the search repeats with the
                                                // same compound, keyword and department.
                                                loadEmployees(compoundsId, name, dept);
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        // Each successful reply replaces the whole list, so an
                                        // empty result leaves the list empty.
                                        employees.clear();
                                        //填充员工数据
                                        List<DistributionEmployeeBean> allLists = DistributionEmployeeBean.formatDistributionListData(response.toString());
                                        if (allLists.size() > 0) {
                                            employees.addAll(allLists);
                                        }
                                        employeeAdapter.notifyDataSetChanged();
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // Shares the activity tag, so a newer keyword search cancels this one before it is
            // delivered.
            BaseApplication.getInstance().addToRequestQueue(myRequest, this);
        }
    }

    /**
     * 提交工单分配
     */
    private void submitDistribution(final String distributeInfos) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> mapParams = new HashMap<>();
            // The nested JSON string built in HandleRightNavBtn goes in as one parameter, next to
            // the ticket IDs.
            mapParams.put("distributeInfos", distributeInfos);
            mapParams.put("ticketIds", selectedTicketIds);
            JsonObjectDefaultGetRequest myRequest = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/distributeTickets.action?async=y&", mapParams,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleResponse(response);
                        }

                        public void handleResponse(JSONObject response) {
                            try {
                                int serverReturnCode = Integer.valueOf(response
                                        .getString("code"));
                                switch (serverReturnCode) {
                                    case -1:
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                // The retry reuses the payload already built, so
                                                // choices made after the first attempt are not
                                                // included.
                                                submitDistribution(distributeInfos);
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        ToastUtils.showShortToast(activity, "分配成功");
                                        // If CtMainActivity is already in the task,
                                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
                                        // it, this one included.
                                        Intent intent = new Intent(activity, CtMainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        activity.startActivity(intent);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logged only for submit failures; the user gets the same busy toast as in the
                    // other two calls.
                    LogUtils.d(logTag, "VolleyError------" + error.getMessage());
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(myRequest, this);
        }
    }


    /**
     * Non-static inner class so its click handlers can write straight into the activity's
     * selectedEmployees, read onlyReceiver and update the summary TextViews.
     */
    public class EmployeeRecyclerAdapter extends RecyclerView.Adapter<EmployeeRecyclerAdapter.ViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        /**
         * The same list instance as the activity's employees, which loadEmployees refills before
         * calling notifyDataSetChanged.
         */
        private List<DistributionEmployeeBean> employees;

        public EmployeeRecyclerAdapter(Context context, List<DistributionEmployeeBean> employees) {
            this.context = context;
            this.employees = employees;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.ct_item_listview_employee, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Indexes employees with the holder's adapter position rather than the position
            // parameter.
            int position2 = holder.getAdapterPosition();
            // Buttons are only ever hidden and never shown again; this is consistent because
            // onlyReceiver does not change while the activity lives.
            if (onlyReceiver) {
                //只选择执行人
                holder.itemAcceptanceTv.setVisibility(View.GONE);
                holder.itemSupervisionTv.setVisibility(View.GONE);
                holder.itemReturnvisitTv.setVisibility(View.GONE);
            }
            // Captured as final for the click handlers. Every bind sets new listeners, so a
            // recycled row never acts for the employee it showed before.
            final DistributionEmployeeBean item = employees.get(position2);

            holder.nameTv.setText(item.getName());

            holder.itemOrderTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces any earlier executor. Setting the tag to true is what lets the
                    // commit button go ahead.
                    selectedEmployees.put(TicketReportCategories.EXECUTION.getValue(), item.getId());
                    idTvSelectedEmployee.setText(item.getName());
                    idTvSelectedEmployee.setTag(true);
                }
            });

            holder.itemAcceptanceTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sets the acceptance tag too, although committing checks only the executor's
                    // tag.
                    selectedEmployees.put(TicketReportCategories.CHECKING.getValue(), item.getId());
                    idTvSelectedAcceptance.setText(item.getName());
                    idTvSelectedAcceptance.setTag(true);
                }
            });

            holder.itemSupervisionTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No tag is set for supervision or return visit; whether they were picked
                    // shows only in selectedEmployees.
                    selectedEmployees.put(TicketReportCategories.SUPERVISION.getValue(), item.getId());
                    idTvSelectedSupervision.setText(item.getName());
                }
            });

            holder.itemReturnvisitTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedEmployees.put(TicketReportCategories.RETURNVISIT.getValue(), item.getId());
                    idTvSelectedReturnvisit.setText(item.getName());
                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the adapter can be built before any data exists.
            return employees == null ? 0 : employees.size();

        }

        /**
         * Holds the row views bound by ButterKnife from ct_item_listview_employee; the ids used
         * here must exist in that layout.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.item_order_tv)
            TextView itemOrderTv;
            @Bind(R.id.item_acceptance_tv)
            TextView itemAcceptanceTv;
            @Bind(R.id.item_supervision_tv)
            TextView itemSupervisionTv;
            @Bind(R.id.item_returnvisit_tv)
            TextView itemReturnvisitTv;
            @Bind(R.id.name_tv)
            TextView nameTv;

            ViewHolder(View view) {
                super(view);
                // Binding on the row view, not the activity, so each holder gets its own row's
                // views.
                ButterKnife.bind(this, view);
            }

        }
    }
}
