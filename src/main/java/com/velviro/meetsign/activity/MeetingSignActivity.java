/*
 * Runs meeting sign-in in four steps: find a sign point, pick a meeting, optionally verify a face,
 * then submit. A sign point comes from a scanned QR code (flag "0") or from a Bluetooth scan (flag
 * "1", code "major,minor"). Either way it lands in showSignPointInfo, which loads the meetings
 * held at that point. With one meeting it is picked at once, and with several the user picks one
 * in a picker. Submission happens either from the sign button, which needs hasSignAddress and
 * meetingSelected, or from the face-success event bus code. Location fixes arrive as event bus
 * codes and are kept in currentLocation, which is sent as the address.
 */
package com.velviro.meetsign.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.attendance.bean.SignPointBean;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseApplication;
import com.velviro.base.BaseBluetoothActivity;
import com.velviro.base.ui.activity.ChooseBluetoothDeviceActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.config.AppConfig;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.FaceUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LocationUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.meetsign.bean.MeetingBean;
import com.velviro.myself.activity.MySettingActivity;
import com.ygj.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：会议签到页面
 */
public class MeetingSignActivity extends BaseBluetoothActivity implements View.OnClickListener {
    /**
     * Log tag used by the onPause, location and face-recognition log lines.
     */
    private static final String TAG = MeetingSignActivity.class.getSimpleName();
    @Bind(R.id.id_tv_manager)
    TextView idTvManager;
    @Bind(R.id.id_rl_meetingCreate)
    RelativeLayout idRlMeetingCreate;
    @Bind(R.id.time_tv)
    TextView timeTv;
    @Bind(R.id.address_tv)
    TextView addressTv;
    @Bind(R.id.id_img_meeting_name)
    ImageView idImgMeetingName;
    @Bind(R.id.id_tv_meeting_name)
    TextView idTvMeetingName;
    @Bind(R.id.id_rl_meeting_name)
    RelativeLayout idRlMeetingName;
    @Bind(R.id.qrcode_img)
    ImageView qrcodeImg;
    @Bind(R.id.sign_in_btn)
    Button signInBtn;

    /**
     * Same object as this, kept so the anonymous listeners and callbacks below can reach the
     * activity without a qualified this.
     */
    private MeetingSignActivity activity2;
    private PermissionRequestUtil permissionRequestUtil;

    /**
     * Loaded once in init from CtUtil; the compound bean is derived from this user bean, so the
     * user bean must be read first.
     */
    private UserBean bindUserBean;
    private CompoundsBean bindCompoundsBean;
    /**
     * Current sign point. It is replaced by the QR path (parsed from the server reply) or the
     * Bluetooth chooser path (a Parcelable extra), then read by showSignPointInfo.
     */
    private SignPointBean signPointBean;
    /**
     * Meetings for the current sign point, in server order; the picker's first option index points
     * straight into this list, so it must not change while the picker built from it is in use.
     */
    private List<MeetingBean> meetingBeans;
    /**
     * Stays null until a sign point returns more than one meeting, so tapping the meeting row does
     * nothing before then.
     */
    private OptionsPickerView meetingPicker;
    /**
     * Id sent with every commit. It is set either by auto-selection of a single meeting or by the
     * picker.
     */
    private String selectedMeetingId;
    /**
     * Becomes true only in showSignPointInfo and is cleared after a successful commit, so each
     * sign-in needs a fresh sign point.
     */
    private boolean hasSignAddress;  //是否已获得签到点地址

    /**
     * Cleared together with hasSignAddress after a successful commit; both must be true before the
     * sign button submits.
     */
    private boolean meetingSelected;  //是否已选择会议

    /**
     * Holds "longitude,latitude" from the latest location fix, and stays empty until the first fix
     * arrives, in which case an empty address is submitted.
     */
    private String currentLocation = "";
    private boolean locationStopped;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it.
        // The event bus registered here is what delivers location, face and scan codes to
        // onEventMainThread, and it is unregistered in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_meetingsign);
        activity2 = this;
        ButterKnife.bind(this);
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
        // The Handler is created here, so Bluetooth scan messages sent before setListener runs
        // would have no handler.
        super.setListener();


        //handler处理；
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only the scan-result message is handled. Returning false means the message is
                // not marked as consumed, so the Handler's own handleMessage also runs.
                switch (msg.what) {
                    //蓝牙设备扫描结果
                    case 65:
                        // Scanning is stopped and duplicates are removed before the list is
                        // counted, so one beacon seen several times counts as one device.
                        dismissProgressDialog();
                        isOnSensorChanging = false;
                        //停止蓝牙扫描
                        EndScan();
                        //去除重复的蓝牙设备
                        removeSameDevice();
                        //通知用户扫描到几个设备
                        if (mIBeaconList.size() > 0) {
                            // Plays the first loaded sound once at low left and right volume, with
                            // priority 0, no loop and normal rate, to signal that something was
                            // found.
                            mSndPool.play(mSoundPoolMap.get(1), (float) 0.2, (float) 0.2, 0, 0, (float) 1);

                            //如果有多个设备的话
                            if (mIBeaconList.size() > 1) {
                                //显示提示消息
                                CtUtil.showAlertView(activity2.getString(R.string.ct_tips), activity2.getString(R.string.ct_query_MoreBluetoothDevice), activity2.getString(R.string.ct_toChoose), null, null, activity2, true, new com.bigkoo.alertview.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        // The device list is passed as JSON; the chosen sign point
                                        // comes back through onActivityResult under request code
                                        // 66.
                                        Intent intent = new Intent(activity2, ChooseBluetoothDeviceActivity.class);
                                        String beacon = GsonUtil.toJson(mIBeaconList);
                                        intent.putExtra("TagFrom", 1);
                                        intent.putExtra("IBeaconList", beacon);

                                        startActivityForResult(intent, 66);
                                    }
                                }, true, null, true);

                            }else {
                                // With exactly one beacon the chooser is skipped, and its ids are
                                // joined with a comma, e.g. major 10 and minor 3 give code "10,3"
                                // with flag "1".
                                int major = mIBeaconList.get(0).major;
                                int minor = mIBeaconList.get(0).minor;
                                requestSignPointInfo(major+","+minor,"1");
                            }

                        } else {
                            // No beacons after de-duplication; only a toast is shown and no sign
                            // point is set.
                            ToastUtils.showOnceLongToast(activity2, R.string.ct_noQueryBluetoothDevice);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    @Override
    protected void init() {
        super.init();
        // This runs after initTitleNavBar in onCreate, which is the call that sets up the title
        // view used here.
        mTitleTextView.setText(R.string.ct_meetingsign_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);


        // On success, GPS is opened if it is off and location updates start; fixes arrive later as
        // event bus codes. A refusal requests the same permissions again, and so does request code
        // 100 in onActivityResult.
        permissionRequestUtil = new PermissionRequestUtil(this,
                new PermissionRequestUtil.PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        if (!LocationUtil.getInstance().isOpen(activity2)){
                            //打开GPS
                            LocationUtil.getInstance().openGPS(activity2);
                        }
                        LocationUtil.getInstance().startLocation();

                    }

                    @Override
                    public void onFailure() {
                        permissionRequestUtil.requestOtherTwo();
                    }
                });

        permissionRequestUtil.requestOtherTwo();



        // Bound user and compound are read after the permission request has started; neither is
        // used by the sign flow in this class.
        bindUserBean = CtUtil.getBindUserBean(activity2);
        bindCompoundsBean = CtUtil.getBindCompoundsBean(activity2,bindUserBean);

        // The meeting row stays disabled until a sign point returns two or more meetings.
        idRlMeetingName.setClickable(false);

    }


    //条件选择器
    public void initPvTypeOptions()
    {
        //会议选择器
        meetingPicker = new OptionsPickerView.Builder(activity2, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 is the index in meetingBeans of the chosen entry; the other two option
                // levels are ignored because only one list is set on the picker.
                MeetingBean meetingBean = meetingBeans.get(options1);
                if (meetingBean!=null){

                    //当点击确定之后,回去显示界面进行显示选择的项
                    selectedMeetingId = meetingBean.getId();
                    idTvMeetingName.setText(meetingBean.getName());
                    meetingSelected = true;
                    // Picking a meeting also starts the face check, so face verification can
                    // submit without the sign button.
                    checkFaceAuthBeforeSign();
                }
            }
        }).setContentTextSize(20).setDividerColor(ContextCompat.getColor(activity2, R.color.gray)).setSelectOptions(0).setBgColor(Color.WHITE).setTitleBgColor(ContextCompat.getColor(activity2, R.color.blue_title_bar_color)).setTitleColor(ContextCompat.getColor(activity2, R.color.blue_title_bar_color)).setCancelColor(Color.WHITE).setSubmitColor(Color.WHITE).setTextColorCenter(ContextCompat.getColor(activity2, R.color.blue_title_bar_color)).setBackgroundId(0x66000000).build();

        // The picker takes the list as it is now; it is rebuilt each time a new multi-meeting list
        // arrives.
        meetingPicker.setPicker(meetingBeans);
    }


    //如果生命周期onPause函数，就记录这条日志
    @Override
    protected void onPause() {
        // Location updates stop whenever the page leaves the foreground; onResume restarts them.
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


    @Override
    protected void onDestroy() {
        //清空Handler中的队列消息
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so no scan-result message
            // runs after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Unregistering matches the registration in onCreate, so no more event bus codes reach
        // this activity.
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }


    @Override
    @OnClick({R.id.id_tv_manager, R.id.id_rl_meetingCreate, R.id.id_rl_meeting_name, R.id.qrcode_img, R.id.sign_in_btn})
    public void onClick(View v) {
        // Taps that CtUtil.isFastDoubleClick reports as rapid repeats are dropped before any
        // branch runs.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            //点击扫码签到
            case R.id.qrcode_img:
                // The scan result is read back in onActivityResult, in the QR branch, from the
                // "result" extra.
                CtUtil.openQRCodeActivity(activity2);
                break;
            case R.id.sign_in_btn:
                // Sign point first, then meeting. Each missing step gets its own toast, and no
                // request is sent.
                if (!hasSignAddress) {
                    ToastUtils.showOnceToast(activity2, R.string.ct_meeting_no_address_text);
                    return;
                }
                if (!meetingSelected) {
                    ToastUtils.showOnceToast(activity2, R.string.ct_meeting_attend_select_text);
                    return;
                }
                // The progress dialog is closed by requestCommit's callbacks, or at once if there
                // is no network.
                loadProgressDialog("正在提交");
                //请求提交
                requestCommit(selectedMeetingId, currentLocation);
                break;
            case R.id.id_tv_manager:
                startActivity(new Intent(activity2, MeetingManageraActivity.class));
                break;
            case R.id.id_rl_meetingCreate:
                startActivity(new Intent(activity2, MeetingCreateActivity.class));
                break;
            case R.id.id_rl_meeting_name:
                // The picker exists only after a multi-meeting reply; until then the row is also
                // not clickable.
                if (meetingPicker != null) {
                    meetingPicker.show();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for the QR scan, the Bluetooth chooser and the permission screen are handled
        // here; other codes are ignored.
        switch (requestCode) {
            //二维码
            case 23:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            String qrcode = extras.getString("result");

                            if (!StringUtils.isBlank(qrcode)) {
                                //可能有参数
                                if (qrcode.contains(";")) {
                                    // Only the part before the first ';' is used. For example
                                    // "P01;x" becomes "P01", and "P01;" splits to ["P01"]
                                    // because String.split drops trailing empty strings, so it
                                    // also becomes "P01".
                                    String[]  strs = qrcode.split(";");

                                    if (strs.length>=1){
                                        qrcode = strs[0];
                                    } else {
                                        qrcode = null;
                                    }
                                }
                                loadProgressDialog("正在获取签到点");
                                requestSignPointInfo(qrcode,"0");
                            }
                        }
                    }
                }
                break;

            case 66://选择蓝牙设备后返回的签到点
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // The chooser returns an already parsed sign point, so no server lookup is
                        // needed on this path.
                        signPointBean = extras.getParcelable("SignPointBean");
                        if (signPointBean == null) {
                            ToastUtils.showOnceLongToast(activity2, R.string.ct_NoSignPointInfo);
                            return;
                        }

                      showSignPointInfo();
                    }
                }
                break;
            case 100:
                // Request code 100 leads back into the same permission request as a refusal.
                permissionRequestUtil.requestOtherTwo();
                break;
            default:
                break;
        }

    }




    /**
     * Receives integer codes posted on the event bus and runs them on the main thread, so views
     * and dialogs can be changed here directly.
     */
    public void onEventMainThread(Integer integer) {
        switch (integer) {
            //定位成功
            case 9:
                LogUtils.d(TAG,"定位成功:经纬度为"+LocationUtil.getInstance().getmAMapLocation().getLongitude()+","+LocationUtil.getInstance().getmAMapLocation().getLatitude());
                // Joined as longitude then latitude, e.g. 120.5 and 30.25 give "120.5,30.25",
                // which requestCommit sends as the address.
                currentLocation = LocationUtil.getInstance().getmAMapLocation().getLongitude()+","+LocationUtil.getInstance().getmAMapLocation().getLatitude();

                boolean isOpen = LocationUtil.getInstance().isOpen(activity2);
                LogUtils.d(TAG,"定位是否开启isOpen"+isOpen);


                break;
            //定位失败
            case 16:
                LogUtils.d(TAG,"定位失败--------------");
                break;
            //人脸识别成功
            case 82:
                LogUtils.d(TAG,"人脸识别成功");
                // Submits with whatever meeting and location are held at the moment the face check
                // succeeds.
                requestCommit(selectedMeetingId, currentLocation);
                break;
            //开始蓝牙扫描
            case 80:
                // Scan results come back through mHandler's scan-result case, which closes this
                // dialog.
                loadProgressDialog(getResources().getString(R.string.ct_QueryIngBluetoothDevice));
                BeginLeScan();
                break;
            default:
                break;
        }

    }

    /**
     * 展示签到点信息
     */
    private void showSignPointInfo(){
        // The time shown is the device clock when the sign point arrives, formatted as
        // year-month-day hours:minutes:seconds.
        timeTv.setText(DateUtil.getFormatDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
        addressTv.setText(signPointBean.getName());
        hasSignAddress = true;
        //请求该签到点对应的会议
        requestCouldJoinMeetingInfo(signPointBean.getId());
    }

    //是否要人脸验证  判断本地是否有人脸，如果有首先进行人脸验证
    private void checkFaceAuthBeforeSign() {
        //1、要判断人脸识别是否开启；2、判断本地是否有人脸；3、判断机型是否支持人脸识别
        if (AppConfig.bTFConfigBean.getN1() == 1) {
            if (AppConfig.bTFConfigBean.isC2HuiYi1()) {  //判断该功能是否要人脸验证
                boolean isAuthFace = FaceUtil.isAuthFace(activity2);
                if (FaceUtil.osIsSupprotFace(activity2)) { //当前手机支持支持人脸识别
                    if (isAuthFace) { //打开人脸识别
                        // A successful detection comes back as the face-success event bus code,
                        // which submits the sign-in.
                        FaceUtil.startDetector(activity2, 1);
                    } else {//未授权过
                        //提示开启时候将要弹出的对话框
                        CtUtil.showAlertView(activity2.getString(R.string.ct_tips), activity2.getString(R.string.ct_faceAuthSignHint), activity2.getString(R.string.ct_upgrade_later), new String[]{activity2.getResources().getString(R.string.ct_faceAuthToSign)}, null, activity2, true, new com.bigkoo.alertview.OnItemClickListener() {

                            @Override
                            public void onItemClick(Object o, int position) {
                                LogUtils.d(TAG, "position" + position);

                                // Position 0 is the single extra button, which opens
                                // MySettingActivity; the cancel button does nothing here.
                                switch (position) {
                                    case 0:  //去认证
                                        Intent intent = new Intent(activity2, MySettingActivity.class);
                                        activity2.startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, true, null, true);
                    }
                }
            }
        }
    }





    /**
     * 根据二维码的内容来请求签到点
     * @param  code code
     */
    public void requestSignPointInfo(String code, String flag) {

        // With net_mode 0 no request is built; the dialog is closed so it does not stay on screen.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity2, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{

            Map<String, String> params = new HashMap<String, String>();
            params.put("bid", "5");
            params.put("code", code);
            params.put("flag", flag);

            JsonObjectDefaultGetRequest obj3_request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/signPointAction!getSignPointBySome.action?async=y&", params, new Response.Listener() {
                @Override
                public void onResponse(Object object) {
                    handleResponse((JSONObject) object);
                }

                public void handleResponse(JSONObject result) {
                    try {
                        // The reply's "code" string picks the branch. -1 means an expired session:
                        // log in again, then repeat this call with the same code and flag. 0 shows
                        // a server error and 1 is success.
                        switch (Integer.valueOf(result.getString("code"))) {
                            case -1:

                                RequestManage.getInstance().requestLoginWhenSessionDead(activity2,new RequestManage.DoNextRequestListener(){
                                    @Override
                                    public void beginRequest() {
                                        requestSignPointInfo(code,flag);
                                    }
                                });
                                break;
                            case 0: {
                                ToastUtils.showOnceLongToast(activity2, R.string.ct_net_is_no_error);
                                dismissProgressDialog();
                                break;
                            }
                            case 1: {

                                dismissProgressDialog();

                                // Success parses the whole reply into a sign point and then goes
                                // straight on to the meeting lookup.
                                signPointBean = SignPointBean.formatSignPointData(result.toString());

                                showSignPointInfo();

                                break;
                            }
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
                    // A transport or HTTP failure shows a busy toast and closes the dialog; no
                    // retry is made.
                    ToastUtils.showOnceLongToast(activity2, R.string.ct_service_is_busy);
                    dismissProgressDialog();
                }

            });
            BaseApplication.getInstance().addToRequestQueue(obj3_request, this);

        }
    }


    /**
     * 获取签到点对应的会议信息
     * @param  signPointId signPointId
     */
    public void requestCouldJoinMeetingInfo(String signPointId) {

        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity2, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{

            // Only the sign point id is sent; the reply lists the meetings that can be joined
            // there.
            Map<String, String> params = new HashMap<String, String>();
            params.put("bid", "5");
            params.put("signPointId", signPointId);

            JsonObjectDefaultGetRequest obj3_request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/meetingAction!queryCouldJoinMeetingBySignPoint.action?async=y&", params, new Response.Listener() {
                @Override
                public void onResponse(Object object) {
                    handleResponse((JSONObject) object);
                }

                public void handleResponse(JSONObject result) {
                    try {
                        switch (Integer.valueOf(result.getString("code"))) {
                            case -1:

                                RequestManage.getInstance().requestLoginWhenSessionDead(activity2,new RequestManage.DoNextRequestListener(){
                                    @Override
                                    public void beginRequest() {
                                        // After a session refresh the same sign point id is
                                        // requested again.
                                        requestCouldJoinMeetingInfo(signPointId);
                                    }
                                });
                                break;
                            case 0: {
                                ToastUtils.showOnceLongToast(activity2, R.string.ct_net_is_no_error);
                                dismissProgressDialog();
                                break;
                            }
                            case 1: {

                                dismissProgressDialog();

                                meetingBeans = MeetingBean.formatMeetingBeanData(result.toString());
                                meetingSelected = false;
                                selectedMeetingId = null;
                                meetingPicker = null;
                                // One meeting is chosen automatically, several open the picker,
                                // and an empty list only shows a message.
                                if (meetingBeans.size()>0){
                                    if (meetingBeans.size()==1){

                                        MeetingBean meetingBean = meetingBeans.get(0);
                                        //只有一个会议时直接选中
                                        selectedMeetingId = meetingBean.getId();
                                        idTvMeetingName.setText(meetingBean.getName());
                                        meetingSelected = true;
                                        // Auto-selection goes on to the face check just as a
                                        // picker choice does.
                                        checkFaceAuthBeforeSign();
                                    }else {
                                        // Enabling the row and showing its arrow lets the user
                                        // open the picker built just below.
                                        idRlMeetingName.setClickable(true);
                                        idImgMeetingName.setVisibility(View.VISIBLE);
                                        idTvMeetingName.setText(R.string.ct_meeting_attend_select_text);

                                        // Rebuilt with the new list so picker indexes match
                                        // meetingBeans.
                                        initPvTypeOptions();
                                    }

                                }else {

                                    // The empty case sets the same message as a toast and as the
                                    // meeting label; the picker and row state are not changed.
                                    ToastUtils.showOnceLongToast(activity2,R.string.ct_meeting_signpiont_no_meeting_text);
                                    idTvMeetingName.setText(R.string.ct_meeting_signpiont_no_meeting_text);

                                }
                                break;
                            }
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
                    ToastUtils.showOnceLongToast(activity2, R.string.ct_service_is_busy);
                    dismissProgressDialog();
                }

            });
            BaseApplication.getInstance().addToRequestQueue(obj3_request, this);

        }
    }


    /**
     * 提交会议签到
     */
    public void requestCommit(String meetingId,String address) {

        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity2, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{

            Map<String, String> params = new HashMap<String, String>();
            params.put("bid", "5");
            // address is currentLocation, in "longitude,latitude" form, or empty before any fix.
            params.put("meetingId", meetingId);
            params.put("address", address);

            JsonObjectDefaultGetRequest obj3_request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/meetingAction!sign.action?async=y&", params, new Response.Listener() {
                @Override
                public void onResponse(Object object) {
                    handleResponse((JSONObject) object);
                }

                public void handleResponse(JSONObject result) {
                    try {
                        switch (Integer.valueOf(result.getString("code"))) {
                            case -1:

                                RequestManage.getInstance().requestLoginWhenSessionDead(activity2,new RequestManage.DoNextRequestListener(){
                                    @Override
                                    public void beginRequest() {
                                        // A session refresh repeats the commit with the same
                                        // meeting and address.
                                        requestCommit(meetingId,address);
                                    }
                                });
                                break;
                            case 0: {
                                ToastUtils.showOnceLongToast(activity2, R.string.ct_net_is_no_error);
                                dismissProgressDialog();
                                break;
                            }
                            case 1: {
                                //签到成功
                                dismissProgressDialog();

                                // After a successful sign-in the sign point, time, meeting name
                                // and flags are cleared, so the sign button refuses until a new
                                // sign point is loaded.
                                hasSignAddress = false;
                                addressTv.setText(R.string.ct_qrcode_hint_text);
                                timeTv.setText("");
                                idTvMeetingName.setText("");
                                meetingSelected = false;

                                CtUtil.showAlertView(activity2.getString(R.string.ct_tips), activity2.getString(R.string.ct_meeting_sign_success_text), activity2.getString(R.string.ct_ok_two), null, null, activity2, true, null, true, null, true);

                                break;
                            }
                            // Codes 2 to 4 only close the dialog and show an alert; unlike success
                            // they keep the sign point and meeting so the user can choose another.
                            case 2: {
                                dismissProgressDialog();
                                //已经签到
                                CtUtil.showAlertView(activity2.getString(R.string.ct_tips), activity2.getString(R.string.ct_meeting_has_sign_true_text), activity2.getString(R.string.ct_we_know), null, null, activity2, true, null, true, null, true);
                                break;
                            }
                            case 3: {
                                dismissProgressDialog();
                                //无权签到
                                CtUtil.showAlertView(activity2.getString(R.string.ct_tips), activity2.getString(R.string.ct_meeting_no_authorization_text), activity2.getString(R.string.ct_we_know), null, null, activity2, true, null, true, null, true);
                                break;
                            }

                            case 4: {
                                dismissProgressDialog();
                                //该会议已经过期
                                CtUtil.showAlertView(activity2.getString(R.string.ct_tips), activity2.getString(R.string.ct_meeting_is_overdue_text), activity2.getString(R.string.ct_we_know), null, null, activity2, true, null, true, null, true);
                                break;
                            }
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
                    ToastUtils.showOnceLongToast(activity2, R.string.ct_service_is_busy);
                    dismissProgressDialog();
                }

            });
            BaseApplication.getInstance().addToRequestQueue(obj3_request, this);

        }
    }


    /**
     * 判断是否已经签到，如果已经签到则进行提示
     * @param  meetingId 会议ID
     *
     */
    public void requestCheckIsHaveSign(String meetingId) {

        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity2, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{

            Map<String, String> params = new HashMap<String, String>();
            params.put("bid", "5");
            // Only the meeting id is sent; code 1 in the reply means this user has already signed
            // in to it.
            params.put("meetingId", meetingId);

            JsonObjectDefaultGetRequest obj3_request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/meetingAction!isHaveSign.action?async=y&", params, new Response.Listener() {
                @Override
                public void onResponse(Object object) {
                    handleResponse((JSONObject) object);
                }

                public void handleResponse(JSONObject result) {
                    try {
                        switch (Integer.valueOf(result.getString("code"))) {
                            case -1:

                                RequestManage.getInstance().requestLoginWhenSessionDead(activity2,new RequestManage.DoNextRequestListener(){
                                    @Override
                                    public void beginRequest() {
                                        // A session refresh repeats the check for the same meeting
                                        // id.
                                        requestCheckIsHaveSign(meetingId);
                                    }
                                });
                                break;
                            case 0: {
                                ToastUtils.showOnceLongToast(activity2, R.string.ct_net_is_no_error);
                                dismissProgressDialog();
                                break;
                            }
                            case 1: {

                                dismissProgressDialog();

                                // Two buttons are shown: the first only closes the dialog, and the
                                // second also finishes an activity through ActivityCollector.
                                CtUtil.showYesNoDialog(activity2, null, "您已经签到，无需重复签到", "关闭", "好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        dialogInterface.cancel();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //关闭activity
                                        ActivityCollector.newInStance().finishActivity();

                                        // The dialog is dismissed and then cancelled after the
                                        // finish request, so it closes even if the finish does not
                                        // end this activity.
                                        dialogInterface.dismiss();
                                        dialogInterface.cancel();
                                    }
                                });


                                break;
                            }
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
                    ToastUtils.showOnceLongToast(activity2, R.string.ct_service_is_busy);
                    dismissProgressDialog();
                }

            });
            BaseApplication.getInstance().addToRequestQueue(obj3_request, this);

        }
    }


}
