/*
 * Shows one document's header fields and item list, fetched by the number in the "purchaseNum"
 * extra, in one of two modes chosen by the "tagType" extra. Mode 3 loads the approval detail and
 * offers a button that opens CSglcmsListActivty; mode 4 loads the receipt detail and offers
 * signing. The item list sgmList is created empty, handed to the adapter in init, and filled later
 * by the response handler, so notifyDataSetChanged must follow every change to it. purchaseBean
 * stays null until a load succeeds, and every click action reads it. Event-bus flag 56 recomputes
 * the total, and quantityById holds the first-loaded quantities that recordQuantityChanges
 * compares against.
 */
package com.velviro.docapprove.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.MyScrollListView;
import com.velviro.docapprove.adapter.CSgmListAdapter;
import com.velviro.docapprove.bean.CSgBean;
import com.velviro.docapprove.bean.CSgmBean;
import com.ygj.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSgDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for the debug log of the computed total and of request errors.
     */
    private static final String logTag = CSgDetailActivity.class.getSimpleName();

    @Bind(R.id.id_tv_purchase_num)
    TextView idTvPurchaseNum;
    @Bind(R.id.id_tv_time)
    TextView idTvTime;
    @Bind(R.id.id_tv_name)
    TextView idTvName;
    @Bind(R.id.id_tv_depart)
    TextView idTvDepart;
    @Bind(R.id.id_tv_purchase_reason)
    TextView idTvPurchaseReason;
    @Bind(R.id.id_lv_csg_list)
    MyScrollListView idLvCsgList;
    @Bind(R.id.id_tv_all_sum_price)
    TextView idTvAllSumPrice;
    @Bind(R.id.id_rl_approval_opinion_all)
    RelativeLayout idRlApprovalOpinionAll;
    @Bind(R.id.id_tv_selected_three)
    TextView idTvSelectedThree;
    @Bind(R.id.id_tv_selected_two)
    TextView idTvSelectedTwo;
    @Bind(R.id.id_fl_selected_outside)
    FrameLayout idFlSelectedOutside;
    @Bind(R.id.id_selected_all_ll)
    LinearLayout idSelectedAllLl;
    @Bind(R.id.id_sv_all_scroll)
    ScrollView idSvAllScroll;
    /**
     * Its listener hides the overlay when it ends, but showSelectedBar does not start it; closing
     * the bar hides the overlay at once.
     */
    private Animation exitAnimation;
    private Animation enterAnimation;
    private CSgDetailActivity activity;
    private CSgBean purchaseBean;
    private UserBean userBean;
    private int tagType;
    /**
     * Tracks whether the selection overlay is shown; showSelectedBar flips it, and the title
     * button and every overlay button route through that method.
     */
    public boolean isOpenSelected;
    /**
     * Passed to the adapter in init before any data exists; the response handlers add rows with
     * addAll and then call notifyDataSetChanged.
     */
    private List<CSgmBean> sgmList = new ArrayList<>();
    private CSgmListAdapter adapter;
    private CompoundsBean compoundsBean;
    /**
     * Maps each item's id, parsed as int, to its 数量 as first loaded. Only loadApprovalDetail fills
     * it, so for tagType 4 it stays empty and recordQuantityChanges does nothing.
     */
    private SparseArray<String> quantityById = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_csg_detail);
        activity = this;
        ButterKnife.bind(this);
        // Registers for the event bus so onEventMainThread receives posted Integer flags;
        // onDestroy unregisters it.
        CtUtil.registerEventBus(this);
        initTitleNavBar();
        findViewById();
        setListener();
        // init runs last because it uses the views bound by ButterKnife above.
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
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // The right title button opens and closes the selection overlay through HandleRightNavBtn.
        showRightTxtBtn(activity.getResources().getString(R.string.ct_select_text));

        // Starts the page at the top; the response handlers scroll to the top again after the rows
        // are added.
        idSvAllScroll.smoothScrollTo(0, 0);
        userBean = CtUtil.getBindUserBean(activity);
        // The compounds id from this bean goes into every request as compoundsId, so it must be
        // set before any load starts.
        compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);

        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_enter);
        exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_out);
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

        // The progress dialog opens before the mode switch and is closed by the request callbacks.
        // Any tagType other than 3 or 4, including the -1 default for a missing extra, sends no
        // request.
        Intent intent = getIntent();
        if (intent != null) {
            String purchaseNum = intent.getStringExtra("purchaseNum");
            loadProgressDialog("正在加载");
            tagType = intent.getIntExtra("tagType", -1);
            // The adapter also receives tagType, so it is created only after the extra is read and
            // before either load runs.
            adapter = new CSgmListAdapter(activity, sgmList, tagType);
            idLvCsgList.setAdapter(adapter);
            switch (tagType) {
                case 3:
                    mTitleTextView.setText(R.string.ct_docapprove_three_title);
                    // Each mode shows only its own overlay button: this one for approval detail,
                    // idTvSelectedTwo for receipt signing.
                    idTvSelectedThree.setVisibility(View.VISIBLE);
                    loadApprovalDetail(purchaseNum);
                    break;
                case 4:
                    mTitleTextView.setText(R.string.ct_docapprove_four_title);
                    idTvSelectedTwo.setVisibility(View.VISIBLE);
                    loadReceiptDetail(purchaseNum);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void HandleRightNavBtn() {
        // The right title button toggles the same overlay that the outside area and the action
        // buttons close.
        showSelectedBar();
    }

    @Override
    protected void onDestroy() {
        // Cancels both animations and drops them so none keeps running or calling back after the
        // views are gone.
        if (exitAnimation != null) {
            exitAnimation.cancel();
            exitAnimation = null;
        }
        if (enterAnimation != null) {
            enterAnimation.cancel();
            enterAnimation = null;
        }
        // Unregisters before super.onDestroy so no more flag events reach this instance.
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Toggles the selection overlay. Opening makes the outer frame visible and plays
     * enterAnimation on the inner layout; closing hides the frame at once without an animation.
     */
    public void showSelectedBar() {
        if (isOpenSelected) {
            idFlSelectedOutside.setVisibility(View.GONE);
            isOpenSelected = false;
        } else {
            idFlSelectedOutside.setVisibility(View.VISIBLE);
            idSelectedAllLl.startAnimation(enterAnimation);
            isOpenSelected = true;
        }
    }

    /**
     * Called on the main thread for every Integer posted on the bus; only flag 56 is handled. It
     * recomputes the total from sgmList, writes the list back into purchaseBean and refreshes the
     * rows, so purchaseBean must already be loaded.
     */
    public void onEventMainThread(Integer flag) {
        switch (flag) {
            case 56:
                String totalPrice = calculateTotalPrice(sgmList);
                idTvAllSumPrice.setText(activity.getResources().getString(R.string
                        .ct_docapprove_single_sum_price_hint) + totalPrice);
                // Puts the current rows back into purchaseBean so the bean passed to
                // CSglcmsListActivty reflects the edited list.
                purchaseBean.setcSgms(sgmList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    //计算总金额
    private String calculateTotalPrice(List<CSgmBean> purchaseSingles) {
        // Adds each item's 金额 parsed as double. A value that is not a number throws
        // NumberFormatException and a null throws NullPointerException, so every row needs a
        // numeric 金额.
        double price = 0;
        for (CSgmBean csgm : purchaseSingles) {
            price += Double.parseDouble(csgm.get金额());
        }
        // "#.00" always gives two decimals but drops a zero integer part: 12.5 + 3 gives "15.50",
        // and 0.5 gives ".50". An empty list gives ".00", which is why loadApprovalDetail prints
        // "0" itself when the sum is zero.
        return new DecimalFormat("#.00").format(price);
    }

    @OnClick({R.id.id_fl_selected_outside, R.id.id_rl_approval_opinion_all, R.id.id_tv_selected_three, R.id
            .id_tv_selected_two})
    @Override
    public void onClick(View view) {
        // Drops taps that come too close together, so one quick double tap cannot sign twice or
        // open two screens.
        if (!CtUtil.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.id_tv_selected_two:
                    showSelectedBar();
                    // Signs with the current user's name and the loaded document number; this
                    // needs purchaseBean from a successful receipt load.
                    signReceipt(userBean.getName(), purchaseBean.get申购单号());
                    break;
                case R.id.id_tv_selected_three:
                    showSelectedBar();
                    loadProgressDialog("正在跳转，请稍后");
                    // The quantity notes are written into the item beans before purchaseBean goes
                    // into the intent, so the next screen receives them.
                    recordQuantityChanges();
                    dismissProgressDialog();
                    Intent intent = new Intent(activity, CSglcmsListActivty.class);
                    intent.putExtra("CSgBean", purchaseBean);
                    intent.putExtra("tagType", tagType);
                    startActivity(intent);
                    break;
                case R.id.id_fl_selected_outside:
                    showSelectedBar();
                    break;
                case R.id.id_rl_approval_opinion_all:
                    // Quantity notes are recorded only in approval mode; quantityById is filled
                    // only by loadApprovalDetail.
                    if (tagType == 3) {
                        recordQuantityChanges();
                    }
                    // Opens the same list screen as idTvSelectedThree, but without closing the
                    // overlay or showing the progress dialog.
                    Intent intent1 = new Intent(activity, CSglcmsListActivty.class);
                    intent1.putExtra("CSgBean", purchaseBean);
                    intent1.putExtra("tagType", tagType);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    }
    //记录数量修改
    private void recordQuantityChanges() {
        // For each first-loaded quantity, it finds the row with the same id and acts only if the
        // current 数量 differs. Example: quantityById maps 7 to "2", and row "7" now has 数量 "5". A
        // blank 备注 becomes "[name:2→5]", and a 备注 of "x" becomes "x [name:2→5]", where name is
        // userBean.getName().
        for (int i = 0;i < quantityById.size();i++){
            for (CSgmBean sgm : sgmList) {
                // Integer.parseInt throws if an item id is not numeric. equals is called on the
                // stored value, so a stored null quantity would throw here.
                if(quantityById.keyAt(i) == Integer.parseInt(sgm.getId()) && !quantityById.valueAt(i).equals(sgm.get数量()) ){
                    if (StringUtils.isBlank(sgm.get备注())) {
                        sgm.set备注("[" + userBean.getName() + ":" + quantityById.valueAt(i) + "→" + sgm.get数量() + "]");
                    }else {
                        sgm.set备注(sgm.get备注()+ " [" + userBean.getName() + ":" + quantityById.valueAt(i) + "→" + sgm.get数量() + "]");
                    }
                    // Writes the noted list back into purchaseBean so the intent extra carries the
                    // notes.
                    purchaseBean.setcSgms(sgmList);
                }
            }
        }
    }
    /**
     * 加载采购入库
     *
     * @param purchaseNum
     */
    private void loadReceiptDetail(final String purchaseNum) {
        // With net_mode 0 no request is sent: the user gets a no-connection toast and the dialog
        // opened in init closes.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<>();
            // The document number goes in as skey. OAflag and compoundsId are sent with it on
            // every call in this class.
            params.put("skey", purchaseNum);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest objectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.10:8080/YGJ/purchaseOrderReceipt/queryPurchaseOrderReceiptDetail.action?async=y&",
                    params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The listener interface delivers Object; this request type is expected to
                    // give a JSONObject, and the cast throws if it does not.
                    handleResponse((JSONObject) response);
                }

                private void handleResponse(JSONObject jsonObject) {
                    try {
                        // The response's "code" string decides the branch: -1 logs in again and
                        // retries, 0 reports an error, 1 holds the data, and any other value does
                        // nothing. A missing code throws JSONException, which is only printed.
                        switch (Integer.valueOf(jsonObject.getString("code"))) {
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new
                                        RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                // Once the login request finishes, it runs the same
                                                // load again with the same number.
                                                loadReceiptDetail(purchaseNum);
                                            }
                                        });
                                break;
                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                String data = jsonObject.toString();
                                // Parses the whole response text into the bean; every later click
                                // and event handler depends on this field.
                                purchaseBean = CSgBean.formatCSgBeanObjectData(data);
                                idTvPurchaseNum.setText(purchaseBean.get申购单号());
                                idTvTime.setText(purchaseBean.getDate());
                                idTvName.setText(purchaseBean.get申购人());
                                idTvDepart.setText(purchaseBean.get部门());
                                idTvPurchaseReason.setText(purchaseBean.get申购原因());
                                // Adds to the list the adapter holds, so the notifyDataSetChanged
                                // below shows the rows. A second success would add the rows again,
                                // because the list is never cleared.
                                sgmList.addAll(purchaseBean.getcSgms());
                                // Unlike the approval path, a zero total here shows the
                                // formatter's ".00" string.
                                String totalPrice = calculateTotalPrice(purchaseBean.getcSgms());
                                LogUtils.d(logTag, "总金额----" + totalPrice);
                                idTvAllSumPrice.setText(activity.getResources().getString(R.string
                                        .ct_docapprove_single_sum_price_hint) + totalPrice);
                                adapter.notifyDataSetChanged();
                                idSvAllScroll.smoothScrollTo(0, 0);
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
                    dismissProgressDialog();
                    // Any transport or server failure closes the dialog and shows a busy-service
                    // toast; the request is not retried.
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // Queued with this activity as tag, so the queue can find it by the activity.
            BaseApplication.getInstance().addToRequestQueue(objectRequest, this);
        }
    }

    /**
     * 采购入库签收
     *
     * @param approver 操作人
     * @param purchaseNum 操作单号
     */
    private void signReceipt(final String approver, final String purchaseNum) {
        // Uses the same offline guard and the same code -1/0/1 handling as the load methods.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<>();
            // fmen carries the signer's name and skey carries the document number being signed.
            params.put("fmen", approver);
            params.put("skey", purchaseNum);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest objectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.10:8080/YGJ/purchaseOrderReceipt/sign.action?async=y&",
                    params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                private void handleResponse(JSONObject jsonObject) {
                    try {
                        switch (Integer.valueOf(jsonObject.getString("code"))) {
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new
                                        RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                // Retries the signing with the same signer and
                                                // number once the session is renewed.
                                                signReceipt(approver, purchaseNum);
                                            }
                                        });
                                break;
                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                // Success shows a single-button dialog; pressing it closes the
                                // dialog and asks ActivityCollector to finish an activity.
                                CtUtil.showYesNoDialog(activity, null, "签收成功", null, "好的", null, new
                                        DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                        ActivityCollector.newInStance().finishActivity();
                                    }
                                });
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
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(objectRequest, this);
        }
    }

    /**
     * 加载采购单审批详情
     */
    private void loadApprovalDetail(final String purchaseNum) {
        // Follows the same request pattern as loadReceiptDetail, but also records the baseline
        // quantities and handles a zero total itself.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("skey", purchaseNum);
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());
            JsonObjectDefaultGetRequest objectRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.10:8080/YGJ/purchaseOrderApprovalAction/queryPurchaseOrderApprovalDetail.action?async=y&",
                    params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                private void handleResponse(JSONObject jsonObject) {
                    try {
                        switch (Integer.valueOf(jsonObject.getString("code"))) {
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new
                                        RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                // Reloads the same document after the login request
                                                // completes.
                                                loadApprovalDetail(purchaseNum);
                                            }
                                        });
                                break;
                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                String data = jsonObject.toString();
                                // Sets purchaseBean, which the action buttons and the flag-56
                                // handler read later.
                                purchaseBean = CSgBean.formatCSgBeanObjectData(data);
                                idTvPurchaseNum.setText(purchaseBean.get申购单号());
                                idTvTime.setText(purchaseBean.getDate());
                                idTvName.setText(purchaseBean.get申购人());
                                idTvDepart.setText(purchaseBean.get部门());
                                idTvPurchaseReason.setText(purchaseBean.get申购原因());
                                // Adds the rows to the adapter's list before the loop below walks
                                // the same items.
                                sgmList.addAll(purchaseBean.getcSgms());
                                double price_all = 0;
                                // One pass sums 金额 and stores each item's first quantity under its
                                // parsed id. An existing key is overwritten, so duplicate ids keep
                                // the last row's quantity.
                                for (CSgmBean csgm : purchaseBean.getcSgms()) {
                                    price_all += Double.parseDouble(csgm.get金额());
                                    quantityById.put(Integer.parseInt(csgm.getId()),csgm.get数量());
                                }
                                // When the sum is 0, "#.00" would print ".00", so a plain "0" is
                                // shown instead. Example: rows of 0 and 0 show the hint followed
                                // by "0", while 10 and 2.5 show "12.50".
                                if (price_all != 0) {
                                    String totalPrice = new DecimalFormat("#.00").format(price_all);
                                    LogUtils.d(logTag, "总金额----" + totalPrice);
                                    idTvAllSumPrice.setText(activity.getResources().getString(R.string
                                            .ct_docapprove_single_sum_price_hint) + totalPrice);
                                } else {
                                    idTvAllSumPrice.setText(activity.getResources().getString(R.string
                                            .ct_docapprove_single_sum_price_hint) + "0");
                                }
                                adapter.notifyDataSetChanged();
                                idSvAllScroll.smoothScrollTo(0, 0);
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
                    // Logs the error message for this request only; the other two error listeners
                    // just close the dialog and toast.
                    LogUtils.d(logTag, "采购单审批详情VolleyError------" + error.getMessage());
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // Adds the request to the shared application queue, tagged with this activity like the
            // other two requests.
            BaseApplication.getInstance().addToRequestQueue(objectRequest, this);
        }
    }
}
