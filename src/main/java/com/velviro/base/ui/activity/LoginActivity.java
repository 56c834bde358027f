/*
 * Offers two buttons that open either the registration screen or the screen that moves an
 * already-registered phone number to this device.
 */
package com.velviro.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.BaseActivity;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

/**
 * 登录界面：本设备未登记时进入，可注册新用户或更换设备
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_login);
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
		mTitleTextView.setText(R.string.ct_login_title_text);
	}

	@OnClick({R.id.id_btn_login_register, R.id.id_btn_login_update_code})
	@Override
	public void onClick(View v) {
		// Drops a rapid second tap so that the next screen does not open twice.
		if (CtUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.id_btn_login_register:
			// 注册新用户
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.id_btn_login_update_code:
			// 已注册的手机号更换到本设备
			startActivity(new Intent(this, UpdateDeviceCodeActivity.class));
			break;
		default:
			break;
		}
	}
}
