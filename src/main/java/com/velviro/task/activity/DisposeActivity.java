/*
 * Lets a worker finish a task: they write a report, attach up to four photos and, for return-visit
 * tickets, give a star score, then it all goes to the server as one multipart upload. The photo
 * list is the static ImageUtils.drr, shared with PhotoAdapter, ImageViewPagerActivity and
 * SelectPhotoDialog. A trailing "add" entry in that list stands for the add-photo tile. Camera and
 * album picks come in through the handler and onActivityResult, then SavePhotoTask adds the path
 * and rebuilds the bitmap cache. A right-button menu offers three actions: submit, material pick
 * and reassign. Submit runs UploadTicketTask, whose reply code decides between success, retry,
 * re-login or an error toast.
 */
package com.velviro.task.activity;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.OnItemClickListener;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.common.adapter.PhotoAdapter;
import com.velviro.common.http.HttpClientUpload;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtJsonTool;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ImageUtils;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PermissionRequestUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.SelectPhotoDialog;
import com.velviro.task.bean.TaskBean;
import com.velviro.task.bean.TicketCategories;
import com.velviro.task.bean.TicketStatus;
import com.ygj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DisposeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String logTag = DisposeActivity.class
			.getSimpleName();
	@Bind(R.id.photo_gridview)
	GridView photoGridview;
	private DisposeActivity activity;
	@Bind(R.id.describe_edit)
	EditText describeEdit;
	@Bind(R.id.stars_rb)
	RatingBar starsRb;
	/**
	 * Stays empty until the rating bar moves, so an untouched bar fails the score check for
	 * return-visit tickets.
	 */
	private String stars = "";//分数
	private String describe;
	private SelectPhotoDialog selectPhotoDialog;
	/**
	 * Set before the camera starts (handler case 4) and read when its result comes back;
	 * currentPhotoPath is also kept across recreation in onSaveInstanceState.
	 */
	private Uri currentImageUri;
	private String currentPhotoPath;//当前图片路径
	private PhotoAdapter photoAdapter;
	@Bind(R.id.id_rlStarts)
	RelativeLayout idRlStarts;
	private TaskBean task;

	@Bind(R.id.id_tv_selected_one)
	TextView idTvSelectedOne;//回访
	@Bind(R.id.id_view_line_one)
	View idViewLineOne;
	@Bind(R.id.id_tv_selected_two)
	TextView idTvSelectedTwo;//领料
	@Bind(R.id.id_view_line_two)
	View idViewLineTwo;
	@Bind(R.id.id_tv_selected_three)
	TextView idTvSelectedThree;//指派
	@Bind(R.id.id_selected_all_ll)
	LinearLayout idSelectedAllLl;
	@Bind(R.id.id_fl_selected_outside)
	FrameLayout idFlSelectedOutside;
	private Animation selectedBarEnterAnim;//弹出动画
	private Animation selectedBarExitAnim;//取消动画
	/**
	 * True while the action menu overlay is shown; showSelectedBar flips it on each call.
	 */
	public boolean isOpenSelected;
	private PermissionRequestUtil permissionRequestUtil;
	/**
	 * Gets messages from PhotoAdapter and SelectPhotoDialog, which are both given this handler in
	 * init.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:// 拍照
				// If the map holds several entries, only the last one is kept as the current URI
				// and path.
				Map<Uri, String> imagedatas = CtUtil.openCarema(activity);
				if (imagedatas.size() > 0) {
					for (Map.Entry<Uri, String> entry : imagedatas.entrySet()) {
						currentImageUri = entry.getKey();
						currentPhotoPath = entry.getValue();
					}

				}
				break;
			case 5:// 相册
				CtUtil.openPhoto(activity);
				break;

			case 20:// 图片变化
				photoAdapter.notifyDataSetChanged();
				break;
			}
		};
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_disposer_task);
		activity = this;
		ButterKnife.bind(this);
		// Paired with the unregister in onDestroy; onEventMainThread gets the posted Integer
		// events.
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
		photoGridview.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		mTitleTextView.setText(R.string.ct_dispose_title_text);
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
		showRightTxtBtn(getResources().getString(R.string.ct_select_text));
		// If permission is refused, onFailure asks again at once, so the prompt comes back until
		// it is granted.
		permissionRequestUtil = new PermissionRequestUtil(this,
				new PermissionRequestUtil.PermissionCallback() {

					@Override
					public void onSuccessful() {
						LogUtils.d(logTag, "工单处理相机权限正常-------------------");
					}

					@Override
					public void onFailure() {
						permissionRequestUtil.requestPermissionCAMERA();
					}
				});
		permissionRequestUtil.requestPermissionCAMERA();

		initAnimations();

		Intent intent = getIntent();
		if (intent != null) {
			// The rest of the screen needs a task with a numeric status and categories; parseInt
			// on them throws if they are missing or not numbers.
			task = intent.getParcelableExtra("task_obj");
		}
		// Appends the add-tile marker to the shared list, which onDestroy clears, so the grid
		// starts with just the add tile.
		ImageUtils.drr.add("add");
		photoAdapter = new PhotoAdapter(this, ImageUtils.drr,
				handler);
		photoGridview.setAdapter(photoAdapter);
		selectPhotoDialog = new SelectPhotoDialog(this,
				R.style.CommonDialogStyle, handler);

		hideStarsIfNotReturnVisit();

		starsRb
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
												float rating, boolean fromUser) {
						// Keeps only the first character of the float text, so 4.0 becomes "4" and
						// 3.5 becomes "3"; half stars are dropped.
						stars = String.valueOf(rating).substring(0, 1);
					}
				});

	}

	@Override
	protected void HandleRightNavBtn() {
		// Debounces the menu button so a quick double tap does not open the menu and then close it
		// again.
		if (!CtUtil.isFastDoubleClick()) {
			showSelectedBar();
		}
	}

	private void initAnimations() {
		selectedBarEnterAnim = AnimationUtils.loadAnimation(activity,
				R.anim.scale_selectedbar_enter);
		selectedBarExitAnim = AnimationUtils
				.loadAnimation(activity, R.anim.scale_selectedbar_out);
		// This listener hides the overlay only when the exit animation ends; showSelectedBar hides
		// it at once instead.
		selectedBarExitAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				idFlSelectedOutside.setVisibility(View.GONE);
			}
		});
	}
	private void hideStarsIfNotReturnVisit() {
		// Compares the numeric status with the return-visit value; for any other status the whole
		// rating row is hidden.
		if ((TicketStatus.RETURNVISIT.getValue() != Integer.parseInt(task
				.getStatus()))) {// 只有状态为回访的工单才有评分
			idRlStarts.setVisibility(View.GONE);
		}
	}

	@OnClick({R.id.id_fl_selected_outside, R.id.id_tv_selected_one,
			R.id.id_tv_selected_two, R.id.id_tv_selected_three})
	@Override
	public void onClick(View view) {
		// Every branch first calls showSelectedBar, which closes the open menu before the action
		// runs.
		if (!CtUtil.isFastDoubleClick()) {
			switch (view.getId()) {
				case R.id.id_tv_selected_one:// 回访
					showSelectedBar();
					describe = describeEdit.getText().toString().trim();
					// Checks in order: the description is required, then return-visit tickets need
					// a score other than "" or "0", then a bound compound must exist.
					if (StringUtils.isBlank(describe)) {
						ToastUtils.showOnceToast(activity,
								R.string.ct_describeEdit_text);
					} else if (
							(TicketStatus.RETURNVISIT.getValue() == Integer
									.parseInt(task.getStatus()))
									&& (StringUtils.isBlank(stars) || "0"
									.equals(stars))) {// 回访工单必须评分
						ToastUtils.showOnceToast(activity,
								R.string.ct_starNumHint_text);
					} else {
						if (CtUtil.checkBindCompounds(activity)) {
							CompoundsBean bindCompounds = CtUtil
									.getBindCompoundsBean(activity,
											CtUtil.getBindUserBean(activity));
							submitTicket(describe, task.getId(), stars,
									bindCompounds.getId());
						}
					}
					break;
				case R.id.id_tv_selected_two:// 领料
					showSelectedBar();
					// On refusal only a toast is shown; the menu is already closed by then.
					if (CtUtil.isExecution(task)) {// 只有执行的工单可以物料领用
						MaterialPickActivity.starActivity(activity, task);
					} else {
						ToastUtils.showShortToast(activity,
								"只有状态为执行的工单才能物料领用");
					}


					break;
				case R.id.id_fl_selected_outside:
					showSelectedBar();
					break;
				case R.id.id_tv_selected_three:// 指派
					showSelectedBar();
					// canDispatchTicket shows its own toast for each refusal, so nothing more is
					// needed here.
					if (canDispatchTicket()) {// 只有非运送且状态为执行的工单才可以指派
						Intent intent = new Intent(
								activity,
								DistributionActivity.class);
						intent.putExtra("selectIDS",
								task.getId());
						intent.putExtra("boolean_onlyReceiver",
								true);
						startActivity(intent);
					}
					break;
			}
		}
	}

	private boolean canDispatchTicket() {
		boolean isDispatchPermission = false;
		// Checked in order: transport tickets are refused first, then the ticket must be in
		// execution status, then the user must hold the named authority code. Only when all three
		// pass does it return true.
		if (TicketCategories.TRANSPORTATION.getValue() == Integer
				.parseInt(task.getCategories())) {
			ToastUtils.showShortToast(activity, "运送工单不能指派");
		} else if (TicketStatus.EXECUTION.getValue() == Integer
				.parseInt(task.getStatus())) {
			if (CtUtil.checkAuthority(activity, "GJ10401")) {
				isDispatchPermission = true;
			} else {

				ToastUtils.showShortToast(activity, "您没有指派权限");
			}
		} else {
			ToastUtils.showShortToast(activity, "只能指派执行状态的工单");
		}
		return isDispatchPermission;
	}

	public void showSelectedBar() {
		// Closing hides the overlay at once with no animation; opening shows it and plays the
		// enter animation on the inner panel.
		if (isOpenSelected) {
			idFlSelectedOutside.setVisibility(View.GONE);
			isOpenSelected = false;
		} else {
			idFlSelectedOutside.setVisibility(View.VISIBLE);
			idSelectedAllLl.startAnimation(selectedBarEnterAnim);
			isOpenSelected = true;
		}

	}
	/**
	 * 上传工单
	 *
	 * @param describe
	 * @param id
	 * @param stars
	 * @param compoundsId
	 */
	private void submitTicket(String describe, String id, String stars,
							  String compoundsId) {

		if (GlobalVariables.net_mode == 0) {// 没有网络
			ToastUtils.showOnceLongToast(this, R.string.ct_net_is_no_connect);
		} else {
			loadProgressDialog("正在提交");
			// The argument order must match the indices read in uploadTicket: async flag, ticket
			// id, report, score, compound id.
			new UploadTicketTask()
					.execute("y", id, describe, stars, compoundsId);
		}

	}

	private void handleUploadResponse(String response) {
		try {
			// If parsing fails, response keeps the raw text. For example, an empty reply makes
			// JSONObject throw, matches no code and ends in the service-busy toast.
			JSONObject jsonObject = new JSONObject(response);
			LogUtils.d(logTag, "RESPONSE---------" + jsonObject.toString());
			response = CtJsonTool.GetStringFromJSON(jsonObject, "code");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(logTag, "异常======图片上传失败");
		}
		if ("1".equals(response)) {
			try {
				// On success the shared lists go back to just the add tile, so the grid shows
				// empty behind the alert.
				ImageUtils.drr.clear();
				ImageUtils.bmp.clear();
				ImageUtils.drr.add("add");
				photoAdapter.notifyDataSetChanged();
				CtUtil.showAlertView("提示", "提交成功", "好的", null, null,
						activity, true, new OnItemClickListener() {
							@Override
							public void onItemClick(Object object, int position) {
								// Confirming the alert closes this screen and also the task detail
								// screen behind it.
								ActivityCollector.newInStance().finishActivity();
								ActivityCollector.newInStance().finishActivity(TaskDetailActivity.class);
							}
						}, false, null, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("0".equals(response)) {
			// The add marker was removed before sending, so it is put back here while the grid
			// has room, so the user can keep editing and retry.
			ImageUtils.restoreAddTile();
			ToastUtils.showShortToast(activity, "提交失败");
			photoAdapter.notifyDataSetChanged();
		} else if ("-1".equals(response)) {
			// "-1" means the session has expired: after a fresh login, beginRequest resubmits with
			// the same description and stars kept in the fields.
			RequestManage.getInstance().requestLoginWhenSessionDead(activity,
					new RequestManage.DoNextRequestListener() {
						@Override
						public void beginRequest() {
							if (CtUtil.checkBindCompounds(activity)) {
								CompoundsBean bindCompounds = CtUtil
										.getBindCompoundsBean(
												activity,
												CtUtil.getBindUserBean(activity));
								submitTicket(describe, task.getId(), stars,
										bindCompounds.getId());
							}
						}
					});
		} else {
			ImageUtils.restoreAddTile();
			photoAdapter.notifyDataSetChanged();
			ToastUtils.showOnceToast(activity, R.string.ct_service_is_busy);
		}
	}

	private class UploadTicketTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Removes the add-tile marker so that only real photo paths are sent as files.
			ImageUtils.drr.remove("add");
			photoAdapter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(String... params) {
			return uploadTicket(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onUploadResult(result);
		}

		/**
		 * Runs on the background thread; any exception leaves the response as "", which
		 * handleUploadResponse treats as busy.
		 */
		protected String uploadTicket(String... params) {
			String response = "";
			try {
				// 工单处理表单域
				Map<String, String> formParams = new HashMap<String, String>();
				LogUtils.d(logTag, "参数为:"+params[0]+":"+params[1]+":"+params[2]+":"+params[3]+":"+params[4]);
				formParams.put("async", params[0]);
				formParams.put("ticketIds", params[1]);
				formParams.put("report", params[2]);
				formParams.put("returnVisitScore", params[3]);
				formParams.put("compoundsId", params[4]);
				response = HttpClientUpload
						.uploadFile(
								"http://203.0.113.7:8080/YGJ/finishTicketByMySelf.action",
								ImageUtils.drr, formParams, "filePhotos");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(logTag, "异常======图片上传失败");
			}
			return response;


		}

		protected void onUploadResult(String result) {
			dismissProgressDialog();
			handleUploadResponse(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The add tile opens the photo source dialog; any other tile opens the pager at that index
		// in editable mode.
		if ("add".equals(ImageUtils.drr.get(position))) {
			selectPhotoDialog.showDialogNow(true);
		} else {
			Intent intent = new Intent(activity,
					ImageViewPagerActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("isEdit", true);
			startActivity(intent);
		}
	}

	/**
	 * Found by name by the event bus registered in onCreate; 20 is the same photo-changed signal
	 * the handler handles.
	 */
	public void onEventMainThread(Integer eventBusInt) {
		switch (eventBusInt) {

			case 20:// 图片变化
				photoAdapter.notifyDataSetChanged();
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		switch (requestCode) {
			case 6: // 拍照
				// Needs currentImageUri, set by handler case 4 or restored in
				// onRestoreInstanceState; the path it logs is taken from that URI.
				if (resultCode == RESULT_OK) {
					LogUtils.d(logTag, "CAREMA_REQUESTCODE");
					LogUtils.d(logTag, "currentImageUri========" + currentImageUri);
					LogUtils.d(logTag, "currentPhotoPath=======" + currentImageUri.getPath());
					new SavePhotoTask().execute();
				}
				break;
			case 7:// 从相册
				if (resultCode == RESULT_OK) {
					if(data != null ){
						LogUtils.d(logTag, "PHOTO_REQUESTCODE");
						currentImageUri = data.getData();
						currentPhotoPath = null;
						LogUtils.d(logTag, "currentImageUri========before===" + data.getData());
						LogUtils.d(logTag, "currentPhotoPath=======before===" + currentImageUri.getPath());
						Cursor cursor = null;
						try {
							// Reads the file path of the picked item from the "_data" column of
							// the content resolver.
							String[] proj={"_data"};

							cursor =
									getContentResolver().query(
											currentImageUri, proj, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								int column_index =
										cursor.getColumnIndex(proj[0]);
								currentPhotoPath = cursor.getString(column_index);
								LogUtils.d(logTag, "currentPhotoPath=======写入文件前===" + currentPhotoPath);
								File targetFile = new File(currentPhotoPath);
								// Replaces the gallery path with the path returned by
								// CtUtil.saveFileToSD, and that path is what gets added to the
								// grid.
								currentPhotoPath = CtUtil.saveFileToSD(activity, targetFile, 10);
								LogUtils.d(logTag, "currentPhotoPath=======写入文件===" + currentPhotoPath);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally {
							if(cursor!=null){
								cursor.close();
							}
						}
						// Skips the add step when no path could be worked out.
						if(!StringUtils.isBlank(currentPhotoPath)){
							new SavePhotoTask().execute();
						}
					}
				}
				break;
			case 8:// 裁剪
				if (resultCode == RESULT_OK) {
					LogUtils.d(logTag, "CROP_REQUESTCODE");

				}
				break;
			case 100:// 申请权限返回结果
				// Asks for the camera permission again after coming back from the permission
				// request.
				permissionRequestUtil.requestPermissionCAMERA();
				break;
		}
	}

	private class SavePhotoTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return prepareImages(params);
		}

		@Override
		protected void onPostExecute(String result) {
			refreshPhotos(result);
		}

		private final List<String> temp = new ArrayList<String>();
		private final Map<String, Bitmap> decoded = new HashMap<String, Bitmap>();

		@Override
		protected void onPreExecute() {
			// Keeps the add marker as the last entry. Worked case: three photos plus "add" is size
			// 4, so the new path goes in at index 3, giving four photos, and then "add" is
			// dropped. Four photos is the most the grid holds.
			if (ImageUtils.drr.size() == 1
					&& "add".equals(ImageUtils.drr.get(0))) {// 现在没有图片
				ImageUtils.drr.add(0, currentPhotoPath);
			} else if (ImageUtils.drr.size() == 4) {// 满链
				ImageUtils.drr.add(ImageUtils.drr.size() - 1, currentPhotoPath);
				ImageUtils.drr.remove("add");
			} else {
				// Inserts just before the trailing add marker.
				ImageUtils.drr.add(ImageUtils.drr.size() - 1, currentPhotoPath);
			}
			// Works on a copy without the marker, so every remaining entry is a real path to
			// decode.
			temp.clear();
			temp.addAll(ImageUtils.drr);
			temp.remove("add");
		}

		protected String prepareImages(String... params) {
			// Rebuilds the whole path-to-bitmap cache; paths whose bitmap comes back null get no
			// entry.
			for (int i = 0; i < temp.size(); i++) {
				String path = temp.get(i);
				Bitmap bitmap = ImageUtils.getImageUtilsInstance()
						.revitionImageSize(path);
				if (bitmap != null) {
					decoded.put(path, bitmap);
				}
			}
			return null;
		}

		protected void refreshPhotos(String result) {
			ImageUtils.bmp.clear();
			ImageUtils.bmp.putAll(decoded);
			photoAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onDestroy() {
		if(null!=selectPhotoDialog){
			selectPhotoDialog.cancel();
			selectPhotoDialog = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (selectedBarExitAnim != null) {
			selectedBarExitAnim.cancel();
			selectedBarExitAnim = null;
		}
		if (selectedBarEnterAnim != null) {
			selectedBarEnterAnim.cancel();
			selectedBarEnterAnim = null;
		}
		// The photo lists are static, so they are cleared here; otherwise the next screen would
		// start with this screen's photos.
		ImageUtils.drr.clear();
		ImageUtils.bmp.clear();
		CtUtil.unregisterEventBus(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the camera target path so that a recreated activity can still handle the camera
		// result.
		super.onSaveInstanceState(outState);
		// 将图片保存
		outState.putString("filePath", currentPhotoPath);
		Log.d(logTag, "onSaveInstanceState------------------");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only when no path is set, and rebuilds the URI from the file, since
		// onActivityResult uses the URI.
		if(StringUtils.isBlank(currentPhotoPath)){
			currentPhotoPath = savedInstanceState.getString("filePath");
			if (currentPhotoPath != null) {
				currentImageUri = Uri.fromFile(new File(currentPhotoPath));
			}
		}
		Log.d(logTag, "onRestoreInstanceState-----------------");
	}

	/**
	 * 屏蔽返回键
	 */
	@Override
	public void onBackPressed() {

	}

}
