/*
 * Sets up process-wide services when the app starts and exposes them through static accessors. A
 * static block registers default pull-to-refresh header and footer builders before any layout is
 * created. onCreate then stores the singleton and context and configures image loading. It starts
 * CtCoreService if the running check fails, then sets up crash reporting, Stetho, the Retrofit
 * factory with a re-login hook, and the face store. Volley requests share one lazily built queue,
 * and checkSessionCookie and addSessionCookie pass the session id through
 * GlobalVariables.sessionID, so a received JSESSIONID is sent again on later requests.
 */
package com.velviro.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velviro.base.service.CtCoreService;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.AuthImageDownloader;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DeviceInfoUtil;
import com.velviro.common.util.DynamicTimeFormat;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.face.FaceDB;
import com.velviro.retrofitrxjavalibrary.RetroFactory;
import com.velviro.retrofitrxjavalibrary.http.bean.JsonResultModel;
import com.velviro.retrofitrxjavalibrary.http.bean.RetryLoginI;
import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class BaseApplication extends Application{

	private static final String TAG = BaseApplication.class.getSimpleName();

	//声明一个单例，方便获取Application对象
	private static BaseApplication instance = null;
	//上下问对象,方便获取
	private static Context appContext;
	//volley请求池
	private RequestQueue requestQueue;

	/**
	 * Built and preloaded by initFace during onCreate.
	 */
	public FaceDB mFaceDB;

	//SmartRefreshLayout------------------------start
	static {
		// The static block runs when the class loads, before onCreate, so every layout inflated
		// later picks up these defaults.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		//设置全局的Header构建器
		SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
			@Override
			@NonNull
			public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
				// The header shows the last refresh time in place of %s in the given pattern.
				return new ClassicsHeader(context).setTimeFormat(new DynamicTimeFormat("更新于 %s"));//指定为经典Header
			}
		});

		//设置全局的Footer构建器
		SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
			@Override
			@NonNull
			public RefreshFooter createRefreshFooter(Context context,RefreshLayout layout) {
				//指定为经典Footer
				return new ClassicsFooter(context);
			}
		});
	}
	//SmartRefreshLayout------------------------end

	@Override
    public void onCreate() {
		super.onCreate();
		// instance and appContext are set first because later steps read them: getContext() in the
		// service check and getInstance() in initFace.
		instance = this;
		appContext = getApplicationContext();
		initImageLoader(getApplicationContext());

		// The service is started only when this check reports it is not running, so a restart of
		// the process does not start it twice.
		boolean isRun = CtUtil.isServiceRunning(getContext(),
				getContext().getPackageName());
		if(!isRun){
			Intent ctCoreService = new Intent(getContext(),
					CtCoreService.class);
			appContext.startService(ctCoreService);
		}

		initCrashReport();

		Stetho.initializeWithDefaults(this);
		initRetrofit();

		initFace();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
		// files can load during startup.
		MultiDex.install(this);
	}

	public void initFace() {

		// Face data lives under the external cache directory, falling back to the internal cache
		// when getExternalCacheDir returns null.
		mFaceDB = new FaceDB(getExternalCacheDir() != null ? getExternalCacheDir().getPath() : getCacheDir().getPath(), getApplicationContext());

		//预先加载人脸数据
		BaseApplication.getInstance().mFaceDB.loadFaces();

	}

	private void initCrashReport() {
		// Bugly SDK初始化
		CrashReport.initCrashReport(getApplicationContext());
	}

	private void initRetrofit(){
		RetroFactory.init("http://203.0.113.7:8080/");
		RetroFactory.getInstance().setRetryLoginImpl(new RetryLoginI() {
			@Override
			public Observable<?> retryLogin() {
				// A stored IMEI is preferred; device info supplies the default, which is still
				// computed on every retry even when a value is stored.
				String imei = PreferencesUtils.getString(appContext,"jkey_phone_imei", DeviceInfoUtil.getAndroidDeviceInfo(appContext).getImei());
				// Each successful login emission replaces GlobalVariables.global_userlist with the
				// returned users.
				return RetrofitTools.getApiService().login("5", imei)
						.doOnNext(new Consumer<JsonResultModel<List<UserBean>>>() {
							@Override
							public void accept(JsonResultModel<List<UserBean>> listJsonResultModel) throws Exception {
								updateUserList(listJsonResultModel);
							}

							private void updateUserList(JsonResultModel<List<UserBean>> listJsonResultModel) throws Exception {
								Log.d(TAG, "accept:重新登录成功 ");
								GlobalVariables.global_userlist = listJsonResultModel.getResult();
							}
						});
			}
		});
	}

	@Override
    public void onLowMemory() {
		Log.i(TAG,"MyApplication  onError  onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Log.i(TAG,"MyApplication  onError  onTerminate");
		super.onTerminate();
	}

	public static BaseApplication getInstance(){
		return instance;
	}

	public static Context getContext(){
		return appContext;
	}

	public RequestQueue getRequestQueue() {
		if (null == requestQueue) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, Object tag) {
		// A null tag falls back to TAG, the same tag the one-argument overload uses, so all such
		// requests can be cancelled together.
		req.setTag(null == tag ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (null != requestQueue) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * 初始化 ImageLoader 图片加载
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// 初始化图片加载框架
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 MiB
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new AuthImageDownloader(context))
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 检查响应头中的sessionid
	 *
	 * @param headers
	 */
	public final void checkSessionCookie(Map<String, String> headers) {
		// Only a Set-Cookie value starting with JSESSIONID is read; the text between the first '='
		// and the first ';' becomes the session id, e.g. "JSESSIONID=abc; Path=/" gives "abc".
		if (headers.containsKey("Set-Cookie") && headers.get("Set-Cookie").startsWith("JSESSIONID")) {
			String Set_Cookie =  headers.get("Set-Cookie");
			LogUtils.d(TAG, "Set-Cookie received");
			if(Set_Cookie.length() > 0){
				String[] Set_Cookies = Set_Cookie.split(";");
				String[] JSESSIONID_Cookies = Set_Cookies[0].split("=");
				GlobalVariables.sessionID = JSESSIONID_Cookies[1];
			}
		}
	}

	/**
	 * 添加sessionid到请求头信息
	 *
	 * @param headers
	 */
	public final void addSessionCookie( Map<String, String> headers) {
		String sessionId =  GlobalVariables.sessionID;
		// With a stored id the header becomes JSESSIONID=<id>, keeping any existing Cookie after
		// "; ", e.g. id abc and Cookie "x=1" give "JSESSIONID=abc; x=1"; with no stored id the
		// headers are left unchanged.
		if(!StringUtils.isBlank(sessionId) && sessionId.length() > 0){
			StringBuilder builder = new StringBuilder();
			builder.append("JSESSIONID");
			builder.append("=");
			builder.append(sessionId);
			if (headers.containsKey("Cookie")) {
				builder.append("; ");
				builder.append(headers.get("Cookie"));
			}
			headers.put("Cookie", builder.toString());
			LogUtils.d(TAG, "Cookie added");
		}
	}

}
