/*
 * Composes a private message to contacts picked on another screen. The right nav button opens
 * SelectedPeopleActivity for a result. onActivityResult stores the returned id JSON in employeeIds
 * and shows the chosen names joined by commas. The send button checks that names and text are not
 * blank, shows a progress dialog and calls requestSendSmsToOther. An Integer event of 51 on the
 * event bus clears the text and asks whether to close or continue.
 */
package com.velviro.message.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.SelectedPeopleActivity;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.util.ArrayList;

/***
 * 
 * 发送私信给某人
 */
public class SendMessToOthreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag for the focus-change and send debug logs.
	 */
	private static final String logTag = SendMessToOthreActivity.class.getSimpleName();
	
	@Bind(R.id.top_bar)
	RelativeLayout topBar;
	/** 选择联系人 */
	@Bind(R.id.id_tv_selected_names)
	TextView idTvSelectedNames;

	/** 消息内容 */
	@Bind(R.id.id_et_message)
	EditText idEtMessage;

	/** 发送 */
	@Bind(R.id.id_btn_send)
	Button idBtnSend;
	
	/**
	 * Self reference passed to RequestManage, toasts, dialogs and Intents.
	 */
	private SendMessToOthreActivity activity;
	//选择的联系人ID的JSON
	private String employeeIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_sendmess_layout);
		
		activity = this;
		// Views are bound before init uses them.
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
		mTitleTextView.setText(R.string.ct_sendmess_tile);
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
		showRightNavaBtn(R.drawable.contacts);
		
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
	protected void HandleRightNavBtn() {
		/** 判断是否属于快速点击 */
		if(CtUtil.isFastDoubleClick()){
			// A rapid repeat tap does not open a second picker.
			return;
		}else{
			Intent intent = new Intent(activity,SelectedPeopleActivity.class);
			// This request code must match the case in onActivityResult, or the selection is
			// ignored.
			startActivityForResult(intent, 0x00000029);
		}
	};

	
	@Override
	protected void onDestroy() {
		CtUtil.unregisterEventBus(this);
		super.onDestroy();
	}
	
	@OnClick({R.id.id_btn_send})
	@Override
	public void onClick(View v) {
		/** 判断是否属于快速点击 */
		if(CtUtil.isFastDoubleClick()){
			return;
		}else{
			
			switch (v.getId()) {
			
			/**发送**/
			case R.id.id_btn_send:
				// Validation checks the displayed names, not employeeIds, so the label shows
				// whether contacts were chosen.
				if(StringUtils.isBlank(idTvSelectedNames.getText().toString().trim())){
					ToastUtils.showOnceToast(activity,R.string.ct_selected_hint_one_text);
				}else{
					String contactName = idEtMessage.getText().toString().trim();
					if(StringUtils.isBlank(contactName)){
						ToastUtils.showOnceToast(activity,R.string.ct_selected_hint_two_text);
					}else{
						LogUtils.d(logTag,"employeeIds"+"--------"+employeeIds);
						// The progress dialog is shown before the request starts.
						loadProgressDialog(getResources().getString(R.string.ct_sending_text));
						RequestManage.getInstance().requestSendSmsToOther(activity,employeeIds,contactName);
					}
				}
				
				break;

			default:
				break;
			}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		
		case 0x00000029:
			if (resultCode == RESULT_OK && intent != null) {
				// Only a RESULT_OK with data updates the selection; cancelling keeps the previous
				// one.
				employeeIds = intent.getStringExtra("idJson");
				
				ArrayList<String> nameList =intent.getStringArrayListExtra("nameList");
				StringBuilder namesString = new StringBuilder();
				for (String s : nameList) {
					namesString.append(s).append(",");
				}
				// Drops the trailing comma, so names A and B show as "A,B".
				namesString.setLength(namesString.length() - 1);

				idTvSelectedNames.setText(namesString.toString());
			}
			break;
		default:
			break;
		}
	}
	
	
	
	public void onEventMainThread(Integer key) {
		switch (key) {
			case 51:
				// Clearing the text first means choosing to continue starts with an empty message.
				idEtMessage.setText("");
				CtUtil.showYesNoDialog(activity, null, 
						"发送成功", "关闭", "继续",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Closing is delegated to ActivityCollector.
								ActivityCollector.newInStance().finishActivity();
								dialog.dismiss();
								dialog.cancel();
							}
						}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Continue only closes the dialog, keeping the selected contacts
								// and employeeIds for another message.
								dialog.dismiss();
								dialog.cancel();
							}
						});
				break;
	
			default:
				break;
		}
	}
	
}
