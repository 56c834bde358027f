/*
 * Registration screen that checks a phone number with an SMS code and then signs the device in.
 * The get-code button validates the phone, requests a code, keeps it in captcha and blocks the
 * button for a 30-second countdown. Commit checks the fields and that code locally, then runs
 * add-employee, register and login in turn, each started from the previous step's success
 * callback. A progress dialog opened at the start of that chain is dismissed where it ends; on
 * login success the user list is stored and the main screen opens. Each request first checks
 * GlobalVariables.net_mode, and a value of 0 shows a toast instead of sending.
 */
package com.velviro.base.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.CtMainActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.OtherParamsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DeviceInfoUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.RC4;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Null until a code arrives, so the equality check in submitRegister fails before any code was
     * fetched.
     */
    private String captcha = null;
    @Bind(R.id.idEdit_company) EditText idEditCompany;
    @Bind(R.id.idEdit_name) EditText idEditName;
    @Bind(R.id.idEdit_phone) EditText idEditPhone;
    @Bind(R.id.idBtn_commit) Button idBtnCommit;
    @Bind(R.id.idEdit_auth) EditText idEditAuth;
    @Bind(R.id.idBtn_getAuth) Button idBtnGetAuth;
    private RegisterActivity activity;
    /**
     * Read once in init and reused for the add-employee, register and login requests.
     */
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jc_activity_register_layoutll);
        ButterKnife.bind(this);
        activity = this;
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
        mTitleTextView.setText(R.string.ct_reghist_msg_verifytitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // A stored "jkey_phone_imei" preference wins over the device value, which is only the
        // default.
        imei = PreferencesUtils.getString(activity, "jkey_phone_imei", DeviceInfoUtil.getAndroidDeviceInfo(activity).getImei());
    }

    @Override
    @OnClick({R.id.idBtn_commit, R.id.idBtn_getAuth})
    public void onClick(View v) {
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.idBtn_commit:
                submitRegister();
                break;
            case R.id.idBtn_getAuth:
                String phone = idEditPhone.getText().toString().trim();
                // A blank phone or one rejected by CtUtil.checkPhone stops here, before any
                // request is sent.
                if (StringUtils.isBlank(phone) || !CtUtil.checkPhone(phone)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_phone_erro);
                    return;
                }
                requestGetCaptcha(phone);
                break;
        }
    }

    /**
     * 提交注册请求
     */
    private void submitRegister() {
        final String company = idEditCompany.getText().toString().trim();
        String username = idEditName.getText().toString().trim();
        String phone = idEditPhone.getText().toString().trim();
        String msg_verifycode = idEditAuth.getText().toString().trim();
        // The three text fields are trimmed first, so input of only spaces counts as blank.
        if (StringUtils.isBlank(company) || StringUtils.isBlank(username) || StringUtils.isBlank(phone)) {
            ToastUtils.showOnceToast(activity, R.string.ct_inputInfoNotFull);
            return;
        }
        // Exact match against the last code the server returned; typing " 1234 " passes for a code
        // of "1234" because of the trim.
        if (StringUtils.isBlank(msg_verifycode) || !msg_verifycode.equals(captcha)) {
            ToastUtils.showOnceToast(RegisterActivity.this, R.string.ct_code_is_four);
            return;
        }
        requestAddEmployee(imei, phone, username, company);
    }

    public void requestAddEmployee(final String imei, final String phone, String name, String company) {
        // The dialog stays open through register and login, which dismiss it at their own end
        // points.
        loadProgressDialog(getString(R.string.loading));
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // The phone is passed through RC4.rc4 before sending; the subscription is composed
            // with RxUtil.applySchedulers for this activity and its DESTROY event.
            RetrofitTools.getApiService()
                    .addEmployee("5", imei, RC4.rc4(phone, ""), name, company)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object commBean) {
                            requestRegister(imei, phone);
                        }

                        @Override
                        public void onCodeError(Object registerBean) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onOtherCode(int code) {
                            // Codes 2 and 3 end the chain with their own toasts; code 4 goes on to
                            // register just as success does.
                            switch (code) {
                                case 2:
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(RegisterActivity.this, R.string.ct_phonedevice_is_register);
                                    break;
                                case 3:
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(RegisterActivity.this, R.string.ct_phone_is_register);
                                    break;
                                case 4:
                                    requestRegister(imei, phone);
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Second step of the chain; success hands only the imei to login.
     */
    public void requestRegister(final String imei, String phone) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .register("5", imei, RC4.rc4(phone, ""))
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            requestLogin(imei);
                        }

                        @Override
                        public void onCodeError(Object object) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                            dismissProgressDialog();
                        }

                        @Override
                        public void onOtherCode(int code) {
                            switch (code) {
                                case 2:
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(RegisterActivity.this, R.string.ct_phonedevice_is_register);
                                    break;
                                case 3:
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(RegisterActivity.this, R.string.ct_phone_is_register);
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Last step; a user list on success moves to onLoginSuccess, an error code to onLoginError.
     */
    public void requestLogin(String imei) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .login("5", imei)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<List<UserBean>>() {
                        @Override
                        public void onSuccess(List<UserBean> global_userlist) {
                            onLoginSuccess(global_userlist);
                        }

                        @Override
                        public void onCodeError(List<UserBean> commBean) {
                            onLoginError(commBean);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

    private void onLoginError(List<UserBean> userList) {
        dismissProgressDialog();
        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
    }

    /**
     * Replaces the global user list, stores default selections, then opens the main screen and
     * finishes this one.
     */
    public void onLoginSuccess(List<UserBean> userList) {
        dismissProgressDialog();
        GlobalVariables.global_userlist = userList;
        // Index 0 is stored only when exactly one user came back; with two or more the key is left
        // as it was.
        if (GlobalVariables.global_userlist.size() == 1) {
            PreferencesUtils.putInt(RegisterActivity.this, "jkey_current_bindusers", 0);
        }
        LogUtils.d(TAG, "GlobalVariables.global_userlist个数" + GlobalVariables.global_userlist.size());
        UserBean userBean = CtUtil.getBindUserBean(activity);
        // The compound list may be null; the index is stored only when it holds exactly one entry.
        List<CompoundsBean> compounds = userBean.getCompoundsList();
        if (compounds != null && compounds.size() == 1) {
            PreferencesUtils.putInt(activity, "jkey_current_bindcompounds", 0);
        }
        startActivity(new Intent(RegisterActivity.this, CtMainActivity.class));
        ActivityCollector.newInStance().finishActivity();
    }

    /**
     * Starts no progress dialog of its own; the phone is passed through RC4.rc4 like the other
     * requests.
     */
    public void requestGetCaptcha(final String phone) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .getCaptcha("5", RC4.rc4(phone, ""))
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<OtherParamsBean>() {
                        @Override
                        public void onSuccess(OtherParamsBean otherParamsBean) {
                            onCaptchaSuccess(otherParamsBean);
                        }

                        @Override
                        public void onCodeError(OtherParamsBean otherParamsBean) {
                            onCaptchaError(otherParamsBean);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                            dismissProgressDialog();
                        }
                    });
        }
    }

    public void onCaptchaSuccess(final OtherParamsBean otherParamsBean) {
        dismissProgressDialog();
        ToastUtils.showOnceLongToast(activity, R.string.ct_get_code_success);
        // Each new code replaces the previous one, so only the most recent code passes the check
        // in submitRegister.
        captcha = otherParamsBean.getCaptcha();
        LogUtils.d(TAG, "fromServiceCode received");

        // Animates an int from 30 down to 0 over 30000 ms, so the button text starts at 30 and
        // ends at 0 before the countdown string.
        final ValueAnimator countdown = ValueAnimator.ofInt(30, 0);
        countdown.setDuration(30 * 1000);
        countdown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Set on every frame, so the button stays blocked until the animation ends.
                idBtnGetAuth.setClickable(false);
                idBtnGetAuth.setText(animation.getAnimatedValue() + getString(R.string.ct_getAuthCodeCountDown));
            }
        });
        countdown.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                idBtnGetAuth.setClickable(true);
                idBtnGetAuth.setText(R.string.ct_getAuthCode);
                countdown.cancel();
            }
        });
        countdown.start();
    }

    public void onCaptchaError(OtherParamsBean otherParamsBean) {
        dismissProgressDialog();
        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
    }
}
