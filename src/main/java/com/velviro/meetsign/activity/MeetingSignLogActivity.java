/*
 * Shows the sign-in records of one meeting. The meeting arrives in the launching Intent, and the
 * list adapter is bound over a shared list. The records are fetched once with a GET request keyed
 * by that meeting's id. A successful response is parsed into SignRecordBean objects and appended
 * to the list the adapter reads, and notifyDataSetChanged makes them appear. A code of -1 runs a
 * re-login through RequestManage and then repeats the same load, while no network, code 0 or a
 * request error closes the progress dialog and shows a toast.
 */
package com.velviro.meetsign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.meetsign.adapter.SignRecordListAdapter;
import com.velviro.meetsign.bean.QueryMeetingBean;
import com.velviro.meetsign.bean.SignRecordBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议签到记录Activity
 */

public class MeetingSignLogActivity extends BaseActivity
		implements PullToRefreshBase.OnRefreshListener<ListView> {

	// Activity上下文
	private MeetingSignLogActivity activityContext;
	private static final String TAG = MeetingSignLogActivity.class.getSimpleName();

	// 刷新列表
	@Bind(R.id.id_refresh_listview)
	PullToRefreshListView idRefreshListview;

	// 会议签到
	private List<SignRecordBean> signRecords = new ArrayList<SignRecordBean>();
	/**
	 * Created in init over signRecords, so records appended to that same list instance become
	 * visible after notifyDataSetChanged.
	 */
	private SignRecordListAdapter signRecordAdapter;

	/**
	 * Set as the ListView's empty view in init, so it shows, with noinfoTv's no-record text, while
	 * signRecords holds no items.
	 */
	@Bind(R.id.id_ll_no_info_all)
	LinearLayout idLlNoInfoAll;
	@Bind(R.id.noinfo_tv)
	TextView noinfoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_meetingquery_detail);
		activityContext = MeetingSignLogActivity.this;
		// Binding has to follow setContentView because the bound views are looked up in that
		// layout, and init below dereferences them.
		ButterKnife.bind(this);

		initTitleNavBar();
		// 控件初始化
		findViewById();
		// 设置适配器事件响应
		setListener();
		// 初始化
		init();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
		idRefreshListview.setOnRefreshListener(this);
	}

	// 传递参数
	private QueryMeetingBean queryMeetingBean;

	@Override
	protected void init() {
		mTitleTextView.setText(R.string.ct_meeting_record_text);
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

		// The Intent must carry a "QueryMeetingBean" Parcelable, because init uses its address for
		// the adapter and its id for the request.
		Intent intent = getIntent();
		if (intent != null) {
			queryMeetingBean = intent.getParcelableExtra("QueryMeetingBean");
		}

		// DISABLED turns off both pull directions, so the list holds only what the single load at
		// the end of init brings.
		idRefreshListview.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView mListView = idRefreshListview.getRefreshableView();
		signRecordAdapter = new SignRecordListAdapter(activityContext, signRecords, queryMeetingBean.getAddress());
		mListView.setAdapter(signRecordAdapter);
		mListView.setEmptyView(idLlNoInfoAll);
		noinfoTv.setText(R.string.ct_no_any_record_text);
		// loadSignRecords closes this dialog on no network, on codes 1 and 0, and on a request
		// error.
		loadProgressDialog("正在加载");
		loadSignRecords(queryMeetingBean.getId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (idRefreshListview.getCurrentMode()) {
			case PULL_FROM_START:
				break;
			case PULL_FROM_END:
				break;
		}
	}

	/**
	 * 请求会议签到的记录
	 */
	private void loadSignRecords(final String meetingId) {
		// When there is no network, no request is queued; the user only gets a toast and the
		// dialog is dismissed.
		if (GlobalVariables.net_mode == 0) { // 没有网络
			ToastUtils.showOnceLongToast(activityContext, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The "bid" parameter is always sent as the fixed value "5", next to the meeting id.
			params.put("bid", "5");
			params.put("meetingId", meetingId);
			final JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
					"http://203.0.113.10:8080/app/meetingAction!getMeetingSignRecordByMeetingId.action?async=y&",
					params, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}

				public void handleResponse(JSONObject response) {
					try {

						// The "code" field comes as a string and is turned into a number here.
						// Codes other than 1, 0 and -1 take no branch, and only the refresh
						// completion below runs.
						switch (Integer.valueOf(response.getString("code"))) {
							case 1:
								dismissProgressDialog();
								List<SignRecordBean> signprojects = SignRecordBean.formatSignRecordBeanData(response.toString());
								// The new records are appended without clearing the list, so each
								// successful call adds to what is already shown.
								signRecords.addAll(signprojects);
								signRecordAdapter.notifyDataSetChanged();
								break;
							case 0:  // 网络错误
								dismissProgressDialog();
								ToastUtils.showOnceLongToast(activityContext, R.string.ct_net_is_no_error);
								break;
							case -1:  //token失效
								// meetingId is captured as final, so the retry after re-login asks
								// for the same meeting again.
								RequestManage.getInstance().requestLoginWhenSessionDead(activityContext, new RequestManage.DoNextRequestListener() {
									@Override
									public void beginRequest() {
										loadSignRecords(meetingId);
									}
								});
								break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs after every handled response, including one that threw a
					// JSONException, so the list view leaves its refreshing state.
					idRefreshListview.onRefreshComplete();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgressDialog();
					idRefreshListview.onRefreshComplete();
					ToastUtils.showOnceLongToast(activityContext, R.string.ct_service_is_busy);
				}
			});

			// The request goes to the application-wide queue, and one of the two listeners above
			// runs when it completes.
			BaseApplication.getInstance().addToRequestQueue(req, this);
		}
	}
}
