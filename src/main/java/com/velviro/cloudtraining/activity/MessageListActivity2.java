/*
 * Shows a paged list of messages for the user's bound compound, fetched with a JSON GET request
 * and shown through MessageListAdapter over the shared messages list. init resolves the compound
 * id, wires the adapter and starts the first load, and pull-to-refresh then drives further loads
 * through onRefresh and refreshByMode. The page counter is the shared state: a pull from the start
 * resets it to 1 and clears the list, a pull from the end requests the current value, and each
 * non-empty response advances it.
 */
package com.velviro.cloudtraining.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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

/**
 * 消息列表界面
 */
public class MessageListActivity2 extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private static final String TAG = MessageListActivity2.class.getSimpleName();

	@Bind(R.id.id_rl_no_info_all)
	RelativeLayout id_rl_no_info_all;
	@Bind(R.id.noinfo_tv)
	TextView noinfoTv;
	@Bind(R.id.pull_to_refresh_listview)
	PullToRefreshListView pullToRefreshListview;

	private MessageListAdapter adapter;
	private List<MessagerBean> messages;
	/**
	 * Next page number to request; it only advances after a response that returned at least one
	 * message, so pulling past the end of the data asks for the same page again.
	 */
	private int page = 1;
	private String compoundsId;
	private UserBean userBean;
	/**
	 * Sent unchanged as the request's type parameter.
	 */
	private int pageType = 3;

	public MessageListActivity2() {
		this.messages = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_message_center2);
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
		pullToRefreshListview.setOnRefreshListener(this);
	}

	@Override
	protected void init() {
		mTitleTextView.setText("云端培训");
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
		// compoundsId stays null when there is no bound user or no bound compound, and is then put
		// into every request map as null.
		userBean = CtUtil.getBindUserBean(this);
		if (userBean != null) {
			CompoundsBean compoundsBean = CtUtil.getBindCompoundsBean(this, userBean);
			if (compoundsBean != null) {
				compoundsId = compoundsBean.getId();
			}
		}
		// BOTH lets the list be pulled from either end; refreshByMode tells the two apart by the
		// current mode.
		pullToRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		ListView actualListView = pullToRefreshListview.getRefreshableView();
		adapter = new MessageListAdapter(this, messages);
		actualListView.setAdapter(adapter);
		// The ListView shows the no-info layout whenever the adapter is empty.
		actualListView.setEmptyView(id_rl_no_info_all);
		loadProgressDialog("正在加载");
		loadMessages();

	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	private void loadMessages() {
		// With no network the request is skipped and the progress dialog closed, so the first load
		// does not leave the dialog showing.
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
			pullToRefreshListview.onRefreshComplete();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("type", "" + pageType);
		map.put("compoundsId", compoundsId);
		JsonObjectDefaultGetRequest rq = new JsonObjectDefaultGetRequest(
				"http://203.0.113.7:8080/YGJ/messageAction!getMessage.action?async=y&", map, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}

			public void handleResponse(JSONObject response) {
				try {
					String result = response.getString("code");
					if (result.equals("1")) {
						dismissProgressDialog();
						List<MessagerBean> messagerBeans = MessagerBean.formatMessageData(response);
						if (messagerBeans.size() > 0) {
							// Page 1 replaces the list and later pages append; e.g. after pages 1
							// and 2 of ten items each, page is 3 and the list holds twenty items.
							if (page != 1) {
								messages.addAll(messagerBeans);
							} else {
								messages.clear();
								messages.addAll(messagerBeans);
							}
							page++;
						}
						adapter.notifyDataSetChanged();
					} else if (result.equals("-1")) {
						// A code of -1 triggers a re-login, which then repeats the same request
						// with the unchanged page.
						RequestManage.getInstance().requestLoginWhenSessionDead(MessageListActivity2.this, new RequestManage.DoNextRequestListener() {
							@Override
							public void beginRequest() {
								loadMessages();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after every code and after parse failures, so the progress dialog and the pull
				// indicator are always released once a response arrives.
				dismissProgressDialog();
				pullToRefreshListview.onRefreshComplete();
				LogUtils.d(TAG, "page" + page);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				pullToRefreshListview.onRefreshComplete();
				LogUtils.d(TAG, "VolleyError------" + error.getMessage());
				ToastUtils.showOnceLongToast(MessageListActivity2.this, R.string.ct_service_is_busy);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(rq, this);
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
		refreshByMode();
	}

	private void refreshByMode() {
		PullToRefreshBase.Mode currentMode = pullToRefreshListview.getCurrentMode();
		switch (currentMode) {
			case PULL_FROM_END:
				loadMessages();
				break;
			case PULL_FROM_START:
				// Resetting to page 1 and clearing before the request makes the response handler
				// replace the list rather than append to it.
				page = 1;
				messages.clear();
				adapter.notifyDataSetChanged();
				loadMessages();
				break;
			default:
				break;
		}
	}
}
