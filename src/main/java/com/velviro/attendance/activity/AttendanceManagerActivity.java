/*
 * Shows one month of attendance records for the compound bound to the current user in a
 * four-column grid, and lets the user pick another month from the past year. init builds the grid
 * and the month picker, resolves the compound, then calls loadRecords for the current month. Each
 * later month choice calls loadRecords again with the same compound id. loadRecords sends a Volley
 * GET tagged with this activity, and on a success code refills the shared records list and redraws
 * the grid. Tapping a cell opens AttendanceLogActivity for that record.
 */
package com.velviro.attendance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.attendance.adapter.AttendanceRecordsAdapter;
import com.velviro.attendance.bean.AttendanceRecordsBean;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤管理界面
 */
public class AttendanceManagerActivity extends BaseActivity {
	private AttendanceManagerActivity activity;
	private TimePickerView timePicker;
	@Bind(R.id.id_recycler)
	RecyclerView idRecycler;
	private AttendanceRecordsAdapter recordsAdapter;
	/**
	 * The same instance is passed to the adapter and indexed by the click handler; loadRecords
	 * clears and refills it rather than reassigning the field.
	 */
	private List<AttendanceRecordsBean> records = new ArrayList<>();
	/**
	 * Set in init before the first load; the picker callback reads its id, so a month chosen later
	 * queries the same compound.
	 */
	private CompoundsBean compounds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ct_activity_attendance_manage);
		activity = this;
		ButterKnife.bind(this);
		initTitleNavBar();
		findViewById();
		setListener();
		// init must run after ButterKnife.bind, because initRecyclerView uses the bound
		// idRecycler.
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
		mTitleTextView.setText(R.string.ct_attendanceManage_title_text);
		showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
		showRightTxtBtn(getResources().getString(R.string.ct_select_date_text));
		initRecyclerView();
		initTimePicker();
		UserBean bindUser = CtUtil.getBindUserBean(activity);
		compounds = CtUtil.getBindCompoundsBean(activity, bindUser);
		// The query key holds year and month only, so one request covers a whole month.
		loadRecords(DateUtil.getFormatDateTime(new Date(),
				"yyyy-MM"), compounds.getId());
	}

	private void initRecyclerView() {
		recordsAdapter = new AttendanceRecordsAdapter(records);
		recordsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				AttendanceRecordsBean attendanceRecordsBean = records.get(position);
				Intent intent = new Intent(activity, AttendanceLogActivity.class);
				// Passing the bean as an extra requires AttendanceRecordsBean to be Serializable
				// or Parcelable for putExtra to accept it.
				intent.putExtra("AttendanceRecordsBean",attendanceRecordsBean);
				intent.putExtra("flag",1);
				startActivity(intent);
			}
		});
		idRecycler.setLayoutManager(new GridLayoutManager(activity,4));
		idRecycler.setItemAnimator(new DefaultItemAnimator());
		idRecycler.setAdapter(recordsAdapter);
	}

	@Override
	protected void HandleRightNavBtn() {
		// A second tap that CtUtil reports as too fast is ignored, so the picker is not shown
		// twice.
		if (!CtUtil.isFastDoubleClick()) {
			timePicker.show();
		}
	}

	private void initTimePicker() {
		// 控制时间范围
		Calendar currentDate = Calendar.getInstance(Locale.CHINA);
		// 控制时间范围
		Calendar beforeDate = Calendar.getInstance(Locale.CHINA);
		// The earliest selectable date is one year before now; with setRangDate(beforeDate,
		// currentDate) the user can pick only months in that window and never a future month.
		beforeDate.set(Calendar.YEAR, beforeDate.get(Calendar.YEAR) - 1);
		timePicker = new TimePickerView.Builder(activity,
				new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						// Only the year and month columns are enabled by setType, so the chosen
						// date is reduced to yyyy-MM and reloaded for the same compound.
						String time = DateUtil.getFormatDateTime(date,
								"yyyy-MM");
						LogUtils.d("AttendanceManagerActivity", "time="+time);
						loadRecords(time,compounds.getId());
					}

				}).setType(new boolean[] {true, true, false, false, false, false})
				.setLabel("年", "月", "", "", "", "").isCenterLabel(false)
				.setDividerColor(Color.DKGRAY).setContentSize(21)
				.setDate(currentDate).setRangDate(beforeDate, currentDate)
				.setBackgroundId(0x00FFFFFF) // 设置外部遮罩颜色
				.setDecorView(null).build();
		timePicker.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(Object o) {

			}
		});
		// The picker closes on a tap outside it or on Back, without selecting a month.
		timePicker.setDialogOutSideCancelable(true);
		timePicker.setKeyBackCancelable(true);
	}

	/**
	 * 获取考勤记录
	 * @param time
	 * @param compoundsId
	 */
	private void loadRecords(final String time,final String compoundsId) {
		int net_mode = GlobalVariables.net_mode;
		// A net_mode of 0 is treated as offline: the user gets a toast and no request is sent.
		if (net_mode == 0) {
			ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("bid", "5");
			params.put("queryTime", time);
			params.put("compoundsId", compoundsId);

			JsonObjectDefaultGetRequest queryServicersRequest = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/manageAttendanceRecord.action?async=y&", params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							handleResponse(response);
						}

						public void handleResponse(JSONObject jsonObject) {
							// The -1 start value is overwritten before the switch; if the code key
							// is missing, getString throws and the catch only logs it, so the user
							// sees nothing.
							String code = "-1"; // 错误码说明
							try {
								code = jsonObject.getString("code");
								// 1 means success, 0 a server-side failure and -1 an expired
								// session; any other code is ignored.
								switch (Integer.valueOf(code)) {
									case 1:
										dismissProgressDialog();
										// 获取数据成功
										List<AttendanceRecordsBean> attdenceRecordsBeen = AttendanceRecordsBean.formatAttendanceRecordsData(jsonObject.toString());
										// Clearing then adding keeps the list instance and
										// replaces every row, and notifyDataSetChanged redraws the
										// grid.
										records.clear();
										records.addAll(attdenceRecordsBeen);
										recordsAdapter.notifyDataSetChanged();
										break;

									case 0: // 获取数据失败
										dismissProgressDialog();
										ToastUtils.showOnceLongToast(
												activity, R.string.ct_net_is_no_error);
										break;

									case -1:
										// After RequestManage logs in again and calls
										// beginRequest, the same month and compound are requested
										// again.
										RequestManage rm = RequestManage.getInstance();
										rm.requestLoginWhenSessionDead(AttendanceManagerActivity.this,new RequestManage.DoNextRequestListener() {
											@Override
											public void beginRequest() {
												loadRecords(time,compoundsId);
											}
										});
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
					dismissProgressDialog();
					ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);
				}
			});
			// Tagged with this activity, so cancelPendingRequests(this) can cancel it.
			BaseApplication.getInstance().addToRequestQueue(queryServicersRequest, this);
		}
	}
}
