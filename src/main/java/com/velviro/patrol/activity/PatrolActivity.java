/*
 * Runs the start of an inspection patrol: the user identifies an inspection point, sees that
 * point's inspection categories, and opens the detail screen for the category they tap. A point is
 * found in one of three ways. A scanned code arrives as the result for request 23. A Bluetooth
 * scan is started by event 80 and ends in handler message 65. A beacon chosen in
 * ChooseBluetoothDeviceActivity arrives as the result for request 66. Scanned codes and single
 * beacons go through loadPointByCode, which on success sets pointCode and pointChosen and chains
 * into loadCategories. The chosen-beacon result sets those fields itself and calls loadCategories
 * directly. loadCategories fills categoryBeans and shows the list, and onItemClick opens a
 * category only when location is on and a point is chosen.
 */
package com.velviro.patrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.axaet.ibeacon.beans.iBeaconClass;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseApplication;
import com.velviro.base.BaseBluetoothActivity;
import com.velviro.base.ui.activity.ChooseBluetoothDeviceActivity;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LocationUtil;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.patrol.adapter.PatrolTypelistAdapter;
import com.velviro.patrol.bean.PatrolCategoryBean;
import com.velviro.patrol.bean.PatrolPointBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:点检主页
 */
public class PatrolActivity extends BaseBluetoothActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = PatrolActivity.class.getSimpleName();
    @Bind(R.id.head)
    LinearLayout head;
    @Bind(R.id.id_tv_manager)
    TextView idTvManager;
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as the Context or
     * Activity.
     */
    private PatrolActivity activity3;
    @Bind(R.id.qrcode_img)
    ImageView qrcode_img;
    @Bind(R.id.patroltype_array_lv)
    ListView patroltype_array_lv;
    @Bind(R.id.noinfo_img)
    ImageView noinfo_img;
    @Bind(R.id.address_tv)
    TextView address_tv;
    @Bind(R.id.time_tv)
    TextView time_tv;
    @Bind(R.id.patroltype_hint_tv)
    TextView patroltype_hint_tv;
    @Bind(R.id.noinfo_tv)
    TextView noinfo_tv;
    @Bind(R.id.head_ll)
    LinearLayout head_ll;
    private PatrolTypelistAdapter typeListAdapter;
    /**
     * Backs the category list; it is cleared and refilled in place so typeListAdapter, built over
     * it in init, sees new data after notifyDataSetChanged.
     */
    private List<PatrolCategoryBean> categoryBeans = new ArrayList<>();
    /**
     * Code of the current inspection point, taken from a scanned result, from the point chooser,
     * or from the server's reply in loadPointByCode; it is passed to the detail screen.
     */
    private String pointCode;
    /**
     * True only after the server lookup or the chooser has returned a valid point; every lookup
     * failure, error or re-login resets it to false, and onItemClick refuses to open details while
     * it is false.
     */
    private boolean pointChosen;
    /**
     * Asks for the permissions needed for location; it is created in init, and the request-code
     * 100 result asks again.
     */
    private PermissionRequestUtil permissionRequestUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_patrol);
        activity3 = this;
        ButterKnife.bind(activity3);
        // Registers this activity for event-bus delivery to onEventMainThread; onDestroy
        // unregisters it.
        CtUtil.registerEventBus(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Every message first closes the progress dialog and clears isOnSensorChanging, then only
        // message 65 (end of a beacon scan) does further work.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissProgressDialog();
                isOnSensorChanging = false;
                switch (msg.what) {
                    case 65:
                        EndScan();
                        // After the scan stops, duplicate devices are removed so the count below
                        // decides between one beacon and several.
                        removeSameDevice();
                        if (mIBeaconList.size() > 0) {
                            // Plays the first sound in the pool at volume 0.2 on both channels,
                            // once, to signal that at least one beacon was found.
                            mSndPool.play(mSoundPoolMap.get(1), 0.2f, 0.2f, 0, 0, 1);
                            if (mIBeaconList.size() > 1) {
                                // With several beacons the user must pick one: the beacon list is
                                // sent as JSON to ChooseBluetoothDeviceActivity with TagFrom 0,
                                // and its reply comes back under request code 66.
                                CtUtil.showAlertView(activity3.getString(R.string.ct_tips),
                                        activity3.getString(R.string.ct_query_MoreBluetoothDevice), activity3.getString(R.string.ct_toChoose), null, null,
                                        activity3, true, new com.bigkoo.alertview.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object o, int position) {
                                                Intent intent3 = new Intent(activity3, ChooseBluetoothDeviceActivity.class);
                                                String iBeaconListData = GsonUtil.toJson(mIBeaconList);
                                                intent3.putExtra("TagFrom", 0);
                                                intent3.putExtra("IBeaconList", iBeaconListData);
                                                startActivityForResult(intent3, 66);
                                            }
                                        },
                                        true, null, true);
                                return false;
                            }
                            int major = mIBeaconList.get(0).major;
                            int minor = mIBeaconList.get(0).minor;
                            // With a single beacon the lookup code is its major and minor joined
                            // by a comma, for example major 12 and minor 7 give "12,7", and the
                            // flag is "1"; scanned codes use flag "0".
                            loadPointByCode(major + "," + minor, "1"); // 蓝牙查询
                        } else {
                            ToastUtils.showOnceLongToast(activity3, R.string.ct_noQueryBluetoothDevice);
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        mTitleTextView.setText(R.string.ct_patrol_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // If permission is granted, the GPS is switched on when it is off and location updates are
        // started; if refused, onFailure asks again with the same call.
        permissionRequestUtil = new PermissionRequestUtil(this, new PermissionRequestUtil.PermissionCallback() {
            @Override
            public void onSuccessful() {
                if (!LocationUtil.getInstance().isOpen(activity3)) { //检测是否打开GPS定位
                    LocationUtil.getInstance().openGPS(activity3);
                }
                LocationUtil.getInstance().startLocation();
            }

            @Override
            public void onFailure() {
                permissionRequestUtil.requestOtherTwo();
            }
        });
        permissionRequestUtil.requestOtherTwo();

        typeListAdapter = new PatrolTypelistAdapter(activity3, categoryBeans);
        patroltype_array_lv.setAdapter(typeListAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops pending scan messages so the handler does not touch views or dialogs of a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        CtUtil.unregisterEventBus(this);
        super.onDestroy();

    }

    @OnClick({R.id.id_tv_manager, R.id.qrcode_img})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_img:
                CtUtil.openQRCodeActivity(activity3);
                break;
            case R.id.id_tv_manager:
                // The log manager opens only when CtUtil.checkAuthority approves the string
                // "GJ20401"; otherwise an alert with an OK button is shown.
                if (CtUtil.checkAuthority(activity3, "GJ20401")) {
                    Intent intent = new Intent(activity3, PatrolLogManagerActivityNew.class);
                    startActivity(intent);
                } else {
                    CtUtil.showAlertView(activity3.getString(R.string.ct_tips),
                            activity3.getString(R.string.ct_no_authority_text), activity3.getString(R.string.ct_ok_two)
                            , null, null, activity3, true, null, true, null, true);
                }
        }
    }

    @OnItemClick(R.id.patroltype_array_lv)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.patroltype_array_lv:
                // Location must be on before any category opens; otherwise an alert offers the
                // location settings and the tap is ignored.
                if (!LocationUtil.getInstance().isOpen(activity3)) { //检测是否打开GPS定位
                    CtUtil.showAlertView(activity3.getString(R.string.ct_tips),
                            activity3.getString(R.string.ct_patrol_openlocation_hint), activity3.getString(R.string.ct_gosetting_text), null, null, activity3, true,
                            new com.bigkoo.alertview.OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    LocationUtil.getInstance().openLocationSettings(activity3);
                                }
                            }, true, null, true);
                    return;
                }
                // Requires both a non-blank pointCode and a confirmed point, so a code that was
                // scanned but failed its lookup still blocks the detail screen.
                if (!StringUtils.isBlank(pointCode) && pointChosen) {
                    Intent intent2 = new Intent(activity3, PatrolDetailActivity.class);
                    intent2.putExtra("inspectionPointCode", pointCode);
                    // Sends the tapped category together with the address and time text shown on
                    // screen, so the detail screen gets the values the user saw.
                    intent2.putExtra("patrolCategoryBean", categoryBeans.get(position));
                    intent2.putExtra("address_tv", address_tv.getText().toString());
                    intent2.putExtra("time_tv", time_tv.getText().toString());
                    activity3.startActivity(intent2);
                } else {
                    ToastUtils.showOnceToast(activity3, R.string.ct_patrol_qrcode_text);
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 23:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A result string containing ";" keeps only its first segment, for example
                        // "P12;extra" gives "P12".
                        String result = bundle.getString("result");
                        if (!StringUtils.isBlank(result)) {
                            if (result.contains(";")) {
                                String[] codes = result.split(";");
                                // Java's split drops trailing empty strings, so a result of only
                                // semicolons, such as ";;", yields zero segments and is rejected
                                // here.
                                if (codes.length == 0) {
                                    ToastUtils.showOnceLongToast(activity3, R.string.ct_NoPatrolPointInfo);
                                    break;
                                }
                                pointCode = codes[0];
                            } else {
                                pointCode = result;
                            }
                            // Looks up the scanned code with flag "0"; pointChosen is set only
                            // when the server confirms the point.
                            loadPointByCode(pointCode, "0");
                        }
                    }
                }
                break;
            case 66:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // The chooser returns the full point, so no server lookup is needed: the
                    // fields and labels are set here and the categories are loaded directly.
                    PatrolPointBean pointBean = bundle.getParcelable("PatrolPointBean");
                    if (pointBean == null) {
                        ToastUtils.showOnceLongToast(activity3, R.string.ct_NoPatrolPointInfo);
                        return;
                    }
                    pointCode = pointBean.getCode();
                    pointChosen = true;
                    address_tv.setText(pointBean.getName());
                    time_tv.setText(DateUtil.getFormatDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                    loadCategories(pointBean.getId() + "");
                }
                break;
            case 100:
                // On request code 100 the location permission request runs again.
                permissionRequestUtil.requestOtherTwo(); //开启定位
                break;
        }
    }

    /**
     * Swaps the screen to its empty state: the placeholder image and the given message are shown,
     * and the scan button, header, hint and list are hidden; a successful loadCategories reverses
     * this.
     */
    private void showNoInfo(int info) {
        noinfo_img.setVisibility(View.VISIBLE);
        noinfo_tv.setVisibility(View.VISIBLE);
        noinfo_tv.setText(info);
        qrcode_img.setVisibility(View.GONE);
        patroltype_array_lv.setVisibility(View.GONE);
        patroltype_hint_tv.setVisibility(View.GONE);
        head.setVisibility(View.GONE);
    }


    /**
     * Handles integer events from the event bus; code 80 opens a scanning dialog and starts a
     * Bluetooth LE scan, whose end is reported to mHandler as message 65.
     */
    public void onEventMainThread(Integer callbackCode) {
        switch (callbackCode) {
            case 80:
                loadProgressDialog(getResources().getString(R.string.ct_patrolQueryBlueTooth));
                BeginLeScan();
                break;
        }
    }

    /**
     * Fetches the categories of the point with the given id; it opens no progress dialog of its
     * own but closes any that is open when a reply arrives.
     */
    private void loadCategories(final String pointId) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity3, R.string.ct_net_is_no_connect);
        } else {
            Map<String, String> map = new HashMap();
            map.put("bid", "5");
            map.put("id", pointId);
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/inspectionAction!getAllInspectionCategories.action?async=y&", map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleCategoriesResponse(response);
                }

                public void handleCategoriesResponse(JSONObject response) {
                    try {
                        switch (Integer.valueOf(response.getString("code"))) {
                            case -1:
                                // For -1 a login is requested, and on success the same point id is
                                // fetched again.
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity3, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadCategories(pointId);
                                    }
                                });
                                break;
                            case 0:
                                dismissProgressDialog();
                                // For 0 the screen switches to the empty state with the error
                                // message as well as showing a toast.
                                showNoInfo(R.string.ct_net_is_no_error);
                                ToastUtils.showOnceLongToast(activity3, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                List<PatrolCategoryBean> categoryBeanList = PatrolCategoryBean.formatPatrolCategoryData(response.toString());
                                categoryBeans.clear();
                                categoryBeans.addAll(categoryBeanList);
                                typeListAdapter.notifyDataSetChanged();
                                // Undoes showNoInfo so the list and its controls are visible again
                                // after an earlier failure.
                                noinfo_img.setVisibility(View.GONE);
                                noinfo_tv.setVisibility(View.GONE);
                                qrcode_img.setVisibility(View.VISIBLE);
                                patroltype_hint_tv.setVisibility(View.VISIBLE);
                                head.setVisibility(View.VISIBLE);
                                patroltype_array_lv.setVisibility(View.VISIBLE);
                                break;
                        }
                    } catch (JSONException e) {
                        // A JSON parse failure is only logged; the list and the visible views stay
                        // as they were.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    showNoInfo(R.string.ct_service_is_busy);
                    ToastUtils.showOnceLongToast(activity3, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(request, this);
        }
    }

    /**
     * Asks the server to resolve a code into an inspection point; flag "0" marks a scanned code
     * and flag "1" a beacon's "major,minor" code, as the two callers show.
     */
    private void loadPointByCode(final String code, final String flag) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity3, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> map = new HashMap();
            map.put("code", code);
            map.put("flag", flag);
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/inspectionAction!getInspectionPointNameByCode.action?async=y&", map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handlePointResponse(response);
                }

                public void handlePointResponse(JSONObject response) {
                    try {
                        switch (Integer.valueOf(response.getString("code"))) {
                            case -1:
                                // pointChosen is cleared before the re-login, so category taps
                                // stay blocked until the retried lookup succeeds.
                                pointChosen = false;
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity3, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadPointByCode(code, flag);
                                    }
                                });
                                break;
                            case 0:
                                dismissProgressDialog();
                                pointChosen = false;
                                ToastUtils.showOnceLongToast(activity3, R.string.ct_net_is_no_error);
                                break;
                            case 1:
                                dismissProgressDialog();
                                PatrolPointBean pointBean = PatrolPointBean.formatPatrolPointData(response.toString());
                                if (pointBean != null) {
                                    // pointCode is replaced with the server's code, so a beacon
                                    // lookup such as "12,7" leaves the point's own code for the
                                    // detail screen.
                                    pointCode = pointBean.getCode();
                                    address_tv.setText(pointBean.getName());
                                    pointChosen = true;
                                    // A found point immediately loads its categories using the
                                    // numeric id turned into a string.
                                    loadCategories(pointBean.getId() + "");
                                } else {
                                    // When the reply has no point, the address label says so and
                                    // category taps stay blocked.
                                    address_tv.setText(R.string.ct_patrol_no_point_name);
                                    pointChosen = false;
                                }
                                // The timestamp label is refreshed whether or not a point was
                                // found, in the pattern yyyy-MM-dd HH:mm:ss.
                                time_tv.setText(DateUtil.getFormatDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport failure leaves the address and category list unchanged but marks
                    // no point as chosen.
                    pointChosen = false;
                    ToastUtils.showOnceLongToast(activity3, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(request, this);
        }
    }
}
