/*
 * Lets the user pick one of the Bluetooth beacons passed in the launching intent and returns the
 * matching patrol or sign-in point to the caller. init decodes the beacon list and shows it
 * through BluetoothRecyclerAdapter. It then fires one server lookup per beacon, keyed by
 * "major,minor". Each successful response stores the point bean in patrolPoints or signPoints and
 * its name in the static addressMap, then redraws the list. The right nav button reads the
 * adapter's chosen row and puts the looked-up bean in the result intent. getAddress exposes the
 * stored names, falling back to a default string set during init.
 */
package com.velviro.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.axaet.ibeacon.beans.iBeaconClass;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.attendance.bean.SignPointBean;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.adapter.BluetoothRecyclerAdapter;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.patrol.bean.PatrolPointBean;
import com.google.gson.reflect.TypeToken;
import com.ygj.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBluetoothDeviceActivity extends BaseActivity {

    @Bind(R.id.id_recycler_bluetooth)
    RecyclerView idRecyclerBluetooth;

    private ChooseBluetoothDeviceActivity activity;
    private ArrayList<iBeaconClass.iBeacon> beacons;
    private BluetoothRecyclerAdapter adapter;

    /**
     * Point beans by "major,minor" key, filled asynchronously. A key is absent until its lookup
     * answers with code 1.
     */
    private Map<String, SignPointBean> signPoints = new HashMap<>();
    private Map<String, PatrolPointBean> patrolPoints = new HashMap<>();

    private int tagFrom;
    /**
     * This map is static, so names outlive this activity and are shared by all instances and by
     * getAddress callers. A key maps to null after a code 0 response.
     */
    private static Map<String, String> addressMap = new HashMap<>();
    /**
     * Set in init from a string resource, so getAddress returns null for unknown keys until some
     * instance has run init.
     */
    private static String defaultAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind and initTitleNavBar look up its views;
        // bind fills idRecyclerBluetooth.
        setContentView(R.layout.ct_activity_bluetooth_list);
        activity = this;
        ButterKnife.bind(this);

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
        mTitleTextView.setText(R.string.ct_ChoseBluetoothDevice_title);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(getResources().getString(R.string.ct_ChoseBluetoothDevice_end));

        defaultAddress = getResources().getString(R.string.ct_patrol_no_point_name);

        Intent intent = getIntent();
        // The caller passes the beacons as a JSON array string under IBeaconList. The TypeToken
        // lets Gson keep the element type of the generic list.
        String jsonData = intent.getStringExtra("IBeaconList");
        Type type = new TypeToken<ArrayList<iBeaconClass.iBeacon>>() {
        }.getType();
        beacons = GsonUtil.fromJson(jsonData, type);

        // One dialog covers all lookups. The first response with code 0 or 1, the first request
        // error, or a failed network check dismisses it, so other lookups may still be pending
        // once it closes.
        loadProgressDialog(getResources().getString(R.string.ct_loading));

        // 0 selects patrol-point lookups. Any other value, including the default -1 when the extra
        // is missing, selects sign-in points.
        tagFrom = intent.getIntExtra("TagFrom", -1);

        idRecyclerBluetooth.setLayoutManager(new LinearLayoutManager(activity));
        idRecyclerBluetooth.setItemAnimator(new DefaultItemAnimator());
        adapter = new BluetoothRecyclerAdapter(activity, beacons);
        idRecyclerBluetooth.setAdapter(adapter);

        // Each beacon gets its own request. For major 10001 and minor 3 the key is "10001,3"; the
        // response handlers and HandleRightNavBtn reuse the same string to find the bean.
        for (iBeaconClass.iBeacon beacon : beacons) {
            StringBuilder sb = new StringBuilder();
            sb.append(beacon.major);
            sb.append(",");
            sb.append(beacon.minor);
            if (tagFrom == 0) {
                requestPatrolPointInfo(sb.toString(), "1");
            } else {
                requestSignPointInfo(sb.toString(), "1");
            }
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        // Taps that CtUtil counts as a fast double click are ignored, so one press sets the result
        // once.
        if (!CtUtil.isFastDoubleClick()) {
            int position = adapter.getCurrentChoose();
            // A position of -1 is treated as no row chosen; the user gets a hint and the activity
            // stays open.
            if (position == -1) {
                ToastUtils.showOnceToast(activity, R.string.ct_ChoseBluetoothDevice_hint);
            } else {
                Intent intent = new Intent();
                // For a position outside the beacon list, no index is taken and a null bean is
                // returned instead.
                boolean inRange = position >= 0 && position < beacons.size();
                String key = inRange ? beacons.get(position).major + "," + beacons.get(position).minor : null;
                if (tagFrom == 0) {
                    // 巡查
                    if (inRange) {
                        // The bean may still be null if this beacon's lookup has not yet answered
                        // with code 1.
                        intent.putExtra("PatrolPointBean", patrolPoints.get(key));
                    } else {
                        intent.putExtra("PatrolPointBean", (PatrolPointBean) null);
                    }
                } else {
                    // 签到
                    if (inRange) {
                        intent.putExtra("SignPointBean", signPoints.get(key));
                    } else {
                        intent.putExtra("SignPointBean", (SignPointBean) null);
                    }
                }
                // RESULT_OK is set even when the bean extra is null, so the caller has to check
                // the extra itself.
                setResult(RESULT_OK, intent);
                ActivityCollector.newInStance().finishActivity();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Missing, null or blank names give defaultAddress. For example, after a code 0 response for
     * "10001,3" the map holds null there, so the default name is returned.
     */
    public static String getAddress(String majorMinor) {
        String address = addressMap.get(majorMinor);
        return StringUtils.isBlank(address) ? defaultAddress : address;
    }

    /**
     * 根据蓝牙信息查询相关巡查工程信息
     *
     * @param code major,minor
     * @param flag
     */
    private void requestPatrolPointInfo(final String code, final String flag) {
        // With net_mode 0 no request is sent. The dialog is dismissed and this beacon gets no map
        // entry.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this.activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> queryMap = new HashMap<>();
            // code is the "major,minor" key; flag comes unchanged from init.
            queryMap.put("code", code);
            queryMap.put("flag", flag);

            JsonObjectDefaultGetRequest findBookRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.7:8080/YGJ/inspectionAction!getInspectionPointNameByCode.action?async=y&", queryMap,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // -1:session超时，重新登录 0：网络异常 1:成功
                                String resultCode = response.getString("code");

                                switch (Integer.valueOf(resultCode)) {
                                    case -1:
                                        // On session timeout the login is renewed, and then the
                                        // same lookup is retried with the same code and flag. The
                                        // dialog is not dismissed in this branch.
                                        RequestManage.getInstance().requestLoginWhenSessionDead(ChooseBluetoothDeviceActivity.this.activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                requestPatrolPointInfo(code, flag);
                                            }
                                        });
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        PatrolPointBean bean = PatrolPointBean
                                                .formatPatrolPointData(response.toString());
                                        // A null bean leaves both maps untouched, so getAddress
                                        // keeps returning the default for this key.
                                        if (bean != null) {
                                            patrolPoints.put(code, bean);
                                            addressMap.put(code, bean.getName());
                                        }

                                        // Every row is redrawn so that names which have just
                                        // arrived appear.
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        // Null is stored explicitly so getAddress falls back to
                                        // the default name for this key.
                                        addressMap.put(code, null);
                                        ToastUtils.showOnceLongToast(ChooseBluetoothDeviceActivity.this.activity, R.string.ct_net_is_no_error);
                                        break;
                                    // Any other code changes no state and does not dismiss the
                                    // dialog.
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                // A response without a code field is only logged; no map is
                                // updated and the dialog is not dismissed here.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request failure no map entry is written for this key, so its bean stays
                    // absent.
                    ToastUtils.showOnceLongToast(ChooseBluetoothDeviceActivity.this.activity, R.string.ct_service_is_busy);
                    dismissProgressDialog();
                }
            });
            // The request runs asynchronously, and responses for different beacons can arrive in
            // any order.
            BaseApplication.getInstance().addToRequestQueue(findBookRequest, this);

        }
    }

    /**
     * 根据major,minor获取签到点信息
     *
     * @param code major,minor
     */
    public void requestSignPointInfo(final String code, final String flag) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this.activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> queryMap = new HashMap<>();
            // Unlike the patrol lookup, this request also sends a fixed bid parameter.
            queryMap.put("bid", "5");
            queryMap.put("code", code);
            queryMap.put("flag", flag);

            JsonObjectDefaultGetRequest findBookRequest = new JsonObjectDefaultGetRequest(
                    "http://203.0.113.7:8080/YGJ/signPointAction!getSignPointBySome.action?async=y&", queryMap,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String resultCode = response.getString("code");
                                switch (Integer.valueOf(resultCode)) {
                                    case -1:
                                        // This is the same session-renewal-then-retry path as the
                                        // patrol lookup.
                                        RequestManage.getInstance().requestLoginWhenSessionDead(ChooseBluetoothDeviceActivity.this.activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                requestSignPointInfo(code, flag);
                                            }
                                        });
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        SignPointBean bean = SignPointBean
                                                .formatSignPointData(response.toString());
                                        // Results go to signPoints, which HandleRightNavBtn reads
                                        // when tagFrom is not 0.
                                        signPoints.put(code, bean);
                                        addressMap.put(code, bean.getName());

                                        adapter.notifyDataSetChanged();

                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        // As in the patrol lookup, the stored null makes
                                        // getAddress return the default name.
                                        addressMap.put(code, null);
                                        ToastUtils.showOnceLongToast(ChooseBluetoothDeviceActivity.this.activity, R.string.ct_net_is_no_error);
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
                    // On failure no entry is written for this key, and the shared dialog is
                    // dismissed.
                    ToastUtils.showOnceLongToast(ChooseBluetoothDeviceActivity.this.activity, R.string.ct_service_is_busy);
                    dismissProgressDialog();
                }
            });
            BaseApplication.getInstance().addToRequestQueue(findBookRequest, this);

        }
    }

}
