/*
 * Hosts the app's main screen: five fragments declared in the layout are switched by a bottom
 * indicator, and the selected tab is mirrored into GlobalVariables.curIndicator so a later
 * instance reopens the same tab. On creation, init loads the bound user and, if a compound is
 * bound, fires three server requests: an app-availability check over Volley and two Retrofit/Rx
 * configuration loads. Their replies either write into AppConfig or show blocking alerts that exit
 * the app. Init also registers the push client ID, registers the activity with ActivityCollector,
 * tags crash reports with the user ID and syncs the user's face feature into the local face store.
 * Back needs a second press within two seconds to exit, and an intent carrying the isConflict
 * extra shows a dialog that closes every activity and ends the process.
 */
package com.velviro.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.arcsoft.face.FaceFeature;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ui.bean.BTFConfigBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.base.view.MainFragmentIndicator;
import com.velviro.common.config.AppConfig;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtJsonTool;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.FaceUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.face.bean.FaceDataBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, whose findViewById, setListener and init hooks onCreate calls in that
 * order; only init does work here.
 */
public class CtMainActivity extends BaseActivity {

    private static final String logTag = CtMainActivity.class.getSimpleName();

    public Context mContext;
    /**
     * Last alert shown by checkAppFlag; onKeyDown checks it so Back does not start the exit logic
     * while the alert is showing.
     */
    private AlertView alertView;

    /**
     * Bound user read once in init; setCrashUserId and loadFaceData both dereference it, so it
     * must be loaded before them.
     */
    private UserBean currentUser;
    /**
     * Indexed 0 to 4 in the order initFragments assigns them; showFragment relies on all five
     * slots being filled.
     */
    public Fragment[] mFragments;
    public MainFragmentIndicator mIndicator;

    /**
     * Instance copy of the selected tab, kept in step with GlobalVariables.curIndicator by
     * onIndicateMain and handleBackPress.
     */
    private int curIndicator;

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press is
     * always more than 2000 ms after it.
     */
    public long exitTime;

    /**
     * Set once the conflict dialog call returns, and saved by onSaveInstanceState under the same
     * key that onNewIntent reads from intents.
     */
    public boolean isConflict = false;

    private boolean conflictPending = false;

    private AlertDialog.Builder conflictDialogBuilder;

    private AlertDialog.Builder alertDialogBuilder;

    private boolean conflictShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(logTag, "onCreate");

        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call precedes the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题

        /**
         * 锁定竖屏
         */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.ct_activity_main_wy);

        mContext = this;
        findViewById();
        setListener();
        // Runs after setContentView so the indicator and fragments that init looks up already
        // exist in the view hierarchy.
        init();
    }

    /**
     * 初始化主页面指示器
     */
    private void initIndicator() {
        mIndicator = (MainFragmentIndicator) findViewById(R.id.indicator);
    }

    /**
     * 初始化菜单fragment
     */
    private void initFragments() {
        // The fragments are declared in the layout and only looked up here by ID, not created, so
        // switching tabs only hides and shows these same instances.
        mFragments = new Fragment[5];
        mFragments[0] = getSupportFragmentManager().findFragmentById(
                R.id.index_fragment);
        mFragments[1] = getSupportFragmentManager().findFragmentById(
                R.id.task_fragment);
        mFragments[2] = getSupportFragmentManager().findFragmentById(
                R.id.conversation_fragment);
        mFragments[3] = getSupportFragmentManager().findFragmentById(
                R.id.userinfo_fragment);
        mFragments[4] = getSupportFragmentManager().findFragmentById(
                R.id.taskList_fragment);
    }

    /**
     * 切换主页面显示
     *
     * @param showIndex 0 主页，1，任务，2，聊天，3，个人信息
     */
    public void setFragmentIndicator(int showIndex) {
        // Unlike onIndicateMain, this path does not write GlobalVariables.curIndicator; init
        // passes the stored value in, so that value is already current.
        showFragment(showIndex);
        mIndicator.clearAndSetTabSelection(showIndex);
        mIndicator
                .setOnIndicateListener(new MainFragmentIndicator.OnIndicateListener() {

                            /**
                             * 主页面指示器监听
                             * @param view 点击的view
                             * @param index 点击的index
                             */
                            @Override
                            public void onIndicate(View view, int index) {
                                onIndicateMain(index);
                            }
                        }
                );

    }

    /**
     * Called for each tab tap; writing the index to the static GlobalVariables field lets the next
     * instance of this activity reopen the same tab through init.
     */
    public void onIndicateMain(int index){
        showFragment(index);
        GlobalVariables.curIndicator = index;
        curIndicator = index;
    }

    /**
     * 显示不同的fragment
     * @param index fragment滑动的下标，0 主页，1，任务，2，聊天，3，个人信息
     */
    private void showFragment(int index) {
        // Hides all five fragments and shows one in a single transaction, so index must be 0 to 4
        // or the array access throws. commitAllowingStateLoss lets the switch commit even after
        // the state has been saved, at the cost of losing that change if the activity is
        // recreated.
        getSupportFragmentManager().beginTransaction().hide(mFragments[0])
                .hide(mFragments[1])
                .hide(mFragments[2])
                .hide(mFragments[3])
                .hide(mFragments[4])
                .show(mFragments[index]).commitAllowingStateLoss();
    }

    /**
     * 捕获返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key's down event is intercepted; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning false while the alert is up leaves the key unconsumed, so the double-back
            // exit logic does not run on top of a blocking alert.
            if (alertView != null && alertView.isShowing()) {
                return false;
            } else {
                handleBackPress();
                return true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 处理返回键，2s内按返回键退出程序
     */
    private void handleBackPress() {
        // Example: with exitTime at 10000, a press at 11500 is 1500 ms later and exits, while a
        // press at 12500 is 2500 ms later and only shows the hint and resets exitTime.
        if (System.currentTimeMillis() - exitTime > 2000) {

            ToastUtils.showShortToast(this, "再按一次返回键退出程序");
            exitTime = System.currentTimeMillis();

        } else {
            // Finishes every activity ActivityCollector tracks, then this one, and resets the
            // stored tab to 0 so the next launch opens the first tab.
            ActivityCollector.newInStance().finishAllActivity();
            finish();
            GlobalVariables.curIndicator = 0;
            curIndicator = GlobalVariables.curIndicator;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(logTag, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(logTag, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isConflict && !conflictPending) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(logTag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(logTag, "onStop");
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(logTag, "onDestroy");
        super.onDestroy();//Must call superClass method

        if (conflictDialogBuilder != null) {
            conflictDialogBuilder.create().dismiss();
            conflictDialogBuilder = null;
        }

        if (alertDialogBuilder != null) {
            alertDialogBuilder.create().dismiss();
            alertDialogBuilder = null;
        }

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * activity界面初始化操作
     */
    @Override
    protected void init() {

        // Loaded first because setCrashUserId and loadFaceData at the end of init read it.
        currentUser = CtUtil.getBindUserBean(mContext);
        requestPermissionsIfNeeded();
        /**
         * 初始化底部指示器
         */
        initIndicator();
        // Fragments must be looked up before setFragmentIndicator, which indexes mFragments.
        initFragments();
        setFragmentIndicator(GlobalVariables.curIndicator);

        // The three requests below all need the bound compound's ID, so they run only when a
        // compound is bound; the user and compound beans are read again for each call.
        if(CtUtil.checkBindCompounds(this)) {
            /**
             * 请求检查软件是否可用
             */
            checkAppFlag(CtUtil.getBindCompoundsBean(mContext,CtUtil.getBindUserBean(mContext)).getId());

            /**
             * 获取监控选项配置
             */
            loadMonitorSelect(CtUtil.getBindCompoundsBean(mContext,CtUtil.getBindUserBean(mContext)).getId());

            /**
             * 考勤、会议、值班、巡查，开关获取
             */
            loadBtfConfig(CtUtil.getBindCompoundsBean(mContext,CtUtil.getBindUserBean(mContext)).getId());
        }

        registerClient();

        /**
         * 添加Activity
         */
        ActivityCollector.newInStance().addActivity(this);


        initPlaceholder();

        startBackgroundThread();

        setCrashUserId();

        /**
         * 获取人脸数据
         */
        loadFaceData(currentUser.getId());
    }

    private void setCrashUserId(){
        // Tags crash reports sent after this point with the bound user's ID.
        CrashReport.setUserId(currentUser.getId());
    }

    private void registerClient() {
        /**
         * 客户端注册，提交个推客户端ID
         */
        String phone = PreferencesUtils.getString(mContext,
                "jkey_phone_imei");
        String clientId = PreferencesUtils.getString(mContext,
                "jkey_client_id");
        // A stored client ID is preferred; only when it is blank is the push SDK asked for its
        // current one, which is then sent without being written back to preferences.
        if (StringUtils.isBlank(clientId)) {
            clientId = PushManager.getInstance().getClientid(mContext);
        }
        // Sends the same fixed code "5" that every request in this file passes.
        RequestManage.getInstance().requestCommitClientId(this, phone,
                "5", clientId);
    }

    private void initPlaceholder() {

    }

    private void startBackgroundThread() {

        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();
    }

    @TargetApi(23)
    private void requestPermissionsIfNeeded() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before the superclass call so the flag is in the bundle along with the
        // framework's own state.
        outState.putBoolean("isConflict", isConflict);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent flagged with "isConflict" shows the conflict dialog.
        if (intent != null && intent.getBooleanExtra("isConflict", false)) {
            showConflictDialog();
        }
        LogUtils.d(logTag, "onNewIntent()");
    }

    private void showConflictDialog() {
        // conflictShown is set even when the activity is finishing and no dialog appears, while
        // isConflict is set only after the dialog call returns.
        conflictShown = true;
        String st = getResources().getString(R.string.Logoff_notification);
        // Skips the dialog when the activity is already finishing, so no dialog is attached to a
        // window that is going away.
        if (!isFinishing()) {
            try {
                CtUtil.showYesNoDialog(
                        CtMainActivity.this,
                        null,
                        getResources().getString(R.string.connect_conflict),
                        null,
                        getResources().getString(
                                R.string.ct_we_know),
                        null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 关闭全部页面并退出进程
                                dialog.cancel();
                                ActivityCollector.newInStance().finishAllActivity();
                                CtMainActivity.this.finish();
                                // After every tracked activity is finished, System.exit(0) ends
                                // the whole process, so nothing after this click runs.
                                System.exit(0);

                            }
                        });
                isConflict = true;
            } catch (Exception e) {
                // Any exception from building or showing the dialog is logged and swallowed, which
                // leaves isConflict false.
                LogUtils.e(logTag, "---------color conflictBuilder error" + e.getMessage());
            }

        }

    }

    /**
     * 请求检查软件是否可用
     * @param compoundsId
     */
    private void checkAppFlag(final String compoundsId) {

        // net_mode 0 means no connection; the request is skipped with only a toast, so no alert or
        // version check follows.
        if (GlobalVariables.net_mode == 0) {
            /**
             * 网络无连接
             */
            ToastUtils.showOnceLongToast(mContext, R.string.ct_net_is_no_connect);
        } else {

            String url = "http://203.0.113.7:8080/YGJ/softwareManage!selectAppFlag.action?async=y&";
            // Query parameters for the GET: the fixed code, the app version name and the compound
            // ID.
            Map<String, String> params = new HashMap<>();
            params.put("bid", "5");
            params.put("version", AppConfig.APP_VERSION_NAME);
            params.put("compoundsId", compoundsId);

            JsonObjectDefaultGetRequest mJsonObjectDefaultGetRequest = new JsonObjectDefaultGetRequest(url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleAppFlag(response);
                        }

                        public void handleAppFlag(JSONObject response){
                            try {
                                // code arrives as a string and is parsed with Integer.valueOf; a
                                // non-numeric value throws NumberFormatException, which the
                                // JSONException catch below does not cover. Codes other than 1, -1
                                // and 0 do nothing.
                                switch (Integer.valueOf(response.getString("code"))) {
                                    case 1:
                                        /**
                                         * 请求成功
                                         */
                                        dismissProgressDialog();
                                        // result selects which alert to show; values other than 1,
                                        // 2 and 3 do nothing beyond the progress dialog being
                                        // dismissed.
                                        int appflag = CtJsonTool.GetIntegerFromJSON(response, "result");
                                        switch (appflag) {
                                            case 1:
                                                // These conditions compare literals, so each branch
                                                // is fixed. As written, results 1 and 3 show an
                                                // alert and result 2 goes to the version check.
                                                if ("5".equals("5") || "9".equals("5")) {
                                                    // Stored in alertView so onKeyDown can tell it is
                                                    // showing; the OK button hands the package named by
                                                    // ct_YgjPackageName to CtUtil.launchApp and then
                                                    // exits this app.
                                                    alertView = CtUtil.showAlertView(mContext.getString(R.string.ct_tips), mContext.getString(R.string.ct_useYgj), null, new String[]{mContext.getResources().getString(R.string.ct_ok)}, null, CtMainActivity.this, true, new OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(Object o, int position) {
                                                            String packageName = mContext.getResources().getString(R.string.ct_YgjPackageName);
                                                            CtUtil.launchApp(CtMainActivity.this, packageName, "http://a.app.qq.com/o/simple.jsp?pkgname=com.ygj");
                                                            ActivityCollector.newInStance().AppExit(CtMainActivity.this);
                                                        }
                                                    }, false, null, true);
                                                } else {
                                                    /**
                                                     * 检查更新app
                                                     */
                                                    CtUtil.requestCheckAppVersionByCompounds(CtMainActivity.this);
                                                }
                                                break;
                                            case 2:
                                                if ("1".equals("5") || "9".equals("5")) {
                                                    alertView = CtUtil.showAlertView(mContext.getString(R.string.ct_tips), mContext.getString(R.string.ct_useAir), null, new String[]{mContext.getString(R.string.ct_ok)}, null, CtMainActivity.this, true, new OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(Object o, int position) {
                                                            String packageName = mContext.getResources().getString(R.string.ct_AirPackageName);
                                                            CtUtil.launchApp(CtMainActivity.this, packageName, "http://a.app.qq.com/o/simple.jsp?pkgname=com.velviro.air");
                                                            ActivityCollector.newInStance().AppExit(CtMainActivity.this);
                                                        }
                                                    }, false, null, true);
                                                } else {
                                                    /**
                                                     * 检查更新app
                                                     */
                                                    CtUtil.requestCheckAppVersionByCompounds(CtMainActivity.this);
                                                }
                                                break;
                                            case 3:
                                                if ("1".equals("5") || "5".equals("5")) {
                                                    alertView = CtUtil.showAlertView(mContext.getString(R.string.ct_tips), mContext.getString(R.string.ct_useHzGj), null, new String[]{mContext.getString(R.string.ct_ok)}, null, CtMainActivity.this, true, new OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(Object o, int position) {
                                                            String packageName = mContext.getResources().getString(R.string.ct_HzGjPackageName);
                                                            CtUtil.launchApp(CtMainActivity.this, packageName, "http://a.app.qq.com/o/simple.jsp?pkgname=com.hz.gj");
                                                            ActivityCollector.newInStance().AppExit(CtMainActivity.this);
                                                        }
                                                    }, false, null, true);
                                                } else {
                                                    /**
                                                     * 检查更新app
                                                     */
                                                    CtUtil.requestCheckAppVersionByCompounds(CtMainActivity.this);
                                                }
                                                break;
                                        }
                                        break;
                                    case -1:
                                        /**
                                         * session 过期，需要重新登录
                                         */
                                        RequestManage.getInstance().requestLoginWhenSessionDead(
                                                mContext,
                                                new RequestManage.DoNextRequestListener() {
                                                    @Override
                                                    public void beginRequest() {
                                                        checkAppFlag(compoundsId);
                                                    }
                                                });
                                        break;
                                    case 0:
                                        /**
                                         * 请求失败
                                         */
                                        dismissProgressDialog();
                                        // Code 0 shows an alert whose only button exits the app,
                                        // together with a toast.
                                        alertView = CtUtil.showAlertView(mContext.getString(R.string.ct_tips), mContext.getString(R.string.ct_useNotKnow), null, new String[]{mContext.getString(R.string.ct_ok)}, null, CtMainActivity.this, true, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object o, int position) {
                                                ActivityCollector.newInStance().AppExit(CtMainActivity.this);
                                            }
                                        }, false, null, true);
                                        ToastUtils.showOnceLongToast(mContext, R.string.ct_net_is_no_error);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or server errors only show a toast, so the app stays usable,
                    // unlike with code 0.
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(mContext, R.string.ct_service_is_busy);
                }
            });
            // Queued on the application's shared Volley queue, with this activity passed alongside
            // the request.
            BaseApplication.getInstance().addToRequestQueue(mJsonObjectDefaultGetRequest, this);
        }
    }

    /**
     * 获取监控选项配置
     * @param compoundsId
     */
    private void loadMonitorSelect(String compoundsId){

        // The progress dialog is shown before the connectivity check, so the offline branch must
        // dismiss it itself.
        loadProgressDialog(getResources().getString(R.string.loading));

        if (GlobalVariables.net_mode == 0) {
            /**
             * 网络无连接
             */
            ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // applySchedulers is given ActivityEvent.DESTROY, which binds the subscription to this
            // activity's destroy event through RxLifecycle.
            RetrofitTools.getApiService().queryMonitorAPPSelect("5", compoundsId)
                    .compose(RxUtil.<Integer>applySchedulers(this, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<Integer>(){

                        @Override
                        public void onSuccess(Integer integer) {
                            handleMonitorSelect(integer);
                        }

                        public void handleMonitorSelect(Integer integer){
                            dismissProgressDialog();
                            // A null result leaves AppConfig.SELECT_MONITOR at its previous value.
                            if(integer!=null){
                                AppConfig.SELECT_MONITOR = integer;
                            }
                        }


                        @Override
                        public void onCodeError(Integer integer) {
                            handleMonitorError(integer);
                        }

                        // Server error codes only show a toast; SELECT_MONITOR keeps its previous
                        // value here and on failure.
                        public void handleMonitorError(Integer integer){
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(CtMainActivity.this, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(CtMainActivity.this, R.string.ct_service_is_busy);
                        }
                    });

        }
    }

    /**
     * 考勤、会议、值班、巡查，开关获取
     * @param compoundsId
     */
    private void loadBtfConfig(String compoundsId){

        loadProgressDialog(getResources().getString(R.string.loading));

        if (GlobalVariables.net_mode == 0) {
            /**
             * 网络无连接
             */
            ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {

            // Uses the same fixed code and destroy-event binding as loadMonitorSelect.
            RetrofitTools.getApiService().queryBTFSelect("5", compoundsId)
                    .compose(RxUtil.<BTFConfigBean>applySchedulers(this, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<BTFConfigBean>(){

                        @Override
                        public void onSuccess(BTFConfigBean bTFConfigBean) {
                            handleBtfConfig(bTFConfigBean);
                        }

                        public void handleBtfConfig(BTFConfigBean bTFConfigBean){
                            dismissProgressDialog();
                            // c1 and c2 must both be non-null and at least four characters long,
                            // since positions 0 to 3 are read from each; a shorter string throws
                            // StringIndexOutOfBoundsException. Example: a c1 of "1010" gives
                            // setC1KaoQin0(true), setC1HuiYi1(false), setC1ZhiBan2(true) and
                            // setC1XunCha3(false). Any character other than '1' counts as false.
                            if(bTFConfigBean!=null && bTFConfigBean.getC1()!=null && bTFConfigBean.getC2()!=null) {
                                /**
                                 * 有配置
                                 */
                                bTFConfigBean.setC1KaoQin0(bTFConfigBean.getC1().charAt(0)=='1'?true:false);
                                bTFConfigBean.setC1HuiYi1(bTFConfigBean.getC1().charAt(1)=='1'?true:false);
                                bTFConfigBean.setC1ZhiBan2(bTFConfigBean.getC1().charAt(2)=='1'?true:false);
                                bTFConfigBean.setC1XunCha3(bTFConfigBean.getC1().charAt(3)=='1'?true:false);
                                bTFConfigBean.setC2KaoQin0(bTFConfigBean.getC2().charAt(0)=='1'?true:false);
                                bTFConfigBean.setC2HuiYi1(bTFConfigBean.getC2().charAt(1)=='1'?true:false);
                                bTFConfigBean.setC2ZhiBan2(bTFConfigBean.getC2().charAt(2)=='1'?true:false);
                                bTFConfigBean.setC2XunCha3(bTFConfigBean.getC2().charAt(3)=='1'?true:false);
                            }else{
                                // A missing bean or missing string yields a fresh bean with N1 set
                                // to 0.
                                bTFConfigBean = new BTFConfigBean();
                                bTFConfigBean.setN1(0);
                            }
                            // Every reply path, including the error and failure handlers below,
                            // replaces AppConfig.bTFConfigBean, so it is non-null once any reply
                            // arrives; only this path sets N1 explicitly.
                            AppConfig.bTFConfigBean = bTFConfigBean;
                        }

                        @Override
                        public void onCodeError(BTFConfigBean bTFConfigBean) {
                            handleBtfError(bTFConfigBean);
                        }

                        public void handleBtfError(BTFConfigBean bTFConfigBean){
                            dismissProgressDialog();
                            AppConfig.bTFConfigBean = new BTFConfigBean();
                            ToastUtils.showOnceLongToast(CtMainActivity.this, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            AppConfig.bTFConfigBean = new BTFConfigBean();
                            ToastUtils.showOnceLongToast(CtMainActivity.this, R.string.ct_service_is_busy);
                        }
                    });

        }

    }

    /**
     * 获取用户关联的人脸数据
     * 先删除本地已有人脸，有数据则添加
     * @param userId
     */
    private void loadFaceData(String userId){

        // Same order as the other loaders: the dialog is shown first and dismissed in every
        // branch.
        loadProgressDialog(getResources().getString(R.string.loading));

        if (GlobalVariables.net_mode == 0) {
            /**
             * net_mode == 0 网络无连接
             */
            ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {

            RetrofitTools.getApiService().queryFaceData("5", userId)
                    .compose(RxUtil.<FaceDataBean>applySchedulers(this, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<FaceDataBean>(){

                        @Override
                        public void onSuccess(FaceDataBean faceDataBean) {
                            handleFaceData(faceDataBean);
                        }

                        public void handleFaceData(FaceDataBean faceDataBean){
                            dismissProgressDialog();

                            // The face stored locally for this user is removed first, but only
                            // when FaceUtil.isAuthFace passes; the add below does not check it.
                            if(FaceUtil.isAuthFace(CtMainActivity.this)) {
                                FaceUtil.deleteFace(BaseApplication.getInstance(), currentUser.getId());
                                LogUtils.d(logTag, "FaceDataDelete--------------");
                            }

                            // faceDataBean must be non-null here, since getFaceData is called
                            // without a check. If the data is blank, the user has no stored face
                            // after the delete above.
                            if(StringUtils.isBlank(faceDataBean.getFaceData())) {

                            }else{
                                /**
                                 * 添加
                                 */
                                byte[] bytes = Base64.decode( faceDataBean.getFaceData(),Base64.DEFAULT );
                                // The server sends the feature Base64-encoded; the decoded bytes
                                // are wrapped as an ArcSoft FaceFeature and stored under the bound
                                // user's ID.
                                FaceFeature feature= new FaceFeature(bytes);
                                FaceUtil.addFace(BaseApplication.getInstance(), currentUser.getId(), feature);
                                LogUtils.d(logTag, "FaceDataAdd--------------");
                            }
                        }

                        @Override
                        public void onCodeError(FaceDataBean faceDataBean) {
                            handleFaceError(faceDataBean);
                        }

                        public void handleFaceError(FaceDataBean faceDataBean){
                            // Error codes and failures only show a toast and leave the local face
                            // store untouched.
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(CtMainActivity.this, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(CtMainActivity.this, R.string.ct_service_is_busy);
                        }
                    });

        }
    }

}
