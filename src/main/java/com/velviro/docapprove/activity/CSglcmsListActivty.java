/*
 * Shows the approval steps of one purchase order, which arrives in the intent, as a list. When the
 * intent's tagType is 3, the user can also act on the current step through a bar that slides in:
 * send the order back to its drafter, send it back one level, or approve it, each with an opinion
 * typed into a footer field. init fills the list from the order, finds the sn of the current step
 * and sets up the footer and the bar animations; the right nav button and the outside frame toggle
 * the bar through showSelectedBar. Each action posts skey, sn, the opinion, OAflag "1" and the
 * compound id to a server action. A response code of -1 triggers a re-login that then repeats the
 * same call. Code 1 shows a success dialog whose button closes screens through ActivityCollector,
 * and any other code or error shows a toast.
 */
package com.velviro.docapprove.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultPostRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.docapprove.adapter.CSglcmsListAdapter;
import com.velviro.docapprove.bean.CSgBean;
import com.velviro.docapprove.bean.CSglcmsBean;
import com.velviro.docapprove.bean.CSgmBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CSglcms 审批流程
 */
public class CSglcmsListActivty extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the tag of the debug log that prints currentSn beside the last step's sn before an
     * approval.
     */
    private static final String TAG = CSglcmsListActivty.class.getSimpleName();
    /**
     * Self reference used as the Context inside anonymous listeners and response callbacks, where
     * this would refer to the listener.
     */
    private CSglcmsListActivty activity;

    @Bind(R.id.id_lv_csglcms_list)
    ListView idLvCsglcmsList;
    /**
     * Set as the list's empty view in init, so it shows only when csglcmsBeans is empty.
     */
    @Bind(R.id.id_ll_no_info_all)// 无信息时的提示
            LinearLayout idLlNoInfoAll;
    @Bind(R.id.noinfo_tv)
    TextView noinfoTv;

    private CSglcmsListAdapter adapter;
    /**
     * Resolved from userBean in init; its id is sent as compoundsId in every request.
     */
    private CompoundsBean compoundsBean;
    private UserBean userBean;
    /**
     * Filled once in init from the order's step list and handed to the adapter; its last element
     * is treated as the final step when isLastflag is computed.
     */
    private List<CSglcmsBean> csglcmsBeans = new ArrayList<>();
    /**
     * Read from the intent extra "CSgBean"; its order number is sent as skey, and its getcSgms
     * items are serialized into csgmListStr for approval.
     */
    private CSgBean csgBean; // 采购单实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the layout must be set before ButterKnife binds views from
        // it, and init runs last because it uses the bound views and the title bar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_csglcms_list);
        activity = this;
        // Binds the @Bind fields and the @OnClick method; every view field in this class is null
        // until this line runs.
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    /**
     * Left empty because views are bound by ButterKnife in onCreate.
     */
    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        // Sets up the left back button and the empty-list hint first, so both apply whatever
        // tagType the intent carries.
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        noinfoTv.setText(R.string.ct_type_noinfo_hint);
        userBean = CtUtil.getBindUserBean(activity);
        // The compound depends on the user looked up on the line above, so these two lookups must
        // stay in this order.
        compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
        Intent intent = getIntent();
        if (intent != null) {
            csgBean = intent.getParcelableExtra("CSgBean");
            // Copies the order's steps into this activity's own list, which the adapter and the
            // isLastflag check both read.
            csglcmsBeans.addAll(csgBean.getcSglcmsList());
            // A missing tagType defaults to -1. Only 3 and 4 change the screen; any other value
            // keeps the default title and adds no footer or action bar.
            switch (intent.getIntExtra("tagType", -1)) {
                // Approval mode: title, right select button, all three action buttons and their
                // dividers, the opinion footer and the bar animations are set up only here.
                case 3:
                    mTitleTextView.setText(R.string.ct_docapprove_approval_fps_hint);
                    showRightTxtBtn(mTitleTextView.getResources().getString(R.string.ct_select_text));
                    idTvSelectedFour.setText(R.string.ct_docapprove_back_to_drafters_approval);
                    idTvSelectedFour.setVisibility(View.VISIBLE);
                    idViewLineFour.setVisibility(View.VISIBLE);
                    idTvSelectedFive.setVisibility(View.VISIBLE);
                    idViewLineFive.setVisibility(View.VISIBLE);
                    idTvSelectedSix.setVisibility(View.VISIBLE);
                    // Keeps the sn of the last step whose status equals "审批". For steps with sn 1,
                    // 2, 3 where only sn 2 has that status, currentSn becomes "2". If no step
                    // matches, currentSn stays null.
                    for (CSglcmsBean cSgl : csglcmsBeans) {
                        if ("审批".equals(cSgl.get状态())) {
                            currentSn = cSgl.getSn() + "";
                        }
                    }

                    // The footer is inflated with no parent. Its edit text holds the opinion and
                    // is prefilled with the default allow text, so a blank check fails only if the
                    // user clears it.
                    RelativeLayout includedLayout = (RelativeLayout) ((LayoutInflater) getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE)).
                            inflate(R.layout.ct_inclued_csglcmslist_foot, null);
                    editFpsContent = (EditText) ButterKnife.findById(includedLayout, R.id.id_edit_fps_content);
                    editFpsContent.setText(R.string.ct_docapprove_fps_type_allow);
                    // The footer is added before setAdapter runs below, which ListView required on
                    // releases before API 19.
                    idLvCsglcmsList.addFooterView(includedLayout);

                    // Both animations exist only in this branch, and showSelectedBar depends on
                    // them; the right button that opens the bar is also shown only here.
                    selectedBarEnterAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_enter);
                    selectedBarExitAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_out);

                    // Hides the outside frame only after the exit animation ends, so the frame
                    // stays visible while the bar slides out.
                    selectedBarExitAnim.setAnimationListener(new Animation.AnimationListener() {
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
                    break;
                // Opinion mode only changes the title; the list is read-only, with no footer and
                // no action bar.
                case 4:// 审批意见
                    mTitleTextView.setText(R.string.ct_docapprove_approval_opinion_hint);
                    break;
            }
        }
        // The adapter receives the same list instance, so it shows exactly the steps copied from
        // the order.
        adapter = new CSglcmsListAdapter(activity, csglcmsBeans);
        idLvCsglcmsList.setAdapter(adapter);
        // With an empty step list, the no-info layout is shown in place of the list.
        idLvCsglcmsList.setEmptyView(idLlNoInfoAll);
    }

    /**
     * The right nav button is shown only in approval mode; it toggles the action bar open or
     * closed.
     */
    @Override
    protected void HandleRightNavBtn() {
        showSelectedBar();
    }

    @Override
    protected void onDestroy() {
        // Cancels the animations and drops them before super.onDestroy, so no pending
        // exit-animation callback touches views after destruction. In opinion mode both are null
        // and these blocks are skipped.
        if (selectedBarExitAnim != null) {
            selectedBarExitAnim.cancel();
            selectedBarExitAnim = null;
        }
        if (selectedBarEnterAnim != null) {
            selectedBarEnterAnim.cancel();
            selectedBarEnterAnim = null;
        }
        super.onDestroy();
    }

    /**
     * Frame behind the action bar. Tapping it toggles the bar, and the exit animation listener
     * hides it again.
     */
    @Bind(R.id.id_fl_selected_outside)
    FrameLayout idFlSelectedOutside;

    @Bind(R.id.id_selected_all_ll)
    LinearLayout idSelectedAllLl;

    @Bind(R.id.id_tv_selected_five)
    TextView idTvSelectedFive;
    @Bind(R.id.id_tv_selected_four)
    TextView idTvSelectedFour;
    @Bind(R.id.id_tv_selected_six)
    TextView idTvSelectedSix;
    @Bind(R.id.id_view_line_four)
    View idViewLineFour;
    @Bind(R.id.id_view_line_five)
    View idViewLineFive;

    /**
     * Both are non-null only in approval mode and are set to null again in onDestroy.
     */
    private Animation selectedBarEnterAnim, selectedBarExitAnim;

    /**
     * Tracks whether the action bar is open; only showSelectedBar flips it.
     */
    public boolean isOpenSelected = false;
    /**
     * The opinion field from the footer; it is assigned only when tagType is 3.
     */
    EditText editFpsContent;
    /**
     * The sn of the current approval step as a string. It is sent as the sn parameter of every
     * action and compared with the last step's sn.
     */
    private String currentSn;

    @OnClick({R.id.id_fl_selected_outside, R.id.id_tv_selected_four, R.id.id_tv_selected_five,
            R.id.id_tv_selected_six})
    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick flags as too quick are ignored, which keeps one tap from
        // sending an action twice.
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.id_fl_selected_outside:
                    showSelectedBar();
                    break;
                case R.id.id_tv_selected_four:
                    // Each action button first toggles the bar; the bar is open when its buttons
                    // are tapped, so this closes it.
                    showSelectedBar();
                    // The progress dialog opens before the opinion is checked, so the blank branch
                    // must dismiss it again.
                    loadProgressDialog("正在提交");
                    String content1 = editFpsContent.getText().toString().trim();
                    if (StringUtils.isBlank(content1)) {
                        dismissProgressDialog();
                        ToastUtils.showOnceToast(activity, R.string.ct_docapprove_input_fps_hint);
                    } else {
                        // Sends the order back to its drafter using the current step's sn and the
                        // trimmed opinion.
                        backToDrafters(csgBean.get申购单号(), currentSn, content1);
                    }
                    break;
                case R.id.id_tv_selected_five:
                    showSelectedBar();
                    loadProgressDialog("正在提交");
                    String content2 = editFpsContent.getText().toString().trim();
                    if (StringUtils.isBlank(content2)) {
                        dismissProgressDialog();
                        ToastUtils.showOnceToast(activity, R.string.ct_docapprove_input_fps_hint);
                    } else {
                        // Same checks as above, but sends the order back one level instead.
                        cancelToLastLevel(csgBean.get申购单号(), currentSn, content2);
                    }
                    break;
                case R.id.id_tv_selected_six:
                    showSelectedBar();
                    // Unlike the other two actions, no progress dialog opens before this check, so
                    // the blank branch has nothing to dismiss.
                    String content3 = editFpsContent.getText().toString().trim();
                    if (StringUtils.isBlank(content3)) {
                        ToastUtils.showOnceToast(activity, R.string.ct_docapprove_input_fps_hint);
                    } else {
                        int size = this.csglcmsBeans.size();
                        // With an empty step list, nothing is sent and no message is shown.
                        if (size > 0) {

                            // The last list element stands for the final step of the chain. Its sn
                            // is compared as a string: with steps sn 1, 2, 3 and currentSn "3",
                            // isLastflag is 1; with currentSn "2", it is 0.
                            CSglcmsBean cSglcmsBean = this.csglcmsBeans.get(size - 1);
                            LogUtils.d(TAG, "currentSn与最后一个sn为----------:" + currentSn + "与" + cSglcmsBean.getSn());
                            // 1 when the current step is the last one in the approval chain
                            int isLastflag = (cSglcmsBean.getSn() + "").equals(currentSn) ? 1 : 0;
                            loadProgressDialog("正在提交");
                            // Each CSgmBean is turned into a JSON string on its own, and then the
                            // list of strings is serialized again. csgmListStr is therefore a JSON
                            // array of JSON-encoded strings, such as ["{...}","{...}"].
                            List<String> cStrings = new ArrayList<>();
                            for (CSgmBean item : csgBean.getcSgms()) {
                                cStrings.add(GsonUtil.toJson(item));
                            }
                            // The argument order matches approve's signature, which takes ps
                            // before sn, so the opinion comes before currentSn here.
                            approve(isLastflag + "", csgBean.get申购单号(), content3, currentSn, GsonUtil.toJson(cStrings));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Opening makes the outside frame visible before the enter animation starts. Closing only
     * starts the exit animation, and its listener hides the frame when the animation ends.
     */
    public void showSelectedBar() {
        if (isOpenSelected) {
            idSelectedAllLl.startAnimation(selectedBarExitAnim);
            isOpenSelected = false;
        } else {
            idFlSelectedOutside.setVisibility(View.VISIBLE);
            idSelectedAllLl.startAnimation(selectedBarEnterAnim);
            isOpenSelected = true;
        }
    }

    /**
     * 退单到制单人
     */
    private void backToDrafters(final String skey, final String sn, final String ps) {
        // A net_mode of 0 is treated as no connection: a toast is shown, the progress dialog
        // opened by the caller is dismissed, and no request is sent.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // The same five parameters are sent by cancelToLastLevel; approve adds isLastflag and
            // csgmListStr.
            Map<String, String> params = new HashMap<>();
            params.put("skey", skey);
            params.put("sn", sn);
            params.put("ps", ps);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultPostRequest gsonRequest = new JsonObjectDefaultPostRequest
                    ("http://203.0.113.7:8080/app/purchaseOrderApprovalAction/purchaseOrderBackToTheDrafters.action?async=y&",
                            params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Volley delivers the response on the main thread, so parsing can show
                            // dialogs and toasts directly.
                            parseResponse(response);
                        }

                        public void parseResponse(JSONObject response) {

                            try {
                                // getInt throws JSONException when code is missing or not a
                                // number; the catch below handles that like a server error.
                                switch (response.getInt("code")) {
                                    case -1:// session过期
                                        // On an expired session, the user logs in again and then
                                        // this same call repeats with the same arguments. The
                                        // progress dialog stays open throughout, because this case
                                        // does not dismiss it.
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new
                                                RequestManage.DoNextRequestListener() {
                                                    @Override
                                                    public void beginRequest() {
                                                        backToDrafters(skey, sn, ps);
                                                    }
                                                });
                                        break;
                                    case 0:// 网络错误
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        // The success dialog's button dismisses the dialog and
                                        // then asks ActivityCollector to finish activities, naming
                                        // CSgDetailActivity by class in the second call.
                                        CtUtil.showYesNoDialog(activity, null, "退单到制单人成功", null, "好的", null,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                        ActivityCollector.newInStance().finishActivity();// 直接关闭该类
                                                        ActivityCollector.newInStance()
                                                                .finishActivity(CSgDetailActivity.class);
                                                    }
                                                });
                                        break;
                                    // Any code other than -1, 0 or 1 gets the same error toast as
                                    // code 0.
                                    default:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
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
                            // Transport or HTTP failures reported by Volley show the service-busy
                            // toast instead of the network-error toast.
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
            // The request is queued with this activity passed alongside it.
            BaseApplication.getInstance().addToRequestQueue(gsonRequest, this);
        }
    }

    /**
     * 退单到上一级
     */
    private void cancelToLastLevel(final String skey, final String sn, final String ps) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("skey", skey);
            params.put("sn", sn);
            params.put("ps", ps);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultPostRequest gsonRequest = new JsonObjectDefaultPostRequest
                    ("http://203.0.113.7:8080/app/purchaseOrderApprovalAction/purchaseOrderCancelTheOrderToLast.action?async=y&",
                            params, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Handed to parseResponse, which applies the same code handling as in
                            // backToDrafters.
                            parseResponse(response);
                        }

                        public void parseResponse(org.json.JSONObject response) {
                            try {
                                // A missing or non-numeric code throws JSONException and ends in
                                // the generic error toast.
                                switch (response.getInt("code")) {
                                    case -1:// session过期
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new
                                                RequestManage.DoNextRequestListener() {
                                                    @Override
                                                    public void beginRequest() {
                                                        // The retry after re-login repeats this call with
                                                        // the same skey, sn and opinion.
                                                        cancelToLastLevel(skey, sn, ps);
                                                    }
                                                });
                                        break;
                                    case 0:// 网络错误
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        // Success closes the same screens as backToDrafters does
                                        // after a successful return to the drafter.
                                        CtUtil.showYesNoDialog(activity, null, "退单到上一级成功", null, "好的", null,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                        ActivityCollector.newInStance().finishActivity();// 直接关闭该类
                                                        ActivityCollector.newInStance()
                                                                .finishActivity(CSgDetailActivity.class);
                                                    }
                                                });
                                        break;
                                    default:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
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
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
            // The request is queued the same way as the other two actions.
            BaseApplication.getInstance().addToRequestQueue(gsonRequest, this);
        }
    }

    /**
     * 审批
     */
    private void approve(final String isLastflag, final String skey, final String
            ps, final String sn, final String csgmListStr) {
        // The caller opens the progress dialog before this runs, so the offline branch must
        // dismiss it.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<>();
            // isLastflag arrives as "1" or "0" from onClick, telling the server whether currentSn
            // matches the last step's sn.
            params.put("isLastflag", isLastflag);
            params.put("skey", skey);
            params.put("ps", ps);
            params.put("sn", sn);
            // csgmListStr carries the order's items as the double-encoded JSON array built in
            // onClick.
            params.put("csgmListStr", csgmListStr);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultPostRequest gsonRequest = new JsonObjectDefaultPostRequest
                    ("http://203.0.113.7:8080/app/purchaseOrderApprovalAction/approve.action?async=y&",
                            params, new Response.Listener<JSONObject>() {
                        @Override

                        public void onResponse(JSONObject response) {
                            parseResponse(response);
                        }

                        public void parseResponse(org.json.JSONObject response) {
                            try {
                                // The response codes are handled as in the two return actions: -1
                                // retries after login, 1 succeeds, and all other codes show an
                                // error.
                                switch (response.getInt("code")) {
                                    case -1:// session过期
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new
                                                RequestManage.DoNextRequestListener() {
                                                    @Override
                                                    public void beginRequest() {
                                                        // The retry passes the arguments in the same order,
                                                        // with ps before sn, as the original call.
                                                        approve(isLastflag, skey, ps, sn, csgmListStr);
                                                    }
                                                });
                                        break;
                                    case 0:// 网络错误
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        // The success dialog closes the same screens as the return
                                        // actions do.
                                        CtUtil.showYesNoDialog(activity, null, "提交成功", null, "好的", null,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                        ActivityCollector.newInStance().finishActivity();// 直接关闭该类
                                                        ActivityCollector.newInStance()
                                                                .finishActivity(CSgDetailActivity.class);
                                                    }
                                                });
                                        break;
                                    default:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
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
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
            // The request is queued through the application-wide queue, like the other actions.
            BaseApplication.getInstance().addToRequestQueue(gsonRequest, this);
        }
    }
}
