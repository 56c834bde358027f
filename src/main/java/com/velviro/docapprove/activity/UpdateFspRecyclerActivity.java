/*
 * Lets the user edit either a document's sign-off sequence or its distribution-department list as
 * two grids of names. One grid holds the chosen names, filled from the document's current value;
 * the other holds search results from the server. init reads the mode from the intent, splits the
 * stored CRLF-joined value into choseNames, attaches drag and swipe handling to the chosen grid,
 * and runs a first search by the logged-in user's name. Tapping a result moves it into choseNames,
 * the swipe callback moves a chosen name back, the drag callback reorders, and keyword edits rerun
 * the search. The right nav button joins choseNames with CRLF and posts them.
 */
package com.velviro.docapprove.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.velviro.base.ui.bean.DepartmentTypeBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.JsonObjectDefaultPostRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.docapprove.adapter.AllRecyclerAdapter;
import com.velviro.docapprove.adapter.ChoseRecyclerAdapter;
import com.velviro.docapprove.bean.DocApproveListDeatilBean;
import com.velviro.docapprove.bean.YunWorkEmployeeBean;
import com.velviro.docapprove.listener.OnMoveAndSwipedListener;
import com.velviro.docapprove.listener.SimpleItemTouchHelperCallback;
import com.velviro.docapprove.view.SpaceItemDecoration;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, as the all-grid tap listener and as the move/swipe listener whose
 * methods edit choseNames and allNames in step with the adapters.
 */
public class UpdateFspRecyclerActivity extends BaseActivity implements View.OnClickListener, AllRecyclerAdapter.OnAllTabsListener, OnMoveAndSwipedListener {
    /**
     * Self reference used inside anonymous listeners, and also the tag under which requests are
     * queued and cancelled.
     */
    private UpdateFspRecyclerActivity activity;

    /**
     * Logged-in user, read in init; its name seeds the first search and marks the entry
     * checkCurrentPosition reports.
     */
    private UserBean userBean;
    private CompoundsBean compoundsBean;
    /**
     * Document detail passed in the intent; its fields supply the submitted values, and on success
     * the edited field is written back into it.
     */
    private DocApproveListDeatilBean docApproveDetail;

    /**
     * Each adapter wraps the list instance it is given, so every list edit below must be followed
     * by the matching notify call.
     */
    private ChoseRecyclerAdapter choseAdapter;
    private AllRecyclerAdapter allAdapter;
    @Bind(R.id.id_tv_chose_hint)
    TextView idTvChoseHint;
    @Bind(R.id.id_tv_chose_operation_hint)
    TextView idTvChoseOperationHint;
    @Bind(R.id.id_chose_recycle)
    RecyclerView idChoseRecycle;
    @Bind(R.id.id_rl_all)
    RelativeLayout idRlAll;
    @Bind(R.id.id_tv_all_hint)
    TextView idTvAllHint;
    @Bind(R.id.id_edit_keyword)
    EditText idEditKeyword;
    @Bind(R.id.id_img_deleteImage)
    ImageView idImgDeleteImage;
    @Bind(R.id.id_all_recycle)
    RecyclerView idAllRecycle;


    // 更新签收排或者发放部门类型
    private int updateType;

    private ArrayList<DepartmentTypeBean> departmentTypes = new ArrayList<>();

    /**
     * Ordered chosen names; this order, including any drag changes, is the order submitted to the
     * server.
     */
    private List<String> choseNames = new ArrayList<String>();
    /**
     * Current search results minus anything already chosen; replaced on every successful search.
     */
    private List<String> allNames = new ArrayList<String>();

    /**
     * 根据传入的TagUpdateType,区分是更新签收排,还是发放部门
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_update_fsp);

        // Binding must happen before init, which uses the bound views immediately.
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
        // Every text change with content fires a new search, so typing issues one request per
        // keystroke.
        idEditKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field only hides the clear icon; allNames keeps the last results.
                if (s.toString().trim().length() == 0) {
                    idImgDeleteImage.setVisibility(View.GONE);
                } else {
                    // Drops any queued requests tagged with this activity so that a slower earlier
                    // search cannot overwrite the newer results.
                    BaseApplication.getInstance().cancelPendingRequests(activity);
                    loadOaPeople(s.toString().trim());
                    idImgDeleteImage.setVisibility(View.VISIBLE);
                }
            }
        });

        // Enter runs the same search explicitly and shows a toast; this duplicates the watcher's
        // search for the current text.
        idEditKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //用户点击键盘上的回车键时，按输入的关键字查询人员
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Assumes some view holds focus; the key listener sits on the keyword field,
                    // so that field is normally the focused view.
                    imm.hideSoftInputFromWindow(UpdateFspRecyclerActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    String nameStr = idEditKeyword.getText().toString().trim();
                    if (!StringUtils.isBlank(nameStr)) {
                        loadOaPeople(nameStr);
                        ToastUtils.showShortToast(activity, "开始查询:" + nameStr);
                    }
                }

                // 点击删除才会到这里
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.d("UpdateFspRecyclerActivity", "删除键--------------");
                }
                // Returning false leaves the key event unconsumed, so the EditText still performs
                // its normal deletion and enter handling.
                return false;
            }
        });
    }

    @Override
    protected void HandleRightNavBtn() {
        // An empty chosen list is refused before any dialog or request starts.
        if (choseNames.size() == 0) {
            ToastUtils.showOnceToast(activity, R.string.ct_update_chose_ffb_list_is_empty);
            return;
        }
        // Each name gets a trailing CRLF, e.g. [A, C, B] becomes "A\r\nC\r\nB\r\n"; init's trim
        // before split strips that final separator on the next load.
        StringBuffer stringBuffer = new StringBuffer();
        for (String name : choseNames) {
            stringBuffer.append(name);
            stringBuffer.append("\r\n");
        }
        loadProgressDialog("正在提交");
        // Only the edited slot takes the joined string; in mode 0 it goes to newFsp and the
        // existing ffb is resent as newFfb.
        switch (updateType) {
            case 0:
                // 修改签收排
                submitUpdate(userBean.getName(), docApproveDetail.getFtitle(), docApproveDetail.getFno(), docApproveDetail.getFsp(), stringBuffer.toString(), docApproveDetail.getFfb(), docApproveDetail.getFbm());
                break;
            // In mode 1 the current fsp is sent as both oldFsp and newFsp, so the server sees the
            // sign-off sequence unchanged.
            case 1:
                // 修改发放部门
                submitUpdate(userBean.getName(), docApproveDetail.getFtitle(), docApproveDetail.getFno(), docApproveDetail.getFsp(), docApproveDetail.getFsp(), stringBuffer.toString(), docApproveDetail.getFbm());
                break;
        }
    }

    @Override
    protected void init() {
        // 左侧设置成返回键
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // 右侧显示
        showRightTxtBtn(getResources().getString(R.string.ct_update_ok));

        // 默认搜索展示提示语
        idEditKeyword.setHint(R.string.ct_update_edit_search_hint);

        // 设置网格显示,每行最多显示4个
        idChoseRecycle.setLayoutManager(new GridLayoutManager(this, 4));
        // Both grids get identical four-column layout, spacing and animation.
        idAllRecycle.setLayoutManager(new GridLayoutManager(this, 4));

        // 设置间距
        idChoseRecycle.addItemDecoration(new SpaceItemDecoration(15));
        idAllRecycle.addItemDecoration(new SpaceItemDecoration(15));

        // 设置动画
        idChoseRecycle.setItemAnimator(new DefaultItemAnimator());
        idAllRecycle.setItemAnimator(new DefaultItemAnimator());

        // Adapters are created before the intent is read; choseNames is filled afterwards, which
        // is why notifyDataSetChanged follows.
        choseAdapter = new ChoseRecyclerAdapter(activity, choseNames);
        allAdapter = new AllRecyclerAdapter(activity, allNames);
        allAdapter.setOnAllTabsListener(this);
        idChoseRecycle.setAdapter(choseAdapter);
        idAllRecycle.setAdapter(allAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            // 获取登陆者信息
            userBean = CtUtil.getBindUserBean(activity);
            compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
            docApproveDetail = intent.getParcelableExtra("DocApproveListDeatilBean");
            // A missing extra gives -1, which matches neither case, so titles stay default,
            // choseNames stays empty and no user position is found.
            updateType = intent.getIntExtra("TagUpdateType", -1);

            int currentUserPositionTemp = -1;
            switch (updateType) {
                case 0:
                    // 标题语
                    mTitleTextView.setText(R.string.ct_update_fsp_title);
                    idTvChoseHint.setText(R.string.ct_update_chose_hint_fsp);
                    idTvChoseOperationHint.setText(R.string.ct_update_chose_operation_hint_fsp);
                    idTvAllHint.setText(R.string.ct_update_all_hint_fsp);
                    // Splits the stored value on CRLF, e.g. "A\r\nB\r\nC" gives [A, B, C]; a blank
                    // value gives a single empty-string entry.
                    String[] fsps = docApproveDetail.getFsp().trim().split("\r\n");
                    choseNames.addAll(Arrays.asList(fsps));
                    // Finds the first chosen entry equal to the user's name after trimming, e.g.
                    // user B in [A, B, C] gives 1; it stays -1 when absent or in mode 1.
                    for (int i = 0; i < fsps.length; i++) {
                        if (userBean.getName().trim().equals(fsps[i].trim())) {
                            currentUserPositionTemp = i;
                            break;
                        }
                    }

                    break;
                case 1:
                    // 标题语
                    mTitleTextView.setText(R.string.ct_update_ffb_title);
                    idTvChoseHint.setText(R.string.ct_update_chose_hint_ffb);
                    idTvChoseOperationHint.setText(R.string.ct_update_chose_operation_hint_ffb);
                    idTvAllHint.setText(R.string.ct_update_all_hint_ffb);

                    String[] ffbs = docApproveDetail.getFfb().trim().split("\r\n");
                    choseNames.addAll(Arrays.asList(ffbs));
                    break;
                default:
                    break;
            }

            // Copied into a final local holding the starting index; it is not updated when the
            // list is later reordered.
            final int currentUserPosition = currentUserPositionTemp;

            // 创建Callback
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this, currentUserPosition, updateType);
            // 创建ItemTouchHelper
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            // The callback receives this activity, the user's starting index and the mode, and
            // drives onItemMove and onItemDismiss for the chosen grid.
            itemTouchHelper.attachToRecyclerView(idChoseRecycle);
            // Refreshes the chosen grid after the split, then the first search uses the user's own
            // name, so results start with that match.
            choseAdapter.notifyDataSetChanged();

            // 获取全部列表
            loadOaPeople(userBean.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.id_img_deleteImage})
    public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_img_deleteImage:
                // Setting empty text goes through the watcher's empty branch, which hides this
                // icon without searching.
                idEditKeyword.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void allTabsItemClick(View view, int position) {
        // Trimmed before comparison, matching how allNames entries are stored; a name already
        // chosen is reported and left in the results.
        String owerName = allNames.get(position).trim();
        if (choseNames.contains(owerName)) {
            // 说明有重复的元素;不可以把allNames里面的东西添加到choseNames中
            ToastUtils.showOnceToast(activity, R.string.ct_update_fsp_is_people_repeat);
        } else {
            // Appends to the end of choseNames, so new picks follow existing entries in submission
            // order.
            choseNames.add(choseNames.size(), owerName);
            // Removed from the data before notifying, so the adapter's count agrees with the
            // removal event.
            allNames.remove(position);
            allAdapter.notifyItemRemoved(position);
            choseAdapter.notifyItemInserted(choseNames.size() - 1);
            idChoseRecycle.scrollToPosition(choseNames.size() - 1);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries rather than shifting the list; for adjacent positions, as in
        // single-step drags, this equals a move.
        Collections.swap(choseNames, fromPosition, toPosition);
        choseAdapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Returns the swiped name to the end of allNames, then removes it from choseNames, so it
        // can be picked again.
        allNames.add(allNames.size(), choseNames.get(position));
        choseNames.remove(position);
        choseAdapter.notifyItemRemoved(position);

        allAdapter.notifyItemInserted(allNames.size() - 1);
    }

    @Override
    public boolean checkCurrentPosition(int position) {
        // Reports whether the entry at this position is the logged-in user, compared after
        // trimming, using the current list rather than the starting index.
        String owerName = choseNames.get(position).trim();
        if (userBean.getName().trim().equals(owerName)) {
            return true;
        }
        return false;
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * 提交修改后的签收排或发放部门
     *
     * @param fmen   当前登录者
     * @param ftitle 文件标题
     * @param fno    文件编号
     * @param oldFsp 旧的签收排
     * @param newFsp 新的签收排
     * @param newFfb 新的发放部门
     * @param fbm
     */
    private void submitUpdate(final String fmen, final String ftitle, final String fno, final String oldFsp, final String newFsp, final String newFfb, final String fbm) {

        // 判断当前是否有网络
        if (GlobalVariables.net_mode == 0) {
            // Without a network, the progress dialog shown by the caller is closed and nothing is
            // sent.
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // Form parameters: fixed bid "5" and OAflag "1", the compound id of the bound user,
            // the document title and number, and both sign-off values and the distribution value.
            Map<String, String> bodyParams = new HashMap<String, String>();
            bodyParams.put("bid", "5");
            bodyParams.put("fmen", fmen);
            bodyParams.put("ftitle", ftitle);
            bodyParams.put("fno", fno);
            bodyParams.put("oldFsp", oldFsp);
            bodyParams.put("newFsp", newFsp);
            bodyParams.put("newFfb", newFfb);
            bodyParams.put("fbm", fbm);
            bodyParams.put("OAflag", "1");
            bodyParams.put("compoundsId", compoundsBean.getId());

            JsonObjectDefaultPostRequest jsonObjectDefaultPostRequest = new JsonObjectDefaultPostRequest("http://203.0.113.7:8080/YGJ/documentProcessing/updateFsp.action?async=y&", bodyParams, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((JSONObject) o);
                }

                public void handleResponse(JSONObject jsonObjectResponse) {
                    try {
                        // The response code selects the outcome: -1 expired session, 0 server-side
                        // error, 1 success, anything else treated as an error.
                        int code = jsonObjectResponse.getInt("code");
                        switch (code) {
                            case -1:
                                // After re-login, the same submission is retried with identical
                                // arguments; the progress dialog stays up across the retry.
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        submitUpdate(fmen, ftitle, fno, oldFsp, newFsp, newFfb, fbm);
                                    }
                                });
                                break;
                            case 0:
                                // 网络异常处理
                                dismissProgressDialog();
                                // "网络请求异常"
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                // On success the dialog is closed before the confirmation prompt
                                // appears.
                                dismissProgressDialog();
                                // 修改成功后,更新详情数据并关闭相关页面
                                CtUtil.showYesNoDialog(activity, null, "修改成功", null, "好的", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 消除弹窗
                                        dialog.dismiss();
                                        dialog.cancel();

                                        Intent intent = new Intent();
                                        // Writes only the edited field back into the shared detail
                                        // bean, so screens still holding it see the new value.
                                        switch (updateType) {
                                            case 0:
                                                docApproveDetail.setFsp(newFsp);
                                                break;
                                            case 1:
                                                docApproveDetail.setFfb(newFfb);
                                                break;
                                            default:
                                                break;
                                        }
                                        // Asks ActivityCollector to finish activities, including
                                        // the examine and list-detail screens, instead of
                                        // returning a result.
                                        ActivityCollector.newInStance().finishActivity();
                                        ActivityCollector.newInStance().finishActivity(ExamineInstructionsActivity.class);
                                        ActivityCollector.newInStance().finishActivity(DocApproveListDetailActivity.class);
                                    }
                                });
                                break;
                            default:
                                // Unknown codes get the same handling as code 0.
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response without a readable integer code is shown as a request error.
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures close the dialog and show the server-busy message.
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // 添加请求到任务队列
            BaseApplication.getInstance().addToRequestQueue(jsonObjectDefaultPostRequest, activity);
        }
    }

    /**
     * 按姓名查询OA人员列表
     *
     * @param ownerName 查询的姓名
     */
    private void loadOaPeople(final String ownerName) {

        // 判断当前是否有网络
        if (GlobalVariables.net_mode == 0) {
            // Same offline handling as submitUpdate, so a search without a network also closes any
            // open progress dialog.
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // Searches by name within the bound user's compound with the same fixed bid and
            // OAflag.
            Map<String, String> bodyParams = new HashMap<String, String>();
            bodyParams.put("bid", "5");
            bodyParams.put("name", ownerName);
            bodyParams.put("compoundsId", compoundsBean.getId());
            bodyParams.put("OAflag", "1");

            JsonObjectDefaultGetRequest jsonObjectDefaultGetRequest = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/announcement/queryOaPeople.action?async=y&", bodyParams, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((JSONObject) o);
                }

                public void handleResponse(JSONObject jsonObjectResponse) {
                    try {
                        // Here the code is read as a string and parsed, unlike submitUpdate, which
                        // reads it as an integer.
                        int code = Integer.valueOf(jsonObjectResponse.getString("code"));
                        switch (code) {
                            case -1:
                                // After re-login, the same name is searched again.
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadOaPeople(ownerName);
                                    }
                                });
                                break;
                            case 0:
                                // 网络异常处理
                                dismissProgressDialog();
                                // "网络请求异常"
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                // The whole response is handed to the bean parser, which produces
                                // the employee list.
                                List<YunWorkEmployeeBean> yunWorkEmployeeBeanList = YunWorkEmployeeBean.formatYunWorkEmployeeBeanData(jsonObjectResponse.toString());

                                // Results replace, not extend, the previous list.
                                allNames.clear();
                                for (YunWorkEmployeeBean yunWorkEmployeeBean : yunWorkEmployeeBeanList) {
                                    allNames.add(yunWorkEmployeeBean.getName().trim());
                                }
                                LogUtils.d("UpdateFspRecyclerActivity", "allTabsList.size()移除前" + allNames.size());
                                // Drops names already chosen, matching exact strings; entries
                                // compare equal only if whitespace matches too.
                                allNames.removeAll(choseNames);
                                LogUtils.d("UpdateFspRecyclerActivity", "allTabsList.size()移除后" + allNames.size());
                                allAdapter.notifyDataSetChanged();
                                break;
                            // Unknown codes leave both lists and any dialog untouched.
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        // A response without a readable code is only logged; no message is shown.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures close any dialog and show the server-busy message.
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // 添加请求到任务队列
            BaseApplication.getInstance().addToRequestQueue(jsonObjectDefaultGetRequest, activity);
        }
    }
}
