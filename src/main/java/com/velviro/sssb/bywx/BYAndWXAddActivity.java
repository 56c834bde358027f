/*
 * Screen for adding a maintenance (type 1) or repair (type 2) record to a facility: the caller
 * builds the Intent with create, init reads the facility bean and type back, and the user attaches
 * photos and a description before committing. Photo paths live in the static list ImageUtils.drr,
 * which ends with an "add" sentinel tile and is also handed to PhotoAdapter, while ImageUtils.bmp
 * holds their scaled bitmaps. Chooser picks pass through mHandler to the camera or gallery,
 * results come back in onActivityResult, and UpdateMapListAsync inserts the new path and rescales.
 * requestPhotoUpload sends the fields and photo bytes as one multipart request and resets or
 * restores the list afterwards.
 */
package com.velviro.sssb.bywx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.adapter.PhotoAdapter;
import com.velviro.common.http.HttpClientUpload;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ImageUtils;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 设备流程 保养维修 添加记录
 *
 */
public class BYAndWXAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BYAndWXAddDelegate";

    /**
     * Bundle keys written by create and read by init; if the two sides disagree, the bean stays
     * null and the type stays -1.
     */
    private static final String ARG_CONTENT = "ARG_CONTENT";
    private static final String ARG_MAINTENANCETYPE = "ARG_MAINTENANCETYPE";

    @Bind(R.id.photo_gridview)
    GridView photoGridview;
    @Bind(R.id.describe_edit)
    EditText describeEdit;
    @Bind(R.id.commit_btn)
    Button commitBtn;

    /**
     * Alias of this, used as the Context inside anonymous listeners and the handler.
     */
    private BYAndWXAddActivity mBYAndWXAddActivity;

    private PhotoAdapter mPhotoAdapter = null;
    private ContentBean mContentBean = null;
    /**
     * Target and file path of the current camera or gallery picture; both are saved in
     * onSaveInstanceState and restored in onCreate, so a recreated activity still has them when
     * the result arrives.
     */
    private Uri currentImageUri;
    private AlertView mAlertView;
    private String currentPhotoPath; // 当前图片路径
    private PermissionRequestUtil mPermissionRequestUtil;
    private UserBean mUserBean;
    /**
     * Stays -1 when the Intent carries no type; then the title and hint keep their layout values
     * and "-1" is sent as maintenanceType.
     */
    private int mMaintenanceType = -1; //1：保养；2：维修;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentImageUri = savedInstanceState.getParcelable("currentImageUri");
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
        }
        setContentView(R.layout.delegate_add_baoyangjilu);
        mBYAndWXAddActivity = this;
        // Binding must come before init, which writes the hint and sets the grid adapter on the
        // bound views.
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive Integer events; it is undone in onDestroy.
        CtUtil.registerEventBus(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("currentImageUri", currentImageUri);
        outState.putString("currentPhotoPath", currentPhotoPath);
    }

    @Override
    public void onDestroy() {
        // Drops pending camera and gallery messages so none run after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // drr and bmp are static, so they are emptied here; otherwise the next opening of this
        // screen would start with these photos plus a second "add" tile from initGrid.
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mContentBean = bundle.getParcelable(ARG_CONTENT);
            mMaintenanceType = bundle.getInt(ARG_MAINTENANCETYPE, -1);
        }
        initData();
        initGrid();
    }

    private void initData() {

        initViewByMaintenanceType();
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // 获取用户信息
        mUserBean = CtUtil.getBindUserBean(mBYAndWXAddActivity);
        // On refusal the callback asks again, so the camera permission keeps being requested until
        // it is granted; a result with request code 100 also triggers a new request.
        mPermissionRequestUtil = new PermissionRequestUtil(mBYAndWXAddActivity,
                new PermissionRequestUtil.PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        LogUtils.d(TAG, "相机权限正常-----------------");
                    }

                    @Override
                    public void onFailure() {
                        mPermissionRequestUtil.requestPermissionCAMERA();
                    }
                });
        mPermissionRequestUtil.requestPermissionCAMERA();
    }

    private void initViewByMaintenanceType() {
        // Any value other than 1 or 2, including the default -1, falls through and changes
        // nothing.
        switch (mMaintenanceType){
            case 1: //保养信息录入
                mTitleTextView.setText("添加保养记录");
                describeEdit.setHint("请输入您的保养内容");
                break;
            case 2: //维修信息录入
                mTitleTextView.setText("添加维修记录");
                describeEdit.setHint("请输入您的维修内容");
                break;
        }

    }

    private void initAlertView() {
        // Builds a two-item chooser; positions 0 and 1 become handler messages 4 and 5 instead of
        // being acted on directly.
        mAlertView = CtUtil.showAlertView(getResources().getString(R.string.upload_hint_text), null,
                getResources().getString(R.string.ct_cancel), null,
                new String[]{getResources().getString(R.string.carema_two_text),
                        getResources().getString(R.string.photo_two_text)}, mBYAndWXAddActivity, false,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object obj, int position) {
                        switch (position) {
                            case 0:
                                // 打开相机
                                LogUtils.d(TAG, "onItemClick: 点击了相机");
                                mHandler.sendEmptyMessage(4);
                                break;
                            case 1:
                                // 打开相册
                                LogUtils.d(TAG, "onItemClick: 点击了相册");
                                mHandler.sendEmptyMessage(5);
                                break;
                            default:
                                break;
                        }
                    }
                }, true, null, false);
    }

    private void initGrid() {
        // Seeds the sentinel tile that the adapter shows as the add button; picked photos are
        // inserted before it.
        ImageUtils.drr.add("add");
        mPhotoAdapter = new PhotoAdapter(mBYAndWXAddActivity, ImageUtils.drr, mHandler);
        photoGridview.setAdapter(mPhotoAdapter);
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the sentinel rebuilds and shows the chooser each time; tapping a photo
                // opens the pager at that index with isEdit set.
                if ("add".equals(ImageUtils.drr.get(position))) {
                    mAlertView = null;
                    initAlertView();
                    mAlertView.show();
                } else {
                    Intent intent = new Intent(mBYAndWXAddActivity, ImageViewPagerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Value 20 refreshes the grid just as handler message 20 does; all other values are ignored.
     */
    public void onEventMainThread(Integer value) {
        switch (value) {
            case 20:
                // 刷新图片列表
                mPhotoAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.commit_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn: //上传信息
                requestCommit();
                break;
        }


    }

    /**
     * Created in a field initializer, so it uses the looper of the thread constructing the
     * activity, the main thread. Returning false leaves each message unconsumed, and
     * Handler.handleMessage then does nothing.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 4:
                    // 调用系统相机
                    Map<Uri, String> cameraPicMap = CtUtil.openCarema(mBYAndWXAddActivity);

                    // The loop keeps the last entry of the returned map. With one entry,
                    // currentImageUri and currentPhotoPath become that pair; with an empty map
                    // they keep their earlier values.
                    if (cameraPicMap.size() > 0) {
                        for (Map.Entry<Uri, String> entry : cameraPicMap.entrySet()) {
                            currentImageUri = entry.getKey();
                            currentPhotoPath = entry.getValue();
                        }
                    }

                    break;
                case 5:
                    //调用系统相册
                    CtUtil.openPhoto(mBYAndWXAddActivity);
                    break;
                case 20:
                    // 刷新图片列表
                    mPhotoAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6: // 拍照返回
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG, "onActivityResult-------------CAREMA_REQUESTCODE");
                    LogUtils.d(TAG, "currentImageUri========" + currentImageUri);
                    LogUtils.d(TAG, "currentPhotoPath=======" + currentImageUri.getPath());
                    // currentPhotoPath was already set when message 4 opened the camera, and that
                    // is the path UpdateMapListAsync inserts.
                    new UpdateMapListAsync().execute();
                }
                break;
            case 7: // 相册返回
                if (resultCode == RESULT_OK && data != null) {
                    LogUtils.d(TAG, "PHOTO_REQUESTCODE");
                    currentImageUri = data.getData();
                    LogUtils.d(TAG, "currentImageUri========before===" + data.getData());
                    LogUtils.d(TAG, "currentPhotoPath=======before===" + currentImageUri.getPath());
                    //使用ContentProvider通过URI获取原始图片
                    Cursor cursor = null;
                    // Reset before the lookup so that a null or empty cursor leaves the path null,
                    // and the blank check below skips the update instead of re-adding the previous
                    // photo.
                    currentPhotoPath = null;
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Resolves the gallery URI to a file path through the MediaStore DATA
                        // column, then copies that file with saveFileToSD and keeps the copy's
                        // path.
                        cursor = mBYAndWXAddActivity.getContentResolver().query(currentImageUri, proj, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int column_index = cursor.getColumnIndex(proj[0]);
                                currentPhotoPath = cursor.getString(column_index);
                                LogUtils.d(TAG, "currentPhotoPath=======写入文件前===" + currentPhotoPath);
                                // 将原始图片存入指定的文件夹
                                File first = new File(currentPhotoPath);
                                currentPhotoPath = CtUtil.saveFileToSD(mBYAndWXAddActivity, first, 10);
                                LogUtils.d(TAG, "currentPhotoPath=======写入文件===" + currentPhotoPath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, whether in the query, the column read or the copy, ends
                        // with a null path, so no photo is added.
                        currentPhotoPath = null;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    if (!StringUtils.isBlank(currentPhotoPath)) {
                        // 更新数据
                        new UpdateMapListAsync().execute();
                    }
                }
                break;
            case 8: // 裁剪返回
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG, "CROP_REQUESTCODE");
                }
                break;
            case 100:
                mPermissionRequestUtil.requestPermissionCAMERA();
                break;
            default:
                break;
        }
    }

    private void requestCommit() {
        // net_mode 0 is treated as no connection. Otherwise the arguments go in the order
        // documented on requestPhotoUpload; for example type 2 is sent as "2", and the description
        // is trimmed.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(mBYAndWXAddActivity, R.string.ct_net_is_no_connect);
        } else {
            requestPhotoUpload(mContentBean.getCode(), mUserBean.getId(), "" + mMaintenanceType
                    , "" + mContentBean.getId(), "" + describeEdit.getText().toString().trim());
        }
    }

    /**
     * args[0] facilityCode
     * args[1] employeeId
     * args[2] maintenanceType 保养为1值；维修为2值
     * args[3] facilityId
     * args[4] report
     *
     * @param args
     */
    private void requestPhotoUpload(String... args) {
        // The dialog opens before the second network check, so that branch has to dismiss it
        // itself.
        loadProgressDialog("正在提交");
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(mBYAndWXAddActivity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // The sentinel is removed so the loop below sends only real paths; each failure branch
            // then calls restoreAddTile and refreshes the grid.
            ImageUtils.drr.remove("add");
            MediaType photoMediaType = MediaType.parse("multipart/form-data");
            RequestBody facilityCode = RequestBody.create(photoMediaType, args[0]);
            RequestBody employeeId = RequestBody.create(photoMediaType, args[1]);
            RequestBody maintenanceType = RequestBody.create(photoMediaType, args[2]);
            RequestBody facilityId = RequestBody.create(photoMediaType, args[3]);
            RequestBody report = RequestBody.create(photoMediaType, args[4]);

            Map<String, RequestBody> map = new HashMap<>();
            // Two constant fields sent with every request alongside the record fields.
            map.put("bid", RequestBody.create(photoMediaType, "5"));
            map.put("async", RequestBody.create(photoMediaType, "y"));
            map.put("facilityCode", facilityCode);
            map.put("employeeId", employeeId);
            map.put("maintenanceType", maintenanceType);
            map.put("facilityId", facilityId);
            map.put("report", report);
            // Each photo becomes one part whose map key carries a filename. A path such as
            // /sdcard/x/a.jpg gives fileName a.jpg, the text after the last slash, or the whole
            // string if there is no slash. When the key is placed inside name="…" of the part
            // header, the embedded quotes yield name="filePhotos"; filename="a.jpg". Two photos
            // with the same file name share one key, and the later one replaces the earlier.
            for (String str : ImageUtils.drr) {
                String fileName = null;
                try {
                    byte[] bytes = HttpClientUpload.noCompressImage(str);
                    int length = str.length();
                    int number = str.lastIndexOf("/");
                    fileName = str.substring(number + 1, length);
                    RequestBody photo = null;
                    if (bytes != null) {
                        photo = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                    }
                    map.put("filePhotos\"; filename=\"" + fileName, photo);
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    ImageUtils.restoreAddTile();
                    mPhotoAdapter.notifyDataSetChanged();
                    ToastUtils.showOnceLongToast(mBYAndWXAddActivity, R.string.ct_net_is_no_error);
                    return;
                }

            }

            RetrofitTools.getApiService()
                    .addFacilityMaintenance(map)
                    //可以防止内存泄露
                    .compose(RxUtil.applySchedulers(mBYAndWXAddActivity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            dismissProgressDialog();
                            // 页面刷新
                            ImageUtils.drr.clear();
                            ImageUtils.bmp.clear();
                            ImageUtils.drr.add("add");
                            mPhotoAdapter.notifyDataSetChanged();
                            CtUtil.showYesNoDialog(mBYAndWXAddActivity, null, "提交成功!", null, "好的", null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCollector.newInStance().finishActivity();
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            });
                        }

                        @Override
                        public void onCodeError(Object object) {
                            dismissProgressDialog();
                            // A server error code restores the sentinel tile and refreshes the
                            // grid, so the photos can be edited and submitted again.
                            ImageUtils.restoreAddTile();
                            mPhotoAdapter.notifyDataSetChanged();
                            ToastUtils.showOnceLongToast(mBYAndWXAddActivity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // Transport failures take the same recovery steps but show the
                            // service-busy message instead of the error message.
                            dismissProgressDialog();
                            LogUtils.d(TAG, "上传操作Throwable------" + e.getMessage());
                            ImageUtils.restoreAddTile();
                            mPhotoAdapter.notifyDataSetChanged();
                            ToastUtils.showOnceLongToast(mBYAndWXAddActivity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

    /**
     * 添加图片路径
     */
    private class UpdateMapListAsync extends AsyncTask<String, Integer, String> {

        /**
         * paths is a copy of drr without the sentinel, taken on the UI thread so that
         * doInBackground never iterates the shared list; scaled collects the results.
         */
        private final List<String> paths = new ArrayList<>();
        private final Map<String, Bitmap> scaled = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // Inserts the new path just before the sentinel. With four entries (three photos plus
            // the sentinel), the insert makes a fourth photo and the sentinel is then dropped, so
            // [a,b,c,add] becomes [a,b,c,d] and no add tile remains.
            if (ImageUtils.drr.size() == 1 && "add".equals(ImageUtils.drr.get(0))) {
                ImageUtils.drr.add(0, currentPhotoPath);
            } else if (ImageUtils.drr.size() == 4) {
                // 达到图片上限，移除添加按钮
                ImageUtils.drr.add(ImageUtils.drr.size() - 1, currentPhotoPath);
                ImageUtils.drr.remove("add");
            } else {
                ImageUtils.drr.add(ImageUtils.drr.size() - 1, currentPhotoPath);
            }
            // 对原始图片进行缩放、以节约内存为前提
            paths.addAll(ImageUtils.drr);
            paths.remove("add");
            mPhotoAdapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String tmp = "";
            // 获取缩放后的图片
            for (int i = 0; i < paths.size(); i++) {
                tmp = paths.get(i);
                // Paths that fail to decode return null and are skipped, so bmp has no entry for
                // them.
                Bitmap bitmap = ImageUtils.getImageUtilsInstance().revitionImageSize(tmp);
                if (bitmap != null) {
                    scaled.put(tmp, bitmap);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // bmp is replaced as a whole, so it matches the current photo list instead of keeping
            // bitmaps of removed photos.
            ImageUtils.bmp.clear();
            ImageUtils.bmp.putAll(scaled);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the launch Intent with the keys init reads; only types 1 and 2 change the title and
     * hint.
     */
    public static Intent create(Context context, ContentBean contentBean, int maintenanceType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CONTENT, contentBean);
        bundle.putInt(ARG_MAINTENANCETYPE, maintenanceType);
        Intent intent = new Intent(context, BYAndWXAddActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

}
