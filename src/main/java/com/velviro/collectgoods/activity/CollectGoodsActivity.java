/*
 * Collects up to four photos and a text description and submits them as a goods-receipt ticket,
 * ending with a dialog that shows the returned ticket number. The chosen photo paths live in the
 * static list ImageUtils.drr, which also holds an "add" placeholder for the grid's add tile, and
 * decoded bitmaps go into the static map ImageUtils.bmp keyed by path; PhotoAdapter reads both.
 * Taps on the add tile open SelectPhotoDialog, which posts messages to handler to start the camera
 * or the gallery; onActivityResult records the chosen path, and ProcessPhotosTask inserts it and
 * rebuilds the bitmaps off the main thread. Committing runs UploadTicketTask, whose result code
 * decides whether the lists are reset, restored, or the request is retried after login. Because
 * drr and bmp are static, init seeds the placeholder and onDestroy clears both.
 */
package com.velviro.collectgoods.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.adapter.PhotoAdapter;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ImageUtils;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.SelectPhotoDialog;
import com.ygj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收货界面
 */
public class CollectGoodsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = CollectGoodsActivity.class.getSimpleName();

    @Bind(R.id.describe_edit)
    EditText describe_edit;

    @Bind(R.id.commit_btn)
    Button commit_btn;

    private PhotoAdapter photoAdapter;
    private SelectPhotoDialog photoDialog;

    private String description;
    private Uri imageUri;
    /**
     * Set when the camera is opened (message 4) or from the gallery query, and read by
     * ProcessPhotosTask; it is saved in the instance state so a camera result can still find it
     * after the activity is recreated.
     */
    private String currentPhotoPath;//当前照片的路径
    private UserBean userBean;
    private CollectGoodsActivity activity;
    @Bind(R.id.photo_gridview)
    GridView photo_gridview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_collectgoods);
        activity = this;
        ButterKnife.bind(this);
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
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_collect_goods_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // Seeds the placeholder that marks the add tile; onDestroy and a successful submit empty
        // drr, so the next use starts from this single entry.
        ImageUtils.drr.add("add");
        photoAdapter = new PhotoAdapter(this, ImageUtils.drr, handler);
        photo_gridview.setAdapter(photoAdapter);

        // The dialog and the adapter both get handler, so their actions arrive as messages 4, 5 or
        // 20, handled below.
        photoDialog = new SelectPhotoDialog(this, R.style.CommonDialogStyle, handler);
        userBean = CtUtil.getBindUserBean(activity);
    }

    @Override
    protected void onDestroy() {
        if (photoDialog != null) {
            photoDialog.cancel();
            photoDialog = null;
        }
        // Drops pending messages so none reach photoAdapter or activity after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ImageUtils.drr.clear();
        ImageUtils.bmp.clear();
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", currentPhotoPath);
        Log.d(TAG, "onSaveInstanceState------------------");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores only when nothing was set in this instance, and rebuilds the URI from the saved
        // path so the camera branch of onActivityResult has imageUri after recreation.
        if (StringUtils.isBlank(currentPhotoPath)) {
            currentPhotoPath = savedInstanceState.getString("filePath");
            if (!StringUtils.isBlank(currentPhotoPath)) {
                imageUri = Uri.fromFile(new File(currentPhotoPath));
            }
        }
        Log.d(TAG, "onRestoreInstanceState-----------------");
    }

    @SuppressWarnings("rawtypes")
    @Override
    @OnItemClick(R.id.photo_gridview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.photo_gridview:
                // The placeholder position opens the photo source dialog; any real photo opens
                // ImageViewPagerActivity at that position in edit mode.
                if (("add").equals(ImageUtils.drr.get(position))) {
                    photoDialog.showDialogNow(true);
                } else {
                    Intent intent = new Intent(activity, ImageViewPagerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void onEventMainThread(Integer msg) {
        switch (msg) {
            case 20:
                photoAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 处理工具调用返回来的事件
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    // The camera helper returns the target URI and file path; if the map holds
                    // several entries, the last one iterated wins.
                    Map<Uri, String> map = CtUtil.openCarema(activity);
                    if (map.size() > 0) {
                        for (Map.Entry<Uri, String> entry : map.entrySet()) {
                            imageUri = entry.getKey();
                            currentPhotoPath = entry.getValue();
                        }
                    }
                    break;
                case 5:
                    CtUtil.openPhoto(activity);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 8 only logs; 6 is the camera result, whose path was stored when the camera was
            // opened; 7 is a gallery pick, whose path is looked up here.
            case 8:
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG, "CROP_REQUESTCODE");
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    LogUtils.d(TAG, "CAREMA_REQUESTCODE");
                    LogUtils.d(TAG, "currentImageUri========" + imageUri);
                    LogUtils.d(TAG, "currentPhotoPath=======" + imageUri.getPath());
                    new ProcessPhotosTask().execute();
                }
                break;
            case 7:
                if (resultCode == RESULT_OK && data != null) {
                    LogUtils.d(TAG, "PHOTO_REQUESTCODE");
                    imageUri = data.getData();
                    currentPhotoPath = null;
                    Cursor c = null;
                    try {
                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column; if the cursor is null or empty, currentPhotoPath stays
                        // null.
                        String[] proj = {Images.Media.DATA};
                        c = getContentResolver().query(imageUri, proj, null, null, null);

                        if (c != null) {
                            if (c.moveToFirst()) {
                                int colum_index = c.getColumnIndex(proj[0]);
                                currentPhotoPath = c.getString(colum_index);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                    LogUtils.d(TAG, "currentImageUri========before===" + data.getData());
                    LogUtils.d(TAG, "currentPhotoPath=======before===" + imageUri.getPath());
                    LogUtils.d(TAG, "currentImageUri========now===" + imageUri);
                    LogUtils.d(TAG, "currentPhotoPath=======now===" + currentPhotoPath);
                    if (!StringUtils.isBlank(currentPhotoPath)) {
                        new ProcessPhotosTask().execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    private class ProcessPhotosTask extends AsyncTask<String, Void, String> {
        private final List<String> tmp_drr = new ArrayList<>();
        private final Map<String, Bitmap> tmp_bmp = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // Places the new path just before the trailing placeholder. Example: [add] becomes
            // [p1, add]; [p1, add] becomes [p1, p2, add]; [p1, p2, p3, add] becomes [p1, p2, p3,
            // p4] with the placeholder removed, which caps the grid at four photos and hides the
            // add tile.
            if (ImageUtils.drr.size() == 1 && ("add").equals(ImageUtils.drr.get(0))) {
                ImageUtils.drr.add(0, currentPhotoPath);
            } else if (ImageUtils.drr.size() == 4) {
                ImageUtils.drr.add(ImageUtils.drr.size() - 1, currentPhotoPath);
                ImageUtils.drr.remove("add");
            } else {
                ImageUtils.drr.add(ImageUtils.drr.size() - 1, currentPhotoPath);
            }
            tmp_drr.addAll(ImageUtils.drr);
            tmp_drr.remove("add");
        }

        @Override
        protected String doInBackground(String... urls) {
            return processPhotos(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            refreshGrid(result);
        }

        protected String processPhotos(String... urls) {
            // Bitmaps are rebuilt from a copy without the placeholder; bmp is cleared before the
            // new set is stored so it holds only current paths, and a path whose decode returns
            // null gets no entry.
            for (int i = 0; i < tmp_drr.size(); i++) {
                String key = tmp_drr.get(i);
                Bitmap bitmap = ImageUtils.getImageUtilsInstance().revitionImageSize(
                        key);
                if (bitmap != null) {
                    tmp_bmp.put(key, bitmap);
                }
            }
            // onPostExecute runs on the main thread, where refreshGrid redraws the grid; the
            // returned value is not read.
            return null;
        }

        protected void refreshGrid(String result) {
            ImageUtils.bmp.clear();
            ImageUtils.bmp.putAll(tmp_bmp);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.commit_btn)
    @Override
    public void onClick(View v) {
        // Repeated quick taps are ignored so one tap submits once.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.commit_btn:
                description = describe_edit.getText().toString().trim();
                // A blank description blocks the upload and shows a hint instead.
                if (StringUtils.isBlank(description)) {
                    ToastUtils.showShortToast(activity, "您可以对此收货内容进行描述");
                } else {
                    uploadTicket();
                }
                break;
            default:
                break;
        }
    }

    private void uploadTicket() {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
            return;
        }
        if (userBean != null) {
            loadProgressDialog("正在提交");
            // Arguments in order are the async flag, the description, the employee id and the
            // phone; UploadTicketTask maps them to request parameters by index.
            new UploadTicketTask().execute("y", description, userBean.getId(),
                    userBean.getPhone());
        }
    }

    private class UploadTicketTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The placeholder is taken out before submitting; the failure branch puts it back.
            ImageUtils.drr.remove("add");
        }

        @Override
        protected String doInBackground(String... urls) {
            return uploadTicket(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            handleUploadResult(result);
        }

        protected String uploadTicket(String... urls) {
            String resultStr = "";
            try {
                Map<String, String> params = new HashMap<>();

                LogUtils.d(TAG, "参数为:" + urls[0] + ":" + urls[1] + ":" + urls[2] + ":"
                        + urls[3]);
                params.put("async", urls[0]);
                params.put("context", urls[1]);
                params.put("employeeId", urls[2]);
                params.put("subUserPhone", urls[3]);
                params.put("bid", "5");
                // After a two-second wait the task returns a fixed response with code 1 and a
                // ticket code, so handleUploadResult takes the success branch.
                Thread.sleep(2000);
                resultStr = "{\"result\":{\"ticketCode\":\"G0000001\"},\"code\":1}";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "异常======图片上传失败");
            }
            return resultStr;
        }

        protected void handleUploadResult(String result) {
            // code starts as the raw result, so a result that does not parse is compared as its
            // own text and, unless that text is a known code, ends in the busy toast.
            String code = result;
            JSONObject jsonObject = null;
            try {
                LogUtils.d(TAG, "RESPONSE---------" + result);
                jsonObject = new JSONObject(result);
                code = jsonObject.getString("code");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "异常2======解析");
            }
            if ("1".equals(code)) {
                String ticketCode = null;
                try {
                    JSONObject result1 = jsonObject.getJSONObject("result");
                    if (result1 != null) {
                        ticketCode = result1.getString("ticketCode");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "异常3======解析");
                }
                // Success resets drr to just the placeholder and empties bmp, so the grid shows
                // only the add tile while the confirmation dialog is up.
                dismissProgressDialog();
                ImageUtils.drr.clear();
                ImageUtils.bmp.clear();
                ImageUtils.drr.add("add");
                photoAdapter.notifyDataSetChanged();

                CtUtil.showYesNoDialog(activity, null, "提交成功!\n你的单号为:" + ticketCode, null,
                        "好的", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCollector.newInStance().finishActivity();
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });
            } else if ("0".equals(code)) {
                dismissProgressDialog();
                // Restores the placeholder removed before the upload so the user can add photos
                // and retry.
                ImageUtils.restoreAddTile();
                ToastUtils.showShortToast(activity, "提交失败");
                photoAdapter.notifyDataSetChanged();
            } else if ("-1".equals(code)) {
                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new
                        RequestManage.DoNextRequestListener() {
                    @Override
                    public void beginRequest() {
                        // Qualified with the outer class because an unqualified call would resolve
                        // to the task's own uploadTicket(String...); the retry rechecks the
                        // network and starts a new task after login.
                        CollectGoodsActivity.this.uploadTicket();
                    }
                });
            } else {
                dismissProgressDialog();
                ToastUtils.showOnceToast(activity, R.string.ct_service_is_busy);
            }
        }
    }
}
