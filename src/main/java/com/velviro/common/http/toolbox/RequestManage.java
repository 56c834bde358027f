/*
 * Wraps each call this app makes to its HTTP backend as a GET request whose callbacks turn the
 * server's numeric "code" field into toasts, event-bus posts, stored values or listener calls.
 * Every public request method first checks GlobalVariables.net_mode, builds a parameter map, and
 * queues the request through BaseApplication. When a response carries code -1, the handler calls
 * requestLoginWhenSessionDead with a DoNextRequestListener that re-invokes the same method with
 * the same arguments. The renewed login stores the user data globally before running that
 * listener, so the repeated request starts only after a successful login.
 */
package com.velviro.common.http.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.config.AppConfig;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DeviceInfoUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManage {
	private static final String logTag = RequestManage.class.getSimpleName();
	/**
	 * Lazily created on the first getInstance call; the constructor is private, so this is the
	 * only way to obtain the manager.
	 */
	private static RequestManage instance = null;

	private RequestManage() {

	}

	/**
	 * Creates the instance on first use and returns the same object on later calls.
	 */
	public static RequestManage getInstance() {
		if (instance == null) {
			instance = new RequestManage();
		}
		return instance;
	}

	/**
	 * Shared by all callers and overwritten by each session-renewal login before it is sent as the
	 * login "code" parameter.
	 */
	private static String imei;

	/**
	 * 当session过期时重新登录一次
	 */
	public void requestLoginWhenSessionDead(final Context context,
			final DoNextRequestListener listener) {
		// A net_mode of 0 is treated as offline in every method here: a toast is shown and nothing
		// is queued, so no callback or listener ever runs.
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(context, R.string.ct_net_is_no_connect);
		} else {
			// Reads the stored "jkey_phone_imei" preference, passing the device-info IMEI as the
			// fallback argument.
			imei = PreferencesUtils.getString(context, "jkey_phone_imei",
					DeviceInfoUtil.getAndroidDeviceInfo(context).getImei());
			LogUtils.d(logTag, "uuid_imei登陆");

			// The login sends the IMEI as "code" together with the fixed bid "5".
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("code", imei);
			requestMap.put("bid", "5");

			JsonObjectDefaultGetRequest loginRequest = new JsonObjectDefaultGetRequest(
					"http://203.0.113.7:8080/YGJ/employeeAction!employeeLogin.action?async=y&", requestMap,
					new Response.Listener() {
						@Override
						public void onResponse(Object obj) {
							handleResponse((JSONObject) obj);
						}

						public void handleResponse(JSONObject response) {
							if (response != null) {
								try {
									// The "code" field is read as a string and parsed to an int so
									// the switch can branch on it; a missing field throws
									// JSONException, which lands in the catch below.
									switch (Integer.valueOf(response
											.getString("code"))) {
									// A refused login hides the caller's progress dialog when the
									// context is a BaseActivity, so the spinner does not stay up
									// once the retry chain has stopped.
									case 0:
										LogUtils.d(logTag, "session失效时再次登录失败");
										if (context instanceof BaseActivity) {
											((BaseActivity) context).dismissProgressDialog();
										}
										ToastUtils.showOnceLongToast(context,
												R.string.ct_net_is_no_error);
										break;
									case 1:
										// The global user list is replaced before beginRequest
										// runs, so the repeated request starts after the new login
										// data is in place; any other code leaves the listener
										// uncalled.
										GlobalVariables.global_userlist = UserBean
												.formatUserData(response
														.toString());
										listener.beginRequest();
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
						public void onErrorResponse(VolleyError error) {
							// A transport failure of the login itself ends the chain the same way
							// as code 0, except that it shows the busy-service toast.
							if (context instanceof BaseActivity) {
								((BaseActivity) context).dismissProgressDialog();
							}
							ToastUtils.showOnceLongToast(context,
									R.string.ct_service_is_busy);
						}
					});
			// The request is queued with the context as its second argument.
			BaseApplication.getInstance().addToRequestQueue(loginRequest, context);
		}
	}

	/**
	 * 提交client id
	 */
	public void requestCommitClientId(final Activity activity, final String code, final String bid, final String clientId) {
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(activity,
					R.string.ct_net_is_no_connect);
		} else {
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("code", code);
			requestMap.put("bid", bid);
			requestMap.put("clientId", clientId);

			JsonObjectDefaultGetRequest clientIdReuqest = new JsonObjectDefaultGetRequest(
					"http://203.0.113.7:8080/YGJ/pushConfigAction!updateClientId.action?async=y&", requestMap,
					new Response.Listener() {
						@Override
						public void onResponse(Object obj) {
							handleResponse((JSONObject) obj);
						}

						public void handleResponse(JSONObject response) {
							if (response != null) {
								try {
									switch (Integer.valueOf(response
											.getString("code"))) {
									// Code -1 means the session is gone: log in again and, on
									// success, resubmit the same code, bid and clientId.
									case -1:
										getInstance()
												.requestLoginWhenSessionDead(
														activity,
														new DoNextRequestListener() {
															@Override
															public void beginRequest() {
																requestCommitClientId(activity, code, bid, clientId);
															}
														});
										break;
									// Failure and success are only logged; the caller receives no
									// callback either way.
									case 0:
										LogUtils.d(logTag, "CLIENT ID提交失败");
										break;
									case 1:
										LogUtils.d(logTag, "CLIENT ID提交成功");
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
						public void onErrorResponse(VolleyError error) {
							// A network error shows only a toast, and the submission is not
							// repeated.
							ToastUtils.showOnceLongToast(activity,
									R.string.ct_service_is_busy);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(clientIdReuqest,
					activity);
		}
	}
	
	/**
	 * 是否有未读消息
	 */
	public void requestIsHaveUnReadSms(final Activity activity, final String code) {
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(activity,
					R.string.ct_net_is_no_connect);
		} else {
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("bid", "5");
			requestMap.put("code", code);
			JsonObjectDefaultGetRequest unreadmsgr = new JsonObjectDefaultGetRequest(
					"http://203.0.113.7:8080/YGJ/smsAction!isHaveUnreadSms.action?async=y&", requestMap,
					new Response.Listener() {

						@Override
						public void onResponse(Object obj) {
							JSONObject response = (JSONObject) obj;
							handleResponse(response);
						}

						public void handleResponse(JSONObject response) {
							// The response is logged before it is checked for null.
							LogUtils.d(logTag, "是否有未读消息response+"
									+ response.toString());
							try {
								if (response != null) {
									switch (Integer.valueOf(response
											.getString("code"))) {
									// After a session renewal the unread-message check is repeated
									// with the same activity and code.
									case -1:
										getInstance()
												.requestLoginWhenSessionDead(
														activity,
														new DoNextRequestListener() {
															@Override
															public void beginRequest() {
																requestIsHaveUnReadSms(activity, code);
															}
														});
										break;
									// Code -2 is handled only in this method and in no other
									// request here, and it shows the generic error toast.
									case -2:
										ToastUtils.showOnceLongToast(activity,
												R.string.ct_net_is_no_error);
										break;
									// Codes 0 and 1 each post a different event-bus code, so
									// subscribers learn the answer without a direct callback.
									case 0:
										CtUtil.sendEventBusPost(32);
										break;
									case 1:
										CtUtil.sendEventBusPost(25);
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
						public void onErrorResponse(VolleyError error) {
							LogUtils.d(logTag, "是否有未读消息VolleyError------" + error.getMessage());
							ToastUtils.showOnceLongToast(activity,
									R.string.ct_service_is_busy);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(unreadmsgr, activity);
		}
	}

	/**
	 * app版本检测
	 */
	public void requestCheckAPPVersion(final Activity activity, final String compoundsId) {
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(activity,
					R.string.ct_net_is_no_connect);
		} else {
			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("bid", "5");
			// The installed version name is sent so the server can compare it with the latest one.
			requestMap.put("version", AppConfig.APP_VERSION_NAME);
			requestMap.put("compoundsId", compoundsId);
			JsonObjectDefaultGetRequest jrequest = new JsonObjectDefaultGetRequest(
					"http://203.0.113.7:8080/YGJ/softwareManage!getLatestVersion.action?async=y&", requestMap,
					new Response.Listener() {

						@Override
						public void onResponse(Object obj) {
							JSONObject response = (JSONObject) obj;
							handleResponse(response);
						}

						public void handleResponse(JSONObject response) {
							LogUtils.d(logTag, "版本检测response+"
									+ response.toString());
							try {
								switch (Integer.valueOf(response
										.getString("code"))) {
								// Session expiry triggers a relogin and then the same version
								// check with the same compoundsId.
								case -1:
									getInstance().requestLoginWhenSessionDead(
											activity,
											new DoNextRequestListener() {
												@Override
												public void beginRequest() {
													requestCheckAPPVersion(activity, compoundsId);
												}
											});
									break;
								case 1:
									// The event is posted before "result" is read, so subscribers
									// are notified even if the result parsing below throws.
									CtUtil.sendEventBusPost(17);
									// org.json's getJSONObject throws JSONException when "result"
									// is absent, which skips the dialog and goes to the catch
									// block.
									JSONObject resultObject = response
											.getJSONObject("result");
									if (resultObject != null) {
										resultObject.getString("url");
										// Shows a yes/no dialog with the new-version hint as its
										// message and the upgrade-now label on its confirm button.
										CtUtil.showYesNoDialog(
												activity,
												null,
												activity.getResources()
														.getString(R.string.ct_new_version_hint),
												null,
												activity.getResources()
														.getString(R.string.ct_upgrade_now),
												null,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// On confirm, the download page is opened first,
														// then the dialog is cancelled and the whole app is
														// exited, so the user leaves the outdated build.
														String url = getAppDownloadUrl();
														CtUtil.goToNet(activity,
																null, url);
														dialog.cancel();
														ActivityCollector.newInStance().AppExit(activity);
													}
												});
									}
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
						public void onErrorResponse(VolleyError error) {
							LogUtils.d(logTag, "版本检测VolleyError------"
									+ error.getMessage());
							ToastUtils.showOnceLongToast(activity,
									R.string.ct_service_is_busy);
						}
					});

			BaseApplication.getInstance().addToRequestQueue(jrequest, activity);
		}
	}

	/**
	 * 通过bid去获取app的下载路径一般为应用宝apk路径
	 */
	private String getAppDownloadUrl() {
		// Maps a bid to a download page URL; the switch parses the literal "5", so case 5 is the
		// branch taken every time.
		String url = null;
		switch (Integer.parseInt("5")) {
		case 1:
			url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.ygj";
			break;
		case 5:
			url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.velviro.air";
			break;
		case 9:
			url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.hz.gj";
			break;
		default:
			// Any bid without a case of its own falls back to this fixed address.
			url = "www.baiDu.com";
			break;
		}
		return url;
	}

	/**
	 * 获取部门分类
	 */
	public void requestDepartmentTypeList(final Activity activity,final String compoundsId,
    		final DepartmentListInteface listener) {
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(activity,
					R.string.ct_net_is_no_connect);
		} else {
			Map<String, String> requestMap = new HashMap<String, String>();
			// Only compoundsId is sent here; unlike the other requests, no bid is added.
			requestMap.put("compoundsId", compoundsId);
			JsonObjectDefaultGetRequest jrequest = new JsonObjectDefaultGetRequest(
					"http://203.0.113.7:8080/YGJ/deptAction!getAllDepts.action?async=y&", requestMap,
					new Response.Listener() {

						@Override
						public void onResponse(Object obj) {
							JSONObject response = (JSONObject) obj;
							handleResponse(response);
						}

						public void handleResponse(JSONObject response) {
							LogUtils.d(logTag, "获取部门列表response============="
									+ response.toString());
							try {
								switch (Integer.valueOf(response
										.getString("code"))) {
								case -1:
									getInstance().requestLoginWhenSessionDead(
											activity,
											new DoNextRequestListener() {
												@Override
												public void beginRequest() {
													requestDepartmentTypeList(activity, compoundsId, listener);
												}
											});
									break;
								case 0:
									ToastUtils.showOnceLongToast(activity,
											R.string.ct_net_is_no_error);
									break;
								case 1:
									// On success the entire response JSON, not just its result
									// part, is handed to the listener as a string for the caller
									// to parse.
									listener.setDepartmentTypeList(response.toString());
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
							LogUtils.d(logTag, "获取部门列表VolleyError------"
									+ error.getMessage());
							ToastUtils.showOnceLongToast(activity,
									R.string.ct_service_is_busy);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(jrequest, activity);
		}
	}
	
    /**
     * 发送短信给同事
     */
    public void requestSendSmsToOther(final BaseActivity activity,final String employeeIdList,final String mess) {
    	if (GlobalVariables.net_mode == 0) {
    		ToastUtils.showOnceLongToast(activity,
    				R.string.ct_net_is_no_connect);
    		// Callers of this method are expected to have shown a progress dialog, so even the
    		// offline path dismisses it.
    		activity.dismissProgressDialog();
    	} else {
    		Map<String, String> requestMap = new HashMap<String, String>();
    		requestMap.put("employeeIdList", employeeIdList);
    		requestMap.put("mess", mess);
    		JsonObjectDefaultGetRequest jrequest = new JsonObjectDefaultGetRequest(
    				"http://203.0.113.7:8080/YGJ/smsAction!sendSmsToOther.action?async=y&", requestMap,
    				new Response.Listener() {
    					
    					@Override
    					public void onResponse(Object obj) {
    						JSONObject response = (JSONObject) obj;
    						handleResponse(response);
    					}
    					
    					public void handleResponse(JSONObject response) {
    						LogUtils.d(logTag, "个人消息发送response============="
    								+ response.toString());
    						try {
    							switch (Integer.valueOf(response
    									.getString("code"))) {
    								// The dialog stays up during relogin; it is dismissed later by
    								// the repeated request, or by the relogin itself when that
    								// fails.
    								case -1:
    									getInstance().requestLoginWhenSessionDead(activity, new DoNextRequestListener() {

											@Override
											public void beginRequest() {
												requestSendSmsToOther(activity, employeeIdList, mess);
											}
										});
    									break;
    								case 0:
    									activity.dismissProgressDialog();
    									ToastUtils.showOnceLongToast(activity,
    											R.string.ct_net_is_no_error);
    									break;
    								case 1:
    									activity.dismissProgressDialog();
    									// Success closes the dialog and posts event 51 instead of
    									// calling anything on the activity.
    									CtUtil.sendEventBusPost(51);
    									break;
    								// Any code other than -1, 0 or 1 is treated as a failure, just
    								// like code 0.
    								default:
    									activity.dismissProgressDialog();
    									ToastUtils.showOnceLongToast(activity,
    											R.string.ct_net_is_no_error);
    									break;
    							}
    						} catch (Exception e) {
    							// Parsing errors also close the dialog and show the error toast,
    							// so the user is not left waiting on a spinner.
    							e.printStackTrace();
    							activity.dismissProgressDialog();
    							ToastUtils.showOnceLongToast(activity,
    									R.string.ct_net_is_no_error);
    						}
    					}
    				}, new Response.ErrorListener() {
    					
    					@Override
    					public void onErrorResponse(VolleyError error) {
    						LogUtils.d(logTag, "个人消息发送VolleyError------"
    								+ error.getMessage());
    						activity.dismissProgressDialog();
    						ToastUtils.showOnceLongToast(activity,
    								R.string.ct_service_is_busy);
    					}
    				});
    		BaseApplication.getInstance().addToRequestQueue(jrequest, activity);
    	}
    }
    
    /**
     * 回复短信
     */
    public void requestReplySmsToOther(final BaseActivity activity,final String employeeIdList,final String mess,final String smsId) {
    	if (GlobalVariables.net_mode == 0) {
    		ToastUtils.showOnceLongToast(activity,
    				R.string.ct_net_is_no_connect);
    		// As with sending, the offline path has to dismiss the caller's progress dialog.
    		activity.dismissProgressDialog();
    	} else {
    		Map<String, String> requestMap = new HashMap<String, String>();
    		requestMap.put("employeeIdList", employeeIdList);
    		requestMap.put("mess", mess);
    		// A reply carries the original message's smsId along with the same recipient list and
    		// text used for sending.
    		requestMap.put("smsId", smsId);
    		JsonObjectDefaultGetRequest jrequest = new JsonObjectDefaultGetRequest(
    				"http://203.0.113.7:8080/YGJ/smsAction!replySms.action?async=y&", requestMap,
    				new Response.Listener() {
    					
    					@Override
    					public void onResponse(Object obj) {
    						JSONObject response = (JSONObject) obj;
    						handleResponse(response);
    					}
    					
    					public void handleResponse(JSONObject response) {
    						LogUtils.d(logTag, "个人消息回复response============="
    								+ response.toString());
    						try {
    							switch (Integer.valueOf(response
    									.getString("code"))) {
    								case -1:
    									// Session expiry repeats the reply with all four original
    									// arguments once the relogin succeeds.
    									getInstance().requestLoginWhenSessionDead(activity, new DoNextRequestListener() {

											@Override
											public void beginRequest() {
												requestReplySmsToOther(activity, employeeIdList, mess,smsId);
											}
										});
    									break;
    								case 0:
    									activity.dismissProgressDialog();
    									ToastUtils.showOnceLongToast(activity,
    											R.string.ct_net_is_no_error);
    									break;
    								case 1:
    									activity.dismissProgressDialog();
    									// Success posts event 48, which differs from the send
    									// path's 51 so subscribers can tell a reply apart from a
    									// new message.
    									CtUtil.sendEventBusPost(48);
    									break;
    								default:
    									activity.dismissProgressDialog();
    									ToastUtils.showOnceLongToast(activity,
    											R.string.ct_net_is_no_error);
    									break;
    							}
    						} catch (Exception e) {
    							// Any exception while handling the response closes the dialog and
    							// shows the generic error toast.
    							e.printStackTrace();
    							activity.dismissProgressDialog();
    							ToastUtils.showOnceLongToast(activity,
    									R.string.ct_net_is_no_error);
    						}
    					}
    				}, new Response.ErrorListener() {
    					
    					@Override
    					public void onErrorResponse(VolleyError error) {
    						LogUtils.d(logTag, "个人消息回复VolleyError------"
    								+ error.getMessage());
    						activity.dismissProgressDialog();
    						ToastUtils.showOnceLongToast(activity,
    								R.string.ct_service_is_busy);
    					}
    				});
    		BaseApplication.getInstance().addToRequestQueue(jrequest, activity);
    	}
    }

    /**
	 * @功能描述 获取消息个数
	 */
	public void requestNoticeCounts(final BaseActivity activity,final String code,final String categories) {
		if (GlobalVariables.net_mode == 0) {
			ToastUtils.showOnceLongToast(activity,
					R.string.ct_net_is_no_connect);
		} else {
			Map<String, String> requestMap = new HashMap<String, String>();
			// The counts query sends the fixed bid "5", the user code and the categories filter.
			requestMap.put("bid", "5");
			requestMap.put("code", code);
			requestMap.put("categories", categories);
			JsonObjectDefaultGetRequest unreadmsgr = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/smsAction!getSmsCountsByFuzzyCondition.action?async=y&", requestMap,
					new Response.Listener() {

						@Override
						public void onResponse(Object obj) {
							JSONObject response = (JSONObject) obj;
							handleResponse(response);
						}

						public void handleResponse(JSONObject response) {
							LogUtils.d(logTag, "消息个数response+"
									+ response.toString());
							if (response != null) {
								try {
									switch (Integer.valueOf(response
											.getString("code"))) {
									// After a session renewal the counts request is repeated with
									// the same activity, code and categories.
									case -1:
										getInstance()
												.requestLoginWhenSessionDead(
														activity,
														new DoNextRequestListener() {
															@Override
															public void beginRequest() {
																requestNoticeCounts(activity, code, categories);
															}
														});
										break;
									case 0:
										ToastUtils.showOnceLongToast(activity,
												R.string.ct_net_is_no_error);
										break;
									case 1:
										// getJSONObject throws when "result" is missing, so the
										// null check below guards only an explicit null return.
										JSONObject resultObject = response
												.getJSONObject("result");

										if (resultObject != null) {
											String totalCounts = resultObject
													.getString("totalCounts");
											// totalCounts arrives as a string and is parsed to an
											// int; a non-numeric value throws
											// NumberFormatException, which the JSONException catch
											// does not handle.
											int totalPages = CtUtil
													.getTotalpages(
															Integer.parseInt(totalCounts),
															0);
											// The page count is stored in preferences under
											// "jkey_current_personnotices_pages" rather than
											// returned, so readers must load it from there after
											// this response arrives.
											PreferencesUtils
													.putInt(activity,
															"jkey_current_personnotices_pages",
															totalPages);
										}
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
						public void onErrorResponse(VolleyError error) {
							LogUtils.d(logTag, "消息个数VolleyError------"
									+ error.getMessage());
							ToastUtils.showOnceLongToast(activity,
									R.string.ct_service_is_busy);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(unreadmsgr, this);
		}
	}

	/**
	 * Callback that the session-renewal login runs after code 1 so the interrupted request can be
	 * sent again.
	 */
	public interface DoNextRequestListener {
		void beginRequest();
	}

	/**
	 * Receives the department list as the full raw response JSON string once the server returns
	 * code 1.
	 */
	public interface DepartmentListInteface {
		void setDepartmentTypeList(String departmentInfojson);
	}

}
