/*
 * Shows the inspection items for one point and category, collects a result for each item, and
 * submits them with the current location. init reads the point code, category and address/time
 * strings from the Intent and starts location. A successful project load creates
 * PatrolDetaillistAdapter; until that happens adapter is null and the commit button does nothing.
 * onEventMainThread stores longitude,latitude into coordinates whenever event 9 arrives, and
 * onClick later sends whatever value is there. Items recorded with status 0 are kept in
 * falsePatrolBeans, and after a successful submit they are handed to CasuallyPhotoActivity
 * together with patrolAddress and patrolTime.
 */
package com.velviro.patrol.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.casuallyphoto.activity.CasuallyPhotoActivity;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LocationUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.patrol.adapter.PatrolDetaillistAdapter;
import com.velviro.patrol.bean.InspectionTicketBean;
import com.velviro.patrol.bean.PatrolBean;
import com.velviro.patrol.bean.PatrolCategoryBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PatrolDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PatrolDetailActivity.class.getSimpleName();

    private Button commitButton;
    private PatrolDetailActivity activity;
    private ListView patrolDetailListView;
    private PatrolDetaillistAdapter adapter;

    private View footerView;
    /**
     * Hidden in findViewById and never shown again in this class, as is photoLayout.
     */
    private EditText describeEdit;  //描述
    private LinearLayout photoLayout; //照片
    private TextView noInfoText;
    private ImageView noInfoImage;
    /**
     * Stays empty until the first event 9 arrives, so a submit before any location fix sends an
     * empty coordinates value.
     */
    private String coordinates = "";   //定位的经纬度
    private String patrolAddress; //巡查地址
    private String patrolTime;
    /**
     * Rebuilt on each valid commit: cleared, then filled with the items whose selected status is
     * 0, and later passed as a parcelable list extra.
     */
    private ArrayList<PatrolBean> falsePatrolBeans = new ArrayList<PatrolBean>();
    /**
     * Set on each commit from the selection map and read only when the submit response arrives, so
     * it reflects the latest commit.
     */
    private boolean hasFailedItems;
    /**
     * Records that onPause stopped location, so onResume restarts it only after a pause and not on
     * first creation, when init has already started it.
     */
    private boolean locationStopped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_patroldetail);
        activity = PatrolDetailActivity.this;
        // Paired with the unregister call in onDestroy; onEventMainThread receives Integer events
        // only while this registration is active.
        CtUtil.registerEventBus(activity);
        initTitleNavBar();
        findViewById();
        // Runs before init, which is safe because commitButton is already set in findViewById.
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        noInfoText = (TextView) findViewById(R.id.noinfo_tv);
        noInfoImage = (ImageView) findViewById(R.id.noinfo_img);
        patrolDetailListView = (ListView) findViewById(R.id.patroldetail_array_lv);

        // Inflated with a null parent so it can be added as a list footer; because the commit
        // button lives in this footer, hiding the ListView also hides it.
        footerView = LayoutInflater.from(activity).inflate(R.layout.ct_inclued_foot_one, null);
        describeEdit = (EditText) footerView.findViewById(R.id.describe_edit);
        photoLayout = (LinearLayout) footerView.findViewById(R.id.photo_ll);
        commitButton = (Button) footerView.findViewById(R.id.commit_btn);

        describeEdit.setVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);

        patrolDetailListView.addFooterView(footerView);

    }

    @Override
    protected void setListener() {
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void init() {
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        Intent intent = getIntent();
        if (intent != null) {
            String inspectionPointCode = intent.getStringExtra("inspectionPointCode");
            // The category supplies both the title (getName) and the value sent as
            // inspectionCategories.
            PatrolCategoryBean patrolCategoryBean = intent.getParcelableExtra("patrolCategoryBean");
            patrolAddress = intent.getStringExtra("address_tv");
            patrolTime = intent.getStringExtra("time_tv");
            mTitleTextView.setText(patrolCategoryBean.getName());
            loadProgressDialog("正在加载");
            // The progress dialog opened just before is closed by the offline branch, the error
            // listener, or response codes 0 and 1.
            loadInspectionProjects(inspectionPointCode, patrolCategoryBean.getValue());
        }
        LocationUtil.getInstance().startLocation();
    }

    @Override
    protected void onPause() {
        LocationUtil.getInstance().stopLocation();
        locationStopped = true;
        super.onPause();
        LogUtils.d(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationStopped) {
            locationStopped = false;
            LocationUtil.getInstance().startLocation();
        }
    }

    /**
     * Fetches the item list; code -1 triggers a re-login and then the same call with the same
     * arguments, and code 1 replaces the adapter with a new one over the parsed list.
     */
    private void loadInspectionProjects(final String inspectionPointCode, final String inspectionCategories) {

        if (GlobalVariables.net_mode == 0) {
            dismissProgressDialog();
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("inspectionPointCode", inspectionPointCode);
            map.put("inspectionCategories", inspectionCategories);
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/inspectionAction!getInspectionProject.action?async=y&", map, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        int code = Integer.valueOf(response.getString("code"));
                        switch (code) {
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadInspectionProjects(inspectionPointCode, inspectionCategories);
                                    }
                                });
                                break;
                            case 0:
                                dismissProgressDialog();
                                showHint(R.string.ct_net_is_no_error);
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                //把返回的json数据转换为javaBean对象类型
                                List<PatrolBean> patrolList = PatrolBean.formatPatrolData(response.toString());
                                adapter = new PatrolDetaillistAdapter(activity, patrolList);
                                patrolDetailListView.setAdapter(adapter);
                                // An empty list still gets an adapter, so commit stays harmless,
                                // but showHint hides the list and button and shows the no-info
                                // message.
                                if (patrolList != null && patrolList.size() == 0) {
                                    showHint(R.string.ct_patrol_noinfo_hint);
                                }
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
                    // Besides the toast, showHint swaps the list for the message view, leaving
                    // nothing to commit after a failed load.
                    showHint(R.string.ct_service_is_busy);
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(request, this);
        }
    }

    //提交此次巡查的状态
    private void submitInspectionReport(final String status, final String coordinates, final String compoundsId) {
        if (GlobalVariables.net_mode == 0) {
            dismissProgressDialog();
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("inspectionProjectsStatus", status);
            map.put("coordinates", coordinates);
            map.put("compoundsId", compoundsId);
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/inspectionAction!subInspectionReport.action?async=y&", map, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JSONObject) response);
                }

                public void handleResponse(JSONObject response) {
                    try {
                        int code = Integer.valueOf(response.getString("code"));
                        switch (code) {
                            case -1:
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        submitInspectionReport(status, coordinates, compoundsId);
                                    }
                                });
                                break;
                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();

                                // hasFailedItems was set by the commit that produced this submit;
                                // the dialog's single button opens the follow-up screen and only
                                // then runs the ActivityCollector calls.
                                if (hasFailedItems) {   //如果存在不合格项，进入随手拍页面
                                    CtUtil.showYesNoDialog(activity, null, "巡查提交成功!\n巡查单中有不合格项,转随手拍工单处理", null, "好的", null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(activity, CasuallyPhotoActivity.class);
                                            // fromTag 0 and the four extra keys are the values
                                            // CasuallyPhotoActivity reads.
                                            intent.putExtra("fromTag", 0);
                                            intent.putParcelableArrayListExtra("falsePatrolBeanList", falsePatrolBeans);
                                            intent.putExtra("patrolAddress", patrolAddress);
                                            intent.putExtra("patrolTime", patrolTime);
                                            startActivity(intent);
                                            dialog.dismiss();
                                            dialog.cancel();
                                            // Both branches make the same pair of
                                            // ActivityCollector calls, one with no argument and
                                            // one naming PatrolActivity.class.
                                            ActivityCollector.newInStance().finishActivity();
                                            ActivityCollector.newInStance().finishActivity(PatrolActivity.class);
                                        }
                                    });
                                } else {
                                    ToastUtils.showLongToast(activity, "提交成功");
                                    ActivityCollector.newInStance().finishActivity();
                                    ActivityCollector.newInStance().finishActivity(PatrolActivity.class);
                                }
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
            BaseApplication.getInstance().addToRequestQueue(request, this);
        }
    }

    @Override
    protected void onDestroy() {
        CtUtil.unregisterEventBus(activity);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // isFastDoubleClick filters repeated taps, so one press cannot queue two submit requests.
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.commit_btn: //提交按钮
                    // adapter is null until a successful item load, so a press before that, or
                    // after a failed one, is ignored.
                    if (adapter != null) {
                        List<PatrolBean> list = adapter.getTypeDetailList();
                        if (list != null && list.size() > 0) {
                            Map<Integer, Integer> selectedMap = adapter.getSelectedMaps();
                            // The map goes from list position to chosen status; -1 means an item
                            // is still unanswered, and then nothing is sent.
                            if (selectedMap.containsValue(-1)) { //存在未选择巡查项
                                ToastUtils.showOnceLongToast(activity, R.string.ct_patrol_selected_point_hint);
                            } else {
                                //存在不合格项
                                hasFailedItems = selectedMap.containsValue(0);
                                // Cleared before refilling, so a second commit after a failed
                                // submit does not carry over the earlier failed items.
                                falsePatrolBeans.clear();
                                List<String> jsonList = new ArrayList<String>();
                                for (Map.Entry<Integer, Integer> entry : selectedMap.entrySet()) {
                                    // Keys are positions in the adapter's list, so this lookup
                                    // assumes the map and the list come from the same adapter.
                                    PatrolBean detailBean = list.get(entry.getKey());
                                    if (detailBean != null) {
                                        InspectionTicketBean ticketBean = new InspectionTicketBean();
                                        ticketBean.setInspectionPointsProjectId(Integer.parseInt(detailBean.getInspectionPointsProjectId()));
                                        // The status value is copied as it stands, so 0 here marks
                                        // a failed item, the same value hasFailedItems and
                                        // falsePatrolBeans test.
                                        ticketBean.setStatus(entry.getValue());
                                        jsonList.add(GsonUtil.toJson(ticketBean));
                                        if (entry.getValue() == 0) {
                                            falsePatrolBeans.add(detailBean);
                                        }
                                    }
                                }

                                // Each ticket was already turned into its own JSON string, and
                                // this turns the list of those strings into JSON again. For
                                // example, selections {0:1, 1:0} give two ticket strings, set
                                // hasFailedItems to true and put item 1 in falsePatrolBeans.
                                String jsonListSubmit = GsonUtil.toJson(jsonList);  //idJson字符串
                                LogUtils.d(TAG, "jsonListSubmit：" + "-------------" + jsonListSubmit);
                                loadProgressDialog("正在提交");
                                UserBean userBean = CtUtil.getBindUserBean(activity);
                                // The compound is looked up at submit time from the bound user
                                // rather than being stored when the screen opens.
                                CompoundsBean compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
                                submitInspectionReport(jsonListSubmit, coordinates, compoundsBean.getId()); //提交此次巡查
                            }
                        }
                    }
                    break;

                case R.id.qrcode_img:
                    CtUtil.openQRCodeActivity(activity);
                    break;
            }
        }
    }

    /**
     * Replaces the list area with the no-info image and the text for res, and hides the commit
     * button so nothing can be submitted.
     */
    private void showHint(int res) {
        noInfoImage.setVisibility(View.VISIBLE);
        noInfoText.setVisibility(View.VISIBLE);
        noInfoText.setText(res);
        patrolDetailListView.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);
    }


    /**
     * 定位结果事件
     */
    public void onEventMainThread(Integer event) {
        // Only events 9 and 16 are handled; 9 reads the latest fix from LocationUtil, 16 only
        // logs, and any other value is ignored.
        switch (event) {
            case 9://定位成功
                // Stored as longitude first, then latitude, joined by a comma, which is the form
                // sent as coordinates. Each later event 9 overwrites the value.
                coordinates = LocationUtil.getInstance().getmAMapLocation().getLongitude() + ","
                        + LocationUtil.getInstance().getmAMapLocation().getLatitude();
                LogUtils.d(TAG, "定位成功:经纬度为" + coordinates);
                // isOpen is only logged here; its result does not affect coordinates or
                // submission.
                boolean isOpen = LocationUtil.getInstance().isOpen(activity);
                LogUtils.d(TAG, "定位是否开启isOpen" + isOpen);
                break;
            case 16://定位失败
                LogUtils.d(TAG, "定位失败--------------");
                break;
        }
    }

}
