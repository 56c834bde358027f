/*
 * Shows the task tab as a list of eleven ticket groups, each with a count fetched from the server.
 * The counts load one request at a time. Each successful response stores its count at requestIndex
 * and fires the request for the next index, so requestIndex is the shared cursor through the
 * parallel arrays. When the last count arrives, the list is enabled, the rows get their numbers,
 * and the sum of the five pending groups drives the wait badge on the host activity's indicator.
 * Refresh, and onResume while curIndicator is 1, call cancelPendingRequests for this fragment and
 * restart from index 0.
 */
package com.velviro.base.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseApplication;
import com.velviro.base.BaseFragment;
import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.adapter.TaskAdapter;
import com.velviro.base.ui.bean.TaskViewBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.task.activity.TaskListActivity;
import com.velviro.task.bean.TicketReportCategories;
import com.velviro.task.bean.TicketReportStatus;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = TaskFragment.class.getSimpleName();
	private CtMainActivity activity;
	private Resources resources;
	private View rootView;
	private ListView taskListView;
	private TaskAdapter taskAdapter;

	private UserBean userBean;
	/**
	 * Titles, categories, statuses and icons are parallel arrays of 11 entries, and taskCounts[i]
	 * holds the count for row i. Rows 0 to 4 are pending, row 5 is in progress and rows 6 to 10
	 * are processed.
	 */
	private String[] taskTitles = {
		"未分配的工单","未执行的工单","未验收的工单","未监督的工单","未回访的工单", // 未处理的工单
		"执行中的工单", // 处理中的工单
		"已分配的工单","已执行的工单","已验收的工单","已监督的工单","已回访的工单" // 已处理的工单
	};
	String[] taskCategories = {
		TicketReportCategories.DISPATCH.getValue(), // 未分配的工单
		TicketReportCategories.EXECUTION.getValue(), // 未执行的工单
		TicketReportCategories.CHECKING.getValue(), // 未验收的工单
		TicketReportCategories.SUPERVISION.getValue(), // 未监督的工单
		TicketReportCategories.RETURNVISIT.getValue(), // 未回访的工单

		TicketReportCategories.EXECUTION.getValue(), // 执行中的工单

		TicketReportCategories.DISPATCH.getValue(), // 已分配的工单
		TicketReportCategories.EXECUTION.getValue(), // 已执行的工单
		TicketReportCategories.CHECKING.getValue(), // 已验收的工单
		TicketReportCategories.SUPERVISION.getValue(), // 已监督的工单
		TicketReportCategories.RETURNVISIT.getValue() // 已回访的工单
	};

	/**
	 * Category plus status form the query for one row; for example rows 1 and 7 both use EXECUTION
	 * and differ only by UNTREATED versus PROCESSED.
	 */
	String[] taskStatuses = {
		TicketReportStatus.UNTREATED.getValue(), // 未分配的工单
		TicketReportStatus.UNTREATED.getValue(), // 未执行的工单
		TicketReportStatus.UNTREATED.getValue(), // 未验收的工单
		TicketReportStatus.UNTREATED.getValue(), // 未监督的工单
		TicketReportStatus.UNTREATED.getValue(), // 未回访的工单

		TicketReportStatus.TREATMENT.getValue(), // 执行中的工单
		
		TicketReportStatus.PROCESSED.getValue(), // 已分配的工单
		TicketReportStatus.PROCESSED.getValue(), // 已执行的工单
		TicketReportStatus.PROCESSED.getValue(), // 已验收的工单
		TicketReportStatus.PROCESSED.getValue(), // 已监督的工单
		TicketReportStatus.PROCESSED.getValue() // 已回访的工单
	};

	private int[] taskIcons = {
		R.drawable.b1,R.drawable.b2,R.drawable.b3,R.drawable.b4,R.drawable.b5,
		R.drawable.b6,R.drawable.b7,R.drawable.b8,R.drawable.b9,R.drawable.b10,
		R.drawable.b11
	};
	/**
	 * Filled by the request chain; until their response arrives entries are null, so the first
	 * rows built in initData carry null counts.
	 */
	private String[] taskCounts = new String[11];
	private List<TaskViewBean> taskBeans = new ArrayList<TaskViewBean>();
	/**
	 * Index of the row whose count is being requested; it advances only on a code 1 response and
	 * is reset to 0 by refresh and resume.
	 */
	private int requestIndex = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ct_fragment_task, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = (CtMainActivity) getActivity();
		resources = activity.getResources();
		initTitleNavBar(rootView);
		findViewById();
		setListener();
		initData();
	}
	
	@Override
	protected void findViewById() {
		taskListView = (ListView) rootView.findViewById(R.id.ct_task_lv);
	}

	@Override
	protected void setListener() {
		taskListView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		mTitleTextView.setText(R.string.ct_task_tab_text);
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
		showRightNavaBtn(R.drawable.ct_btn_refresh);
		showRightTxtBtn(activity.getResources().getString(R.string.ct_refresh_text));
		userBean = CtUtil.getBindUserBean(activity);

		taskBeans.clear();
		for(int i =0;i<taskIcons.length;i++){
			TaskViewBean bean = new TaskViewBean();
			bean.setFunctionPics(taskIcons[i]);
			bean.setFunctionName(taskTitles[i]);
			bean.setNum(taskCounts[i]);
			// -1 is the default flag, and rows 6 to 10 keep it because none of the branches below
			// match them.
			bean.setIsCanShowView(-1);
			bean.setFunctionCategories(taskCategories[i]);
			bean.setFunctionStatus(taskStatuses[i]);
			// Titles pick the flag: row 0 gets 0, row 1 gets 2, row 5 gets 1, and the other titles
			// starting with 未 (rows 2 to 4) get 1.
			if(taskTitles[i].equals(taskTitles[0])){
				bean.setIsCanShowView(0);
			}else if(taskTitles[i].equals(taskTitles[1])){
				bean.setIsCanShowView(2);
			}else if(taskTitles[i].equals(taskTitles[5])){
				bean.setIsCanShowView(1);
			}else if(bean.getIsCanShowView() == -1 && taskTitles[i].indexOf("未") == 0){
				bean.setIsCanShowView(1);
			}
			taskBeans.add(bean);
		}
		
		taskAdapter = new TaskAdapter(activity, taskBeans);
        taskListView.setAdapter(taskAdapter);
        // The list stays disabled until all eleven counts are in, so rows cannot be opened while
        // counts are still missing.
        taskListView.setEnabled(false);
        loadTaskCounts(taskCategories[requestIndex], taskStatuses[requestIndex]);
	}

	/**
	 * True for the five pending titles, rows 0 to 4. Matching is by title text, so these rows are
	 * found through getFunctionName rather than by position.
	 */
	private boolean isPendingTitle(String title){
		return taskTitles[0].equals(title) || taskTitles[1].equals(title) || taskTitles[2].equals(title)
			|| taskTitles[3].equals(title) || taskTitles[4].equals(title);
	}
	private void loadTaskCounts (String reportCategories, String status) {
		  // With net_mode 0 no request is sent; the progress dialog is dismissed and the refresh
		  // button re-enabled so the user can retry.
		  if (GlobalVariables.net_mode == 0) {
	        	ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
	        	dismissProgressDialog();
				mBtnNavRight.setClickable(true);
	        	return;
	        }
	        Map<String, String> param = new HashMap<String, String>();
			param.put("reportCategories", reportCategories);
			param.put("status", status);
			// userBean is read in initData, so initData must run before any load.
			param.put("employeeId", userBean.getId());
	        JsonObjectDefaultGetRequest mJsonObjRequest = new JsonObjectDefaultGetRequest("http://203.0.113.10:8080/YGJ/getTicketsCountsByCategoriesAndStatus.action?async=y&",
	        		param,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}

					public void handleResponse(JSONObject response) {
						try {	
							// code arrives as a string and is parsed. On -1, a re-login runs and
							// then the same index is retried, since requestIndex has not moved. On
							// 0, the dialog closes with an error toast. On 1, the count is stored.
							// Any other code does nothing.
							int code = Integer.valueOf(response.getString("code"));	
							switch(code){
							case -1:
								RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener(){
									@Override
									public void beginRequest() {
										loadTaskCounts(taskCategories[requestIndex], taskStatuses[requestIndex]);
									}});
								break;
							case 0:
								dismissProgressDialog();
								mBtnNavRight.setClickable(true);
								ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
								break;
							case 1:
								JSONObject resultObj = response.getJSONObject("result");
								// Falls back to "0" when result is null.
								String totalCounts = "0";
								if(resultObj != null){
									totalCounts = resultObj.getString("totalCounts");
								}
								taskCounts[requestIndex] = totalCounts;
								requestIndex ++;
								// The next request fires before the completion check. On the
								// eleventh response requestIndex becomes 11, so no request is sent
								// and the block below runs once.
								if(requestIndex < taskCategories.length){
									loadTaskCounts(taskCategories[requestIndex], taskStatuses[requestIndex]);
								}
								if(requestIndex == 11){
									dismissProgressDialog();
									mBtnNavRight.setClickable(true);
									taskListView.setEnabled(true);

									// Example: pending counts 2, 0, 3, 0, 1 sum to 6, so the badge
									// shows "6"; if they sum to zero the badge is hidden.
									int pendingNums = 0;
									for(int i = 0; i< taskBeans.size(); i++){
										TaskViewBean taskBean = taskBeans.get(i);
										taskBean.setNum(taskCounts[i]);
										if(isPendingTitle(taskBean.getFunctionName())){
											pendingNums += Integer.parseInt(taskBean.getNum());
										}
							        }
							        //未处理的工单数大于0设置待办事项
									if(pendingNums>0){
										activity.mIndicator.getIdTvWaitDealNum().setVisibility(View.VISIBLE);
										activity.mIndicator.setIdTvWaitDealNumText(pendingNums + "");
									}else{
										activity.mIndicator.getIdTvWaitDealNum().setVisibility(View.GONE);
									}
									taskAdapter.notifyDataSetChanged();
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError stringRequest) {
						// A network error ends the chain at the current index and re-enables the
						// button so that refresh can restart from 0.
						LogUtils.d(TAG, "VolleyError------" + stringRequest.getMessage());
						mBtnNavRight.setClickable(true);
						dismissProgressDialog();
						ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
					}
				});

	        BaseApplication.getInstance()
					.addToRequestQueue(mJsonObjRequest, TaskFragment.this);
	}

	@Override
	protected void HandleLeftNavBtn() {
		// The fast double click check drops a repeated tap so onIndicateMain is not called twice.
		if (!CtUtil.isFastDoubleClick()) {
			activity.onIndicateMain(4);
		}
	}
	
	@Override
	protected void HandleRightNavBtn() {
		if (!CtUtil.isFastDoubleClick()) {
			// The dialog stays up until completion, code 0, an error response or no network
			// dismisses it.
			loadProgressDialog("正在加载");
			mBtnNavRight.setClickable(false);
			// Refresh restarts from index 0 with the button disabled, dropping a chain still in
			// flight. Completion, an error response or no network re-enables it.
			BaseApplication.getInstance().cancelPendingRequests(TaskFragment.this);
			requestIndex = 0;
			loadTaskCounts(taskCategories[requestIndex], taskStatuses[requestIndex]);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (!CtUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(taskBeans != null){
			// position maps straight to taskBeans, the same list the adapter was built from in
			// initData.
			TaskViewBean taskBean = taskBeans.get(position);
			if(taskBean != null){
				Intent intent = new Intent(activity, TaskListActivity.class);
				// The whole bean, including its category and status, goes to TaskListActivity
				// under the key taskView_obj.
				intent.putExtra("taskView_obj", taskBean);
				startActivity(intent);
			}
		}
	}


	@Override
	public void onResume() {
		LogUtils.d(TAG, "onresume");
		// Resume reloads only while curIndicator is 1. It repeats the refresh steps, so a chain
		// already started by initData is cancelled and restarted from index 0.
		if(GlobalVariables.curIndicator == 1){
			loadProgressDialog("正在加载");
			mBtnNavRight.setClickable(false);
			BaseApplication.getInstance().cancelPendingRequests(TaskFragment.this);
			requestIndex = 0;
			loadTaskCounts(taskCategories[requestIndex], taskStatuses[requestIndex]);
		}
	  super.onResume();
	}
}
