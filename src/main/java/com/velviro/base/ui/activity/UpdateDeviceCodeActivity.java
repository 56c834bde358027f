/*
 * Lets a user move their account to the current device: they type a phone number, request an SMS
 * code, and once the typed code matches the one the server returned, the phone and this device's
 * IMEI are sent to the update endpoint. After a successful update, the IMEI is saved to
 * preferences and used to log in. Login fills the global user list and then opens the main screen,
 * or falls back to the login screen. A single Handler does two jobs: it runs the 90-second resend
 * countdown (message 3) and the delayed navigation (messages 18 and 19). serviceCode is the shared
 * state linking the SMS request to the check in onClick.
 */
package com.velviro.base.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.Urls;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.util.CtJsonTool;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DeviceInfoUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.RC4;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private final static String TAG = UpdateDeviceCodeActivity.class
			.getSimpleName();

	@Bind(R.id.id_ll_code_all)
	LinearLayout idLlCodeAll;
	@Bind(R.id.register_edit)
	EditText registerEdit;
	@Bind(R.id.set_register_eidt_del)
	ImageView setRegisterEidtDel;
	@Bind(R.id.msg_verify_edit)
	EditText msgVerifyEdit;
	@Bind(R.id.msg_verify_agin_layout)
	LinearLayout msgVerifyAginLayout;
	@Bind(R.id.msg_verify_agin_time)
	TextView msgVerifyAginTime;
	@Bind(R.id.msg_verify_agin_tv)
	TextView msgVerifyAginTv;
	@Bind(R.id.set_msg_verify_eidt_del)
	ImageView setMsgVerifyEidtDel;
	@Bind(R.id.id_btn_update_code)
	Button idBtnUpdateCode;

	/**
	 * Kept so that anonymous listeners and callbacks can pass the activity as a Context.
	 */
	private UpdateDeviceCodeActivity activity;
	private String phone = null;
	private String verifyCode = null;
	/**
	 * The captcha returned by the SMS request; the typed code is compared against it on the
	 * device. It stays null until a request succeeds, so the check fails until then.
	 */
	private String serviceCode = null;
	/**
	 * Identifier sent to the login endpoint; init loads it from preferences, and updateDeviceCode
	 * and login overwrite it.
	 */
	private String imei;

	// 自定义的变量-----------------------
	private int countdownSeconds = 90;
	/**
	 * Length of the phone field after the previous edit; RegisterEditWatcher compares against it
	 * to tell typing from deleting.
	 */
	private int lastInputLength = 0;
	private boolean isDeleting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_update_device);
		activity = this;
		// Binding must come before setListener, because the listeners are attached to the bound
		// fields.
		ButterKnife.bind(this);
		initTitleNavBar();
		findViewById();
		setListener();
		init();
	}

	/**
	 * 
	 * 功能描述：查找Id
	 */
	@Override
	protected void findViewById() {
	}

	/**
	 * 
	 * 功能描述：添加事件
	 */
	@Override
	protected void setListener() {
		msgVerifyEdit.addTextChangedListener(new MsgVerifyWatcher());
		registerEdit.addTextChangedListener(new RegisterEditWatcher());
	}

	/**
	 * 
	 * 功能描述：加载数据
	 */
	@Override
	protected void init() {
		mTitleTextView.setText(R.string.ct_update_code_imei_text);
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
		// A stored IMEI from an earlier device update takes priority; the live device IMEI is only
		// the default when nothing is stored.
		imei = PreferencesUtils.getString(activity,
				"jkey_phone_imei",
				DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei());
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Clears pending countdown ticks and the delayed 18/19 navigation messages, so none of
			// them touch views or start activities after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ServiceCode", serviceCode);
		LogUtils.d(TAG, "onSaveInstanceState------------------");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills a blank field, so a captcha already received in this instance is not replaced
		// by the saved copy.
		if (StringUtils.isBlank(serviceCode)) {
			serviceCode = savedInstanceState.getString("ServiceCode");
		}
		LogUtils.d(TAG, "onRestoreInstanceState-----------------");
	}

	@OnClick({ R.id.id_btn_update_code, R.id.msg_verify_agin_layout,
			R.id.set_msg_verify_eidt_del, R.id.set_register_eidt_del })
	@Override
	public void onClick(View v) {
		// Debounces repeated taps so a double tap cannot queue two requests.
		if (CtUtil.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.id_btn_update_code:
			// 对输入的注册信息，登录信息进行判断
			phone = registerEdit.getText().toString().trim();
			// Removes the separators added by RegisterEditWatcher, e.g. "138-1234-5678" becomes
			// "13812345678", which passes the 11-digit check.
			phone = phone.replaceAll("-", "");
			if (!StringUtils.isBlank(phone)) {
				if (phone.length() == 11 && CtUtil.checkPhone(phone)) {
				} else {
					ToastUtils.showOnceLongToast(this, R.string.ct_phone_erro);
					return;
				}
			} else {
				ToastUtils.showOnceLongToast(this, R.string.ct_phone_is_empty);
				return;
			}
			// 验证码不能为空
			verifyCode = msgVerifyEdit.getText().toString().trim();
			if (!StringUtils.isBlank(verifyCode)) {
			} else {
				ToastUtils.showOnceToast(this, R.string.ct_code_is_empty);
				return;
			}
			if (phone.equals("") && verifyCode.equals("123456")) {
				loadProgressDialog("");
				PreferencesUtils.putString(this, "jkey_phone_imei",
						"");
				imei = "";
				login();
			} else if (verifyCode.equals(serviceCode)) {
				loadProgressDialog("");
				// The live device IMEI is used here, not the stored one, because the update binds
				// the account to this device.
				imei = DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei();
				updateDeviceCode(phone, imei);
			} else {
				ToastUtils.showOnceToast(this, R.string.ct_code_is_four);
				return;
			}
			break;
		case R.id.set_register_eidt_del:
			registerEdit.setText("");
			break;
		case R.id.set_msg_verify_eidt_del:
			msgVerifyEdit.setText("");
			break;
		case R.id.msg_verify_agin_layout:
			// 正常情况下的验证码的请求
			phone = registerEdit.getText().toString().trim();
			// Same validation as the submit branch, so a code is never requested for a malformed
			// number.
			phone = phone.replaceAll("-", "");
			if (!StringUtils.isBlank(phone)) {
				if (phone.length() == 11 && CtUtil.checkPhone(phone)) {
				} else {
					ToastUtils.showOnceLongToast(this, R.string.ct_phone_erro);
					return;
				}
			} else {
				ToastUtils.showOnceLongToast(this, R.string.ct_phone_is_empty);
				return;
			}
			loadProgressDialog("正在获取验证码");
			sendVerifyCode(phone);
			break;
		default:
			break;
		}
	}

	/* 倒计时与页面跳转----------------------------- */

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Counting starts at 90, so the first tick shows 89. Each tick reschedules itself
				// one second later until the count reaches 1, and then the resend button is
				// enabled and restyled.
				if (countdownSeconds > 1) {
					countdownSeconds--;
					// The resend area stays disabled throughout the countdown, so a new request
					// cannot restart it early.
					msgVerifyAginLayout.setEnabled(false);
					msgVerifyAginTime.setText(countdownSeconds + "");
					msgVerifyAginTime.setVisibility(View.VISIBLE);
					msgVerifyAginLayout
							.setBackgroundColor(getResources().getColor(
									R.color.ct_gray_simaple));
					msgVerifyAginTv.setTextColor(getResources().getColor(
							R.color.ct_gray));
					msgVerifyAginTime.setTextColor(getResources().getColor(
							R.color.ct_red));
					handler.sendEmptyMessageDelayed(3, 1000);
				} else {
					msgVerifyAginLayout.setEnabled(true);
					msgVerifyAginTime.setVisibility(View.GONE);
					msgVerifyAginLayout
							.setBackgroundResource(R.drawable.ct_whilte_bg_selector);
					msgVerifyAginTv.setTextColor(getResources().getColor(
							R.color.ct_red));
				}
				break;
			// Successful login: close the progress dialog, open the main screen, then let
			// ActivityCollector finish activities.
			case 18:
				dismissProgressDialog();
				startActivity(new Intent(activity, CtMainActivity.class));
				ActivityCollector.newInStance().finishActivity();
				break;
			// Failed login or no network: go to the login screen instead, with the same cleanup.
			case 19:
				dismissProgressDialog();
				startActivity(new Intent(activity, LoginActivity.class));
				ActivityCollector.newInStance().finishActivity();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/* Http请求相关函数----------------------------- */

	/**
	 * 请求下发短信验证码，并开始倒计时
	 * 
	 * @param phone
	 */
	private void sendVerifyCode(String phone) {
		String methodPath = Urls.GET_CAPTCHA_URL;

		// A net_mode of 0 is treated as no connection; the request is skipped and the dialog
		// closed.
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("bid", "5");
		params.put("phone",
				RC4.rc4(phone, ""));
		JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest(
				methodPath, params, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject json) {
						JSONObject obj;
						try {
							int result_int = Integer.valueOf(json.getString(
									"code")
									.toString());
							// The server's "code" field chooses the branch: 0 means failure, 1
							// means success with result.captcha. Other values leave the dialog
							// open.
							switch (result_int) {
							case 0:
								dismissProgressDialog();
								ToastUtils.showOnceLongToast(activity,
										R.string.ct_get_code_fail);
								break;
							case 1:
								dismissProgressDialog();
								ToastUtils.showOnceLongToast(activity,
										R.string.ct_get_code_success);
								obj = json
										.getJSONObject("result");
								serviceCode = CtJsonTool.GetStringFromJSON(obj,
										"captcha");
								LogUtils.d(TAG, "fromServiceCode received");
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
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						ToastUtils.showOnceLongToast(activity,
								R.string.ct_service_is_busy);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);

		// The countdown starts as soon as the request is queued, whatever the response turns out
		// to be.
		msgVerifyAginTv.setText(R.string.ct_msg_verify_agin_hint);
		countdownSeconds = 90;
		handler.sendEmptyMessage(3);
	}

	/**
	 * 用于更新新的imei到服务器
	 * 
	 * @param phone
	 * @param imei
	 */
	private void updateDeviceCode(final String phone, final String imei) {
		String methodPath = Urls.GET_UPDATE_CODE_URL;
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("bid", "5");
		// Encoded the same way as in sendVerifyCode.
		params.put("phone",
				RC4.rc4(phone, ""));
		// The update endpoint receives the device IMEI under the "code" parameter.
		params.put("code", imei);
		JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest(
				methodPath, params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							int result_int = Integer.valueOf(json.getString(
									"code")
									.toString());
							switch (result_int) {
							case 0:
								dismissProgressDialog();
								ToastUtils.showOnceLongToast(activity,
										R.string.ct_update_code_imei_error_text);
								break;
							case 1:
								dismissProgressDialog();
								LogUtils.d(TAG, "");
								// Saving the IMEI lets init on a later launch use this device's
								// identifier for login.
								PreferencesUtils.putString(activity,
										"jkey_phone_imei", imei);
								// Login only starts after the user confirms the dialog; the
								// confirm button then runs login with the IMEI assigned in
								// onClick.
								CtUtil.showYesNoDialog(activity, null,
										"更改设备成功,是否立即登录", null, getString(R.string.ct_ok),
										null,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												dialog.cancel();
												loadProgressDialog("");
												login();
											}
										});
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
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						ToastUtils.showOnceLongToast(activity,
								R.string.ct_service_is_busy);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/**
	 * @Description 登录.....
	 */
	private void login() {
		// With no network, the user is sent straight to the login screen through message 19.
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
			dismissProgressDialog();
			handler.sendEmptyMessage(19);
			return;
		}
		LogUtils.d(TAG, "uuid_imei登陆:" + imei);

		String methodPath = Urls.GET_LOGIN_URL;
		Map<String, String> params = new HashMap<String, String>();

		// Login uses only the device identifier and the bid, not the phone number.
		params.put("code", imei);
		params.put("bid", "5");

		JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest(
				methodPath, params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						if (null != json)
							try {
								int result_int = Integer.valueOf(json.getString(
										"code")
										.toString());
								switch (result_int) {
								case 0:
									dismissProgressDialog();
									// The 2.5-second delay keeps any toast or dialog visible
									// before the login screen replaces this one.
									handler.sendEmptyMessageDelayed(19, 2500);
									LogUtils.d(TAG, "");
									break;
								case 1:
									dismissProgressDialog();
									GlobalVariables.global_userlist = UserBean
											.formatUserData(json.toString());
									// With exactly one bound user, index 0 is stored as the
									// current user so no selection is needed later; the compounds
									// list below follows the same rule.
									if (GlobalVariables.global_userlist.size() == 1) {
										PreferencesUtils.putInt(activity,
												"jkey_current_bindusers",
												0);
									}
									LogUtils.d(TAG,
											"GlobalVariables.global_userlist个数"
													+ GlobalVariables.global_userlist
															.size());

									List<CompoundsBean> compoundsList = CtUtil
											.getBindUserBean(activity)
											.getCompoundsList();
									if (compoundsList != null
											&& compoundsList.size() == 1) {
										PreferencesUtils.putInt(activity,
												"jkey_current_bindcompounds",
												0);

									}

									handler.sendEmptyMessageDelayed(18, 2500);
									break;
								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissProgressDialog();
						ToastUtils.showOnceLongToast(activity,
								R.string.ct_service_is_busy);
						// A network error also goes to the login screen, but without the delay.
						handler.sendEmptyMessage(19);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/* Private class----------------------------- */

	/**
	 * 短信验证码的输入框监听
	 */
	class MsgVerifyWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Shows the clear button only when the trimmed code is non-empty.
			if (msgVerifyEdit.getText().toString().trim().length() > 0) {
				setMsgVerifyEidtDel.setVisibility(View.VISIBLE);
			} else {
				setMsgVerifyEidtDel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 手机号的输入框监听
	 */
	class RegisterEditWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String phone = registerEdit.getText().toString().trim();
			if (phone.length() > 0) {
				setRegisterEidtDel.setVisibility(View.VISIBLE);
			} else {
				setRegisterEidtDel.setVisibility(View.GONE);
			}
			// 手机号自动处理_3_4位空出一个“-”
			if (lastInputLength == 0) {
				lastInputLength = phone.length();
			} else {
				if (lastInputLength > phone.length()) {
					isDeleting = true;
				} else {
					isDeleting = false;
				}
				lastInputLength = phone.length();
			}
			// Dashes go in at lengths 3 and 8, giving "138-1234-5678". When typing reaches "138",
			// a "-" is appended. That append fires this watcher again at length 4, so no second
			// dash is added.
			if (isDeleting) {
				if (phone.length() == 3 || phone.length() == 8) {
					// When deleting, a backspace on "138-" leaves "138", and the code trims it to
					// "13". The dash and the digit before it go in one step, so the user never
					// sees a bare separator.
					registerEdit.setText(phone.subSequence(0,
							phone.length() - 1));
					// Places the cursor at the end of the shortened text. Without this, setText
					// would reset the cursor to the start.
					registerEdit.setSelection(phone.length() - 1);
				}

			} else {
				if (phone.length() == 3 || phone.length() == 8) {
					registerEdit.append("-");
				}
			}
		}
	}

}
