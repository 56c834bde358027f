/*
 * Screen for adding a facility maintenance record: the user adds photos by camera or gallery,
 * types a description and submits everything as one multipart request. Photo paths live in the
 * static list ImageUtils.drr, with the string "add" as a trailing entry shown as the tile that
 * opens the source chooser; thumbnails live in ImageUtils.bmp. Both are read by PhotoAdapter and
 * cleared when the view is destroyed. Chooser taps post handler messages 4 and 5, results return
 * through onActivityResult, and UpdateMapListAsync inserts the new path and rebuilds thumbnails.
 * Commit strips the "add" entry before uploading, then restores it on failure or resets the list
 * on success.
 */
package com.velviro.sssb.bywx;

import android.app.Activity;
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.velviro.base.delegatebase.delegates.LhkDelegate;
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
 * 保养记录/维修记录---添加(保养)
 */
public class BYAndWXAddDelegate extends LhkDelegate implements View.OnClickListener{
    private static final String TAG = "BYAndWXAddDelegate";
    @Bind(R.id.photo_gridview)
    GridView photoGridview;
    @Bind(R.id.describe_edit)
    EditText describeEdit;
    @Bind(R.id.commit_btn)
    Button commitBtn;

    /**
     * Created in initGrid over the shared ImageUtils.drr list; handler message 20 and the event
     * callback dereference it, so they rely on the view having been bound.
     */
    private PhotoAdapter mPhotoAdapter = null;
    private static final String ARG_CONTENT="ARG_CONTENT";
    private static final String ARG_MAINTENANCETYPE="ARG_MAINTENANCETYPE";
    /**
     * Filled from the arguments in onCreate; without arguments they stay null and -1, and the -1
     * is then sent as the string "-1" for the maintenance type.
     */
    private ContentBean mContentBean = null;
    private int mMaintenanceType = -1;
    private UserBean mUserBean;

    /**
     * The chooser items post here, and PhotoAdapter receives this handler in initGrid. Returning
     * false lets the Handler's own handleMessage run too, which is the empty default.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 20:// 刷新列表
                    mPhotoAdapter.notifyDataSetChanged();
                    break;
                case 4:// 拍照
                    // openCarema returns the uri and file path for the pending shot. With several
                    // entries the loop keeps the last; an empty map leaves the previous values,
                    // which request 6 in onActivityResult then reuses.
                    Map<Uri, String> uriMap = CtUtil.openCarema(getLhkActivity());
                    if (uriMap.size() > 0) {
                        for (Map.Entry<Uri, String> uri : uriMap.entrySet()) {
                            currentImageUri = uri.getKey();
                            currentPhotoPath = uri.getValue();
                        }
                    }
                    break;
                case 5:// 选择照片
                    CtUtil.openPhoto(getLhkActivity());
                    break;
            }
            return false;
        }
    });
    private AlertView mAlertView;
    /**
     * Written by handler message 4 or by gallery result 7, then read by
     * UpdateMapListAsync.onPreExecute as the path to insert.
     */
    private String currentPhotoPath;
    private android.net.Uri currentImageUri;
    private PermissionRequestUtil mPermissionRequestUtil;


    @Override
    protected int setTitleBar() {
        return super.setTitleBar();
    }

    @Override
    protected int setStatusBarView() {
        return super.setStatusBarView();
    }

    @Override
    public void findViews(View rootView) {
        super.findViews(rootView);
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_add_baoyangjilu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mContentBean = bundle.getParcelable(ARG_CONTENT);
            mMaintenanceType = bundle.getInt(ARG_MAINTENANCETYPE, -1);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so onEventMainThread only receives Integer
        // events while the view exists.
        CtUtil.registerEventBus(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        initData();
        initGrid();
        initAlertView();
    }

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // Drops queued camera, gallery and refresh messages so none runs after the views are
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        // These lists are static and outlive this screen; clearing them keeps the next instance's
        // initGrid from appending a second "add" entry after old paths.
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        CtUtil.unregisterEventBus(this);
        super.onDestroyView();
    }

    private void initData() {
        mTitleTextView.setText("添加保养记录");
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        mUserBean = CtUtil.getBindUserBean(getLhkActivity());

        // Each failure asks for the camera permission again, so the request repeats until it
        // succeeds; success only logs.
        mPermissionRequestUtil=new PermissionRequestUtil(getLhkActivity(), new PermissionRequestUtil.PermissionCallback() {
            @Override
            public void onSuccessful() {
                LogUtils.d(TAG,"相机权限正常-----------------");
            }

            @Override
            public void onFailure() {
                mPermissionRequestUtil.requestPermissionCAMERA();
            }
        });
        // Asked as soon as the view binds, before the user opens the chooser.
        mPermissionRequestUtil.requestPermissionCAMERA();
    }

    private void initAlertView(){
        // The camera label comes first and the gallery label second; the positions 0 and 1 handled
        // below depend on that order.
        mAlertView = CtUtil.showAlertView(getResources().getString(R.string.upload_hint_text), null,
                getResources().getString(R.string.ct_cancel), null,
                new String[] { getResources().getString(R.string.carema_two_text),
                        getResources().getString(R.string.photo_two_text) }, getLhkActivity(), false, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        switch (position) {
                            case 0:
                                LogUtils.d(TAG, "onItemClick: 点击了相机");
                                mHandler.sendEmptyMessage(4);
                                break;
                            case 1:
                                LogUtils.d(TAG, "onItemClick: 点击了相册");
                                mHandler.sendEmptyMessage(5);
                                break;
                        }
                    }
                }, true, null, false);
    }

    private void initGrid() {
        // The sentinel stays the last entry while photos are inserted in front of it.
        ImageUtils.drr.add("add");// 添加一张空图
        mPhotoAdapter = new PhotoAdapter(getLhkActivity(), ImageUtils.drr, mHandler);
        photoGridview.setAdapter(mPhotoAdapter);
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View x,
                                    int position, long id) {
                // The position indexes ImageUtils.drr directly because the adapter displays that
                // same list.
                if ("add".equals(ImageUtils.drr.get(position))) {
                    // A new chooser is built for every tap on the add tile instead of reusing the
                    // one made in onBindView.
                    mAlertView=null;
                    initAlertView();
                    mAlertView.show();
                } else {
                    // Any photo tile opens the pager at the tapped index with editing on. Only the
                    // position travels in the intent, not the list.
                    Intent intent = new Intent(getLhkActivity(), ImageViewPagerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Receives Integer values from the event bus registered in onCreateView; only 20 is handled,
     * with the same refresh as handler message 20.
     */
    public void onEventMainThread(Integer event) {
        switch (event) {
            case 20:
                mPhotoAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Reached both through this annotation's binder and as the View.OnClickListener; only the
     * commit button is handled.
     */
    @OnClick({R.id.commit_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                requestCommit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 6 reuses currentImageUri and currentPhotoPath as stored by handler message
            // 4, so only RESULT_OK is checked before updating the list.
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtils.d(TAG, "onActivityResult-------------CAREMA_REQUESTCODE");
                    LogUtils.d(TAG, "currentImageUri========" + currentImageUri);
                    LogUtils.d(TAG, "currentPhotoPath=======" + currentImageUri.getPath());
                    new UpdateMapListAsync().execute();
                }
                break;
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        LogUtils.d(TAG, "PHOTO_REQUESTCODE");
                        // The gallery returns a content uri, and its file path is looked up
                        // through the MediaStore DATA column.
                        currentImageUri = data.getData();
                        LogUtils.d(TAG, "currentImageUri========before===" + data.getData());
                        LogUtils.d(TAG, "currentPhotoPath=======before===" + currentImageUri.getPath());
                        Cursor cursor = null;
                        // Reset first, so a failed query or an empty cursor leaves no stale path
                        // and the blank check below skips the update.
                        currentPhotoPath = null;
                        try {
                            String[] columns = { MediaStore.Images.Media.DATA };
                            cursor = getLhkActivity().getContentResolver().query(currentImageUri, columns, null, null,
                                    null);
                            if (null != cursor) {
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndex(columns[0]);
                                    currentPhotoPath = cursor.getString(columnIndex);
                                    LogUtils.d(TAG, "currentPhotoPath=======写入文件前===" + currentPhotoPath);
                                    File sourceFile = new File(currentPhotoPath);
                                    // The picked file is copied through saveFileToSD, and the
                                    // returned path replaces the one read from the cursor.
                                    currentPhotoPath = CtUtil.saveFileToSD(getLhkActivity(), sourceFile,
                                            10);
                                    LogUtils.d(TAG, "currentPhotoPath=======写入文件===" + currentPhotoPath);
                                }
                            }
                        } catch (Exception e) {
                            // Errors are only logged; the blank check below then decides whether
                            // anything is added.
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        if (!StringUtils.isBlank(currentPhotoPath)) {
                            new UpdateMapListAsync().execute();
                        }
                    }
                }
                break;
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtils.d(TAG, "CROP_REQUESTCODE");

                }
                break;
            case 100:
                // Request 100 returns from the permission flow, and the camera permission is
                // requested again.
                mPermissionRequestUtil.requestPermissionCAMERA();
                break;
            default:
                break;
        }
    }

    /**
     *  提交请求
     */
    private void requestCommit() {
        // With net_mode 0 only the no-connection toast appears and nothing is sent.
        if(GlobalVariables.net_mode == 0){
            ToastUtils.showOnceLongToast(getLhkActivity(),R.string.ct_net_is_no_connect);
        }else{
            // The order must match requestPhotoUpload's indexes: facility code, user id,
            // maintenance type, facility id, trimmed description. The ints become strings by
            // concatenation, so type 2 is sent as "2".
            requestPhotoUpload(mContentBean.getCode(),mUserBean.getId(),mMaintenanceType+"",mContentBean.getId()+"",describeEdit.getText().toString().trim()+"");
        }
    }

    /**
     * 保养请求上传图片
     * @param params
     */
    private void requestPhotoUpload(String... params) {
        // Removing the sentinel lets the loop below see only photo paths. The failure branches
        // restore it with restoreAddTile, and success clears the list and adds it back.
        ImageUtils.drr.remove("add");
        MediaType textType = MediaType.parse("multipart/form-data");
        RequestBody facilityCodebody = RequestBody.create(textType, params[0]);
        RequestBody employeeIdbody = RequestBody.create(textType, params[1]);
        RequestBody maintenanceTypebody = RequestBody.create(textType, params[2]);
        RequestBody facilityIdbody = RequestBody.create(textType, params[3]);
        RequestBody reportbody = RequestBody.create(textType, params[4]);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("bid", RequestBody.create(textType, "5"));
        map.put("async", RequestBody.create(textType, "y"));
        map.put("facilityCode", facilityCodebody);
        map.put("employeeId", employeeIdbody);
        map.put("maintenanceType",maintenanceTypebody);
        map.put("facilityId", facilityIdbody);
        map.put("report", reportbody);
        for (String img : ImageUtils.drr) {
            try {
                byte[] imgByte = HttpClientUpload.noCompressImage(img);
                // The name is the text after the last slash, so /sdcard/a/b.jpg gives b.jpg. A
                // path with no slash gives -1 + 1 = 0 and keeps the whole string.
                String fileName = img.substring(img.lastIndexOf("/") + 1, img.length());
                RequestBody body = null;
                if(imgByte!=null){
                    body = RequestBody.create(MediaType.parse("multipart/form-data"), imgByte);
                }
                // The key closes the quoted part name and appends a filename attribute, so the
                // part header written from it names the file. Two photos with the same file name
                // share one key, and the later one replaces the earlier in the HashMap.
                map.put("filePhotos\"; filename=\"" + fileName, body);
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure aborts the whole upload before any request is made, after putting
                // the add tile back.
                ImageUtils.restoreAddTile();
                mPhotoAdapter.notifyDataSetChanged();
                ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_net_is_no_error);
                return;
            }
        }
        // Threading and lifetime come from RxUtil.applySchedulers, given the activity and its
        // DESTROY event.
        RetrofitTools.getApiService().addFacilityMaintenance(map)
                .compose(RxUtil.applySchedulers(getLhkActivity(), ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Success resets the shared state to a lone add tile so the grid is empty
                        // for the next record; the description text is left as it is.
                        ImageUtils.drr.clear();// 上传成后就清空集合
                        ImageUtils.bmp.clear();
                        ImageUtils.drr.add("add");
                        mPhotoAdapter.notifyDataSetChanged();
                        CtUtil.showYesNoDialog(getLhkActivity(), null, "提交成功!", null, "好的",
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        dialog.cancel();
                                    }
                                });
                    }
                    @Override
                    public void onCodeError(Object obj) {
                        // Both error callbacks keep the photo paths and restore the tile so the
                        // same photos can be submitted again; only the toast text differs.
                        ImageUtils.restoreAddTile();
                        mPhotoAdapter.notifyDataSetChanged();
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_net_is_no_error);
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        ImageUtils.restoreAddTile();
                        mPhotoAdapter.notifyDataSetChanged();
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_service_is_busy);
                    }
                });
    }

    /**
     * Keeps ImageUtils.drr as up to four photo paths followed by the "add" tile, inserting each
     * new path just before the last entry. Example: [a, b, c, add] becomes [a, b, c, new, add],
     * then "add" is removed, leaving four photos and no add tile. The list is changed on the main
     * thread in onPreExecute, and thumbnails are built off the main thread then stored in onPostExecute.
     */
    private class UpdateMapListAsync extends AsyncTask<String, Integer, String> {
        /**
         * A snapshot of the paths without the sentinel, so the background thread never reads the
         * shared list that the main thread may change.
         */
        private final List<String> drr = new ArrayList<>();
        /**
         * Filled off the main thread and handed to ImageUtils.bmp only in onPostExecute.
         */
        private final Map<String, Bitmap> bmpMap = new HashMap<>();
        @Override
        protected void onPreExecute() {
            // The first photo goes in front of a lone add tile, so [add] becomes [p, add].
            if (ImageUtils.drr.size() == 1 && "add".equals(ImageUtils.drr.get(0))) {
                ImageUtils.drr.add(0, currentPhotoPath);
            } else if (ImageUtils.drr.size() == 4) {
                ImageUtils.drr.add(ImageUtils.drr.size() - 1, currentPhotoPath);
                ImageUtils.drr.remove("add");
            } else {
                // Any other size inserts before the last entry, so [a, add] becomes [a, p, add].
                ImageUtils.drr.add(ImageUtils.drr.size() - 1, currentPhotoPath);
            }
            drr.clear();
            drr.addAll(ImageUtils.drr);
            drr.remove("add");
            // Refreshes before the thumbnails exist, so the new tile appears while decoding runs.
            mPhotoAdapter.notifyDataSetChanged();
        }
        @Override
        protected String doInBackground(String... params) {
            for (int i = 0; i < drr.size(); i++) {
                String imagePath = drr.get(i);
                // Every path is decoded again, not only the new one. A null bitmap leaves that
                // path without a thumbnail.
                Bitmap bm = ImageUtils.getImageUtilsInstance().revitionImageSize(imagePath);
                if (bm != null) {
                    bmpMap.put(imagePath, bm);
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            // Replaces the whole map, so thumbnails of paths no longer in the snapshot are
            // dropped.
            ImageUtils.bmp.clear();
            ImageUtils.bmp.putAll(bmpMap);
            mPhotoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * onCreate reads the bean and the type back under these same keys.
     */
    public static BYAndWXAddDelegate create(ContentBean cotentbean,int maintenanceType){
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CONTENT,cotentbean);
        bundle.putInt(ARG_MAINTENANCETYPE,maintenanceType);
        BYAndWXAddDelegate delegate = new BYAndWXAddDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }
}
