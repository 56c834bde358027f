/*
 * Lets the bound user clock in (signType 0) or out (signType 1), either normally at a sign point
 * or remotely with a typed reason. In normal mode a sign point is first resolved from a scanned QR
 * code or a Bluetooth beacon. The server lookup stores it in signPointBean, and hasAddress becomes
 * true only when the point's compound matches the user's compound. Event-bus events supply the
 * location, the start of a beacon scan and face-detection success. A photo path is kept in the
 * static ImageUtils.drr list, filled by LoadPhotoTask, unless face detection runs instead.
 * submitAttendance then starts UploadAttendanceTask, which posts the fields and photos as
 * multipart data and reacts to the returned code.
 */
package com.velviro.attendance.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.axaet.ibeacon.beans.iBeaconClass;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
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
import com.velviro.common.http.HttpClientUpload;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.FaceUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.ImageUtils;
import com.velviro.common.util.LocationUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤签到
 */

public class AttendanceActivity extends BaseBluetoothActivity implements View.OnClickListener{

    /**
     * Log tag taken from the class name, used by both the Log and LogUtils calls.
     */
    private static final String TAG = AttendanceActivity.class.getSimpleName();
    /**
     * The activity itself, kept so anonymous listeners and the inner AsyncTask classes can pass it
     * to CtUtil, ToastUtils, FaceUtil and Intent constructors.
     */
    private AttendanceActivity activityContext;
    /**
     * Photo-source dialog built once in initAlertView and shown from the head image and head area
     * clicks.
     */
    private AlertView alertView;
    /**
     * Bound user loaded in initView; submitAttendance starts an upload only while this is
     * non-null.
     */
    private UserBean userBean;
    @Bind(R.id.head_image_iv)
    ImageView headImageIv;
    @Bind(R.id.id_ll_all_normal)
    LinearLayout idLlAllNormal;                             //正常请求时对应的显示区域
    @Bind(R.id.id_rl_attendance_log)
    RelativeLayout idRlAttendanceLog;
    @Bind(R.id.id_tv_manager)
    TextView idTvManager;                                   //考勤管理
    @Bind(R.id.id_ll_remoteAttendance_All)
    LinearLayout idLlRemoteAttendanceAll;                   //远程考勤请求时候对应的显示区域
    @Bind(R.id.id_rl_head_all)
    RelativeLayout idRlHeadAll;
    @Bind(R.id.id_tv_faceHint)
    TextView idTvFaceHint;                                  //人脸识别
    @Bind(R.id.id_remoteAttendanceEdit)
    EditText idRemoteAttendanceEdit;                        //远程考勤原因

    @Bind(R.id.id_tv_my_name)
    TextView idTvMyName;

    /**
     * File path of the chosen photo, written by handler message 4 or the gallery result. It is
     * saved under "filePath" across recreation and becomes the single entry of ImageUtils.drr in
     * LoadPhotoTask.
     */
    private String currentPhotoPath;
    private Uri currentImageUri;

    /**
     * Set true only by showSignPointInfo when the sign point's compound matches; reset after a
     * successful upload, so each normal-mode punch needs a fresh scan.
     */
    private boolean hasAddress;                             //签到点信息是否查询成功
    /**
     * Holds "longitude,latitude" after event 9; stays empty until a fix arrives, and the upload
     * then sends an empty address.
     */
    private String location = "";                           //位置

    /**
     * Trimmed text of the remote reason field, read on each remote punch and sent as
     * "description"; stays empty in normal mode.
     */
    private String remoteReason = "";                        //远程考勤原因

    private CompoundsBean compoundsBean;                    //住宅信息
    private SignPointBean signPointBean;                    //签到点信息
    /**
     * Sent to the server as "categories" and chosen by which button was pressed; it also selects
     * the success message.
     */
    private int signType ;                                   //是上班还是下班，0：上班，1：下班
    /**
     * Read from the intent extra "type" (default 0) and sent to the server as "type".
     */
    private int attendanceType ;                             //是正常考勤还是远程考勤 0:表示正常考勤，1：表示远程考勤
    private  PermissionRequestUtil permissionRequestUtil;      //权限请求工具类

    /**
     * When true, the normal-mode buttons start face detection instead of uploading, and the upload
     * runs later on event 9 rather than event 82... see onEventMainThread, where event 82 calls
     * submitAttendance.
     */
    private boolean faceAuthed = false;                       //是否授权人脸识别
    /**
     * Lets onResume restart location only after onPause stopped it, so the first resume does not
     * start it a second time.
     */
    private boolean locationStopped;

    //-------------------------------------BUtterKnife-------------------------------
    @Bind(R.id.qrcode_img)
    ImageView qrcodeImg;
    @Bind(R.id.sign_in_btn)
    Button signInBtn;
    @Bind(R.id.sign_out_btn)
    Button signOutBtn;
    @Bind(R.id.time_tv)
    TextView timeTv;
    @Bind(R.id.address_tv)
    TextView addressTv;

    //-------------------------------------BUtterKnife-------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: ButterKnife.bind must run before init, because initView and initAlertView
        // touch the bound views. The event bus is registered so onEventMainThread receives
        // location, scan and face events.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_attendance);
        activityContext = AttendanceActivity.this;
        CtUtil.registerEventBus(this);
        ButterKnife.bind(this);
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
        // Replaces the inherited mHandler; messages 4 and 5 come from the photo dialog, and 65
        // marks the end of a beacon scan.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // CtUtil.openCarema returns a map from image Uri to file path; the loop keeps
                    // the last entry. An empty map leaves the previous Uri and path untouched.
                    case 4:
                        Map<Uri, String> uriStringMap = CtUtil.openCarema(activityContext);
                        if (uriStringMap.size() > 0) {
                            for (Map.Entry<Uri, String> entry : uriStringMap.entrySet()) {
                                currentImageUri = entry.getKey();                                   //原图路径
                                currentPhotoPath = entry.getValue();
                            }
                        }
                        break;
                    case 5:
                        CtUtil.openPhoto(activityContext);
                        break;

                    // The scan has ended: duplicates are removed first. One beacon is looked up
                    // directly with flag "1"; several go to a chooser screen; none shows a toast.
                    case 65:
                        //蓝牙扫描结束
                        dismissProgressDialog();
                        isOnSensorChanging=false;
                        EndScan();
                        removeSameDevice();
                        if(mIBeaconList.size()>0) {
                            // Sound id 1 at volume 0.2 on both channels, priority 0, no loop,
                            // normal rate.
                            mSndPool.play(mSoundPoolMap.get(1), 0.2f, 0.2f, 0, 0, 1);
                            if (mIBeaconList.size() > 1) {
                                CtUtil.showAlertView(activityContext.getString(R.string.ct_tips),
                                        activityContext.getString(R.string.ct_query_MoreBluetoothDevice),
                                        activityContext.getString(R.string.ct_toChoose), null, null,
                                        activityContext, true, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object o, int position) {
                                                // The beacon list travels to the chooser as a JSON
                                                // string with TagFrom 2. The chosen sign point
                                                // returns through request code 66 already resolved,
                                                // so no lookup is made here.
                                                Intent intent = new Intent(activityContext, ChooseBluetoothDeviceActivity.class);
                                                String jsonString = GsonUtil.toJson(mIBeaconList);
                                                intent.putExtra("TagFrom", 2);
                                                intent.putExtra("IBeaconList", jsonString);
                                                startActivityForResult(intent, 66);
                                            }
                                        }, true, null, true);
                            }else {
                                // The lookup code joins major and minor with a comma, e.g. major
                                // 10001 and minor 3 give "10001,3".
                                int major = mIBeaconList.get(0).major;
                                int minor = mIBeaconList.get(0).minor;
                                String code = major+","+minor;
                                requestSignPointInfo(code,"1");
                            }
                        }else {
                            ToastUtils.showOnceLongToast(activityContext,R.string.ct_noQueryBluetoothDevice);
                        }
                        break;
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    @Override
    protected void init() {
        // Sets the title, the back button and the location permission flow before building the
        // views.
        mTitleTextView.setText(R.string.ct_attendance_title_text);                                        //设置标题
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // On success the GPS settings are opened if location is off, then location starts. On
        // failure the same request is made again, so a denial leads to another prompt.
        permissionRequestUtil = new PermissionRequestUtil(this,new PermissionRequestUtil.PermissionCallback() {
            @Override
            public void onSuccessful() {
                // 开启定位
                if (!LocationUtil.getInstance().isOpen(activityContext)) {
                    LocationUtil.getInstance().openGPS(activityContext);
                }
                LocationUtil.getInstance().startLocation();
            }

            @Override
            public void onFailure() {
                permissionRequestUtil.requestOtherTwo();
            }
        });
        permissionRequestUtil.requestOtherTwo();

        initView();
        initAlertView();                                                                                  //初始化弹框
        // Runs after initView, so mNeedBluetooth is already set for the current mode when the base
        // init runs.
        super.init();
    }

    /**
     * 初始化控件
     */
    public void initView(){
        //设置考勤人的名称
        userBean = CtUtil.getBindUserBean(activityContext);
        if(userBean != null){
            idTvMyName.setText(userBean.getName());
        }

        //设置住宅信息
        compoundsBean = CtUtil.getBindCompoundsBean(activityContext,userBean);

        //设置人脸识别是否显示
        setupFaceHint();

        //设置考勤类型是正常考勤还是远程考勤
        attendanceType = getIntent().getIntExtra("type",0);
        switch (attendanceType){
            case 0:
                //正常考勤
                qrcodeImg.setVisibility(View.VISIBLE);
                idLlAllNormal.setVisibility(View.VISIBLE);
                idLlRemoteAttendanceAll.setVisibility(View.GONE);
                // Bluetooth is needed only in normal mode, where a beacon can supply the sign
                // point; remote mode hides the QR entry as well.
                mNeedBluetooth = true;
                break;
            case 1:
                //远程考勤
                mTitleTextView.setText(R.string.ct_attendance_remote_title_text);
                idLlRemoteAttendanceAll.setVisibility(View.VISIBLE);
                idLlAllNormal.setVisibility(View.GONE);
                qrcodeImg.setVisibility(View.GONE);
                mNeedBluetooth = false;

                break;
        }
    }

    /**
     * 设置人脸识别
     */
    private void setupFaceHint(){
        //是否人脸识别
        if(AppConfig.bTFConfigBean.getN1()==1 && AppConfig.bTFConfigBean.isC2KaoQin0()){
            // isAuthFace is asked again for the stored value, so faceAuthed is true whenever this
            // branch is entered.
            if(FaceUtil.osIsSupprotFace(activityContext) && FaceUtil.isAuthFace(activityContext)){
                idTvFaceHint.setVisibility(View.VISIBLE);
                faceAuthed = FaceUtil.isAuthFace(activityContext);
            }
        }
    }

    /**
     * 初始化alertView
     */
    public void initAlertView(){
        // The dialog has one item besides cancel; position 0 posts message 4 so the camera opens
        // through mHandler rather than from the dialog callback.
        alertView= CtUtil.showAlertView(getResources().getString(R.string.upload_hint_text),null,
                getResources().getString(R.string.ct_cancel),null,
                new String[]{ getResources().getString(R.string.carema_two_text)},
                activityContext,false,new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position){
                            case 0:
                                //进入相机
                                mHandler.sendEmptyMessage(4);
                                break;
                        }
                    }
                },true,null,false);
    }

    @Override
    protected void onPause() {
        // Location stops on every pause and the flag records it for onResume.
        LocationUtil.getInstance().stopLocation();                          //停止定位
        locationStopped = true;
        super.onPause();
        LogUtils.d(TAG, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location restarts only if a pause stopped it; the flag is cleared first so a second
        // resume does not restart it twice.
        if (locationStopped) {
            locationStopped = false;
            LocationUtil.getInstance().startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped so a queued camera or scan-end message does not run
        // after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The photo lists are static, so they are emptied here to keep this screen's photo out of
        // later screens.
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; the Uri is rebuilt from it on restore.
        outState.putString("filePath", currentPhotoPath);
        Log.d(TAG, "onSaveInstanceState------------------");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved path is used only when the field is blank. A non-blank restored path also
        // rebuilds currentImageUri as a file Uri.
        if (StringUtils.isBlank(currentPhotoPath)) {
            currentPhotoPath = savedInstanceState.getString("filePath");
            if (!StringUtils.isBlank(currentPhotoPath)) {
                currentImageUri = Uri.fromFile(new File(currentPhotoPath));
            }
        }
        Log.d(TAG, "onRestoreInstanceState-----------------");
    }

    @Override
    @OnClick({R.id.head_image_iv, R.id.id_rl_head_all, R.id.id_rl_attendance_log, R.id.id_tv_manager,R.id.qrcode_img,R.id.sign_in_btn,R.id.sign_out_btn})
    public void onClick(View v) {
        // Clicks that come too close together are ignored, which keeps one punch from starting two
        // uploads.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // Both the head image and its container open the same photo-source dialog.
            case R.id.head_image_iv:
                alertView.show();
                break;
            case R.id.id_rl_head_all:
                alertView.show();
                break;
            case R.id.id_rl_attendance_log:
                //考勤记录
                Intent intent = new Intent(activityContext,AttendanceLogActivity.class);
                // Flag 0 is passed to the log screen both here and after a successful upload.
                intent.putExtra("flag",0);
                startActivity(intent);
                break;
            case R.id.id_tv_manager:
                //考勤管理
                if (!CtUtil.checkAuthority(activityContext, "GJ10301")) {
                    CtUtil.showAlertView(activityContext.getString(R.string.ct_tips),
                            activityContext.getString(R.string.ct_no_authority_text),
                            activityContext.getString(R.string.ct_ok_two), null, null, activityContext,
                            true, null, true, null, true);
                } else {
                    startActivity(new Intent(activityContext, AttendanceManagerActivity.class));
                }
                break;
            case R.id.qrcode_img:
                //扫一扫
                CtUtil.openQRCodeActivity(activityContext);
                break;
            case R.id.sign_in_btn:
                //上班打卡
                signType = 0;
                switch (attendanceType){
                    // Normal-mode checks run in order: sign point resolved, then face detection if
                    // authorized, then at least one photo in ImageUtils.drr.
                    case 0:
                        //正常考勤
                        if(!hasAddress){
                            ToastUtils.showOnceToast(activityContext,R.string.ct_no_address_text);
                            break;
                        }

                        // The face path stops here; the upload happens only when event 82 arrives.
                        if(faceAuthed){
                            FaceUtil.startDetector(activityContext,1);                //人脸识别
                            break;
                        }

                        if(ImageUtils.drr.size() == 0){
                            ToastUtils.showOnceToast(activityContext,R.string.ct_upload_photo_hint_text);
                            break;
                        }

                        loadProgressDialog("正在提交");
                        submitAttendance();
                        break;
                    case 1:
                        //远程考勤
                        remoteReason = idRemoteAttendanceEdit.getText().toString().trim();
                        if(StringUtils.isBlank(remoteReason)){
                            ToastUtils.showOnceToast(activityContext,R.string.ct_remote_reason_text_hint);
                            break;
                        }
                        if(ImageUtils.drr.size() == 0){
                            ToastUtils.showOnceToast(activityContext,R.string.ct_upload_photo_hint_text);
                            break;
                        }

                        loadProgressDialog("正在提交");
                        submitAttendance();

                        break;
                }
                break;
            case R.id.sign_out_btn:
                //下班打卡
                signType = 1;
                switch (attendanceType){
                    case 0:
                        if(!hasAddress){
                            ToastUtils.showOnceToast(activityContext,R.string.ct_no_address_text);
                            break;
                        }

                        if(faceAuthed){
                            FaceUtil.startDetector(activityContext,1);                //人脸识别
                            break;
                        }
                        if(ImageUtils.drr.size() == 0){
                            ToastUtils.showOnceToast(activityContext,R.string.ct_upload_photo_hint_text);
                            break;
                        }

                        loadProgressDialog("正在提交");
                        submitAttendance();

                        break;
                    case 1:
                        //远程考勤
                        remoteReason = idRemoteAttendanceEdit.getText().toString().trim();
                        if(StringUtils.isBlank(remoteReason)){
                            ToastUtils.showOnceToast(activityContext,R.string.ct_remote_reason_text_hint);
                            break;
                        }

                        if(ImageUtils.drr.size() == 0){
                            ToastUtils.showOnceToast(activityContext,R.string.ct_upload_photo_hint_text);
                            break;
                        }

                        loadProgressDialog("正在提交");
                        submitAttendance();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera result: the path was set by handler message 4 before the camera opened, so
            // only the thumbnail task needs to run.
            case 6:
                //相机请求回调
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG, "CAREMA_REQUESTCODE");
                    LogUtils.d(TAG, "currentImageUri========" + currentImageUri);
                    LogUtils.d(TAG, "currentPhotoPath=======" + currentImageUri.getPath());
                    //显示头像图片
                    new LoadPhotoTask().execute(new String[0]);
                }
                break;
            // Gallery result: the picked Uri is resolved to a file path through its _data column,
            // then copied with CtUtil.saveFileToSD. Any exception clears the path, so no thumbnail
            // is loaded.
            case 7:
                //相册请求回调
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        LogUtils.d(TAG, "PHOTO_REQUESTCODE");
                        currentImageUri = data.getData();
                        LogUtils.d(TAG, "currentImageUri========before===" + data.getData());
                        LogUtils.d(TAG,"currentPhotoPath=======before===" + currentImageUri.getPath());
                        String[]proj = {"_data"};
                        Cursor cursor = null;
                        try{
                            cursor = getContentResolver().query(currentImageUri,proj,null,null,null);
                            if(cursor != null && cursor.moveToFirst()){
                                currentPhotoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                                LogUtils.d(TAG, "currentPhotoPath=======写入文件前===" + currentPhotoPath);
                                File file = new File(currentPhotoPath);
                                currentPhotoPath = CtUtil.saveFileToSD(activityContext,file,10);
                                LogUtils.d(TAG, "currentPhotoPath=======写入文件===" + currentPhotoPath);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            currentPhotoPath = null;
                        }finally {
                            if(cursor != null ){
                                // The cursor is closed in finally, so it is closed whether the
                                // query and copy succeed or fail.
                                cursor.close();
                            }
                        }
                        if (!StringUtils.isBlank(currentPhotoPath)) {
                            //显示头像图片
                            new LoadPhotoTask().execute(new String[0]);
                        }
                    }
                }
                break;
            case 8:
                //剪切图片回调
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG, "CROP_REQUESTCODE");
                }
                break;

            // Scan result: only the text before the first semicolon is kept, e.g. "A12;x" becomes
            // "A12". A result of ";" splits into an empty array and becomes null.
            case 23:
                //扫码结果
                if(resultCode == RESULT_OK){
                    if(data != null){
                        Bundle bundle = data.getExtras();
                        if(bundle != null){
                            String scanResult = bundle.getString("result");         //含分号时取第一个分号前面的字符串
                            if(!StringUtils.isBlank(scanResult)){
                                if(scanResult.contains(";")){
                                    String[] result = scanResult.split(";");
                                    if(result.length>=1){
                                        scanResult = result[0];
                                    }else {
                                        scanResult = null;
                                    }
                                }
                                loadProgressDialog("正在获取签到点");
                                // Flag "0" marks a QR-code lookup, against "1" for a beacon lookup
                                // in handler message 65.
                                requestSignPointInfo(scanResult,"0");
                            }
                        }
                    }
                }
                break;

        case 66:
            //选择蓝牙设备完成
            if(resultCode == RESULT_OK && data != null){
                Bundle bundle = data.getExtras();
                signPointBean = bundle.getParcelable("SignPointBean");
                if(signPointBean == null){
                    ToastUtils.showOnceLongToast(activityContext,R.string.ct_NoSignPointInfo);
                    break;
                }
               showSignPointInfo();
            }
            break;
            case 100:
                // Coming back from request code 100 repeats the permission request.
                permissionRequestUtil.requestOtherTwo();
                break;
        }
    }

    /**
     * 处理定位、蓝牙扫描和人脸识别事件
     */
    public void onEventMainThread(Integer message){
        // Integer events from the event bus, delivered on the main thread because the method name
        // follows EventBus's onEventMainThread convention.
        switch (message){
            case 9:

                // 定位成功，获取经纬度
                LogUtils.d(TAG, "定位成功:经纬度为" + LocationUtil.getInstance().getmAMapLocation().getLongitude()
                        + "," + LocationUtil.getInstance().getmAMapLocation().getLatitude());
                // Stored as longitude then latitude, e.g. 120.15 and 30.28 give "120.15,30.28";
                // each new fix overwrites the previous value.
                location = LocationUtil.getInstance().getmAMapLocation().getLongitude()+","+LocationUtil.getInstance().getmAMapLocation().getLatitude();
                boolean open = LocationUtil.getInstance().isOpen(activityContext);
                LogUtils.d(TAG, "定位是否开启isOpen" + open);
                break;
            case 16:
                // 定位失败
                LogUtils.d(TAG, "定位失败--------------");
                break;

                case 80:
                    //开始蓝牙扫描
                    loadProgressDialog(getResources().getString(R.string.ct_attendanceQueryIngBluetoothDevice));
                    // Only the scan start happens here; the end of the scan is handled by message
                    // 65 in mHandler.
                    BeginLeScan();
                    break;

            case 82:
                //人脸识别成功
                LogUtils.d(TAG,"人脸识别成功");
                // Uses the signType from the button pressed before detection started.
                submitAttendance();
                break;
        }
    }

    private void submitAttendance(){
        // With no network a toast is shown and the progress dialog is dismissed, so the caller's
        // dialog does not stay open.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this,R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        loadProgressDialog("正在提交");
        if(userBean != null){
            // The array order must match the indexes read in uploadAttendance: async flag, sign
            // point id ("" if none), location, signType, attendanceType, reason, compound id.
            new UploadAttendanceTask().execute(new String[]{"y",signPointBean == null ? "" : signPointBean.getId(),location,""+signType,""+attendanceType,remoteReason,compoundsBean.getId()});
        }
    }

    /**
     * 显示签到点信息
     */
    private void showSignPointInfo(){
        // The sign point's compound must equal the user's compound. On a mismatch only an alert is
        // shown and hasAddress keeps its previous value.
        SignPointBean.Compounds compounds = signPointBean.getCompounds();
        if(!compoundsBean.getId().equals(compounds.getId())){
            CtUtil.showAlertView(activityContext.getString(R.string.ct_tips),
                    activityContext.getString(R.string.ct_compounds_different_text),
                    activityContext.getString(R.string.ct_we_know), null,null, activityContext,
                    true, null, true, null, true);
        }else {
            // On a match the current time, formatted as yyyy-MM-dd HH:mm:ss, and the sign point
            // name are shown, and normal-mode punching is unlocked.
            String currentDate = DateUtil.getFormatDateTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss");
            timeTv.setText(currentDate);
            addressTv.setText(signPointBean.getName());
            hasAddress = true;
        }
    }

    /**
     * 根据二维码或蓝牙设备查询签到点信息
     */
    public void requestSignPointInfo(final String code, final String flag){
        // Same offline guard as submitAttendance, which also closes the dialog opened before a QR
        // lookup.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this,R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        // The query carries a fixed bid, the scanned or beacon code, and the flag that tells QR
        // codes from beacons.
        Map<String, String> params = new HashMap<>();
        params.put("bid","5");
        params.put("code",code);
        params.put("flag",flag);
        JsonObjectDefaultGetRequest signPointGetRequest = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/signPointAction!getSignPointBySome.action?async=y&", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }

                    public void parseResponse(JSONObject response) {
                        try {
                            // The server's code string is read as an integer. -1 logs in again and
                            // repeats the same lookup; 0 reports failure; 1 parses the sign point
                            // and shows it; other codes do nothing.
                            switch (Integer.valueOf(response.getString("code"))) {
                                case -1:
                                    RequestManage.getInstance().requestLoginWhenSessionDead(activityContext, new RequestManage.DoNextRequestListener() {
                                        @Override
                                        public void beginRequest() {
                                            requestSignPointInfo(code,flag);
                                        }
                                    });
                                    break;
                                case 0:
                                    //查询签到点信息失败
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(activityContext,R.string.ct_net_is_no_error);
                                    break;
                                case 1:
                                    //查询签到点信息成功
                                    dismissProgressDialog();
                                    // The whole response text is passed to formatSignPointData,
                                    // which builds the bean from it.
                                    signPointBean = SignPointBean.formatSignPointData(response.toString());
                                    showSignPointInfo();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response without a readable code closes the dialog and shows the
                            // same error as code 0.
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activityContext,R.string.ct_net_is_no_error);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors show a busy message and close the dialog.
                        ToastUtils.showOnceLongToast(activityContext,R.string.ct_service_is_busy);
                        dismissProgressDialog();
                    }
                });

        // The request is queued with this activity as its tag.
        BaseApplication.getInstance().addToRequestQueue(signPointGetRequest, this);
    }


    //--------------------------------------发起签到网络请求--------------------------------------------

    private class UploadAttendanceTask extends AsyncTask {
        /**
         * Copies ImageUtils.drr when the task is created, so later changes to the static list do
         * not alter this upload.
         */
        private final ArrayList<String> photoPaths = new ArrayList<String>(ImageUtils.drr);
        @Override
        protected Object doInBackground(Object[] params) {
            // The params array is the String[] given to execute in submitAttendance.
            return uploadAttendance((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleUploadResult((String)result);
        }


        /**
         * 上传签到信息到服务器
         */
        protected String uploadAttendance(String... params) {
            // Stays empty if the upload throws; handleUploadResult then fails to parse it and
            // falls through to the busy message.
            String response = "";
            try {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("bid", "5");
                paramsMap.put("async", params[0]);
                paramsMap.put("signPointId",params[1]);
                paramsMap.put("address", params[2]);
                paramsMap.put("categories",params[3]);
                paramsMap.put("type",params[4]);
                paramsMap.put("description",params[5]);
                paramsMap.put("compoundsId",params[6]);
                LogUtils.d(TAG,"参数为async:"+params[0]+",signPointId:"+params[1]+",address:"+params[2]+",categories:"+params[3]+
                        ",type:"+params[4]+",description:"+params[5]+",compoundsId:"+params[6]);
                // Sends the fields as a multipart form, with each photo in photoPaths under the
                // field name filePhotos.
                response = HttpClientUpload.uploadFile("http://203.0.113.7:8080/YGJ/attendance.action", photoPaths, paramsMap,"filePhotos");

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG,"异常"+"======"+"图片上传失败");
            }
            return response;
        }

        protected void handleUploadResult(String response) {
            try {
                // The response is replaced by its code field, e.g. {"code":"1"} becomes "1"; when
                // parsing fails the raw text is compared as it stands.
                JSONObject json = new JSONObject(response);
                response = json.getString("code");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG,"异常"+"2"+"======"+"解析");
            }
            if ("1".equals(response)) {
                // Success clears the photos and the sign point state and resets the address text,
                // so the next punch must rescan and retake a photo.
                ImageUtils.drr.clear();
                ImageUtils.bmp.clear();
                //清空状态
                hasAddress = false;
                addressTv.setText(R.string.ct_qrcode_hint_text);
                dismissProgressDialog();
                String message = "提交成功";
                // The default message is replaced by the sign-in or sign-out text for signType 0
                // or 1.
                switch (signType){
                    case 0:
                        message = getResources().getString(R.string.ct_attendanceSignInSuccessHint);
                        break;
                    case 1:
                        message = getResources().getString(R.string.ct_attendanceSignOutSuccessHint);
                        break;
                }
                CtUtil.showAlertView(activityContext.getString(R.string.ct_tipsSimple),message,
                        activityContext.getString(R.string.ct_ok_two), new String[]{getString(R.string.ct_attendanceQueryLog)}, null, activityContext,
                        true, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch(position){
                                    // Position 0 is the view-log item from the item array; -1
                                    // finishes the activity through ActivityCollector.
                                    case -1:
                                        ActivityCollector.newInStance().finishActivity();
                                        break;
                                    case 0:
                                        //查询考勤记录
                                        Intent intent = new Intent(activityContext,AttendanceLogActivity.class);
                                        intent.putExtra("flag",0);     //打开考勤记录
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }, true, null, true);
            } else if ("0".equals(response)) {
                dismissProgressDialog();
                ToastUtils.showShortToast(activityContext, "提交失败");
            } else if ("-1".equals(response)) {
                // Session expired: after logging in again, submitAttendance starts a new task,
                // which copies ImageUtils.drr again; the list still holds the photo because only
                // success clears it.
                RequestManage.getInstance().requestLoginWhenSessionDead(
                        activityContext, new RequestManage.DoNextRequestListener() {

                            @Override
                            public void beginRequest() {
                                submitAttendance();
                            }
                        });
            } else {
                // Any other code, including an empty or unparsable response, shows the busy
                // message.
                dismissProgressDialog();
                ToastUtils.showOnceToast(activityContext,R.string.ct_service_is_busy);
            }
        }
    }

    /**
     * 加载照片并显示头像
     */
    private class LoadPhotoTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return prepareImages((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showThumbnail((String)result);
        }

        /**
         * 根据照片的路径生成对应的缩略图
         */
        protected String prepareImages(String... params) {
            // The list is cleared before the current path is added, so it always holds exactly one
            // path: the latest photo.
            if (ImageUtils.drr.size() > 0) {
                ImageUtils.drr.clear();
            }
            //照片路径放入队列
            ImageUtils.drr.add(currentPhotoPath);

            List<String> paths = new ArrayList<>();
            paths.clear();
            paths.addAll(ImageUtils.drr);

            ImageUtils.bmp.clear();
            for (int i = 0; i < paths.size(); i++) {
                String key = paths.get(i);
                // A thumbnail is stored under its path only when revitionImageSize returns one.
                Bitmap thumbnail = ImageUtils.getImageUtilsInstance().revitionImageSize(key);
                if (thumbnail != null) {
                    ImageUtils.bmp.put(key, thumbnail);
                }
            }

            // The result is unused; showThumbnail reads the static lists directly.
            return null;
        }

        /**
         * 显示头像控件
         */
        protected void showThumbnail(String result) {
            // A path with no stored thumbnail passes null to setImageBitmap, which leaves the head
            // image empty.
            if (ImageUtils.drr.size() > 0) {
                String key = ImageUtils.drr.get(0);
                Bitmap thumbnail = ImageUtils.bmp.get(key);
                headImageIv.setImageBitmap(thumbnail);
            }
        }
    }
}
