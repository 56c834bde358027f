/*
 * Shows a paged list of messages for the user's bound compound, in one of three categories picked
 * by header tabs (type 0, 1 or 2). Three pieces of state are shared across calls: type, page, and
 * the messages list the adapter reads. Tapping a tab resets page to 1, clears the list and loads
 * again. Pulling up at the list end loads the next page of the same type. Each successful
 * non-empty response advances page by one, so page names the next page to fetch. A -1 code runs a
 * re-login and then repeats loadMessages with whatever state is current.
 */
package com.velviro.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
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
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.message.adapter.MessageListAdapter;
import com.velviro.message.bean.MessagerBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	//标头
	private TextView villageMessageTv, specialMessageTv, governmentMessageTv, currentMessageTv;
	// 刷新控件
	private PullToRefreshListView refreshListView;
	// 消息数据适配器
	private MessageListAdapter messageAdapter;
	private static final String TAG = MessageListActivity.class.getSimpleName();
	/**
	 * page is reset to 1 by tab clicks and increased only after a non-empty page arrives. So an
	 * empty page leaves it unchanged, and the next pull asks for that same page again.
	 */
	private int page = 1;  //页数
	/**
	 * The values 0, 1 and 2 match the village, special and government tabs handled in onClick.
	 */
	private int type = 0; //消息类型
	//当前用户
	private UserBean userBean;
	/**
	 * compoundsId stays null when no bound user or compound is found, and it is still put into the
	 * request parameters as is.
	 */
	private String compoundsId;

	private List<MessagerBean> messages = new ArrayList<MessagerBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_message_center);
		// 初始化头部的内容
		initTitleNavBar();
		//初始化
		findViewById();

		//设置监听事件
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		villageMessageTv = (TextView) findViewById(R.id.villagemessage_tv);
		specialMessageTv = (TextView) findViewById(R.id.specialmessage_tv);
		governmentMessageTv = (TextView) findViewById(R.id.governmentmessage_tv);
		currentMessageTv = (TextView) findViewById(R.id.current_message_tv);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);

	}

	@Override
	protected void setListener() {
		villageMessageTv.setOnClickListener(this);
		specialMessageTv.setOnClickListener(this);
		governmentMessageTv.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);

	}

	@Override
	protected void init() {
		mTitleTextView.setText(R.string.ctCommon_VillageMessageText);
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

		//默认加载小区消息
		userBean = CtUtil.getBindUserBean(this);
		// compoundsId is set only when both a bound user and that user's bound compound are
		// present.
		if (userBean != null) {
			CompoundsBean bean = CtUtil.getBindCompoundsBean(this, userBean);
			if (bean != null) {
				compoundsId = bean.getId();
			}
		}

		// Only pulling from the end is enabled, so a gesture means "load more". The first page is
		// requested directly at the end of init.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ListView mListView = refreshListView.getRefreshableView();
		messageAdapter = new MessageListAdapter(this, messages);
		mListView.setAdapter(messageAdapter);
		// The first load uses type 0 and page 1 and opens no progress dialog, unlike the tab
		// clicks.
		loadMessages();
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.villagemessage_tv:
			// Each tab branch runs the same steps in this order: highlight the tab, set both
			// titles, switch type, reset page to 1, clear the list, then load. The next response
			// therefore rebuilds the list from page 1.
			clearAndSetTitleSelection(villageMessageTv);
			mTitleTextView.setText(R.string.ctCommon_VillageMessageText);
			currentMessageTv.setText(R.string.ctCommon_VillageMessageText);
			type = 0;
			page = 1;
			messages.clear();
			loadProgressDialog("正在加载");
			loadMessages();
			break;
		case R.id.specialmessage_tv:
			clearAndSetTitleSelection(specialMessageTv);
			mTitleTextView.setText(R.string.ct_specialmessage_text);
			currentMessageTv.setText(R.string.ct_specialmessage_text);
			type = 1;
			page = 1;
			messages.clear();
			loadProgressDialog("正在加载");
			loadMessages();
			break;
		case R.id.governmentmessage_tv:
			clearAndSetTitleSelection(governmentMessageTv);
			mTitleTextView.setText(R.string.ct_governmentmessage_text);
			currentMessageTv.setText(R.string.ct_governmentmessage_text);
			type = 2;
			page = 1;
			messages.clear();
			loadProgressDialog("正在加载");
			loadMessages();
			break;
		}
	}

	//清除标题背景色，设置某个标头背景色
	public void clearAndSetTitleSelection(TextView tv) {
		// All three tabs are reset to the normal background before the passed one is marked
		// pressed, so exactly one tab looks selected.
		villageMessageTv.setBackgroundResource(R.drawable.ct_bg_messagetitle_shape_normal);
		specialMessageTv.setBackgroundResource(R.drawable.ct_bg_messagetitle_shape_normal);
		governmentMessageTv.setBackgroundResource(R.drawable.ct_bg_messagetitle_shape_normal);
		tv.setBackgroundResource(R.drawable.ct_bg_messagetitle_shape_press);
	}

	/**
	 * 加载当前类型的消息列表
	 */
	private void loadMessages() {
		if(GlobalVariables.net_mode == 0) { // 没有网络
			ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
			refreshListView.onRefreshComplete();
		} else {
			Map<String, String> params = new HashMap<String, String>();

			// Example: the first load in init gets a non-empty page and page becomes 2, so the
			// next pull sends page=2 with type=0.
			params.put("page", String.valueOf(page));
			params.put("type", String.valueOf(type));
			params.put("compoundsId", compoundsId);
			final int requestPage = page;
			final int requestType = type;

			JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
					"http://203.0.113.10:8080/app/messageAction!getMessage.action?async=y&",
					params, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}

				public void handleResponse(JSONObject response) {
					// A response for a type or page that is no longer current is ignored.
					if (requestType != type || requestPage != page) {
						return;
					}

					try {
						// The code is compared as a string. Only "1" and "-1" are handled, and any
						// other code just completes the refresh below.
						if (response.getString("code").equals("1")) {
							dismissProgressDialog();
							List<MessagerBean> formatMessageData = MessagerBean.formatMessageData(response);
							if (formatMessageData.size() > 0) {
								// A first page replaces whatever was shown, and later pages are
								// appended. Example: after a tab click, 10 items arrive, the list
								// holds exactly those 10, and page becomes 2.
								if (page != 1) {
									messages.addAll(formatMessageData);
								} else {
									messages.clear();
									messages.addAll(formatMessageData);
								}
								page++;
							}
							// The adapter is notified even when the page came back empty, so a
							// list cleared by a tab click is redrawn.
							messageAdapter.notifyDataSetChanged();
						} else if (response.getString("code").equals("-1")) {
							// The retry reads type and page as they are when it runs, so it asks
							// again for the page that got the -1.
							RequestManage.getInstance().requestLoginWhenSessionDead(MessageListActivity.this, new RequestManage.DoNextRequestListener() {
								@Override
								public void beginRequest() {
									loadMessages();
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// This runs after the success path, the -1 path and any caught exception, so
					// the list footer leaves its loading state.
					refreshListView.onRefreshComplete();
					LogUtils.d(TAG, "page" + page);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// page is not changed on an error, so the next pull asks for the same page
					// again.
					dismissProgressDialog();
					refreshListView.onRefreshComplete();
					LogUtils.d(TAG, "VolleyError------" + error.getMessage());
					ToastUtils.showOnceLongToast(MessageListActivity.this, R.string.ct_service_is_busy);
				}
			});

			BaseApplication.getInstance().addToRequestQueue(req, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadNextPage();
	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage() {
		// PULL_FROM_START does nothing here. Since init sets the mode to PULL_FROM_END, only the
		// end case loads data.
		switch (refreshListView.getCurrentMode()) {
		case PULL_FROM_START: // 头部刷新
			break;
		case PULL_FROM_END:// 尾部刷新
			loadMessages();
			break;

		default:
			break;
		}
	}
}
