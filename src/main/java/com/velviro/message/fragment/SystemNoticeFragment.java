/*
 * Shows a paged, pull-to-refresh list of system notices for a code read from preferences (falling
 * back to the device IMEI), and lets the user select, delete or mark notices as read on the
 * server. initData first asks for the total count, which is turned into a page count kept in
 * preferences, then fetches page 1. Later pulls either restart at page 1 or, while that stored
 * page count exceeds currentPage, fetch and append the next page. Select mode is driven by onClick
 * and by integer event-bus tags, and keeps the adapter's checked state, the header title and the
 * bottom bar in step. Each request first checks GlobalVariables.net_mode, and on a session-expired
 * code logs in again through RequestManage and repeats itself with the same arguments.
 */
package com.velviro.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseApplication;
import com.velviro.base.BaseFragment;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DeviceInfoUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.message.activity.NoticeCenterActivity;
import com.velviro.message.activity.SendMessToOthreActivity;
import com.velviro.message.adapter.NoticeListAdapter;
import com.velviro.message.bean.NoticeBean;
import com.velviro.message.bean.NoticeSmsReportsBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
	private static final String LOG_TAG = SystemNoticeFragment.class.getSimpleName();
	@Bind(R.id.pull_to_refresh_listview)
	PullToRefreshListView pull_to_refresh_listview;
	@Bind(R.id.noinfo_img)
    ImageView noinfo_img;
    @Bind(R.id.noinfo_tv)
    TextView noinfo_tv;
    private View rootView;
    private NoticeCenterActivity activity;
    private NoticeListAdapter adapter;
    /**
     * Shared with the adapter in initData; every response handler changes this list in place and
     * then notifies the adapter, so it must never be replaced by a new list instance.
     */
    private List<NoticeBean> noticeList = new ArrayList<NoticeBean>();
    /**
     * The exit animation's listener in initData hides idNoticeSelectedFl only when the animation
     * ends, so the bar stays visible while it slides out.
     */
    private Animation selectedBarEnterAnim,selectedBarExitAnim;
    /**
     * Tracks whether idNoticeSelectedFl is shown; showSelectedBar flips it on each call, so
     * callers must know the current state to get the effect they want.
     */
    public boolean isOpenSelected;
    /**
     * One-based page sent with each list request; it is reset to 1 on pull-down, raised by
     * nextSearch, and lowered again when a later page fails to load.
     */
    private int currentPage = 1;
    private UserBean userBean;
	private CompoundsBean compoundsBean;
	/**
	 * Whether the last select-all tap checked every row; it picks the label text and is reset
	 * whenever select mode is left.
	 */
	private boolean allChecked;
	@Bind(R.id.id_img_back)
	ImageView id_img_back;
	@Bind(R.id.id_tv_selected_delete)
	TextView id_tv_selected_delete;
	@Bind(R.id.id_rl_selected_all)
	RelativeLayout id_rl_selected_all;
	@Bind(R.id.id_ll_selected_botttom_all)
	LinearLayout id_ll_selected_botttom_all;
	@Bind(R.id.id_line_selected_botttom)
	View id_line_selected_botttom;
	@Bind(R.id.id_mess_selected_all_ll)
	LinearLayout id_mess_selected_all_ll;
	@Bind(R.id.id_tv_selected_title)
	TextView id_tv_selected_title;
	@Bind(R.id.id_tv_selected_title_nums)
	TextView id_tv_selected_title_nums;
	@Bind(R.id.id_tv_selected_all)
	TextView id_tv_selected_all;
	@Bind(R.id.id_sendmess_tv)
	TextView idSendmessTv;
	@Bind(R.id.id_selected_allread_tv)
	TextView idSelectedAllreadTv;
	@Bind(R.id.id_delete_tv)
	TextView idDeleteTv;
	@Bind(R.id.id_ll_no_info_all)
	LinearLayout id_ll_no_info_all;
	@Bind(R.id.id_notice_selected_fl)
	FrameLayout idNoticeSelectedFl;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ct_fragment_systemnotice_list, container, false);
		// Binding must happen here, before onActivityCreated, because setListener and initData use
		// the bound views; onDestroyView unbinds them.
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException if the host is not NoticeCenterActivity;
		// setSelectMode later reads its small_title_2 field directly.
		activity = (NoticeCenterActivity)getActivity();
		CtUtil.registerEventBus(this);
		findViewById();
		setListener();
		// Runs last because it needs both activity and the listeners above, and it fires the first
		// network requests.
		initData();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
		pull_to_refresh_listview.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		userBean = CtUtil.getBindUserBean(activity);
		compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
		// BOTH enables pull-down and pull-up; onRefresh tells the two apart by the current mode.
		pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
    	ListView lv = pull_to_refresh_listview.getRefreshableView();
    	adapter = new NoticeListAdapter(activity, noticeList, false);
    	lv.setAdapter(adapter);
    	// The adapter reports read actions from a row through this callback, which goes to the
    	// same server call that the mark-all-read button uses.
    	adapter.setOnCategoriesZeroClickLister(new NoticeListAdapter.OnCategoriesZeroClickLister() {
			@Override
			public void OnCategoriesZero(String smsReportIds, boolean isDeleteAll) {
				requestUpdateCategories(smsReportIds, isDeleteAll);
			}
		});
    	loadProgressDialog("正在加载");
    	// Stored value first, device IMEI as the default; the same lookup is repeated wherever a
    	// request needs this code.
    	String myImei = PreferencesUtils.getString(activity, "jkey_phone_imei", DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei());
    	// The count request sets the stored page count that nextSearch checks; both requests are
    	// queued at once, so the list can arrive before the count.
    	loadUnreadCount(myImei, "0");
    	loadNotices(myImei, "0");
    	selectedBarEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_enter);
    	selectedBarExitAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_out);
    	selectedBarExitAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding only after the exit animation ends keeps the bar visible while it
				// animates out.
				idNoticeSelectedFl.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Dropping pending messages stops a queued end-of-list message from touching views
			// after the fragment is gone.
			handler.removeCallbacksAndMessages(null);
		}
		if (selectedBarExitAnim != null) {
			selectedBarExitAnim.cancel();
			selectedBarExitAnim = null;
		}
		if (selectedBarEnterAnim != null) {
			selectedBarEnterAnim.cancel();
			selectedBarEnterAnim = null;
		}
		// Unregistering before super.onDestroy ensures onEventMainThread is no longer called on a
		// fragment that is being torn down.
		CtUtil.unregisterEventBus(this);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Redraws rows from the current noticeList each time the fragment returns to the
			// foreground.
			adapter.notifyDataSetChanged();
			LogUtils.d(LOG_TAG, "onResume-----------------");
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (pull_to_refresh_listview.getCurrentMode()) {
			case PULL_FROM_START:
				// Page 1 makes the success handler in loadNotices clear the list before adding the
				// fresh results.
				currentPage = 1;
				String myImei = PreferencesUtils.getString(activity, "jkey_phone_imei", DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei());
				loadNotices(myImei, "0");
				break;
			case PULL_FROM_END:
				nextSearch();
				break;
			default:
				break;
		}
	}

	/**
	 * Loads the next page only while the stored page count is above currentPage. Example: with 3
	 * stored pages and currentPage 2, it moves to page 3 and requests it; at page 3 it posts
	 * message 0x22 instead.
	 */
	public void nextSearch() {
		if (PreferencesUtils.getInt(activity, "jkey_current_notices_pages", 0) > currentPage) {
			currentPage++;
			String myImei = PreferencesUtils.getString(activity, "jkey_phone_imei", DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei());
			loadNotices(myImei, "0");
			LogUtils.d(LOG_TAG, "currentPage---------"+currentPage);
		}else {
			// Posting through the handler rather than calling onRefreshComplete directly ends the
			// pull-up spinner on a later loop pass, after the refresh callback has returned.
			handler.sendEmptyMessage(0x22);
		}
	}
	
	@Override
	@OnClick({R.id.id_tv_selected_delete, R.id.id_tv_selected_all, R.id.id_img_back, R.id.id_sendmess_tv, R.id.id_delete_tv, R.id.id_selected_allread_tv, R.id.id_notice_selected_fl})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_tv_selected_delete:
			// The true argument is passed to the adapter here, while updateSelectedTitle passes
			// false; the list holds row positions in noticeList.
			List<Integer> indexList = adapter.getSelectedNoticeIndexList(true);
			if (indexList.size() <= 0) {
				ToastUtils.showShortToast(activity, "您还未选择需要删除的消息");
			}else {
				StringBuffer sb = new StringBuffer();
				for(Integer tempInt : indexList){
					sb.append(adapter.getSmsReportBean(noticeList.get(tempInt)).getId());
					sb.append(",");
				}
				// Drops the trailing comma. Example: rows with report ids 7 and 9 build "7,9,"
				// which becomes "7,9". The list is known to be non-empty here, so the length is at
				// least 1.
				sb.setLength(sb.length() - 1);
				LogUtils.d(LOG_TAG, "当前需要删除的SmsReportID为----->>>>>"+sb.toString());
				loadProgressDialog("正在删除");
				// The index list is passed along so the success handler can remove exactly those
				// rows after the server accepts the deletion.
				deleteNotices(indexList, sb.toString());
			}
			break;
		case R.id.id_delete_tv:
			showSelectedBar(false);
			// Entering select mode also resets nothing, so checks left from earlier stay in the
			// adapter until setSelectMode(false) clears them.
			setSelectMode(true);
			updateSelectedTitle();
			break;
		case R.id.id_tv_selected_all:
			if(allChecked){
				id_tv_selected_all.setText(R.string.ct_notice_checkall_text);
				allChecked = false;
			}else {
				id_tv_selected_all.setText(R.string.ct_notice_nocheckall_text);
				allChecked = true;
			}
			// Rebuilds the checked state for every row position 0 to size-1 with the same value,
			// so pressing twice unchecks every row.
			adapter.getSba().clear(); 
			for (int i = 0; i < noticeList.size(); i++) { 
				adapter.getSba().put(i, allChecked); 
			} 
			adapter.notifyDataSetChanged(); 
			// Event tag 36 comes back through onEventMainThread and refreshes the selected-count
			// title.
			CtUtil.sendEventBusPost(36);//发出全选通知
			break;
		case R.id.id_img_back:
			setSelectMode(false);
			break;
		case R.id.id_sendmess_tv://发送消息
			showSelectedBar(false);
			startActivity(new Intent(activity, SendMessToOthreActivity.class));
			break;
		case R.id.id_selected_allread_tv://一键已读
			showSelectedBar(true);
			StringBuffer sb = new StringBuffer();
			// Gathers the id of every report in every loaded notice, joined by commas, and sends
			// them with isDeleteAll true so the success path marks them all read locally.
			if(noticeList != null && noticeList.size() > 0){
				for (NoticeBean noticeBean : noticeList) {
					List<NoticeSmsReportsBean> smsReports = noticeBean.getSmsReports();
					if(smsReports != null && smsReports.size() > 0){
						for (NoticeSmsReportsBean noticeSmsReportsBean : smsReports) {
							sb.append(noticeSmsReportsBean.getId());
							sb.append(",");
						}
					}
				}
				if (sb.length() > 0) {
					// Skipped when no notice has reports, so an empty id list is never sent.
					requestUpdateCategories(sb.substring(0, sb.length()-1), true);
				}
			}
			break;
		case R.id.id_notice_selected_fl:
			showSelectedBar(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The BELOW rule is overwritten in each branch, so the list sits under the select-all header
	 * in select mode and under the title otherwise.
	 */
	private void setSelectMode(boolean mode) {
		if(mode){
			activity.small_title_2.setVisibility(View.GONE);//编辑模式，隐藏标题选择按钮
			//修改下面listview的相对位置
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pull_to_refresh_listview.getLayoutParams();
			mLayoutParams.addRule(RelativeLayout.BELOW, R.id.id_rl_selected_all);
			pull_to_refresh_listview.setLayoutParams(mLayoutParams);
			
			id_rl_selected_all.setVisibility(View.VISIBLE);//显示全选label
			id_ll_selected_botttom_all.setVisibility(View.VISIBLE);//显示底部操作条
			id_line_selected_botttom.setVisibility(View.VISIBLE);//显示底部操作条上分隔线
		}else {
			id_rl_selected_all.setVisibility(View.GONE);//隐藏全选label
			
			//修改下面listview的相对位置
			RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) pull_to_refresh_listview.getLayoutParams();
			mLayoutParams.addRule(RelativeLayout.BELOW, R.id.title);
			pull_to_refresh_listview.setLayoutParams(mLayoutParams);
			
			activity.small_title_2.setVisibility(View.VISIBLE);//显示标题选择按钮
			
			// Leaving select mode clears every checked row and resets the select-all label, so the
			// next entry starts with nothing selected.
			adapter.getSba().clear();//清除选择按钮所有缓存
			allChecked = false;
			id_tv_selected_all.setText(R.string.ct_notice_checkall_text);
			id_ll_selected_botttom_all.setVisibility(View.GONE);//隐藏底部操作条
			id_line_selected_botttom.setVisibility(View.GONE);//隐藏底部操作条上分隔线
		}
		// Runs in both branches so the rows redraw with or without their check boxes.
		adapter.setShowSelect(mode);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Counts the checked rows. Example: 3 checked rows show the selected-title text and "3条"; 0
	 * hides the count and shows the hint text.
	 */
	private void updateSelectedTitle() {//刷新选择栏标题
		int size = adapter.getSelectedNoticeIndexList(false).size();
		if(size > 0){
			id_tv_selected_title.setText(R.string.ct_notice_hascheck_text);
			id_tv_selected_title_nums.setText(size+"条");
			id_tv_selected_title_nums.setVisibility(View.VISIBLE);
		}else {
			id_tv_selected_title.setText(R.string.ct_notice_check_hint_text);
			id_tv_selected_title_nums.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the bar. When open, it hides it either at once or after the exit animation; when
	 * closed, it shows it, playing the enter animation only if asked.
	 */
	public void showSelectedBar(boolean animBoolean) {
		if(isOpenSelected){
			if (animBoolean) {
				id_mess_selected_all_ll.startAnimation(selectedBarExitAnim);//开始执行动画
			}else {
				idNoticeSelectedFl.setVisibility(View.GONE);
			}
			isOpenSelected = false;
		}else {
			if (animBoolean) {
				id_mess_selected_all_ll.startAnimation(selectedBarEnterAnim);//开始执行动画
			}
			idNoticeSelectedFl.setVisibility(View.VISIBLE);
			isOpenSelected = true;
		}
	}
	
	/**
	 * Receives integer event-bus tags on the main thread: 35 enters select mode, and 36, which the
	 * select-all click also posts, refreshes the title.
	 */
	public void onEventMainThread(Integer tag) {
		switch (tag) {
		case 35:
			setSelectMode(true);
			updateSelectedTitle();
			break;
		case 36:
			updateSelectedTitle();
			break;
		default:
			break;
		}
	}
	
	//消息列表请求
    private void loadNotices(String code, String categories) {
		// Offline: undoes the page increment from nextSearch so the next pull-up asks for the same
		// page again, and stops the spinner and progress dialog.
		if (GlobalVariables.net_mode == 0) {
			if (currentPage > 1) {
				currentPage--;
			}
			dismissProgressDialog();
			pull_to_refresh_listview.onRefreshComplete();
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			return;
		}else {
			String loadNoticeJsonUrl = "http://203.0.113.7:8080/YGJ/smsAction!getSmsByFuzzyCondition.action?async=y&";//获取消息列表接口地址
			Map<String, String> params = new HashMap<String, String>();
			params.put("bid", "5");
			// The page number is read when the request is built, so a later change to currentPage
			// does not alter a request already in flight.
			params.put("page", String.valueOf(currentPage));
			params.put("code", code);
			params.put("categories", categories);
			JsonObjectDefaultGetRequest mJson = new JsonObjectDefaultGetRequest(loadNoticeJsonUrl, params,  
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							handleResponse(response);
						}
						private void handleResponse(JSONObject response) {
							LogUtils.d(LOG_TAG, " 获取消息列表response+"+response.toString());
							if(response!=null) {
								try {
									// The server's code field is a string holding 1 for success, 0
									// for failure or -1 for an expired session; other values fall
									// through to default and change nothing.
									switch (Integer.valueOf(response.getString("code"))) {
									case 1:
										dismissProgressDialog();
										// Page 1 replaces the list and later pages append. This is
										// how pull-down refresh and pull-up paging share one
										// handler.
										if (currentPage == 1) {
											noticeList.clear();
										}
										List<NoticeBean> tempNoticeList = NoticeBean.formatTaskData(response.toString());
										noticeList.addAll(tempNoticeList);
										// When nothing is loaded, the list is swapped for the
										// no-information views; the else branch does not swap them
										// back, so they stay shown once used.
										if (noticeList.size() == 0) {
											pull_to_refresh_listview.setVisibility(View.GONE);
											id_ll_no_info_all.setVisibility(View.VISIBLE);
											noinfo_img.setVisibility(View.VISIBLE);
									        noinfo_tv.setVisibility(View.VISIBLE);
									        noinfo_tv.setText(R.string.ct_no_new_notice_text);
									    }else {
									    	adapter.notifyDataSetChanged();
											// Resets the adapter's checked state to match the new
											// row count after the data changes.
											adapter.initSelected();
									    }
										LogUtils.d(LOG_TAG, "notiveList.size()-------"+noticeList.size());
										break;
									case 0:
										dismissProgressDialog();
										ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
										break;
									case -1:
										// After logging in again, the same code and categories are
										// requested again; currentPage is left as it was, so the
										// retry asks for the same page.
										RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
											@Override
											public void beginRequest() {
												loadNotices(code, categories); 
											}
										});
										break;
									default:
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Runs after every response, whatever the code, so the pull spinner
							// always stops once the server answers.
							pull_to_refresh_listview.onRefreshComplete();
						}

					}, new Response.ErrorListener() {
						@Override  
						public void onErrorResponse(VolleyError arg0) {
							LogUtils.d(LOG_TAG, " 获取消息列表VolleyError------"+arg0.getMessage());
							// Same rollback as the offline path: example, moving from page 2 to 3
							// and failing puts currentPage back to 2.
							if (currentPage > 1) {
								currentPage--;
							}
							dismissProgressDialog();
							pull_to_refresh_listview.onRefreshComplete();
							ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mJson, this);//将请求添加到请求队列
		}	
	}
    
    /**
     * Asks only for the total message count; on success it turns that into a page count and stores
     * it under the key nextSearch reads. No progress dialog or list change is involved.
     */
    private void loadUnreadCount(String code, String categories) {
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			return;
		}else {
			String loadNoticeJsonUrl = "http://203.0.113.7:8080/YGJ/smsAction!getSmsCountsByFuzzyCondition.action?async=y&";//获取消息数量接口地址
			Map<String, String> params = new HashMap<String, String>();
			params.put("bid", "5");
			params.put("code", code);
			params.put("categories", categories);
			JsonObjectDefaultGetRequest mJson = new JsonObjectDefaultGetRequest(loadNoticeJsonUrl, params,  
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							handleResponse(response);
						}
						private void handleResponse(JSONObject response) {
							LogUtils.d(LOG_TAG, "消息个数response+"+response.toString());
							if(response!=null) {
								try {
									switch (Integer.valueOf(response.getString("code"))) {
									case 1:
										JSONObject jResult = response.getJSONObject("result");
										if (jResult != null) {
											// The count comes as a string and is parsed to int
											// before CtUtil turns it into a number of pages.
											int newCurrentPage = CtUtil.getTotalpages(Integer.parseInt(jResult.getString("totalCounts")), 0);
											PreferencesUtils.putInt(activity, "jkey_current_notices_pages", newCurrentPage);
										}
										break;
									case 0:
										ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
										break;
									case -1:
										RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
											@Override
											public void beginRequest() {
												loadUnreadCount(code, categories);
											}
										});
										break;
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
						public void onErrorResponse(VolleyError arg0) {
							LogUtils.d(LOG_TAG, "消息个数VolleyError------"+arg0.getMessage());
							ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mJson, this);//将请求添加到请求队列
		}	
	}
    
    //已读接口
  	protected void requestUpdateCategories(final String smsReportIds, final boolean isDeleteAll) {
  		// Offline: only a toast is shown; local read states stay as they were.
  		if (GlobalVariables.net_mode == 0) {
  			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
  		}else {
  			String updateCategoriesUrl = "http://203.0.113.7:8080/YGJ/smsAction!updateSmsToReadReportStatus.action?async=y&";
  			Map<String, String> params = new HashMap<String, String>();
  			params.put("smsReportIds", smsReportIds);
  			JsonObjectDefaultGetRequest mJson = new JsonObjectDefaultGetRequest(updateCategoriesUrl, params,  
  					new Response.Listener<JSONObject>() {
  						@Override
  						public void onResponse(JSONObject response) {
  							handleResponse(response);
  						}
  						private void handleResponse(JSONObject response) {
  							LogUtils.d(LOG_TAG, "已读请求response+"+response.toString());
  							try {
  								if(response!=null) {
  									switch (Integer.valueOf(response.getString("code"))) {
  									case 1:
  										// Single-id case from the adapter callback: the whole
  										// smsReportIds string is compared with each report id, and
  										// the first match is set to read. break flag then skips
  										// continue loop and reaches break loop, so the search
  										// stops after the first match.
  										if (!isDeleteAll) {
  											loop: for (NoticeBean noticeBean : noticeList) {
  												flag:{
  													List<NoticeSmsReportsBean> smsReports = noticeBean.getSmsReports();
  													if(smsReports != null && smsReports.size() > 0){
  														for (NoticeSmsReportsBean smsReportsBean : smsReports) {
  															if (smsReportsBean.getId().equals(smsReportIds)) {
  																smsReportsBean.setStatus("1");
  																break flag;
  															}
  														}
  													}
  													continue loop;
  												}
  												break loop;
  											}
  										}else {
  											// Mark-all case: every loaded report is set to status
  											// "1" whatever ids were sent, and the list is redrawn.
  											for (NoticeBean noticeBean : noticeList) {
  												List<NoticeSmsReportsBean> smsReports = noticeBean.getSmsReports();
  												if(smsReports != null && smsReports.size() > 0){
  													for (NoticeSmsReportsBean smsReportsBean : smsReports) {
  														smsReportsBean.setStatus("1");
  													}
  												}
  											}
  											adapter.notifyDataSetChanged();
  										}
  										// After any successful read update, the unread-message
  										// check is asked for again with the same code used for
  										// loading.
  										String myImei = PreferencesUtils.getString(activity, "jkey_phone_imei", DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei());
  										RequestManage.getInstance().requestIsHaveUnReadSms(activity, myImei);//查询是否有未读消息
  										break;
  									case 0:
  										LogUtils.d(LOG_TAG, "提交已读失败");
  										break;
  									case -1:
  										RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
  											@Override
  											public void beginRequest() {
  												requestUpdateCategories(smsReportIds, isDeleteAll);
  											}
  										});
  										break;
  									default:
  										break;
  									}
  								}
  							} catch (Exception e) {
  								e.printStackTrace();
  							}
  						}
  					}, new Response.ErrorListener() {
  						@Override  
  						public void onErrorResponse(VolleyError arg0) {
  							LogUtils.d(LOG_TAG, "已读请求VolleyError------"+arg0.getMessage());
  							ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
  						}
  					}
  					);
  			BaseApplication.getInstance().addToRequestQueue(mJson, this);//将请求添加到请求队列
  		}	
  	}
  	
    /**
     * Sends the comma-joined report ids; on success it removes the rows at the given positions,
     * leaves select mode and asks again about unread messages. The positions must still refer to
     * the same rows when the response comes back.
     */
    private void deleteNotices(final List<Integer> deleteIndexList, final String reportIds) {//删除接口
		if (GlobalVariables.net_mode == 0) {
			dismissProgressDialog();
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
			return;
		}else {
			String deleteRegionJsonUrl = "http://203.0.113.7:8080/YGJ/smsAction!deleteSms.action?async=y&";//删除消息的接口地址
			Map<String, String> params = new HashMap<String, String>();
			params.put("bid", "5");
			params.put("smsReportIds", reportIds);
			JsonObjectDefaultGetRequest mJson = new JsonObjectDefaultGetRequest(deleteRegionJsonUrl, params,  
					new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				private void handleResponse(JSONObject response) {
					LogUtils.d(LOG_TAG, "删除response+"+response.toString());
					try {
						if(response!=null) {
							switch (Integer.valueOf(response.getString("code"))) {
							case 1:
								dismissProgressDialog();
								LogUtils.d(LOG_TAG, "删除前notiveList.size()-------"+noticeList.size());
								// Rows are collected first and removed by object afterwards,
								// because removing by index one at a time would shift the later
								// positions. Example: deleting rows 0 and 2 by index would remove
								// row 0 and then the row that used to be 3.
								List<NoticeBean> tempDeleteList = new ArrayList<NoticeBean>();
								for (int i = 0; i < deleteIndexList.size(); i++) {
									LogUtils.d(LOG_TAG, "当前需要删除的下标为----->>>>>"+deleteIndexList.get(i));
									tempDeleteList.add(noticeList.get(deleteIndexList.get(i)));
								}
								noticeList.removeAll(tempDeleteList);
								LogUtils.d(LOG_TAG, "删除后notiveList.size()-------"+noticeList.size());
								// Leaving select mode clears the checked state, which still refers
								// to the old row positions.
								setSelectMode(false);
								adapter.notifyDataSetChanged();
								String myImei = PreferencesUtils.getString(activity, "jkey_phone_imei", DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei());
								RequestManage.getInstance().requestIsHaveUnReadSms(activity, myImei);//查询是否有未读消息
								break;
							case 0:
								dismissProgressDialog();
								ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
								break;
							case -1:
								// The retry after login sends the same ids and reuses the same row
								// positions.
								RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
									@Override
									public void beginRequest() {
										deleteNotices(deleteIndexList, reportIds);
									}
								});
								break;
							default:
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener() {
				@Override  
				public void onErrorResponse(VolleyError arg0) {
					LogUtils.d(LOG_TAG, "删除VolleyError------"+arg0.getMessage());
					dismissProgressDialog();
					ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
				}
			});
			BaseApplication.getInstance().addToRequestQueue(mJson, this);//将请求添加到请求队列
		}	
	}

	/**
	 * Used only for message 0x22 from nextSearch, which ends the pull-up spinner and shows a
	 * no-more-results toast.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0x22:
				pull_to_refresh_listview.onRefreshComplete();
				ToastUtils.showOnceLongToast(activity, R.string.ct_no_result);
				break;
			default:
				break;
			}
			// Returning false lets Handler.handleMessage run too; it has no override here, so
			// nothing more happens.
			return false;
		}
	});
}
