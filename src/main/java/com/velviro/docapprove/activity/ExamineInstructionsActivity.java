/*
 * Shows the opinion, route and distribution values of a document passed in as a parcelable bean,
 * lets the user compose an opinion, and sends one of three POST requests: approve, return to the
 * drafter, or return to the previous step. onCreate binds the views and calls init, which loads
 * the bean and the toolbar animations. The right toolbar button opens an animated action bar; each
 * of its three entries calls buildFpsText, which checks the typed opinion, opens a progress dialog
 * and assembles the text, then hands it to the matching request method. The quick-phrase buttons
 * set hasCustomOpinion, which buildFpsText reads later. Every end path of a request either
 * dismisses the progress dialog or retries the same call.
 */
package com.velviro.docapprove.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultPostRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.docapprove.bean.DocApproveListDeatilBean;
import com.ygj.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineInstructionsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds this instance, so that anonymous listeners and dialogs can reach the activity as a
     * Context without the qualified this syntax.
     */
    private ExamineInstructionsActivity activity;
    private static final String TAG = ExamineInstructionsActivity.class.getSimpleName();
    @Bind(R.id.id_selected_all_ll)
    LinearLayout idSelectedAllLl;
    @Bind(R.id.id_img_edit_fsp)
    ImageView idImgEditFsp;
    @Bind(R.id.id_img_edit_ffb)
    ImageView idImgEditFfb;
    @Bind(R.id.id_tv_selected_six)
    TextView idTvSelectedSix;
    @Bind(R.id.id_view_line_four)
    View idViewLineFour;
    @Bind(R.id.id_tv_selected_four)
    TextView idTvSelectedFour;
    @Bind(R.id.id_tv_selected_five)
    TextView idTvSelectedFive;
    @Bind(R.id.id_view_line_five)
    View idViewLineFive;
    @Bind(R.id.id_tv_fps_type_allow)
    TextView idTvFpsTypeAllow;
    @Bind(R.id.id_tv_fps_type_read)
    TextView idTvFpsTypeRead;
    @Bind(R.id.id_tv_fps_type_sign)
    TextView idTvFpsTypeSign;
    @Bind(R.id.id_ll_fps_one_all)
    LinearLayout idLlFpsOneAll;
    @Bind(R.id.id_tv_ffb)
    TextView idTvFfb;
    @Bind(R.id.id_tv_fsp)
    TextView idTvFsp;
    @Bind(R.id.id_tv_fps_content)
    TextView idTvFpsContent;
    @Bind(R.id.id_edit_fps_content)
    EditText idEditFpsContent;
    @Bind(R.id.id_fl_selected_outside)
    FrameLayout idFlSelectedOutside;
    /**
     * 是否打开弹出btn菜单
     */
    public boolean isOpenSelected;

    /**
     * The enter animation opens the action bar and the exit animation closes it; both are
     * cancelled and cleared in onDestroy.
     */
    private Animation enterAnimation, exitAnimation;
    private final int flag = 0x00;

    /**
     * Set in init from the intent extra and then read by every action; it is also passed on
     * unchanged to the edit screen.
     */
    private DocApproveListDeatilBean detailBean;
    /**
     * The signed-in user; its name is appended to opinions and sent as fmen in every request.
     */
    private UserBean userBean;
    /**
     * Looked up from userBean in init; its id is sent as compoundsId in all three requests.
     */
    private CompoundsBean compoundsBean;
    /**
     * 是否已在意见中追加签名
     */
    private boolean hasCustomOpinion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_docapprove_examineinstructions);
        activity = this;
        // Binding must happen before init, because init and the click handler use the @Bind
        // fields, which are null until bound.
        ButterKnife.bind(this);

        // The base-class setup hooks run in this order, and init comes last so that the title bar
        // exists before init sets its buttons and title.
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
        // The right text button routes to HandleRightNavBtn, which opens and closes the action
        // bar.
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(activity.getResources().getString(
                R.string.ct_select_text));
        mTitleTextView.setText(R.string.ct_docapprove_fps_title);
        // All three action entries and their dividers are made visible here; these are the only
        // entries whose clicks this screen handles.
        idTvSelectedFour.setVisibility(View.VISIBLE);
        idViewLineFour.setVisibility(View.VISIBLE);
        idTvSelectedFive.setVisibility(View.VISIBLE);
        idViewLineFive.setVisibility(View.VISIBLE);
        idTvSelectedSix.setVisibility(View.VISIBLE);

        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_enter);
        exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_out);
        // The outside frame is hidden only when the exit animation ends, so the bar stays on
        // screen while it shrinks. If the frame were hidden in showSelectedBar, the bar would
        // vanish before the animation played.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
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

        // compoundsBean depends on userBean, so these two calls must stay in this order.
        userBean = CtUtil.getBindUserBean(activity);
        compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);

        Intent intent = getIntent();
        if (null != intent) {
            detailBean = intent.getParcelableExtra("DocApproveListDeatilBean");
            // If the extra is missing, the text views keep their layout defaults and detailBean
            // stays null.
            if (null != detailBean) {
                idTvFpsContent.setText(detailBean.getFps());
                // Trimming first removes a leading or trailing CRLF, so no stray comma appears at
                // either end; for example "A\r\nB\r\n" is shown as "A,B".
                idTvFfb.setText(detailBean.getFfb().trim().replaceAll("\r\n", ","));
                // Puts an arrow line between the steps to show the route top to bottom; for
                // example "A\r\nB" is shown as "A", "↓", "B" on three lines.
                String fspStr = detailBean.getFsp().trim().replaceAll("\r\n", "\r\n↓\r\n");
                idTvFsp.setText(fspStr);
            }
        }
    }

    /**
     * Both this button and a tap on the outside frame toggle the same bar, so either one closes it
     * once it is open.
     */
    @Override
    protected void HandleRightNavBtn() {
        showSelectedBar();
    }

    @Override
    protected void onDestroy() {
        // Cancels any running animation and drops the references, so a pending exit callback does
        // not touch views after the activity is gone.
        if (null != exitAnimation) {
            exitAnimation.cancel();
            exitAnimation = null;
        }
        if (null != enterAnimation) {
            enterAnimation.cancel();
            enterAnimation = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.id_fl_selected_outside, R.id.id_img_edit_ffb, R.id.id_img_edit_fsp,
            R.id.id_tv_fps_type_allow, R.id.id_tv_fps_type_read, R.id.id_tv_fps_type_sign,
            R.id.id_tv_selected_four, R.id.id_tv_selected_five, R.id.id_tv_selected_six})
    @Override
    public void onClick(View view) {
        // A tap that comes too soon after the previous one is ignored, which stops a double tap
        // from queuing the same request twice.
        if (!CtUtil.isFastDoubleClick()) {
            Intent intent;
            switch (view.getId()) {
                case R.id.id_fl_selected_outside:
                    showSelectedBar();
                    break;
                // Both edit icons open the same screen. TagUpdateType 0 is used for the fsp icon
                // and 1 for the ffb icon, and the whole bean is passed along.
                case R.id.id_img_edit_fsp:
                    intent = new Intent(activity, UpdateFspRecyclerActivity.class);
                    intent.putExtra("TagUpdateType", 0);
                    intent.putExtra("DocApproveListDeatilBean", detailBean);
                    startActivity(intent);
                    break;
                case R.id.id_img_edit_ffb:
                    intent = new Intent(activity, UpdateFspRecyclerActivity.class);
                    intent.putExtra("TagUpdateType", 1);
                    intent.putExtra("DocApproveListDeatilBean", detailBean);
                    startActivity(intent);
                    break;
                // Appends the phrase, a full stop and the user's name to the trimmed text. For
                // example, "X" with phrase P and user N becomes "XP。N". The cursor moves to the
                // end, and the flag tells buildFpsText not to add the name a second time.
                case R.id.id_tv_fps_type_allow:
                    String fpsContent = idEditFpsContent.getText().toString().trim() +
                            getString(R.string.ct_docapprove_fps_type_allow) + "。" + userBean.getName();
                    idEditFpsContent.setText(fpsContent);
                    idEditFpsContent.setSelection(fpsContent.length());
                    hasCustomOpinion = true;
                    break;
                case R.id.id_tv_fps_type_read:
                    fpsContent = idEditFpsContent.getText().toString().trim() +
                            getString(R.string.ct_docapprove_fps_type_read) + "。" + userBean.getName();
                    idEditFpsContent.setText(fpsContent);
                    idEditFpsContent.setSelection(fpsContent.length());
                    hasCustomOpinion = true;
                    break;
                // The full-stop separator is added only when there is already text, so an empty
                // box becomes just the user's name, while "X" becomes "X。N".
                case R.id.id_tv_fps_type_sign:
                    fpsContent = idEditFpsContent.getText().toString().trim();
                    if (!StringUtils.isBlank(fpsContent)) {
                        fpsContent += "。";
                    }
                    fpsContent += userBean.getName();
                    idEditFpsContent.setText(fpsContent);
                    idEditFpsContent.setSelection(fpsContent.length());
                    hasCustomOpinion = true;
                    break;
                // The bar is closed first, because these entries live inside the open bar. A null
                // result means the opinion was blank and a toast was shown, so no request is sent.
                case R.id.id_tv_selected_four:
                    showSelectedBar();
                    StringBuffer fpsTxt = buildFpsText();
                    if (null != fpsTxt) {
                        backToDrafters(userBean.getName(), detailBean.getFtitle(), detailBean.getFno(),
                                detailBean.getFmen1(), fpsTxt.toString());
                    }
                    break;
                // Returns to the previous step; unlike the drafter return above, it also sends the
                // current fsp value.
                case R.id.id_tv_selected_five:
                    showSelectedBar();
                    fpsTxt = buildFpsText();
                    if (null != fpsTxt) {
                        cancelToLast(userBean.getName(), detailBean.getFtitle(), detailBean.getFno(),
                                detailBean.getFsp(), detailBean.getFmen1(), fpsTxt.toString());
                    }
                    break;
                // Approve is the only action that also sends ffb, rowguid and fbm.
                case R.id.id_tv_selected_six:
                    showSelectedBar();
                    fpsTxt = buildFpsText();
                    if (null != fpsTxt) {
                        submitApprove(userBean.getName(), detailBean.getFtitle(), detailBean.getFno(),
                                detailBean.getFsp(), fpsTxt.toString(), detailBean.getFfb(), detailBean.getRowguid(),
                                detailBean.getFbm());
                    }
                    break;
            }
        }
    }

    /**
     * Returns null and shows a hint when the trimmed input is blank. Otherwise it opens the
     * progress dialog, which the request methods must close, and builds the text: the existing fps
     * value if it is not blank, then CRLF, the input, optionally "。" and the user's name, then a
     * space and the time. Example: existing "Old", input "Agree", user N and no quick phrase give
     * "Old\r\nAgree。N" followed by the time.
     */
    @Nullable
    private StringBuffer buildFpsText() {
        String fps = idEditFpsContent.getText().toString().trim();
        StringBuffer sb = null;
        if (StringUtils.isBlank(fps)) {
            ToastUtils.showOnceToast(activity, R.string.ct_docapprove_input_fps_hint);
        } else {
            loadProgressDialog("正在提交");
            sb = new StringBuffer();
            // When the existing opinion is blank, the result still begins with CRLF, because the
            // separator is appended either way.
            if (!StringUtils.isBlank(detailBean.getFps())) {
                sb.append(detailBean.getFps());
            }
            sb.append("\r\n");
            sb.append(fps);
            // hasCustomOpinion is never reset in this class, so after any quick-phrase tap the
            // name is never added here, even if the user later rewrites the box.
            if (!hasCustomOpinion) {
                sb.append("。");
                sb.append(userBean.getName());
            }

            // The time is taken when the user submits, to the minute, in the form yyyy-MM-dd
            // HH:mm.
            String time = DateUtil.getFormatDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm");
            sb.append(" ");
            sb.append(time);
            LogUtils.d(TAG, "sb--------" + sb.toString());
        }
        return sb;
    }

    /**
     * Toggles the action bar using isOpenSelected. Opening shows the outside frame first, so that
     * a tap outside the bar reaches onClick and closes it again. Closing only starts the exit
     * animation, and its listener hides the frame afterwards.
     */
    public void showSelectedBar() {
        if (isOpenSelected) {
            idSelectedAllLl.startAnimation(exitAnimation);
            isOpenSelected = false;
        } else {
            idFlSelectedOutside.setVisibility(View.VISIBLE);
            idSelectedAllLl.startAnimation(enterAnimation);
            isOpenSelected = true;
        }
    }

    /**
     * Sends the approval with the opinion text from buildFpsText and the bean values. Each path
     * that does not retry dismisses the progress dialog opened by buildFpsText.
     */
    private void submitApprove(final String fmen, final String ftitle, final String fno, final String fsp,
                               final String fps, final String ffb, final String rowguid, final String fbm) {
        // net_mode 0 is treated as offline, so no request is made. The dialog must be dismissed
        // here because buildFpsText already opened it.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("fmen", fmen);
            params.put("ftitle", ftitle);
            params.put("fno", fno);
            params.put("fsp", fsp);
            params.put("fps", fps);
            params.put("ffb", ffb);
            params.put("rowguid", rowguid);
            params.put("fbm", fbm);
            // OAflag is always "1" in all three requests, and compoundsId comes from
            // compoundsBean, so compoundsBean must be set before any action.
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());

            JsonObjectDefaultPostRequest jr = new JsonObjectDefaultPostRequest(
                    "http://203.0.113.7:8080/YGJ/documentProcessing/documentProcessingApprove.action?async=y&", params,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // A missing or non-integer code raises JSONException, which the
                                // catch below turns into the same error toast as code 0.
                                switch (jsonObject.getInt("code")) {
                                    case -1:
                                        // Code -1 triggers a re-login. Once it finishes, the same
                                        // call is made again with the same final arguments. This
                                        // branch does not dismiss the dialog; the retried call is
                                        // left to close it.
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage
                                                .DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                submitApprove(fmen, ftitle, fno, fsp, fps, ffb, rowguid, fbm);
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        // On success, the dialog's single button dismisses the
                                        // dialog and asks ActivityCollector to finish activities,
                                        // naming DocApproveListDetailActivity explicitly in the
                                        // second call.
                                        CtUtil.showYesNoDialog(activity, null, "提交成功", null, "好的",
                                                null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                        ActivityCollector.newInStance().finishActivity();
                                                        ActivityCollector.newInStance().finishActivity(DocApproveListDetailActivity.class);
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
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // The request is queued with this activity passed alongside it, so it is grouped with
            // this screen in the application queue.
            BaseApplication.getInstance().addToRequestQueue(jr, this);
        }
    }

    /**
     * Returns the document to the drafter. It sends fmen1 but not fsp, ffb, rowguid or fbm, and it
     * handles response codes the same way as submitApprove.
     */
    private void backToDrafters(final String fmen, final String ftitle, final String fno, final String fmen1, final String fps) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("fmen", fmen);
            params.put("ftitle", ftitle);
            params.put("fno", fno);
            // fmen1 comes from the bean and identifies the return target for this endpoint; it is
            // sent as it stands.
            params.put("fmen1", fmen1);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            params.put("fps", fps);

            JsonObjectDefaultPostRequest jr = new JsonObjectDefaultPostRequest(
                    "http://203.0.113.7:8080/YGJ/documentProcessing/backToTheDrafters.action?async=y&", params,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                switch (jsonObject.getInt("code")) {
                                    case -1:
                                        // This re-runs the same return after the re-login with
                                        // unchanged arguments, so the opinion's time stays the one
                                        // from the first attempt.
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage
                                                .DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                backToDrafters(fmen, ftitle, fno, fmen1, fps);
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    // The success text differs from the approval text, but the
                                    // close-down steps are the same.
                                    case 1:
                                        dismissProgressDialog();
                                        CtUtil.showYesNoDialog(activity, null, "退单到起草人成功", null, "好的",
                                                null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                        ActivityCollector.newInStance().finishActivity();
                                                        ActivityCollector.newInStance().finishActivity(DocApproveListDetailActivity.class);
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
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jr, this);
        }
    }

    /**
     * Returns the document to the previous step. It sends both fsp and fmen1, with the same
     * offline check, retry on code -1, and dialog and toast handling as the other two requests.
     */
    private void cancelToLast(final String fmen, final String ftitle, final String fno, final String fsp,
                              final String fmen1, final String fps) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("fmen", fmen);
            params.put("ftitle", ftitle);
            params.put("fno", fno);
            params.put("fsp", fsp);
            params.put("fmen1", fmen1);
            params.put("OAflag", "1");
            // As in the other requests, compoundsId is read from compoundsBean at call time, and
            // this read also happens again on each retry.
            params.put("compoundsId", compoundsBean.getId());
            params.put("fps", fps);

            JsonObjectDefaultPostRequest jr = new JsonObjectDefaultPostRequest(
                    "http://203.0.113.7:8080/YGJ/documentProcessing/cancelTheOrderToLast.action?async=y&", params,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                switch (jsonObject.getInt("code")) {
                                    case -1:
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage
                                                .DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                // The retry calls this method again, so the offline
                                                // check runs again before the request is resent.
                                                cancelToLast(fmen, ftitle, fno, fsp, fmen1, fps);
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        CtUtil.showYesNoDialog(activity, null, "退单到上一级成功", null, "好的",
                                                null, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        dialog.cancel();
                                                        // The same finish sequence as the other success
                                                        // dialogs, so every successful action leaves both
                                                        // this screen and the detail screen.
                                                        ActivityCollector.newInStance().finishActivity();
                                                        ActivityCollector.newInStance().finishActivity(DocApproveListDetailActivity.class);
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
                public void onErrorResponse(VolleyError volleyError) {
                    // Network errors end the flow here without a retry; the user can tap the
                    // action again once the dialog is gone.
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jr, this);
        }

    }
}
