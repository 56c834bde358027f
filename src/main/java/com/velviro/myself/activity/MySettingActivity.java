/*
 * Settings screen for four things: the voice prompt switch, the Bluetooth timeout in seconds, face
 * authentication, and links to other settings pages. Face enrolment is a chain. A row tap opens
 * the camera or gallery, and onActivityResult decodes the chosen image and hands it to
 * FaceUtil.startRegisterFace. A FaceDataBean that later arrives on the event bus is Base64-encoded
 * and uploaded under the bound user's id. The stored feature is then queried back and saved
 * locally through FaceUtil.addFace. The picker writes the timeout into the static AppConfig field,
 * and the switch writes a boolean preference.
 */
package com.velviro.myself.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.arcsoft.face.FaceFeature;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.config.AppConfig;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.FaceUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.SlideSwitch;
import com.velviro.face.bean.FaceDataBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.activity.ConsigneeInfoManagerActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.Arrays;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MySettingActivity.class.getSimpleName();
    private MySettingActivity activity;
    /**
     * Written when the camera is launched, with the new MediaStore row the camera saves into, and
     * read back on result 6. The camera result itself carries no URI, so this field is the only
     * link between the two steps. A gallery result overwrites it.
     */
    private Uri imageUri;
    /**
     * Loaded in init and null before then. Its id keys both the server upload and the local face
     * store.
     */
    private UserBean userBean;

    @Bind(R.id.id_rel_em_settingAll)
    RelativeLayout idRelEmSettingAll;
    @Bind(R.id.id_rlBluetooth)
    RelativeLayout idRlBluetooth;
    @Bind(R.id.idImgBluetoothTime)
    TextView idImgBluetoothTime;
    private OptionsPickerView pickerView;
    @Bind(R.id.id_img_voicePlay)
    SlideSwitch idImgVoicePlay;
    @Bind(R.id.id_rl_consigneeManager)
    RelativeLayout idRlConsigneeManager;
    @Bind(R.id.id_rlFaceAuth)
    RelativeLayout idRlFaceAuth;
    @Bind(R.id.id_tv_authInfo)
    TextView idTvAuthInfo;

    /**
     * Thirteen odd second values from 5 to 29. The picker index maps straight into this array.
     */
    private Integer[] secondOptions = {5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_mysetting);
        activity = this;
        // Must run before setListener and init, which use the bound views, and it also wires the
        // @OnClick rows to onClick.
        ButterKnife.bind(this);
        // Needed so onEventMainThread receives FaceDataBean events. onDestroy unregisters it.
        CtUtil.registerEventBus(this);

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
        // Each slide writes the preference at once. restoreVoiceSwitch reads the same key the next
        // time the screen opens.
        idImgVoicePlay.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                LogUtils.d(TAG, "Voice is open------------------");
                PreferencesUtils.putBoolean(activity, "jkey_slidesSwitch_isOpen",
                        true);
            }

            @Override
            public void close() {
                LogUtils.d(TAG, "Voice is close------------------");
                PreferencesUtils.putBoolean(activity, "jkey_slidesSwitch_isOpen",
                        false);
            }
        });
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_setting_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // Runs first, so userBean is set before any face upload can read it.
        loadUserAndBluetoothTime();
        restoreVoiceSwitch();
        refreshFaceAuthInfo();

        // Built last. Until it exists, the Bluetooth row click skips showing it through its null
        // check.
        initPvTypeOptions();
    }

    private void loadUserAndBluetoothTime() {
        userBean = CtUtil.getBindUserBean(activity);
        // Shows the current shared timeout converted from milliseconds to whole seconds, with an
        // "s" suffix.
        idImgBluetoothTime.setText(CtUtil.getSecondByMs(AppConfig.BLUETOOTH_SE_LECAN_DEFAYLTTIME) + "s");
    }

    private void restoreVoiceSwitch() {
        // Defaults to on when the key has never been written.
        boolean isOpen = PreferencesUtils.getBoolean(activity, "jkey_slidesSwitch_isOpen", true);
        idImgVoicePlay.setState(isOpen);
    }

    private void refreshFaceAuthInfo() {
        if (FaceUtil.isAuthFace(activity)) {
            idTvAuthInfo.setText(R.string.ct_setting_faceAuthHasText);
        } else {
            idTvAuthInfo.setText(R.string.ct_setting_faceAuthHintText);
        }
    }

    public void initPvTypeOptions() {
        pickerView = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // For example, picking the third wheel item gives options1 2, so secondOptions[2]
                // is 9. The label reads "9s" and the static timeout becomes
                // CtUtil.getMsBySecond(9).
                int timeSecond = secondOptions[options1];
                idImgBluetoothTime.setText(timeSecond + "s");
                // Writes only the shared static field, which loadUserAndBluetoothTime reads to
                // fill the label.
                AppConfig.BLUETOOTH_SE_LECAN_DEFAYLTTIME = CtUtil.getMsBySecond(timeSecond);
            }
        })
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(ContextCompat.getColor(activity, R.color.gray))//设置分割线的颜色
                .setSelectOptions(0)//默认选中第一项
                .setBgColor(0xFFffffff)
                .setTitleBgColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setTitleColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setCancelColor(0xFFffffff)
                .setSubmitColor(0xFFffffff)
                .setTextColorCenter(ContextCompat.getColor(activity, R.color.blue_title_bar_color))
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .setLabels("秒", null, null)
                .isCenterLabel(false)
                .build();
        // The wheel shows the same array that onOptionsSelect indexes, so wheel position and array
        // index always match.
        pickerView.setPicker(Arrays.asList(secondOptions));//添加数据源
    }

    @Override
    protected void onDestroy() {
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick. The image URI comes from the returned intent.
        if (requestCode == 7 && resultCode == RESULT_OK) { //相册选择
            imageUri = data.getData();
            String filePath = FaceUtil.getPath(activity, imageUri);
            Bitmap bitmap = FaceUtil.decodeImage(filePath);
            // These checks only log. Face registration below still runs when decoding fails and
            // bitmap is null.
            if (bitmap != null) {
                if (bitmap.getWidth() > 0 &&
                        bitmap.getHeight() > 0
                        ) {
                    LogUtils.i(TAG, "bmp [" + bitmap.getWidth() + "," + bitmap.getHeight());
                } else {
                    LogUtils.e(TAG, "error");
                }
            } else {
                LogUtils.e(TAG, "error");
            }
            LogUtils.d(TAG, "filePath: " + filePath);
            //调用人脸的注册
            FaceUtil.startRegisterFace(activity, bitmap, filePath);
        } else if (requestCode == 81) {
            LogUtils.i(TAG, "RESULT =" + resultCode);
            if (data != null) {
                Bundle extras = data.getExtras();
                String mImageUri = extras.getString("imagePath");
                LogUtils.i(TAG, "path=" + mImageUri);
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) { //拍照
            String filePath = FaceUtil.getPath(activity, imageUri);
            Bitmap bitmap = FaceUtil.decodeImage(filePath);
            LogUtils.d(TAG, "filePath: " + filePath);
            //调用人脸的注册
            FaceUtil.startRegisterFace(activity, bitmap, filePath);
        }
    }

    /*---------------------以下为事件响应Eventbus代码---------------------*/
    public void onEventMainThread(FaceDataBean faceDataBean) {
        // Base64.DEFAULT wraps its output with line breaks, so the uploaded string contains
        // newlines.
        String base64 = Base64.encodeToString(faceDataBean.getmFeatureData(), Base64.DEFAULT);
        // 只记录长度，不把人脸特征数据写入日志
        LogUtils.d(TAG, "dataBase64 length: " + base64.length());
        //上传人脸
        uploadFaceData(userBean.getId(), base64);
    }

    @Override
    @OnClick({R.id.id_rel_em_settingAll, R.id.id_rlBluetooth, R.id.id_rlFaceAuth, R.id.id_rl_consigneeManager})
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any row action runs.
        if (CtUtil.isFastDoubleClick()) {
            return;
        } else {
            switch (v.getId()) {
                case R.id.id_rel_em_settingAll:
                    startActivity(new Intent(activity, CtEmSettingActivity.class));
                    break;
                case R.id.id_rlBluetooth:
                    if (pickerView != null) {
                        pickerView.show();
                    }
                    break;
                case R.id.id_rlFaceAuth:
                    // Item positions follow the string array: 0 is the camera and 1 is the
                    // gallery, matching the switch below.
                    CtUtil.showAlertView(
                            getResources().getString(R.string.ct_faceAuthMethodHint),
                            null,
                            getResources().getString(R.string.ct_cancel),
                            null,
                            new String[]{
                                    getResources().getString(R.string.carema_two_text),
                                    getResources().getString(R.string.photo_two_text)
                            },
                            activity,
                            false,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        case 0:    ///打开系统摄像机
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            // Inserts an empty JPEG entry in external media. The
                                            // camera fills it, and the case 6 result reads it back
                                            // through imageUri.
                                            ContentValues values = new ContentValues(1);
                                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                            startActivityForResult(intent, 6);
                                            break;
                                        case 1:    ///打开系统相册
                                            // Openable JPEG content only. The result returns with
                                            // request code 7.
                                            Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                                            intent1.addCategory(Intent.CATEGORY_OPENABLE);
                                            intent1.setType("image/jpeg");
                                            startActivityForResult(intent1, 7);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            },
                            true,
                            null,
                            true
                    );
                    break;
                case R.id.id_rl_consigneeManager:
                    startActivity(new Intent(activity, ConsigneeInfoManagerActivity.class));
                    break;
            }
        }
    }

    /**
     * 上传人脸
     *
     * @param id
     * @param dataBase64
     */
    private void uploadFaceData(final String id, String dataBase64) {
        // The dialog opens before the network check, so every branch below has to dismiss it.
        loadProgressDialog(getResources().getString(R.string.loading));
        // A net_mode of 0 means no connection. The user sees a toast and no request is sent.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService()
                    .updateFaceData("5", id, dataBase64)
                    .compose(RxUtil.<Object>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<Object>() {

                        @Override
                        public void onSuccess(Object o) {
                            // Dismissed before the follow-up query, which opens its own dialog.
                            dismissProgressDialog();
                            // The query runs only after the upload succeeds, so the locally saved
                            // feature is the one the server returns.
                            queryFaceData2(id);
                        }

                        @Override
                        public void onCodeError(Object baseModel) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

    /**
     * 认证人脸
     *
     * @param id
     */
    private void queryFaceData2(String id) {
        // Same pattern as uploadFaceData: the dialog opens first and each outcome closes it.
        loadProgressDialog(getResources().getString(R.string.loading));
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // Uses the same "5" first argument as the upload, for the same user id.
            RetrofitTools.getApiService().queryFaceData("5", id)
                    .compose(RxUtil.<FaceDataBean>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<FaceDataBean>() {
                        @Override
                        public void onCodeError(FaceDataBean faceDataBean) {
                            showCodeError(faceDataBean);
                        }

                        @Override
                        public void onSuccess(FaceDataBean faceDataBean) {
                            // Success is handled by saveFaceFeature, defined below, which closes
                            // the dialog itself.
                            saveFaceFeature(faceDataBean);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }

                        public void saveFaceFeature(FaceDataBean faceDataBean) {
                            dismissProgressDialog();
                            //获取人脸数据
                            String faceData = faceDataBean.getFaceData();
                            // The server's Base64 text is turned back into the raw feature bytes
                            // that FaceFeature wraps.
                            byte[] bytes = Base64.decode(faceData, Base64.DEFAULT);
                            //保存在本地
                            FaceFeature faceFeature = new FaceFeature(bytes);
                            // Stored under the same user id used for the upload, with the
                            // application context rather than the activity.
                            FaceUtil.addFace(BaseApplication.getInstance(), userBean.getId(), faceFeature);
                            //提示验证成功
                            if (FaceUtil.isAuthFace(activity)) {
                                ToastUtils.showOnceLongToast(activity, R.string.ct_faceAuthSuccess);
                                idTvAuthInfo.setText(R.string.ct_setting_faceAuthHasText);
                            }
                        }

                        public void showCodeError(FaceDataBean baseModel) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                    });
        }
    }
}
