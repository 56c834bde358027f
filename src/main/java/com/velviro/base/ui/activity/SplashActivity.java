/*
 * Acts as the launch screen: it sets the network mode and requests permissions. Once they are
 * granted, it starts location, keeps a stored device IMEI and logs in with it, then routes to the
 * main or login screen. Routing happens only through the handler, after a 2500 ms delay, when a
 * path posts msgEnterMain or msgEnterLogin. On first launch it also creates a desktop shortcut,
 * and it records the app version in AppConfig. Login data is left in GlobalVariables and
 * preferences for later screens.
 */
package com.velviro.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.config.AppConfig;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.util.AppInfoUtil;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DeviceInfoUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LocationUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.NetUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化界面
 */
public class SplashActivity extends BaseActivity {
	
	private String tag = SplashActivity.class.getSimpleName();
	/**
	 * Message codes matched against msg.what; as constant chars they widen to int and can serve as
	 * switch case labels.
	 */
	private final char msgEnterMain = 0x01;			//进入主界面
	private final char msgIdle = 0x02;
	private final char msgEnterLogin = 0x03;		//进入登录
	private PermissionRequestUtil permissionRequest;
	
	private DeviceInfoUtil deviceInfo;
	
	/**
	 * Built while the activity is constructed, so with this callback the handler runs on the main
	 * thread's looper and can start activities directly.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case msgEnterMain:
				//跳转至主页面
				startActivity(new Intent(SplashActivity.this, CtMainActivity.class));
				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				finish();
				break;
			case msgEnterLogin:
				//跳转至登录
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				finish();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_splash);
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
	    
	    // Runs before login is attempted; loginWithCode treats GlobalVariables.net_mode of 0 as no
	    // connection.
	    NetUtils.setNetMode(this);
		
		// 授权操作
		permissionRequest = new PermissionRequestUtil(this, new PermissionRequestUtil.PermissionCallback() {
			@Override
			public void onSuccessful() {
				//请求定位
				LocationUtil.getInstance().startLocation();
				
                // 获取设备信息
                deviceInfo = DeviceInfoUtil.getAndroidDeviceInfo(SplashActivity.this);  
                // The IMEI is written only when none is stored yet, so the first saved value is
                // reused on later launches.
                if (StringUtils.isBlank(PreferencesUtils.getString(SplashActivity.this, "jkey_phone_imei", null))) {
                    LogUtils.d(tag, "保存IMEI--------------------------");
                    PreferencesUtils.putString(SplashActivity.this, "jkey_phone_imei", deviceInfo.getImei());
                }
                // Falls back to the live device IMEI if the preference is still missing.
                final String code = PreferencesUtils.getString(SplashActivity.this, "jkey_phone_imei", deviceInfo.getImei());
                
                //网络判断并登录
                loginWithCode(code);
			}
			
			@Override
			public void onFailure() {
				// A denied permission triggers the same request again, so login never starts until
				// onSuccessful is reached.
				permissionRequest.requestOtherOne();
			}
		});
		// Starts the permission flow; everything after this in init runs without waiting for it.
		permissionRequest.requestOtherOne();
		
		//创建快捷方式（判断是否第一次登录APP）
        if (PreferencesUtils.getBoolean(SplashActivity.this, "jkey_frist_login_app", true)) {
            // The flag is cleared before the shortcut is made, so the shortcut is created only on
            // the first launch.
            PreferencesUtils.putBoolean(SplashActivity.this, "jkey_frist_login_app", false);
            CtUtil.CreateDeskShortCut(SplashActivity.this, getResources().getString(R.string.app_name), R.drawable.icon);
        }

		//获取APP版本信息
		AppConfig.APP_VERSION_CODE = AppInfoUtil.getVersionCode(SplashActivity.this);	//获取版本号码
		AppConfig.APP_VERSION_NAME = AppInfoUtil.getVersionName(SplashActivity.this);	//获取版本号名称
		LogUtils.d(tag, AppInfoUtil.getVersionCode(SplashActivity.this)+"======="+AppConfig.APP_VERSION_NAME+"======="+AppInfoUtil.getPackageName(SplashActivity.this));
	}
	
    /**
     * 用户登录
     */
    private void loginWithCode(final String imei) {
        // With no connection it shows a toast and falls back to the login screen after the usual
        // 2500 ms delay.
        if (GlobalVariables.net_mode == 0) {
            // 检查网络（无网络）
            ToastUtils.showOnceLongToast(SplashActivity.this, R.string.ct_net_is_no_connect);
            handler.sendEmptyMessageDelayed(msgEnterLogin, 2500);
            return;
        }

        // 封装参数，发送请求
        Map<String, String> map = new HashMap<String, String>();
        map.put("bid", "5");
        map.put("code", imei);
        // Sends bid and the IMEI as code in a GET request; success goes to handleLoginResponse and
        // any error goes to the login screen.
        JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/employeeAction!employeeLogin.action?async=y&", 
                map,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        handleLoginResponse(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 服务器繁忙
                        ToastUtils.showOnceLongToast(SplashActivity.this, R.string.ct_service_is_busy);
                        handler.sendEmptyMessageDelayed(msgEnterLogin, 2500);
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(request, SplashActivity.this);
    }

    protected void handleLoginResponse(JSONObject response) {

        try {
            // 获取服务器返回状态码,判断是否登录成功
            int ret_code = Integer.valueOf(response.getString("code"));
            switch (ret_code) {
            case 0:
                // 登录失败
                handler.sendEmptyMessageDelayed(msgEnterLogin, 2500);
                break;
            case 1:
                // 加载Json数据
                GlobalVariables.global_userlist = UserBean.formatUserData(response.toString());
                // With exactly one user, that user (index 0) is stored as the current bound user.
                if (GlobalVariables.global_userlist.size() == 1) {
                    PreferencesUtils.putInt(SplashActivity.this, "jkey_current_bindusers", 0);
                }
                LogUtils.d(tag, "user个数" + GlobalVariables.global_userlist.size());

                UserBean user = CtUtil.getBindUserBean(SplashActivity.this);
                CompoundsBean compounds = CtUtil.getBindCompoundsBean(SplashActivity.this, user);
                
                List<CompoundsBean> compoundslist = user.getCompoundsList();
                // If no bound compound resolves for the user but the user has compounds, the first
                // one (index 0) becomes the current one.
                if (compounds == null && compoundslist != null && compoundslist.size() > 0) {
                    PreferencesUtils.putInt(SplashActivity.this, "jkey_current_bindcompounds", 0);
                }
                LogUtils.d(tag, "CompoundsBean个数" + (compoundslist == null ? 0 : compoundslist.size()));
                
                // 用户登录成功,进入主界面
                handler.sendEmptyMessageDelayed(msgEnterMain, 2500);
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response that lacks the code field is treated as a failed login.
            handler.sendEmptyMessageDelayed(msgEnterLogin, 2500);
        }
    }
	
	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Clears pending delayed navigation so a destroyed splash cannot start another screen.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Returning with request code 100 resumes the permission flow.
		case 100:
			permissionRequest.requestOtherOne();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
