/*
 * Lets the bound user ask to hand one of their scheduled duties to another employee. The user
 * picks a duty date through SchedulingDateActivity and a replacement through
 * SelectEmployeeActivity, and onActivityResult stores the returned beans in fields and shows their
 * names. On commit, buildRemarks checks that the date, the replacement and a non-blank reason are
 * all present and composes a remark text. sendChangeRequest then posts the ids and that remark. On
 * success a dialog leads out of the screen, and on an expired session the user is logged in again
 * and the same request is resent.
 */
package com.velviro.onduty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.OnItemClickListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.activity.SelectEmployeeActivity;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultPostRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.onduty.bean.PlanDateBean;
import com.ygj.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件描述：当班换人
 */

public class ChangeShiftActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.id_rlAllDate)
    RelativeLayout idRlAllDate;
    @Bind(R.id.id_rlAllReplaceName)
    RelativeLayout idRlAllReplaceName;
    @Bind(R.id.id_btnCommit)
    Button idBtnCommit;
    @Bind(R.id.id_editReason)
    EditText idEditReason;
    @Bind(R.id.id_tvName)
    TextView idTvName;
    @Bind(R.id.id_tvReplaceName)
    TextView idTvReplaceName;
    @Bind(R.id.id_tvDate)
    TextView idTvDate;

    /**
     * Holds this activity so anonymous listeners, where `this` means the listener itself, still
     * have a Context to pass to toasts, dialogs and intents.
     */
    private ChangeShiftActivity activity;

    // 用于当班换人申请的数据
    private UserBean userBean;
    /**
     * Stays null until the date picker returns a result; buildRemarks treats null as "no date
     * chosen" and blocks the commit.
     */
    private PlanDateBean planDateBean;
    /**
     * Stays null until SelectEmployeeActivity returns an employee; a null value blocks the commit
     * with the replacement hint.
     */
    private DistributionEmployeeBean replaceEmployeeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_changeshift);
        ButterKnife.bind(this);
        // Assigned before init() because showUserName, reached from init, already passes activity
        // to CtUtil.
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
        mTitleTextView.setText(R.string.ct_onChangeShift);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showUserName();
    }

    /**
     * 当班人就是绑定用户本身
     */
    private void showUserName() {
        // Kept in a field because the commit step reuses this user's id as user_id1 and their name
        // inside the remark text.
        userBean = CtUtil.getBindUserBean(activity);
        idTvName.setText(userBean.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.id_rlAllDate, R.id.id_rlAllReplaceName, R.id.id_btnCommit})
    @Override
    public void onClick(View v) {
        // When CtUtil.isFastDoubleClick reports a repeated tap, the tap is ignored, so a picker is
        // not opened twice and a request is not submitted twice.
        if(CtUtil.isFastDoubleClick()){
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.id_rlAllReplaceName:// 换班人名字
                // 筛选一个员工
                intent = new Intent(activity, SelectEmployeeActivity.class);
                intent.putExtra("selectMethod", 1);
                // Request code 41 must match the case in onActivityResult that reads the
                // "DistributionEmployeeBean" extra.
                startActivityForResult(intent, 41);
                break;
            case R.id.id_rlAllDate:// 选择日期
                intent = new Intent(activity, SchedulingDateActivity.class);
                // Request code 67 must match the case in onActivityResult that reads the
                // "PlanDateBean" extra.
                startActivityForResult(intent, 67);
                break;
            case R.id.id_btnCommit:// 提交
                // 检测数据完整性 生成备注信息
                StringBuilder remarks = buildRemarks();
                // A null result means a hint toast was already shown for the first missing input,
                // so nothing is sent.
                if(remarks != null){
                    LogUtils.d("ChangeShiftActivity", "remarks: " + remarks.toString());
                    loadProgressDialog(getString(R.string.ct_commiting));
                    // Both beans are non-null here because buildRemarks returned text; the numeric
                    // ids are turned into strings by concatenating with "" because the request map
                    // holds strings.
                    sendChangeRequest(userBean.getId(), replaceEmployeeBean.getId(), planDateBean.getId() + "", planDateBean.getCompounds_id() + "", remarks.toString());
                }
                break;
        }
    }

    /**
     * 检测数据完整性并 生成备注信息
     * @return 备注信息，数据不完整时为null
     */
    @Nullable
    private StringBuilder buildRemarks() {
        // Inputs are checked in a fixed order: date, then replacement, then reason; the first
        // missing one shows its toast and leaves remarks null, so only one hint appears per tap.
        // For example, with a date chosen but no replacement, only the replacement hint shows and
        // null is returned.
        StringBuilder remarks = null;
        if(planDateBean == null){
            ToastUtils.showOnceToast(activity, R.string.ct_onChangeShiftSelectDateHint);
        }else {
            if(replaceEmployeeBean == null){// 替班人
                ToastUtils.showOnceToast(activity, R.string.ct_onChangeShiftPeopleReplaceHint);
            }else {// 原因
                // Trimming makes a reason made only of spaces count as blank; the trimmed text is
                // what goes into the remark.
                String trim = idEditReason.getText().toString().trim();
                if(StringUtils.isBlank(trim)){
                    ToastUtils.showOnceToast(activity, R.string.ct_onChangeShiftReasonHint);
                }else {
                    // The remark is built as: intro text, people label, current user's name, duty
                    // date, replacement label, replacement name, a newline, the reason label and
                    // the trimmed reason.
                    remarks = new StringBuilder(getString(R.string.ct_onChangeShiftHint));
                    remarks.append(getString(R.string.ct_onChangeShiftPeople));
                    remarks.append(userBean.getName());
                    remarks.append(planDateBean.getDuty_date());
                    remarks.append(getString(R.string.ct_onChangeShiftReplaceName));
                    remarks.append(replaceEmployeeBean.getName());
                    remarks.append("\n");
                    remarks.append(getString(R.string.ct_onChangeShiftReasonTwo));
                    remarks.append(trim);
                }
            }
        }
        return remarks;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 41:// 获取员工信息
                // Requiring RESULT_OK and a non-null intent keeps the earlier selection when the
                // picker is cancelled.
                if(resultCode == RESULT_OK && data != null) {
                    replaceEmployeeBean = data.getParcelableExtra("DistributionEmployeeBean");
                    idTvReplaceName.setText(replaceEmployeeBean.getName());
                }
                break;
            case 67:// 选择日期
                if(resultCode == RESULT_OK && data != null) {
                    planDateBean = data.getParcelableExtra("PlanDateBean");
                    idTvDate.setText(planDateBean.getDuty_date());
                }
                break;
        }
    }

    /**
     * 发送当班换人请求
     */
    private void sendChangeRequest(final String userId1, final String  userId2, final String dutyId, final String compoundsId, final String remarks) {
        // When GlobalVariables.net_mode is 0, the no-connection toast is shown and the progress
        // dialog that onClick opened is dismissed before returning.
        if(GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }

        // Form fields for the POST: user_id1 is the current duty holder and user_id2 the
        // replacement, in the order onClick passes them.
        Map<String, String> map = new HashMap<>();
        map.put("bid", "5");
        map.put("user_id1", userId1);
        map.put("user_id2", userId2);
        map.put("dutyId", dutyId);
        map.put("compoundsId", compoundsId);
        map.put("remarks", remarks);

        JsonObjectDefaultPostRequest request = new JsonObjectDefaultPostRequest("http://203.0.113.7:8080/YGJ/dutyAction!upadteDutyPlan.action?async=y&", map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        try {
                            // The code field arrives as a string and is parsed to choose a branch;
                            // JSON or parse errors fall into the catch below, which closes the
                            // dialog and shows the error toast.
                            switch (Integer.valueOf(response.getString("code"))) {
                                case 1://返回成功
                                    dismissProgressDialog();
                                    CtUtil.showAlertView(getString(R.string.ct_tips), getString(R.string.ct_onChangeShiftSuccess), null, new String[]{getString(R.string.ct_ok_two)}, null,
                                            activity, true,
                                            /**
                                             * 监听提醒成功提示框
                                             */
                                            new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(Object o, int position) {
                                                    // Picking the dialog's single button hands closing
                                                    // over to ActivityCollector.
                                                    ActivityCollector.newInStance().finishActivity();
                                                }
                                            }, false, null, true);
                                    break;
                                case 0://返回错误
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                    break;
                                case -1://会话失效,重新登录
                                    // The progress dialog stays up in this branch; after the new
                                    // login, beginRequest repeats sendChangeRequest with the same
                                    // captured arguments.
                                    RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                        @Override
                                        public void beginRequest() {
                                            sendChangeRequest(userId1, userId2, dutyId, compoundsId, remarks);
                                        }
                                    });
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or server failures close the progress dialog and show the busy toast
                // instead of a result.
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        // The request goes onto the application-wide queue together with this activity.
        BaseApplication.getInstance().addToRequestQueue(request, this);
    }
}
