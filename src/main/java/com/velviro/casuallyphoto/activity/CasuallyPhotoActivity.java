/*
 * Screen for filing a photo report: the user writes a description, attaches up to four photos from
 * camera or gallery, picks a maintenance type and class, then either submits directly or first
 * picks dispatch details in DistributionActivity. Loading starts in init, which requests the type
 * list. A loaded type list builds the type picker and, when the default type is found, requests
 * that type's class list, whose result builds the class picker and sets selectedClass. Photo paths
 * live in the static ImageUtils.drr list, with an "add" entry standing for the add tile, and
 * thumbnails live in ImageUtils.bmp; PhotoListTask fills both, uploadPhotos reads drr, and
 * onDestroy clears them. Submitting needs validateInput to pass, and designateMode decides how
 * uploadPhotos reads its arguments.
 */
package com.velviro.casuallyphoto.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.OtherParamsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.casuallyphoto.bean.MaintenanceClassBean;
import com.velviro.casuallyphoto.bean.MaintenanceTypeBean;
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
import com.velviro.common.view.SelectPhotoDialog;
import com.velviro.patrol.bean.PatrolBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.task.activity.DistributionActivity;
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
 * Also acts as click listener for the two buttons and item listener for the photo grid, wired in
 * setListener; the two maintenance rows reach onClick through the ButterKnife annotation instead.
 */
public class CasuallyPhotoActivity extends BaseActivity implements View.OnClickListener,
  AdapterView.OnItemClickListener {
  private static final String logTag = CasuallyPhotoActivity.class.getSimpleName();
  /**
   * Lets anonymous callbacks and inner classes refer to the activity directly; it is set in
   * onCreate before anything else uses it.
   */
  private CasuallyPhotoActivity thisActivity;
  private PermissionRequestUtil permissionUtil;             //权限工具
  /**
   * Built only after the type list loads, so it stays null until then and onClick checks for null
   * before showing it.
   */
  private OptionsPickerView typePicker;
  /**
   * Like typePicker, this stays null until a class list for some type has loaded.
   */
  private OptionsPickerView classPicker;

  private GridView photoGridView;
  private PhotoAdapter photoAdapter;
  private EditText describeEdit;
  private Button commitBtn;
  @Bind(R.id.id_ll_maintenance)
  RelativeLayout idLlMaintenance;
  @Bind(R.id.id_ll_maintenanceType)
  RelativeLayout idLlMaintenanceType;
  @Bind(R.id.id_tvMaintenance)
  TextView idTvMaintenance;
  @Bind(R.id.id_tvMaintenanceType)
  TextView idTvMaintenanceType;
  private Button designateBtn;

  private SelectPhotoDialog photoDialog;
  /**
   * Current photo. It is set by handler case 4 from the camera helper's result, by the gallery
   * branch of onActivityResult, or after recreation by onRestoreInstanceState; PhotoListTask adds
   * photoPath to the list.
   */
  private Uri photoUri;
  private String photoPath;
  /**
   * Trimmed description captured by validateInput; submit and submitDistribute send this stored
   * value, not the live text.
   */
  private String describeText;

  private UserBean userBean;
  /**
   * Chooses the argument layout uploadPhotos expects. When true, index 5 is dispatch info and
   * index 6 is the class id; when false, the class id is at index 5. It is set in onClick and is
   * still read when the dispatch screen returns.
   */
  private boolean designateMode;
  /**
   * Class sent with the upload. It stays null until initPvOptions finds the default name or the
   * user picks one, and validateInput refuses to submit while it is null.
   */
  private MaintenanceClassBean selectedClass;
  /**
   * Launch mode read from the intent extra, -1 when absent. Value 0 prefills the description from
   * patrol data and changes the default class name.
   */
  private int fromTag;
  @SuppressLint("HandlerLeak")
  private Handler photoHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 4:

          // The camera helper returns a map of uri to file path. The loop keeps the last entry, so
          // with a single entry both fields describe the same new photo; an empty map leaves the
          // previous values in place.
          Map<Uri, String> map = CtUtil.openCarema(thisActivity);
          if (map.size() > 0) {
            for (Map.Entry<Uri, String> entry : map.entrySet()) {
              photoUri = entry.getKey();
              photoPath = entry.getValue();
            }
          }
          break;
        case 5:
          CtUtil.openPhoto(thisActivity);
          break;
        case 20:
          photoAdapter.notifyDataSetChanged();
          break;
        default:
          break;
      }
    }

    ;
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ct_activity_casuallyphoto);
    // ButterKnife must bind after setContentView so the annotated views exist; findViewById below
    // needs the same order.
    ButterKnife.bind(this);
    thisActivity = this;
    // Registers for events delivered to onEventMainThread; onDestroy unregisters it.
    CtUtil.registerEventBus(thisActivity);
    initTitleNavBar();
    findViewById();
    setListener();
    init();
  }

  /**
   * 恢复拍照文件路径
   *
   * @param savedInstanceState
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Fills photoPath only when it is blank, so a value already in memory wins over the saved one.
    // The uri is rebuilt from the file because onSaveInstanceState saves only the path.
    if (StringUtils.isBlank(photoPath)) {
      photoPath = savedInstanceState.getString("filePath");
      if (!StringUtils.isBlank(photoPath)) {
        photoUri = Uri.fromFile(new File(photoPath));
      }
    }
    Log.d(logTag, "onRestoreInstanceState-----------------");
  }


  @Override
  protected void findViewById() {

    photoGridView = (GridView) findViewById(R.id.photo_gridview);
    describeEdit = (EditText) findViewById(R.id.describe_edit);
    commitBtn = (Button) findViewById(R.id.commit_btn);
    designateBtn = (Button) findViewById(R.id.designate_btn);
  }

  @Override
  protected void setListener() {
    commitBtn.setOnClickListener(this);
    photoGridView.setOnItemClickListener(this);
    designateBtn.setOnClickListener(this);
  }

  @Override
  protected void init() {
    mTitleTextView.setText(R.string.ct_casually_photo_text);
    showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
    // When the permission check fails, the callback asks again, so a denial leads straight to
    // another request.
    permissionUtil = new PermissionRequestUtil(this, new PermissionRequestUtil.PermissionCallback() {
      @Override
      public void onSuccessful() {
        LogUtils.d(logTag, "随手拍相机权限正常-----------------");
      }

      @Override
      public void onFailure() {
        permissionUtil.requestPermissionCAMERA();
      }
    });
    permissionUtil.requestPermissionCAMERA();
    // drr is static and shared, so this entry relies on onDestroy having cleared the list; it
    // becomes the add-photo tile.
    ImageUtils.drr.add("add");
    photoAdapter = new PhotoAdapter(CasuallyPhotoActivity.this, ImageUtils.drr, photoHandler);
    photoGridView.setAdapter(photoAdapter);
    photoDialog = new SelectPhotoDialog(CasuallyPhotoActivity.this, R.style.CommonDialogStyle, photoHandler);
    userBean = CtUtil.getBindUserBean(thisActivity);
    // If the user holds the checked authority, the dispatch button is styled active and clickable;
    // otherwise it is greyed out and made unclickable.
    if (CtUtil.checkAuthority(thisActivity, "GJ10401")) {
      designateBtn.setBackgroundResource(R.drawable.ct_blue_btn_bg_selector);
      designateBtn.setClickable(true);
    }
    else {
      designateBtn.setClickable(false);
      designateBtn.setBackgroundResource(R.color.ct_gray);
    }
    Intent intent = getIntent();
    if (intent != null) {
      // Defaults to -1 when the extra is missing, which falls to the default branch and leaves the
      // description empty.
      fromTag = intent.getIntExtra("fromTag", -1);
      switch (fromTag){
        case 0:
          String address = intent.getStringExtra("patrolAddress");
          String time = intent.getStringExtra("patrolTime");
          ArrayList<PatrolBean> falsePatrolBeanList = intent.getParcelableArrayListExtra("falsePatrolBeanList");
          // Example: with address A, time T and failing items X and Y, the text is the address
          // label plus A, then the time label plus T, then "X " and "Y " each followed by the
          // unqualified label, one per line.
          StringBuffer sb = new StringBuffer(getResources().getString(R.string.ct_patrol_address_hint_text));
          sb.append(address);
          sb.append("\n");
          sb.append(getResources().getString(R.string.ct_patrol_time_hint_text));
          sb.append(time);
          sb.append("\n");
          for (PatrolBean bean : falsePatrolBeanList){
            sb.append(bean.getName());
            sb.append(" ");
            sb.append(getResources().getString(R.string.ct_patrol_unqualified_text));
            sb.append("\n");
          }
          describeEdit.setText(sb.toString());
          // Puts the cursor at the end so the user types after the generated text.
          describeEdit.setSelection(sb.toString().length());
          break;
        default:
          break;
      }
    }
    // Starts the loading chain: the type list, then the class list for the default type, then the
    // class picker.
    requestMaintenanceTypeList();
  }

  /**
   * 设置维修类型选择器列表
   *
   */
  public void initPvTypeOptions(final List<MaintenanceTypeBean> typeOptionsList) {
    //选项选择器
    int position = 0;
    // Looks for the fixed default type name. On a match it records the index for the picker, shows
    // the name and loads that type's classes; with no match, position stays 0 and no class list is
    // requested until the user picks a type.
    for(int index = 0, length = typeOptionsList.size(); index < length; index++){
      MaintenanceTypeBean typeBean = typeOptionsList.get(index);
      if ("随手拍".equals(typeBean.getName().trim())) {
        position = index;
        idTvMaintenanceType.setText(typeBean.getName());
        requestMaintenanceClassList("" + typeBean.getId());
        break;
      }
    }
    typePicker = new OptionsPickerView.Builder(thisActivity, new OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        MaintenanceTypeBean typeBean = typeOptionsList.get(options1);
        idTvMaintenanceType.setText(typeBean.getName());
        requestMaintenanceClassList("" + typeBean.getId());
      }
    })
      .setContentTextSize(20)
      .setDividerColor(ContextCompat.getColor(thisActivity, R.color.gray))
      .setSelectOptions(position)
      .setBgColor(Color.WHITE)
      .setTitleBgColor(ContextCompat.getColor(thisActivity, R.color.blue_title_bar_color))
      .setTitleColor(ContextCompat.getColor(thisActivity, R.color.blue_title_bar_color))
      .setCancelColor(Color.WHITE)
      .setSubmitColor(Color.WHITE)
      .setTextColorCenter(ContextCompat.getColor(thisActivity, R.color.blue_title_bar_color))
      .setBackgroundId(0x66000000)
      .build();
    typePicker.setPicker(typeOptionsList);
  }


  /**
   * 设置选项的数据
   *
   * @param classOptionsList
   */
  public void initPvOptions(final List<MaintenanceClassBean> classOptionsList) {
    String compareName = "随手拍";
    // When fromTag is 0, the default class name differs from the standard flow.
    switch (fromTag){
      case 0:
        compareName = "巡查";
        break;
      default:
        break;
    }
    int position = 0;
    // Same search as for types. If no name matches, selectedClass stays cleared so the user must
    // pick one, and the picker opens at position 0.
    selectedClass = null;
    idTvMaintenance.setText("");
    for(int index = 0, length = classOptionsList.size(); index < length; index++){
      MaintenanceClassBean classBean = classOptionsList.get(index);
      if (compareName.equals(classBean.getName().trim())) {
        position = index;
        selectedClass = classBean;
        idTvMaintenance.setText(selectedClass.getName());
        break;
      }
    }

    //选项选择器
    classPicker = new OptionsPickerView.Builder(thisActivity, new OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        selectedClass = classOptionsList.get(options1);
        idTvMaintenance.setText(selectedClass.getName());
      }
    })
      .setContentTextSize(20)
      .setDividerColor(ContextCompat.getColor(thisActivity, R.color.gray))
      .setSelectOptions(position)
      .setBgColor(Color.WHITE)
      .setTitleBgColor(ContextCompat.getColor(thisActivity, R.color.blue_title_bar_color))
      .setTitleColor(ContextCompat.getColor(thisActivity, R.color.blue_title_bar_color))
      .setCancelColor(Color.WHITE)
      .setSubmitColor(Color.WHITE)
      .setTextColorCenter(ContextCompat.getColor(thisActivity, R.color.blue_title_bar_color))
      .setBackgroundId(0x66000000)
      .build();
    classPicker.setPicker(classOptionsList);
  }


  @OnClick({R.id.id_ll_maintenance, R.id.id_ll_maintenanceType})
  @Override
  public void onClick(View v) {
    // Drops rapid repeated taps before any branch runs, so a double tap cannot submit twice.
    if (CtUtil.isFastDoubleClick())
      return;

    switch (v.getId()) {
      case R.id.commit_btn:
        // designateMode must be set before submitting because uploadPhotos reads it to decide
        // which argument positions hold what.
        designateMode = false;
        if (!validateInput()){
          submit();
        }
        break;
      case R.id.designate_btn:
        // 指定派工
        designateMode = true;
        if (!validateInput()) {
          // The dispatch screen returns under request code 40, where onActivityResult reads
          // distributeInfos and calls submitDistribute.
          Intent intent = new Intent(thisActivity, DistributionActivity.class);
          intent.putExtra("fromCasuallyPhoto", true);
          thisActivity.startActivityForResult(intent, 40);
        }
        break;
      case R.id.id_ll_maintenanceType:
        if (typePicker != null)
          typePicker.show();
        break;
      case R.id.id_ll_maintenance:
        if (classPicker != null)
          classPicker.show();
        break;
      default:
        break;
    }
  }

  /**
   * 输入检测，输入不完整时返回true
   */
  private boolean validateInput(){
    // The description is checked before the class, so only one toast appears, for the first
    // missing item; callers go ahead only on false.
    boolean verify = false;
    // Storing the trimmed text in describeText is a side effect that the submit paths depend on.
    describeText = describeEdit.getText().toString().trim();
    if (StringUtils.isBlank(describeText)) {
      ToastUtils.showOnceToast(thisActivity, R.string.ct_casuallyPhotoContentHint_text);
      verify = true;
    }
    else if (selectedClass == null){
      ToastUtils.showOnceToast(thisActivity, R.string.ct_maintenanceSelectHint_text);
      verify = true;
    }

    return verify;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The sentinel tile opens the photo source dialog. Any other tile opens the pager in edit
    // mode, passing only its index into drr.
    if ("add".equals(ImageUtils.drr.get(position))) {
      photoDialog.showDialogNow(true);
    }
    else {
      Intent intent = new Intent(thisActivity, ImageViewPagerActivity.class);
      intent.putExtra("position", position);
      intent.putExtra("isEdit", true);
      startActivity(intent);
    }
  }

  /**
   * Integer events arrive here on the main thread; code 20 refreshes the grid the same way the
   * handler does.
   */
  public void onEventMainThread(Integer msg) {
    switch (msg) {
      case 20:
        photoAdapter.notifyDataSetChanged();
        break;
      default:
        break;
    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      // Uses photoUri and photoPath set before the camera opened. photoUri.getPath is called for
      // logging, so photoUri must be non-null here.
      case 6:
        if (resultCode == RESULT_OK) {
          LogUtils.d(logTag, "onActivityResult-------------CAREMA_REQUESTCODE");
          LogUtils.d(logTag, "currentImageUri========" + this.photoUri);
          LogUtils.d(logTag, "currentPhotoPath=======" + this.photoUri.getPath());
          new PhotoListTask().execute();
        }
        break;

      case 7:
        if (resultCode == RESULT_OK && data != null) {
          LogUtils.d(logTag, "PHOTO_REQUESTCODE");
          // The returned uri is resolved through MediaStore's DATA column to a file path.
          // CtUtil.saveFileToSD then copies that file, and the path it returns replaces photoPath.
          photoUri = data.getData();
          photoPath = null;

          LogUtils.d(logTag, "currentImageUri========before===" + data.getData());
          LogUtils.d(logTag, "currentPhotoPath=======before===" + this.photoUri.getPath());

          Cursor cursor = null;
          try {
            final String[] proj = {MediaStore.Images.Media.DATA};
            // The cursor is closed in finally whether or not the query or copy throws. Any
            // exception is only printed, and photoPath stays empty.
            cursor = getContentResolver().query(photoUri, proj, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
              photoPath = cursor
                .getString(cursor.getColumnIndex(proj[0]));
              LogUtils.d(logTag, "currentPhotoPath=======写入文件前===" + this.photoPath);
              File originPhotoFile = new File(photoPath);
              this.photoPath = CtUtil.saveFileToSD(thisActivity, originPhotoFile, 10);
              LogUtils.d(logTag, "currentPhotoPath=======写入文件===" + this.photoPath);
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          } finally {
            if (null != cursor) {
              cursor.close();
            }
          }
          // Adds to the list only when a path was obtained.
          if (!StringUtils.isBlank(photoPath)) {
            new PhotoListTask().execute();
          }
        }
        break;

      case 8:
        if (resultCode == RESULT_OK) {
          LogUtils.d(logTag, "CROP_REQUESTCODE");
        }
        break;
      case 100:
        permissionUtil.requestPermissionCAMERA();
        break;
      // Result of the dispatch screen started from onClick; the returned string is passed through
      // unchanged as the dispatch field.
      case 40:
        if (resultCode == RESULT_OK) {
          String distributeInfos = data.getStringExtra("distributeInfos");
          submitDistribute(distributeInfos);
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // Cancelled and nulled so the dialog does not outlive the activity.
    if (photoDialog != null) {
      photoDialog.cancel();
      photoDialog = null;
    }
    if (photoHandler != null) {
      // Passing null removes every pending message and callback, so no queued camera or refresh
      // message runs after destroy.
      photoHandler.removeCallbacksAndMessages(null);
    }
    // drr and bmp are static; clearing them here lets the next instance start with only the
    // sentinel that init adds.
    ImageUtils.drr.clear();
    ImageUtils.bmp.clear();
    CtUtil.unregisterEventBus(thisActivity);
    super.onDestroy();
    LogUtils.d(logTag, "onDestroy-------------------");
  }


  @Override
  protected void onStart() {
    super.onStart();
    LogUtils.d(logTag, "onStart-------------------");
  }


  @Override
  protected void onResume() {
    super.onResume();
    LogUtils.d(logTag, "onResume-------------------");
  }


  @Override
  protected void onPause() {
    super.onPause();
    LogUtils.d(logTag, "onPause-------------------");
  }


  @Override
  protected void onStop() {
    super.onStop();
    LogUtils.d(logTag, "onStop-------------------");
  }

  //保存拍照文件路径
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the path is saved; onRestoreInstanceState rebuilds the uri from it.
    outState.putString("filePath", photoPath);
    Log.d(logTag, "onSaveInstanceState------------------");
  }

  /**
   * 提交信息
   */
  private void submit() {
    // net_mode 0 is treated as offline: a toast is shown and nothing is sent.
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(CasuallyPhotoActivity.this, R.string.ct_net_is_no_connect);
    }
    else {
      CompoundsBean compoundsBean = CtUtil.getBindCompoundsBean(thisActivity, userBean);
      loadProgressDialog("正在提交");
      // Argument order must match uploadPhotos with designateMode false: async flag, description,
      // user id, phone, compounds id, class id.
      if (userBean != null && compoundsBean != null) {
        uploadPhotos("y", describeText,
          userBean.getId(), userBean.getPhone(), compoundsBean.getId(), "" + selectedClass.getId());
      }
      else {
        dismissProgressDialog();
      }
    }
  }


  /**
   * 指定派工单
   */
  private void submitDistribute(String distributeInfos){
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(CasuallyPhotoActivity.this, R.string.ct_net_is_no_connect);
    }
    else {
      CompoundsBean compoundsBean = CtUtil.getBindCompoundsBean(thisActivity, userBean);
      loadProgressDialog("正在提交");
      if (userBean != null && compoundsBean != null) {
        // Seven arguments, matching designateMode true: dispatch info sits at index 5 and the
        // class id at index 6.
        uploadPhotos("y", describeText,
          userBean.getId(), userBean.getPhone(), compoundsBean.getId(), distributeInfos, "" + selectedClass.getId());
      }
      else {
        dismissProgressDialog();
      }
    }
  }

  /**
   * 提交要上传的图片
   *
   * @param status
   */
  private void uploadPhotos(final String... status) {
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(thisActivity, R.string.ct_net_is_no_connect);
      dismissProgressDialog();
    }
    else {
      // Removes the sentinel so only real photo paths are uploaded; every result callback adds it
      // back.
      ImageUtils.drr.remove("add");
      MediaType type = MediaType.parse("multipart/form-data");
      RequestBody bid = RequestBody.create(type, "5");
      RequestBody async = RequestBody.create(type, status[0]);
      RequestBody context = RequestBody.create(type, status[1]);
      RequestBody employeeId = RequestBody.create(type, status[2]);//员工id
      RequestBody subUserPhone = RequestBody.create(type, status[3]);//员工手机号
      RequestBody compoundsId = RequestBody.create(type, status[4]);//员工小区id
      // Each entry becomes one multipart part, named by its key.
      Map<String, RequestBody> map = new HashMap<>();
      map.put("bid", bid);
      map.put("async", async);
      map.put("context", context);
      map.put("employeeId", employeeId);
      map.put("subUserPhone", subUserPhone);
      map.put("compoundsId", compoundsId);

      if (designateMode){
        RequestBody distributeInfos = RequestBody.create(type, status[5]);//派工信息
        RequestBody maintenanceClassId = RequestBody.create(type, status[6]);//维修类型
        map.put("distributeInfos", distributeInfos);
        map.put("maintenanceClassId", maintenanceClassId);
      }
      else {
        RequestBody maintenanceClassId = RequestBody.create(type, status[5]);//维修类型
        map.put("maintenanceClassId", maintenanceClassId);
      }

      for (String filePath : ImageUtils.drr) {
        try {
          byte[] photoData = HttpClientUpload.noCompressImage(filePath);
          // Takes the text after the last slash, so /a/b/c.jpg gives c.jpg. A path with no slash
          // gives the whole path, because lastIndexOf returns -1 and the start becomes 0.
          String displayName = filePath.substring(filePath.lastIndexOf("/") + 1,
            filePath.length());
          RequestBody requestFile = null;
          if (photoData != null)
            requestFile =
              RequestBody.create(MediaType.parse("multipart/form-data"), photoData);
          // The key closes the name and appends a filename, which produces a part named filePhotos
          // carrying that file name. Photos with equal file names share one key, so the later one
          // replaces the earlier in the map.
          map.put("filePhotos\"; filename=\"" + displayName, requestFile);
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      RetrofitTools.getApiService()
        .photoUpload(map)
        .compose(RxUtil.applySchedulers(thisActivity, ActivityEvent.DESTROY))
        .subscribe(new BaseObserver() {
          @Override
          public void onSuccess(Object o) {
            onUploadSuccess((OtherParamsBean)o);
          }

          public void onUploadSuccess(OtherParamsBean otherParamsBean) {
            dismissProgressDialog();
            // Resets the shared lists to only the sentinel, so the grid shows an empty form behind
            // the confirmation dialog.
            ImageUtils.drr.clear();
            ImageUtils.bmp.clear();
            ImageUtils.drr.add("add");
            photoAdapter.notifyDataSetChanged();
            CtUtil.showYesNoDialog(thisActivity, null, "提交成功!\n你的单号为:" + otherParamsBean.getTicketCode(), null, "好的", null, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog finishes an activity through ActivityCollector and then
                // dismisses the dialog.
                ActivityCollector.newInStance().finishActivity();
                dialog.dismiss();
                dialog.cancel();
              }
            });
          }

          @Override
          public void onCodeError(Object o) {
            onUploadCodeError((OtherParamsBean)o);
          }

          public void onUploadCodeError(OtherParamsBean otherParamsBean) {
            dismissProgressDialog();
            // Restores the add tile removed before upload. The chosen photos stay in drr, so the
            // user can retry.
            ImageUtils.restoreAddTile();
            photoAdapter.notifyDataSetChanged();
            ToastUtils.showOnceLongToast(thisActivity, R.string.ct_net_is_no_error);
          }

          @Override
          public void onFailure(Throwable throwable) {
            dismissProgressDialog();
            ToastUtils.showOnceLongToast(thisActivity, R.string.ct_service_is_busy);
            ImageUtils.restoreAddTile();
            photoAdapter.notifyDataSetChanged();
          }

        });
    }
  }
  /**
   * 获取维修类型列筛选表数据
   */
  public void requestMaintenanceTypeList() {
    // The progress dialog opens before the network check and is dismissed on every path, including
    // offline.
    loadProgressDialog(getString(R.string.loading));
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(thisActivity, R.string.ct_net_is_no_connect);
      dismissProgressDialog();
    }
    else {
      RetrofitTools.getApiService()
        .queryMaintenanceType("5")
        .compose(RxUtil.applySchedulers(thisActivity, ActivityEvent.DESTROY))
        .subscribe(new BaseObserver() {
          @Override
          public void onSuccess(Object o) {
            onTypesLoaded((List<MaintenanceTypeBean>)o);
          }

          public void onTypesLoaded(List<MaintenanceTypeBean> typeBeanList) {
            dismissProgressDialog();
            // Builds the type picker, which may itself start the class request for the default
            // type.
            initPvTypeOptions(typeBeanList);
          }

          @Override
          public void onCodeError(Object o) {
            onTypesError((List<MaintenanceTypeBean>)o);
          }

          public void onTypesError(List<MaintenanceTypeBean> typeBeanList) {
            dismissProgressDialog();
            ToastUtils.showOnceLongToast(thisActivity, R.string.ct_net_is_no_error);
          }

          @Override
          public void onFailure(Throwable throwable) {
            dismissProgressDialog();
            ToastUtils.showOnceLongToast(thisActivity, R.string.ct_service_is_busy);
          }
        });
    }
  }
  /**
   * 获取维修分类列表数据
   */
  public void requestMaintenanceClassList(String maintenanceType) {
    loadProgressDialog(getString(R.string.loading));
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(thisActivity, R.string.ct_net_is_no_connect);
      dismissProgressDialog();
    }
    else {
      RetrofitTools.getApiService()
        .queryMaintenanceClass("5", maintenanceType)
        .compose(RxUtil.applySchedulers(thisActivity, ActivityEvent.DESTROY))
        .subscribe(new BaseObserver() {

          @Override
          public void onSuccess(Object o) {
            onClassesLoaded((List<MaintenanceClassBean>)o);
          }

          public void onClassesLoaded(List<MaintenanceClassBean> classBeanList) {
            dismissProgressDialog();
            initPvOptions(classBeanList);
          }

          @Override
          public void onCodeError(Object o) {
            onClassesError((List<MaintenanceClassBean>)o);
          }

          public void onClassesError(List<MaintenanceClassBean> classBeanList) {
            dismissProgressDialog();
            ToastUtils.showOnceLongToast(thisActivity, R.string.ct_net_is_no_error);
          }

          @Override
          public void onFailure(Throwable throwable) {
            dismissProgressDialog();
            ToastUtils.showOnceLongToast(thisActivity, R.string.ct_service_is_busy);
          }
        });
    }
  }

  /**
   * 将新照片加入列表并生成缩略图
   */
  private class PhotoListTask extends AsyncTask<String, Integer, String> {
    private final List<String> photolist = new ArrayList<String>();
    private final Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();

    @Override
    protected void onPreExecute() {

      // Inserts photoPath just before the sentinel. Example: [p1, p2, p3, add] has size 4, so the
      // new path goes to index 3 and the sentinel is removed, leaving four photos and no add tile,
      // which caps the grid at four. [add] alone gets the path at index 0.
      if ((1 == ImageUtils.drr.size()) && ("add".equals(ImageUtils.drr.get(0)))) {
        ImageUtils.drr.add(0, photoPath);
      }
      else if (ImageUtils.drr.size() == 4) {
        ImageUtils.drr.add(ImageUtils.drr.size() - 1, photoPath);
        ImageUtils.drr.remove("add");
      }
      else {
        ImageUtils.drr.add(ImageUtils.drr.size() - 1, photoPath);
      }
      // Copies the list without the sentinel for the background pass.
      photolist.clear();
      photolist.addAll(ImageUtils.drr);
      photolist.remove("add");
    }

    @Override
    protected String doInBackground(String... params) {
      // Rebuilds every thumbnail, keyed by path; a path whose thumbnail comes back null gets no
      // entry.
      for (int i = 0; i < photolist.size(); i++) {
        String path = photolist.get(i);
        Bitmap bKit = ImageUtils.getImageUtilsInstance().revitionImageSize(path);
        if (bKit != null)
          thumbs.put(path, bKit);
      }
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      // Runs on the main thread after the background work, publishes the thumbnails and refreshes
      // the grid from the updated lists.
      ImageUtils.bmp.clear();
      ImageUtils.bmp.putAll(thumbs);
      photoAdapter.notifyDataSetChanged();
    }
  }
}
