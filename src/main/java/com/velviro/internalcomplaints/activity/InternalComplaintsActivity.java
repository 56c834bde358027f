/*
 * Collects and submits an internal complaint: it shows the bound user's name, phone and compound
 * address, loads that compound's departments into a wheel picker, lets the user attach photos from
 * the camera or gallery, and uploads the text and photos in one request. The photo grid reads the
 * static ImageUtils.drr list of file paths, which ends with an "add" placeholder tile, and the
 * ImageUtils.bmp bitmap cache keyed by path. PhotoLoadTask and SubmitComplaintTask both edit these
 * shared collections, and onDestroy clears them. Message codes sent to the handler by the photo
 * dialog, the adapter and the wheel dialog drive camera, gallery, refresh and department
 * selection. Startup runs onCreate, init, loadUserInfo and then loadDepartments; the department
 * picker exists only after a successful department response.
 */
package com.velviro.internalcomplaints.activity;

import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.android.widget.wheell.ArrayWheelAdapter;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.DepartmentTypeBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.adapter.PhotoAdapter;
import com.velviro.common.http.HttpClientUpload;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ImageUtils;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.SelectPhotoDialog;
import com.velviro.common.view.WheelViewDialog;
import com.ygj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 内部投诉
 */
public class InternalComplaintsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private static final String TAG = InternalComplaintsActivity.class.getSimpleName();
    /**
     * Held as the Context for callbacks and inner task classes, where a bare this would refer to
     * the anonymous or inner object.
     */
    private InternalComplaintsActivity activity;
    private PermissionRequestUtil permissionUtil;
    private TextView departmentTv,namePhoneTv,areaInfoTv;
    private EditText describeEdit;
    private GridView photoGridView;
    private Button commitBtn;
    private SelectPhotoDialog selectPhotoDialog;
    private WheelViewDialog departmentDialog;
    private PhotoAdapter photoAdapter;
    /**
     * The photo being added; set by handler code 4 or by a gallery result, restored after
     * recreation, and read by PhotoLoadTask.onPreExecute.
     */
    private Uri currentImageUri;
    private String currentPhotoPath;
    /**
     * Commit is refused until handler code 21 sets this, so typed department text alone never
     * counts.
     */
    private boolean departmentSelected = false;
    String complaintText,departmentName;
    private UserBean bindUser;
    /**
     * Replaced wholesale on each successful department response; its order matches the wheel
     * items, so a wheel index maps straight back to an element.
     */
    private List<DepartmentTypeBean> departments = new ArrayList<>();
    /**
     * The same handler is passed to PhotoAdapter, SelectPhotoDialog and the department
     * WheelViewDialog (built with code 21), so their messages arrive here on the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 4:  //打开相机
                    // Only the last map entry is kept; an empty map leaves the previous URI and
                    // path unchanged.
                    Map<Uri,String> map = CtUtil.openCarema(activity);
                    if (map.size()>0) {
                        for (Map.Entry<Uri,String> item : map.entrySet()) {
                            currentImageUri = item.getKey();
                            currentPhotoPath = item.getValue();
                        }
                    }
                    break;
                case 5:  //打开相册
                    CtUtil.openPhoto(activity);
                    break;
                case 20:  //图片空间中的删除照片
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 21://部门选择
                    // arg1 is the wheel position, valid for departments because the items array
                    // was built from this list in the same order.
                    int index = msg.arg1;
                    DepartmentTypeBean info = departments.get(index);
                    departmentTv.setText(info.getName());
                    departmentSelected = true;
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_internalcomplaints);
        this.activity = this;
        // Lets onEventMainThread receive Integer events; it is matched by the unregister call in
        // onDestroy.
        CtUtil.registerEventBus(this);
        initTitleNavBar();
        findViewById();
        setListener();
        // Views must be found before listeners are attached and before init writes to them.
        init();
    }

    @Override
    protected void findViewById() {
        departmentTv = findViewById(R.id.selected_complaints_depart__tv);
        describeEdit = findViewById(R.id.describe_complaints_edit);
        photoGridView = findViewById(R.id.photo_gridview);
        namePhoneTv = findViewById(R.id.name_phone_tv);
        areaInfoTv = findViewById(R.id.area_info_tv);
        commitBtn = findViewById(R.id.commit_complaints_btn);
    }

    @Override
    protected void setListener() {
        departmentTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        photoGridView.setOnItemClickListener(this);
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_internalcomplaints_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        //相机权限请求
        permissionUtil = new PermissionRequestUtil(this, new PermissionRequestUtil.PermissionCallback() {
            @Override
            public void onSuccessful() {
                LogUtils.d(TAG,"相机权限正常-----------------");
            }
            @Override
            public void onFailure() {
                // A denied camera permission is simply requested again, and request code 100 in
                // onActivityResult requests it once more after returning from the permission
                // screen.
                permissionUtil.requestPermissionCAMERA();
            }
        });
        permissionUtil.requestPermissionCAMERA();
        // Adds the tile that onItemClick treats as "pick a new photo"; the adapter gets this same
        // static list together with the handler.
        ImageUtils.drr.add("add");
        photoAdapter = new PhotoAdapter(this,ImageUtils.drr,handler);
        photoGridView.setAdapter(photoAdapter);
        //初始化照片选择对话框
        selectPhotoDialog = new SelectPhotoDialog(this, R.style.CommonDialogStyle,handler);
        //获取绑定的用户信息
        loadUserInfo();
    }

    /**
     * 获取绑定的用户信息并展示
     */
    private void loadUserInfo() {
        // With no bound user or no compound, departments never load, departmentDialog stays null,
        // and commit stays blocked by departmentSelected.
        bindUser = CtUtil.getBindUserBean(this);
        if (bindUser != null){
            namePhoneTv.setText("姓名："+bindUser.getName()+"\t电话:"+bindUser.getPhone());
            CompoundsBean compound = CtUtil.getBindCompoundsBean(activity,bindUser);
            if (compound != null) {
                areaInfoTv.setText("地址:" + compound.getAddress());
                loadDepartments(compound.getId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (departmentDialog != null) {
            departmentDialog.cancel();
            departmentDialog = null;
        }
        if (selectPhotoDialog != null) {
            selectPhotoDialog.cancel();
            selectPhotoDialog = null;
        }
        if (handler != null){
            // Dropping queued messages stops a late camera or department message from touching
            // views after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        // The static lists outlive this screen, so they are emptied here; the next instance starts
        // from its own placeholder.
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path, which otherwise exists only in a field, across process
        // death while the camera app is in front.
        outState.putString("filePath",currentPhotoPath);
        Log.d(TAG,"onSaveInstanceState------------------");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore only fills a blank path; the URI is rebuilt from the file because a Uri field is
        // not saved.
        if (StringUtils.isBlank(currentPhotoPath)){
            currentPhotoPath = savedInstanceState.getString("filePath");
            if (!StringUtils.isBlank(currentPhotoPath)) {
                currentImageUri = Uri.fromFile(new File(currentPhotoPath));
            }
        }
        Log.d(TAG,"onRestoreInstanceState-----------------");
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too quickly after the previous one are ignored, which prevents duplicate
        // submissions.
        if (CtUtil.isFastDoubleClick()) return;
        switch (v.getId()){
            case R.id.commit_complaints_btn://提交
                if (!departmentSelected){
                    ToastUtils.showLongToast(activity,"请选择您投诉的部门");
                    return;
                }
                complaintText = describeEdit.getText().toString().trim();
                if (StringUtils.isBlank(complaintText)) {
                    ToastUtils.showLongToast(activity, "请输入您投诉的内容");
                    return;
                }
                // The department name is prefixed to the text; for example, department "Sales" and
                // text "late reply" become "Sales部_late reply".
                complaintText = departmentTv.getText().toString().trim()+"部"+"_"+complaintText;
                departmentName = departmentTv.getText().toString().trim();
                submitComplaint();
                break;
            case R.id.selected_complaints_depart__tv: //投诉所属部门
                // 部门列表加载完成后才有选择对话框
                if (departmentDialog != null) {
                    // Null until the department response succeeds, so taps before then do nothing.
                    departmentDialog.showDialogNow(true);
                }
                break;
        }
    }
    /**
     * 提交投诉信息
     */
    private void submitComplaint() {
        // A net_mode of 0 is treated as no connection.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this,R.string.ct_net_is_no_connect);
        } else {
            CompoundsBean compound = CtUtil.getBindCompoundsBean(activity,bindUser);
            loadProgressDialog("正在提交");
            // The six values are read by position in uploadComplaint as params[0] to params[5]:
            // async flag, text, user id as employeeId, user phone, compound id and manager phone.
            if (bindUser != null && compound != null)
               new SubmitComplaintTask().execute("y",complaintText,bindUser.getId(),bindUser.getPhone(),compound.getId(),compound.getManagerPhone());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder tile opens the camera/gallery chooser; any real photo opens the pager
        // viewer in edit mode at that grid position.
        if ("add".equals(ImageUtils.drr.get(position))) {
            selectPhotoDialog.showDialogNow(true);
        } else {
            Intent intent = new Intent(activity, ImageViewPagerActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("isEdit", true);
            startActivity(intent);
        }
    }
    /**
     * An event bus value of 20 refreshes the grid, the same as handler code 20.
     */
    public void onEventMainThread(Integer msg) {
        switch (msg) {
            case 20:
                photoAdapter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7 is a gallery pick, 6 a camera capture, 8 a crop, and 100 a return from the permission
        // screen.
        switch (requestCode) {
            case 7:// 系统相册
                if (resultCode == RESULT_OK && null != data) {
                    LogUtils.d(TAG,"PHOTO_REQUESTCODE");
                    currentImageUri = data.getData();
                    LogUtils.d(TAG, "currentImageUri========before===" + data.getData());
                    LogUtils.d(TAG, "currentPhotoPath=======before===" + currentImageUri.getPath());
                    currentPhotoPath = null;
                    Cursor cursor = null;
                    try{
                        // The "_data" column resolves the content URI to a file path; if the
                        // cursor is empty the path stays null and no photo is added.
                        String[] filePathColumn = { "_data" };
                        cursor = getContentResolver().query(
                                currentImageUri, filePathColumn, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            currentPhotoPath = cursor.getString(columnIndex);
                            LogUtils.d(TAG, "currentPhotoPath=======写入文件前===" + currentPhotoPath);
                            File originalFile = new File(currentPhotoPath);
                            // Copies the picked file through CtUtil.saveFileToSD and uses the
                            // returned path in place of the gallery path.
                            currentPhotoPath = CtUtil.saveFileToSD(activity, originalFile, 10);
                            LogUtils.d(TAG, "currentPhotoPath=======写入文件===" + currentPhotoPath);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (!StringUtils.isBlank(currentPhotoPath)){
                        // 刷新相片列表
                        new PhotoLoadTask().execute();
                    }
                }
                break;
            case 6:// 照相
                // The camera result carries no data here; the file path was fixed when message 4
                // opened the camera, or was restored from saved state.
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG,"CAREMA_REQUESTCODE");
                    LogUtils.d(TAG, "currentImageUri========" + currentImageUri);
                    LogUtils.d(TAG, "currentPhotoPath=======" + currentImageUri.getPath());
                    // 刷新相片列表
                    new PhotoLoadTask().execute();
                }
                break;
            case 8: //裁剪
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG,"CROP_REQUESTCODE");
                }
                break;
            case 100: //相机权限请求跳转后
                permissionUtil.requestPermissionCAMERA();
                break;
        }
    }
    /**
     *获取部门列表
     */
    private void loadDepartments(String compoundId) {
        // Offline, the request is skipped and any progress dialog is dismissed.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("compoundsId",compoundId);
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.10:8080/YGJ/deptAction!getAllDepts.action?async=y&", params, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    handleDepartmentResponse((JSONObject) result);
                }
                public void handleDepartmentResponse(JSONObject response) {
                    LogUtils.d(TAG,"获取部门列表response============="+response.toString());
                    try {
                        // The code arrives as a string; a non-numeric value throws and falls to
                        // the catch below, leaving no picker.
                        int code = Integer.valueOf(response.getString("code"));
                        switch (code) {
                            case 0: //没有相应信息
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1: //请求成功
                                dismissProgressDialog();
                                // clear empties the old list, which is then replaced by the newly
                                // parsed list.
                                departments.clear();
                                departments = DepartmentTypeBean.formatDepartListData(response.toString());
                                // For example, two departments give a two-element items array, and
                                // picking wheel index 1 later selects departments.get(1) in
                                // handler case 21.
                                String[] items = new String[departments.size()];
                                for (int i = 0; i < departments.size(); i++) {

                                    items[i] = departments.get(i).getName();
                                }
                                departmentDialog = new WheelViewDialog(activity, R.style.CommonDialogStyle, 21, handler, new ArrayWheelAdapter(items), null, null);
                                break;
                            case -1:
                                //重新请求登录
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadDepartments(compoundId);
                                    }
                                });
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d(TAG,"获取部门列表VolleyError------" + error.getMessage());
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            // The request is queued under this activity as its tag.
            BaseApplication.getInstance().addToRequestQueue(request, this);
        }
    }
    /**
     * 任务执行照片添加，耗时启动线程
     */
    private class PhotoLoadTask extends AsyncTask<String, Object ,String> {
        private final List<String> drrs = new ArrayList<>();
        private final Map<String,Bitmap> bitmaps = new HashMap<>();
        private String photoPath;

        @Override
        protected void onPreExecute() {
            // The path is copied now, on the UI thread, so a later change to currentPhotoPath
            // cannot alter which file this task adds.
            photoPath = currentPhotoPath;
            drrs.clear();
            drrs.addAll(ImageUtils.drr);
            // The snapshot holds only real photos plus the new one, so the placeholder is never
            // decoded.
            drrs.remove("add");
            drrs.add(photoPath);
        }

        @Override
        protected String doInBackground(String... params) {
            return processPhotos(params);
        }

        @Override
        protected void onPostExecute(String s) {
            //此处的s为doInBackground函数的返回结果
            refreshPhotos(s);
        }

        protected String processPhotos(String... values){
            for(int i = 0; i < drrs.size() ; i++){
                String p = drrs.get(i);
                Bitmap bm = ImageUtils.getImageUtilsInstance().revitionImageSize(p);
                // A path that fails to decode gets no cache entry but is still added to the list.
                if(bm != null){
                    bitmaps.put(p,bm);
                }
            }
            return null;
        }

        protected void refreshPhotos(String s){
            // The new path goes just before the placeholder. For example, ["a","b","add"] becomes
            // ["a","b","new","add"]; a size of 4 becomes ["a","b","c","new"] with the tile
            // removed, so a fifth photo cannot be picked.
            if (ImageUtils.drr.size() == 1 && "add".equals(ImageUtils.drr.get(0))) {
                ImageUtils.drr.add(0, photoPath);
            } else if(ImageUtils.drr.size() == 4){
                ImageUtils.drr.add(ImageUtils.drr.size()-1,photoPath);
                ImageUtils.drr.remove("add");
            }else {
                ImageUtils.drr.add(ImageUtils.drr.size() - 1, photoPath);
            }
            // The cache is rebuilt from this task's decodes, which cover every listed photo,
            // rather than merged with the old entries.
            ImageUtils.bmp.clear();
            ImageUtils.bmp.putAll(bitmaps);
            photoAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 专门提交task
     */
    private class SubmitComplaintTask extends AsyncTask<String,Object,String>{
        /**
         * Copied when the task object is built in submitComplaint, on the UI thread, before the
         * placeholder is removed in onPreExecute.
         */
        private final List<String> photoPaths = new ArrayList<>(ImageUtils.drr);

        @Override
        protected void onPreExecute() {
            // Both lists drop the placeholder so only real files are uploaded; the result branches
            // put it back.
            ImageUtils.drr.remove("add");
            photoPaths.remove("add");
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadComplaint(params);
        }
        protected  void onPostExecute(String s){
            handleSubmitResponse(s);
        }
        /**
         * Builds the form fields by position, adds a fixed bid of "5", and sends the photos under
         * the "filePhotos" field; any exception returns an empty string.
         */
        protected String  uploadComplaint(String... params){
            String responseStr = "";
            try {
                // 上传文件到服务器
                Map<String, String> rsaParams = new HashMap<>();
                LogUtils.d(TAG,"参数为:"+params[0]+":"+params[1]+":"+params[2]+":"+params[3]+":"+params[4]+":"+params[5]);
                rsaParams.put("async",params[0]);
                rsaParams.put("context",params[1]);
                rsaParams.put("employeeId",params[2]);
                rsaParams.put("subUserPhone",params[3]);
                rsaParams.put("compoundsId",params[4]);
                rsaParams.put("managerPhone",params[5]);
                rsaParams.put("bid","5");
                responseStr = HttpClientUpload.uploadFile("http://203.0.113.10:8080/YGJ/subComplaintMessByEmployee.action", photoPaths, rsaParams, "filePhotos");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG,"异常======图片上传失败");
            }
            return responseStr;
        }
        protected void handleSubmitResponse(String s){
            JSONObject res = null;
            // code starts as the raw response, so unparseable text such as an empty string matches
            // none of the known codes and reaches the final branch.
            String code = s;
            try {
                LogUtils.d(TAG, "RESPONSE---------" + s);
                res = new JSONObject(s);
                code = res.getString("code");
            } catch (Exception e1) {
                e1.printStackTrace();
                LogUtils.d(TAG,"异常2======解析");
            }
            if ("1".equals(code)) {
                JSONObject object = null;
                String no = null;
                try {
                    // The ticket number is read from result.ticketCode and shown in the success
                    // dialog.
                    object = res.getJSONObject("result");
                    if (object != null){
                        no = object.getString("ticketCode");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.d(TAG,"异常3======解析");
                }
                dismissProgressDialog();
                // After success the shared list goes back to just the placeholder, and the cache
                // is emptied.
                ImageUtils.drr.clear();
                ImageUtils.bmp.clear();
                ImageUtils.drr.add("add");
                photoAdapter.notifyDataSetChanged();
                CtUtil.showYesNoDialog(activity, null, "提交成功!\n你的单号为:" + no, null, "好的", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCollector.newInStance().finishActivity();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
            } else if ("0".equals(code)) {
                dismissProgressDialog();
                // On "0" the placeholder is re-appended after the kept photos so the user can
                // retry.
                ImageUtils.drr.add("add");
                ToastUtils.showShortToast(activity, "提交失败");
                photoAdapter.notifyDataSetChanged();
            } else if ("-1".equals(code)) {
                // A session timeout logs in again and then calls submitComplaint, which builds a
                // new task from the current, placeholder-free list.
                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                    @Override
                    public void beginRequest() {
                        submitComplaint();
                    }
                });
            } else {
                dismissProgressDialog();
                ImageUtils.restoreAddTile();
                photoAdapter.notifyDataSetChanged();
                ToastUtils.showOnceToast(activity, R.string.ct_service_is_busy);
            }
        }
    }
}
