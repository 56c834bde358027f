/*
 * Shows the bound user's profile read from local storage, fetches the user's avatar URL from the
 * server, and lets the user replace the avatar by camera or gallery, crop it and upload it. A
 * choice in SelectPhotoDialog reaches the Handler as message 4 or 5, which opens the camera or
 * gallery. onActivityResult then sends the picked image to a crop whose output is a freshly
 * created file, and the crop result starts UploadHeadPicTask. The cropped file path reaches the
 * upload through the static list ImageUtils.drr, which is cleared after a successful upload and in
 * onDestroy. A successful upload calls requestHeadPic again to refresh the image, and both network
 * paths log in again and retry when the server answers code -1.
 */
package com.velviro.myself.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.base.ui.bean.CompanyBean;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.HttpClientUpload;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtJsonTool;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ImageUtils;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.SelectPhotoDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ygj.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MyUserInfoActivity.class.getSimpleName();
    /**
     * Holds this activity so anonymous callbacks, the Handler and the inner task can use it as a
     * Context without writing MyUserInfoActivity.this.
     */
    private MyUserInfoActivity activity;

    private TextView nameTextView;
    private TextView areaTextView;
    private TextView phoneTextView;
    private TextView jobsTextView;
    private TextView companyTextView;
    private TextView companyAddressTextView;

    private UserBean userBean;

    private ImageView headImageView;
    private SelectPhotoDialog selectPhotoDialog;
    /**
     * currentImageUri is the crop source (the camera photo or the gallery pick), while outImageUri
     * is the file the crop writes to.
     */
    private Uri outImageUri, currentImageUri;
    /**
     * After the camera step this holds the camera file path. Just before cropping it is
     * overwritten with the crop output path, so the crop result step queues the cropped file
     * rather than the original.
     */
    private String currentPhotoPath;

    /**
     * Stays blank until the server returns an avatar, and it decides whether a tap on the avatar
     * opens the picker or the image viewer.
     */
    private String headPicUrl;
    private PermissionRequestUtil permissionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_myuserinfo);
        activity = this;
        // Binding must follow setContentView so the annotated click target already exists in the
        // layout.
        ButterKnife.bind(this);
        initTitleNavBar();
        // Views are looked up before init, because init writes user data into these TextViews
        // straight away.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        headImageView = findViewById(R.id.head_image_iv);
        nameTextView = findViewById(R.id.name_tv);
        areaTextView = findViewById(R.id.area_tv);
        phoneTextView = findViewById(R.id.phone_tv);
        jobsTextView = findViewById(R.id.jobs_tv);
        companyTextView = findViewById(R.id.company_tv);
        companyAddressTextView = findViewById(R.id.company_address_tv);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_myuserinfo_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // If the camera permission check fails, onFailure asks again, so a refusal leads straight
        // back into another permission request.
        permissionUtil = new PermissionRequestUtil(this, new PermissionRequestUtil.PermissionCallback() {
            @Override
            public void onSuccessful() {
                LogUtils.d(TAG, "个人信息相机权限正常-------------------");
            }

            @Override
            public void onFailure() {
                permissionUtil.requestPermissionCAMERA();
            }
        });
        permissionUtil.requestPermissionCAMERA();
        // The dialog receives the Handler, so the user's photo source choice comes back as a
        // message instead of a direct call.
        selectPhotoDialog = new SelectPhotoDialog(MyUserInfoActivity.this, R.style.CommonDialogStyle, handler);
        //从本地读取绑定的用户信息
        userBean = CtUtil.getBindUserBean(activity);
        // Without a bound user the text fields keep their layout defaults, but the avatar is still
        // requested below.
        if(userBean!=null) {
            nameTextView.setText(userBean.getName());
            phoneTextView.setText(userBean.getPhone());

            // Job, area and company fields are filled only when the compound and its company are
            // found, and each level is null-checked separately.
            CompoundsBean compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
            if (compoundsBean != null) {
                jobsTextView.setText(compoundsBean.getName());
                areaTextView.setText(compoundsBean.getAddress());

                CompanyBean companyBean = compoundsBean.getCompany();
                if (companyBean != null) {
                    companyTextView.setText(companyBean.getName());
                    companyAddressTextView.setText(companyBean.getAddress());
                }
            }
        }
        requestHeadPic();
    }

    @Override
    protected void onDestroy() {
        if (selectPhotoDialog != null) {
            // The dialog is cancelled and dropped so it does not outlive the destroyed window.
            selectPhotoDialog.cancel();
            selectPhotoDialog = null;
        }
        if (handler != null) {
            // Pending photo-source messages are removed so no camera or gallery launch happens
            // after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        // drr and bmp are static and shared, so clearing them here drops any cropped path left
        // over from an upload that did not succeed.
        ImageUtils.drr.clear();//清除原来添加的
        ImageUtils.bmp.clear();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be recreated, so the photo path is saved to
        // let onActivityResult find the image afterwards.
        outState.putString("filePath",currentPhotoPath);//文件路径
        Log.d(TAG,"onSaveInstanceState------------------");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved path is used only when the field is empty, so a path already set in this
        // instance takes precedence.
        if(StringUtils.isBlank(currentPhotoPath)){
            currentPhotoPath=savedInstanceState.getString("filePath");
            if (!StringUtils.isBlank(currentPhotoPath)) {
                // Only the path string is saved, so the file URI is rebuilt from it.
                currentImageUri=Uri.fromFile(new File(currentPhotoPath));
            }
        }
        Log.d(TAG,"onRestoreInstanceState-----------------");
    }

    @Override
    protected void HandleRightNavBtn() {
        // The right button, labelled "更改头像" once an avatar exists, opens the photo source dialog,
        // debounced against fast repeated taps.
        if (!CtUtil.isFastDoubleClick()) {
            selectPhotoDialog.showDialogNow(true);
        }
    }

    @Override
    @OnClick({R.id.head_image_iv})
    public void onClick(View v) {
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.head_image_iv:
                    // With no avatar yet, a tap goes straight to picking a photo. Otherwise the
                    // avatar opens in ImageViewPagerActivity in non-edit mode, as a one-item list
                    // shown from position 0.
                    if (StringUtils.isBlank(headPicUrl)) {
                        selectPhotoDialog.showDialogNow(true);
                    } else {
                        Intent intent = new Intent(activity, ImageViewPagerActivity.class);
                        intent.putExtra("isEdit", false);
                        intent.putExtra("position", 0);
                        ArrayList<String> urls = new ArrayList<>();
                        urls.clear();//清空
                        urls.add(headPicUrl);
                        intent.putStringArrayListExtra("imageUrlList", urls);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4://拍照
                    // The returned map pairs the camera output Uri with its file path. The loop
                    // keeps the last entry, and an empty map leaves both fields unchanged.
                    Map<Uri, String> cameraMap = CtUtil.openCarema(activity);
                    if (cameraMap.size() > 0) {
                        for (Map.Entry<Uri, String> entry : cameraMap.entrySet()) {
                            currentImageUri = entry.getKey();
                            currentPhotoPath = entry.getValue();
                        }
                    }
                    break;
                case 5://相册
                    CtUtil.openPhoto(activity);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // After returning from permission settings, the camera permission is checked again.
            case 100://权限设置返回
                permissionUtil.requestPermissionCAMERA();
                break;
            case 6://拍照选取图片
                // The crop source is currentImageUri, set in the Handler or restored after
                // recreation. A new output file is created and currentPhotoPath is switched to it
                // before the crop starts.
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG, "CAREMA_REQUEST_CODE");
                    LogUtils.d(TAG, "currentImageUri========" + currentImageUri);
                    LogUtils.d(TAG, "currentPhotoPath=======" + currentImageUri.getPath());
                    try {
                        File file = ImageUtils.createImageFile();//产生一个新文件（裁剪后输出的文件）
                        currentPhotoPath = file.getPath();
                        outImageUri = Uri.fromFile(file);
                        if (outImageUri != null) {
                            CtUtil.cropPhoto(activity, currentImageUri, 150, outImageUri);//进入裁剪状态  1.原来的图片 2.裁剪后输出的图片
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(activity, "图片保存失败");
                    }
                }
                break;
            case 7://相册选取图片
                // For a gallery pick, the crop source is the content Uri returned in the result
                // Intent, and the crop output is a new file as in the camera branch.
                if (resultCode == RESULT_OK && intent != null) {
                    LogUtils.d(TAG, "PHOTO_REQUEST_CODE");
                    currentImageUri = intent.getData();
                    try {
                        File file = ImageUtils.createImageFile();//产生一个新文件（裁剪后输出的文件）
                        currentPhotoPath = file.getPath();
                        outImageUri = Uri.fromFile(file);
                        if (outImageUri != null) {
                            CtUtil.cropPhoto(activity, currentImageUri, 150, outImageUri);//进入裁剪状态  1.原来的图片 2.裁剪后输出的图片
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(activity, "图片保存失败");
                    }
                }
                break;
            case 8://裁剪图片
                // Only one avatar is uploaded, so drr is reset to hold just currentPhotoPath,
                // which is the crop output file created in the previous step.
                if (resultCode == RESULT_OK && intent != null) {
                    LogUtils.d(TAG, "CROP_REQUEST_CODE");
                    if (ImageUtils.drr.size() > 0) {//只取一张，这里直接清空
                        ImageUtils.drr.clear();
                    }
                    ImageUtils.drr.add(currentPhotoPath);//这里添加上面创建的outImageUri文件路径
                    LogUtils.d(TAG, "outImageUri--------" + outImageUri);
                    uploadHeadPic();//上传
                }
                break;
            default:
                break;
        }
    }

    private void uploadHeadPic() {
        // net_mode 0 is treated as offline: the user sees a toast and no upload is attempted.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            loadProgressDialog("正在上传");
            // The upload runs only when a bound user was loaded in init.
            if (userBean != null) {
                // The single string "y" is passed as the "async" form parameter in uploadPhotos.
                new UploadHeadPicTask().execute(new String[]{"y"});
            }
        }
    }

    //上传照片
    private class UploadHeadPicTask extends AsyncTask {
        /**
         * The path list is copied when the task is constructed on the UI thread, so clearing drr
         * later does not change what the background thread uploads.
         */
        private final ArrayList<String> photoPaths = new ArrayList<String>(ImageUtils.drr);

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadPhotos((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleUploadResponse((String) result);
        }

        /**
         * Sends the copied paths as multipart files under the field "filePhotos", along with bid
         * and async. Any exception is logged and "" is returned instead of a response.
         */
        protected String uploadPhotos(String... para) {
            String response = "";
            try {
                String requestUrl = "http://203.0.113.7:8080/YGJ/subHeadPic.action";
                Map<String, String> params = new HashMap<String, String>();
                LogUtils.d(TAG, "参数为:" + para[0]);
                params.put("bid", "5");
                params.put("async", para[0]);
                response = HttpClientUpload.uploadFileByCrop(requestUrl, photoPaths, params, "filePhotos");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "异常======图片上传失败");
            }
            return response;
        }

        /**
         * num starts as the raw response and is replaced only if the JSON parses. For example, an
         * empty response "" fails to parse, matches none of the codes, and ends in the busy toast.
         */
        protected void handleUploadResponse(String result) {//code: -1 session失效, 1 添加成功, 0 添加失败
            String num = result;
            try {
                LogUtils.d(TAG, "头像上传RESPONSE---------" + result);
                JSONObject jsonObject = new JSONObject(result);
                num = jsonObject.getString("code");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "头像上传异常2======解析");
            }
            if ("1".equals(num)) {//添加成功
                // Both static lists are cleared only after a confirmed success, so a failed upload
                // leaves the path in drr for a later attempt.
                ImageUtils.drr.clear();
                ImageUtils.bmp.clear();
                dismissProgressDialog();
                requestHeadPic();
            } else if ("0".equals(num)) {
                dismissProgressDialog();
                ToastUtils.showShortToast(activity, "上传失败");
            } else if ("-1".equals(num)) {//session失效
                // After logging in again, uploadHeadPic runs again and builds a new task from drr,
                // which still holds the cropped path. The progress dialog is not dismissed on this
                // branch.
                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                    @Override
                    public void beginRequest() {
                        uploadHeadPic();
                    }
                });
            } else {
                dismissProgressDialog();
                ToastUtils.showOnceToast(activity, R.string.ct_service_is_busy);
            }
        }
    }

    //获取头像
    public void requestHeadPic() {
        // Uses the same offline check as the upload, so a refresh after a successful upload is
        // also skipped when offline.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            String requestUrl = "http://203.0.113.7:8080/YGJ/employeeAction!getHeadPicByMySelf.action?async=y&";
            Map<String, String> params = new HashMap<String, String>();
            params.put("bid", "5");
            JsonObjectDefaultGetRequest headPicRequest = new JsonObjectDefaultGetRequest(requestUrl, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleHeadPicResponse(response);
                        }

                        public void handleHeadPicResponse(JSONObject response) {
                            try {
                                // The code string is converted to an int to choose a branch. Codes
                                // other than -1, 0 and 1 change nothing.
                                switch (Integer.valueOf(response.getString("code"))) {
                                    case -1://session失效
                                        RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                            @Override
                                            public void beginRequest() {
                                                requestHeadPic();
                                            }
                                        });
                                        break;
                                    case 0:
                                        dismissProgressDialog();
                                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                        break;
                                    case 1:
                                        dismissProgressDialog();
                                        JSONObject result = response.getJSONObject("result");
                                        // The avatar URL is cached under "ChatUserPic", and the
                                        // user's name under "ChatUserNick" when a bound user
                                        // exists.
                                        headPicUrl = CtJsonTool.GetStringFromJSON(result, "headPicUrl");
                                        //保存一份到本地
                                        PreferencesUtils.putString(activity,"ChatUserPic", headPicUrl);//头像
                                        if(userBean!=null) {
                                            PreferencesUtils.putString(activity, "ChatUserNick", userBean.getName());//昵称
                                        }
                                        // The default head drawable is used as the display
                                        // placeholder for the remote avatar.
                                        DisplayImageOptions displayImageOptions = CtUtil.setOptions(R.drawable.ct_defult_head, true);
                                        // A blank URL leaves the default image and shows no right
                                        // button, so "更改头像" appears only after the server reports
                                        // an avatar.
                                        if (!StringUtils.isBlank(headPicUrl)) {
                                            CtUtil.displayImage(headPicUrl, headImageView, displayImageOptions, null);
                                            showRightTxtBtn("更改头像");
                                        }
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
                    // On a network or server error the user sees the busy toast and the progress
                    // dialog is closed, with no retry.
                    LogUtils.d(TAG, "获取用户头像VolleyError------" + error.getMessage());
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    dismissProgressDialog();
                }
            });
            // The request goes onto the application's shared Volley queue, with this activity
            // passed along with it.
            BaseApplication.getInstance().addToRequestQueue(headPicRequest,this);
        }
    }
}
