/*
 * Shows the message history of one notice conversation and lets the user reply to the other party.
 * init reads the NoticeBean, the title text and the other party's id from the launching Intent. It
 * copies the notice's message list into smsList, which backs the adapter, and scrolls to the
 * newest entry. The send button posts the reply through RequestManage, with the other id wrapped
 * as a one-element JSON array. onEventMainThread receives Integer events on the event bus
 * registered in onCreate, and for the reply event it appends a locally built record of the text
 * still in the input field.
 */
package com.velviro.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.message.adapter.PersonNoticeDetailListAdapter;
import com.velviro.message.bean.NoticeBean;
import com.velviro.message.bean.NoticeSmsReportsBean;
import com.velviro.message.bean.ReceiveEmployeeBean;
import com.velviro.message.bean.SendEmployeeBean;
import com.ygj.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/***
 * <p/>
 * 单个用户短信详情(多条)
 * <p/>
 */
public class PersonNoticeDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag for the focus-change debug log.
	 */
	private static final String logTag = PersonNoticeDetailActivity.class.getSimpleName();
	
	@Bind(R.id.id_refresh_detail_listview)
	PullToRefreshListView idRefreshDetailListview;
	
	/**
	 * Inner ListView taken from the pull-to-refresh wrapper in init, used for the adapter and for
	 * scrolling to the last row.
	 */
	ListView listView;
	private PersonNoticeDetailListAdapter listAdapter;
	
	@Bind(R.id.id_ll_bar_bottom)
	LinearLayout idLlBarBottom;
	@Bind(R.id.id_btn_send)
	Button idBtnSend;
	@Bind(R.id.id_et_message)
	EditText idEtMessage;
	@Bind(R.id.id_rl_edittext_layout)
	RelativeLayout idRlEdittextLayout;
	
	private PersonNoticeDetailActivity activity;
	/**
	 * Parcel from the Intent; its message list seeds smsList, its id tags outgoing replies, and
	 * its first report decides sender and receiver roles for local records.
	 */
	private NoticeBean noticeBean;
	/**
	 * Must be a decimal integer string, because toIdListJson parses it with Integer.parseInt
	 * before sending.
	 */
	private String otherId;//接收人/发送人的id
	/**
	 * Shared backing list of listAdapter, so adding to it and then scrolling shows new rows.
	 */
	private List<NoticeBean> smsList = new ArrayList<NoticeBean>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_personnoticedetail_list);
		
		this.activity = this;
		// Binding has to happen before init, which uses the bound views.
		ButterKnife.bind(this);
		CtUtil.registerEventBus(this);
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
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
		
		Intent intent = getIntent();
		noticeBean = null;
		if (intent != null) {
			noticeBean = (NoticeBean) intent.getParcelableExtra("noticeBean");
			mTitleTextView.setText(intent.getStringExtra("idTvPersonNameText"));
			otherId = intent.getStringExtra("otherID");
		}
		
		/**设置下拉刷新时没有下拉上拉事件效果**/
		idRefreshDetailListview.setMode(PullToRefreshBase.Mode.DISABLED);
		
		
		listView = idRefreshDetailListview.getRefreshableView();
		// Assumes the Intent carried a noticeBean; the elements are added to this activity's own
		// list object.
		smsList.addAll(noticeBean.getSmsList());
		listAdapter = new PersonNoticeDetailListAdapter(this,smsList);
		listView.setAdapter(listAdapter);
		// Guarded so an empty history never selects position -1.
		if(smsList.size()>0){
			listView.setSelection(smsList.size()-1);
		}
		
		// Swaps the input background between active and normal drawables as focus changes.
		idEtMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtils.d(logTag,"hasFocus"+hasFocus);
				if(hasFocus){
					idEtMessage.setBackgroundResource(R.drawable.input_bar_bg_active);
				}else{
					idEtMessage.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no further events reach this destroyed screen.
		CtUtil.unregisterEventBus(this);
		super.onDestroy();
	}
	
	@OnClick({R.id.id_btn_send})
	@Override
	public void onClick(View v) {
		/** 判断是否属于快速点击 */
		if(CtUtil.isFastDoubleClick()){
			// A click that CtUtil reports as a rapid repeat is dropped, so one tap sends one
			// reply.
			return;
		}else{
			switch (v.getId()) {
			
			/**发送**/
			case R.id.id_btn_send:
				loadProgressDialog("正在发送");
				// The trimmed input is the reply text; it stays in the field until the success
				// event reads it again and clears it.
				String contactName = idEtMessage.getText().toString().trim();
				// Passing the notice id ties the reply to this conversation.
				sendReplyToOther(toIdListJson(otherId),contactName,noticeBean.getId());
				break;

			default:
				break;
			}
		}
	}		
	
	
	/***
	 * 转成需要接收通知消息的人员的ID的列表的Json格式
	 * @param idListStr
	 * @return
	 */
	private String toIdListJson(String idListStr){
		// Wraps the single id, for example "123" becomes the JSON array [123].
		List<Integer> idList = new ArrayList<Integer>();
		idList.add(Integer.parseInt(idListStr));
		return GsonUtil.toJson(idList);
	}
	
	
	/***
	 * 发送回复对方
	 */
	private void sendReplyToOther(String idListStr,String message,String noticeID) {
		RequestManage.getInstance().requestReplySmsToOther(activity,idListStr,message,noticeID);
	}
	
	
	/***
	 * 接收事件
	 */
	public void onEventMainThread(Integer page){
		
		switch (page) {
		/** 发送回复消息成功 **/
		case 48:
			listAdapter.notifyDataSetChanged();
			
			// The new record only holds fixed placeholder values plus the sent text and the
			// current time.
			NoticeBean notice = new NoticeBean();
			notice.setId("id");
			notice.setTitle("title");
			notice.setContext(idEtMessage.getText().toString().trim());
			Date nowTime = new Date(System.currentTimeMillis());
			// Time is formatted as yyyy-MM-dd HH:mm:ss with a Chinese locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String timeString = sdf.format(nowTime);
			notice.setCreateTime(timeString);
			notice.setCategories("1");
			notice.setType("1");
			List<NoticeSmsReportsBean> sreports = new ArrayList<NoticeSmsReportsBean>();
			NoticeSmsReportsBean bean = new NoticeSmsReportsBean();
			bean.setId("id");
			bean.setReadTime(" ");
			bean.setSendTime(" ");
			bean.setStatus(" ");
			bean.setReceivePhone(" ");
			ReceiveEmployeeBean receiveEmployeeBean = new ReceiveEmployeeBean();
			SendEmployeeBean sendEmployeeBean = new SendEmployeeBean();
			// Roles come from the first report: if the current user was its receiver they are
			// swapped so the user appears as sender, and if the user was its sender they are kept.
			// If neither matches, or there is no report, both employee beans stay empty.
			List<NoticeSmsReportsBean> smsRemarks = noticeBean.getSmsReports();
			if(smsRemarks!=null && smsRemarks.size()>0){
				NoticeSmsReportsBean temB = smsRemarks.get(0);
				ReceiveEmployeeBean temR = temB.getReceiveEmployee();
				SendEmployeeBean temS = temB.getSenderEmployee();
				UserBean userB = CtUtil.getBindUserBean(activity);
				if(userB.getId().equals(temR.getId())){
					receiveEmployeeBean.setId(noticeBean.getSmsReports().get(0).getSenderEmployee().getId());
					receiveEmployeeBean.setName(noticeBean.getSmsReports().get(0).getSenderEmployee().getName());
					sendEmployeeBean.setId(noticeBean.getSmsReports().get(0).getReceiveEmployee().getId());
					sendEmployeeBean.setName(noticeBean.getSmsReports().get(0).getReceiveEmployee().getName());
					
				}else if(userB.getId().equals(temS.getId())){
					sendEmployeeBean.setId(noticeBean.getSmsReports().get(0).getSenderEmployee().getId());
					sendEmployeeBean.setName(noticeBean.getSmsReports().get(0).getSenderEmployee().getName());
					receiveEmployeeBean.setId(noticeBean.getSmsReports().get(0).getReceiveEmployee().getId());
					receiveEmployeeBean.setName(noticeBean.getSmsReports().get(0).getReceiveEmployee().getName());
				}
			}
			bean.setReceiveEmployee(receiveEmployeeBean);
			bean.setSenderEmployee(sendEmployeeBean);
			sreports.add(bean);
			notice.setSmsReports(sreports);
			
			smsList.add(notice);
			listAdapter.notifyDataSetChanged();
			// The grown list is written back so noticeBean reflects the appended reply.
			noticeBean.setSmsList(smsList);
			// Jumps to the new last row, then clears the input for the next message.
			listView.setSelection(smsList.size()-1);
			idEtMessage.setText("");
			break;
		default:
			break;
		}
	
	}
	
	
}
