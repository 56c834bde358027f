/*
 * Shows the duty roster of the bound user's compound for a chosen day and lets the user call the
 * person on duty. init loads today's roster. The title bar's right button toggles an animated
 * options bar: its first entry opens a date picker that reloads the roster for the picked day, and
 * its second opens ChangeShiftActivity. requestDutyPlan fetches the plan, refills dutyPlanList
 * (the same list instance held by OnDutyPlanAdapter), notifies the adapter and sets the subtitle
 * to the queried date. isOpenSelected records whether the bar is open, so each toggle alternates
 * between the enter and exit animations.
 */
package com.velviro.onduty.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.onduty.adapter.OnDutyPlanAdapter;
import com.velviro.onduty.bean.OnDutyPlanBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：值班排班
 */

public class OnDutyPlanActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Built once in initTimePicker and reused every time the first bar entry is tapped.
     */
    private TimePickerView timePickerView;
    private OnDutyPlanAdapter adapter;
    private Animation scaleEnterAnim;
    private Animation scaleOutAnim;
    /**
     * Lets anonymous listeners reach this activity as a Context.
     */
    private OnDutyPlanActivity activity;

    @Bind(R.id.id_subHint)
    TextView idSubHint;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_tv_selected_one)
    TextView idTvSelectedOne;
    @Bind(R.id.id_view_line_one)
    View idViewLineOne;
    @Bind(R.id.id_tv_selected_two)
    TextView idTvSelectedTwo;
    @Bind(R.id.id_fl_selected_outside)
    FrameLayout idFlSelectedOutside;
    @Bind(R.id.id_selected_all_ll)
    LinearLayout idSelectedAllLl;

    /**
     * 隐藏/显示 Selected层的标志
     */
    public boolean isOpenSelected;
    /**
     * Created in the constructor, so it already exists when initRecyclerView hands it to the
     * adapter; it is never reassigned, only cleared and refilled, which keeps the adapter looking
     * at the same list.
     */
    private List<OnDutyPlanBean> dutyPlanList;
    /**
     * Set in init from the bound user; its id becomes compoundsId for every roster query,
     * including the ones started from the date picker.
     */
    private CompoundsBean compoundsBean;

    public OnDutyPlanActivity() {
        dutyPlanList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_ondutyplan);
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
        mTitleTextView.setText(R.string.ct_onDutyPlanTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(getResources().getString(R.string.ct_select_text));

        // Today's date in yyyy-MM-dd, the same format the picker produces, used for the first
        // subtitle and the first query.
        String currentDate = DateUtil.getFormatDateTime(new Date(), "yyyy-MM-dd");
        initAnimations();
        showSubHint(currentDate);
        initTimePicker();
        // The adapter is created here, before requestDutyPlan below, so it exists when the
        // response callback calls notifyDataSetChanged.
        initRecyclerView();

        // 获取小区
        UserBean bindUserBean = CtUtil.getBindUserBean(activity);
        compoundsBean = CtUtil.getBindCompoundsBean(activity, bindUserBean);

        requestDutyPlan(compoundsBean.getId(), currentDate);
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // 点击筛选出现的效果
        scaleEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_enter);
        // 点击筛选消失的效果
        scaleOutAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_out);
        // Only the exit animation has a listener: hiding the outer frame when the animation ends
        // lets the bar finish animating out before it disappears.
        scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                idFlSelectedOutside.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void HandleRightNavBtn() {
        // A rapid repeated tap on the right button is dropped, so the bar does not flip open and
        // shut at once.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        showSelectedBar();
    }

    /**
     * 显示子标题
     */
    private void showSubHint(String currentDate) {
        // The subtitle is the given date, a space, then the ct_onDutyPlanSubTitle text.
        StringBuilder stringBuilder = new StringBuilder(currentDate);
        stringBuilder.append(" ");
        stringBuilder.append(getResources().getString(R.string.ct_onDutyPlanSubTitle));
        idSubHint.setText(stringBuilder.toString());
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        adapter = new OnDutyPlanAdapter(dutyPlanList);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes dutyPlanList directly, which is valid because the adapter
                // shows that same list.
                final OnDutyPlanBean planBean = dutyPlanList.get(position);
                // The blank check runs before trim; the trimmed number must also pass
                // CtUtil.checkPhone. Otherwise no dialog opens and the unusable-phone toast is
                // shown.
                if (!StringUtils.isBlank(planBean.getPhone()) && CtUtil.checkPhone(planBean.getPhone().trim())) {
                    CtUtil.showYesNoDialog(activity,
                            null,
                            "手机号码:" + planBean.getPhone().trim(),
                            activity.getResources().getString(R.string.ct_employee_phone_call_text),
                            activity.getResources().getString(R.string.ct_cancel)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog text, the check and the call all use the trimmed
                                    // number, so stray spaces never reach the dialer.
                                    CtUtil.callPhone(activity, planBean.getPhone().trim());
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            });
                } else {
                    ToastUtils.showOnceToast(activity, R.string.ct_phoneIsNoUse);
                }
            }
        });
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // The current time in the China locale presets the picker and sets its range: for current
        // year Y, the years go from Y-3 to Y+3.
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);

        // The setType flags show only the year, month and day columns. A confirmed pick is
        // formatted like init's date and starts a new query; the subtitle changes only when that
        // query succeeds.
        timePickerView = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = DateUtil.getFormatDateTime(date, "yyyy-MM-dd");
                LogUtils.d("OnDutyPlanActivity", "time=" + time);

                requestDutyPlan(compoundsBean.getId(), time);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .setDate(calendar)
                .setRange(calendar.get(Calendar.YEAR) - 3, calendar.get(Calendar.YEAR) + 3)
                .setBackgroundId(0x00FFFFFF)//设置外部遮罩颜色
                .setTitleBgColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setCancelColor(0xFFFFFFFF)
                .setSubmitColor(0xFFFFFFFF)
                .setTextColorCenter(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setDividerColor(ContextCompat.getColor(activity, R.color.gray))
                .setDecorView(null)
                .build();
        timePickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        //点击屏幕或物理返回键，TimePicker是否可以取消。
        timePickerView.setDialogOutSideCancelable(true);
        timePickerView.setKeyBackCancelable(true);
    }

    @OnClick({R.id.id_tv_selected_one, R.id.id_tv_selected_two, R.id.id_fl_selected_outside})
    @Override
    public void onClick(View view) {
        if (CtUtil.isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            // Tapping the area outside the bar toggles it, and since the frame is visible only
            // while the bar is open, that closes it.
            case R.id.id_fl_selected_outside:
                showSelectedBar();
                break;
            case R.id.id_tv_selected_one:
                // The bar is closed before the picker opens, so the two are not shown together.
                showSelectedBar();
                timePickerView.show();
                break;
            case R.id.id_tv_selected_two:
                showSelectedBar();
                //  这里去交接班
                startActivity(new Intent(activity, ChangeShiftActivity.class));
                break;
        }
    }

    /**
     * 显示选择栏
     */
    public void showSelectedBar() {
        // Open: the exit animation plays and its end listener hides the frame. Closed: the frame
        // is made visible first so the enter animation has a visible parent.
        if (isOpenSelected) {
            idSelectedAllLl.startAnimation(scaleOutAnim);
            isOpenSelected = false;
        } else {
            idFlSelectedOutside.setVisibility(View.VISIBLE);
            idSelectedAllLl.startAnimation(scaleEnterAnim);
            isOpenSelected = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Both animations are cancelled and released before super.onDestroy, so a running exit
        // animation cannot reach its end listener afterwards.
        if (scaleOutAnim != null) {
            scaleOutAnim.cancel();
            scaleOutAnim = null;
        }
        if (scaleEnterAnim != null) {
            scaleEnterAnim.cancel();
            scaleEnterAnim = null;
        }
        super.onDestroy();
    }

    /**
     * 查询值班排班信息
     */
    private void requestDutyPlan(final String compoundsId, final String queryTime) {
        // The progress dialog opens before the network check, which is why the offline branch has
        // to dismiss it.
        loadProgressDialog(getResources().getString(R.string.loading));
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }

        // Query parameters: the compound id and the day in yyyy-MM-dd.
        Map<String, String> params = new HashMap<>();
        params.put("bid", "5");
        params.put("compoundsId", compoundsId);
        params.put("queryTime", queryTime);

        JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/dutyAction!queryDutyInfo.action?async=y&",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            private void handleResponse(JSONObject response) {
                try {
                    // The branch is chosen by the parsed string code; a JSONException is caught
                    // below, which closes the dialog and shows the error toast.
                    switch (Integer.valueOf(response.getString("code"))) {
                        case 1://返回成功
                            dismissProgressDialog();
                            // The subtitle is updated only on success, so it always names the date
                            // of the roster being listed.
                            showSubHint(queryTime);

                            // The whole response is re-serialised and parsed by OnDutyPlanBean
                            // into beans.
                            List<OnDutyPlanBean> planBeanList = OnDutyPlanBean.formatOnDutyPlanDataList(response.toString());
                            // Clearing before adding replaces the roster instead of appending; an
                            // empty result leaves the list empty and the adapter shows no rows.
                            dutyPlanList.clear();
                            if (planBeanList.size() > 0) {
                                dutyPlanList.addAll(planBeanList);
                            }
                            adapter.notifyDataSetChanged();

                            break;
                        case 0://返回错误
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                            break;
                        // After the new login, beginRequest repeats the query with the same
                        // compound and date; the progress dialog is left open meanwhile.
                        case -1://会话失效,重新登录
                            RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                @Override
                                public void beginRequest() {
                                    requestDutyPlan(compoundsId, queryTime);
                                }
                            });
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors close the dialog and show the busy toast, leaving the
                // previous roster and subtitle as they were.
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });

        // The request goes onto the application-wide queue together with this activity.
        BaseApplication.getInstance().addToRequestQueue(request, this);
    }
}
