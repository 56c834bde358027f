/*
 * Shows a list of attendance records in one of two modes chosen by the intent's "flag" extra. With
 * flag 1 it reads a serialized AttendanceRecordsBean from the intent and shows that employee's
 * records, with the name in the header. Otherwise it adds a right title button that opens a
 * year-and-month picker, and it loads the current month from the server. Both paths end in
 * showRecords, which refills the list shared with AttendanceLogAdapter and toggles the empty-state
 * text. loadRecords shows a progress dialog, retries itself after a re-login when the reply code
 * is -1, and reports other outcomes with toasts.
 */
package com.velviro.attendance.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.velviro.attendance.adapter.AttendanceLogAdapter;
import com.velviro.attendance.bean.AttendanceRecordsBean;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.common.http.Urls;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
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
 * 考勤记录：flag 0 为本人某月的考勤（右上角选月份），flag 1 为考勤管理中一位员工本月的考勤（AttendanceRecordsBean）
 */
public class AttendanceLogActivity extends BaseActivity {

    /**
     * Holds this for use as a Context inside the anonymous listeners below, where this would mean
     * the listener.
     */
    private AttendanceLogActivity activity;
    @Bind(R.id.id_recycler)
    RecyclerView idRecycler;
    @Bind(R.id.id_tv_month)
    TextView idTvMonth;
    @Bind(R.id.noinfo_tv)
    TextView noinfoTv;
    private AttendanceLogAdapter logAdapter;
    /**
     * Created once and handed to the adapter in init; showRecords clears and refills this same
     * list instead of assigning a new one.
     */
    private List<AttendanceRecordsBean.Record> records = new ArrayList<>();
    private TimePickerView timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_attendance_log);
        // Set before init, which passes it to the layout manager, the item decoration and the
        // picker.
        activity = this;
        // Binding, then initTitleNavBar, must run before init, because init writes to idRecycler,
        // idTvMonth and mTitleTextView.
        ButterKnife.bind(this);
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
        mTitleTextView.setText(R.string.ct_attendanceQueryLog);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        logAdapter = new AttendanceLogAdapter(records);
        idRecycler.setLayoutManager(new LinearLayoutManager(activity));
        idRecycler.setItemAnimator(new DefaultItemAnimator());
        idRecycler.addItemDecoration(CtUtil.getDefaultItemDecoration(activity));
        idRecycler.setAdapter(logAdapter);
        // A missing flag reads as 0, so a caller that passes nothing opens the own-attendance
        // mode.
        if (getIntent().getIntExtra("flag", 0) == 1) {
            //考勤管理中某位员工的考勤
            AttendanceRecordsBean recordsBean = (AttendanceRecordsBean) getIntent().getSerializableExtra("AttendanceRecordsBean");
            // In this mode the month label shows the employee's name instead of a month.
            idTvMonth.setText(recordsBean.getName());
            // getRecords gives an empty list for null records, so showRecords never receives null
            // here.
            showRecords(recordsBean.getRecords());
        } else {
            //本人的考勤，默认本月
            showRightTxtBtn(getResources().getString(R.string.ct_select_date_text));
            // Built before the first load, so the right button attached just above always has a
            // picker to open.
            initTimePicker();
            loadRecords(DateUtil.getFormatDateTime(new Date(), "yyyy-MM"));
        }
    }

    @Override
    protected void HandleRightNavBtn() {
        // The right button listener is attached only in init's own-attendance branch, the same
        // branch that builds timePicker, so timePicker is set whenever a click reaches this.
        if (!CtUtil.isFastDoubleClick()) {
            timePicker.show();
        }
    }

    private void initTimePicker() {
        Calendar currentDate = Calendar.getInstance(Locale.CHINA);
        Calendar beforeDate = Calendar.getInstance(Locale.CHINA);
        // The picker range runs from this same moment one year earlier up to now, and the picker
        // opens on the current month.
        beforeDate.set(Calendar.YEAR, beforeDate.get(Calendar.YEAR) - 1);
        timePicker = new TimePickerView.Builder(activity,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Only the year and month columns are shown, and formatting to yyyy-MM
                        // drops the rest of the chosen date.
                        loadRecords(DateUtil.getFormatDateTime(date, "yyyy-MM"));
                    }
                }).setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "", "", "", "").isCenterLabel(false)
                .setDividerColor(Color.DKGRAY).setContentSize(21)
                .setDate(currentDate).setRangDate(beforeDate, currentDate)
                .setDecorView(null).build();
    }

    private void showRecords(List<AttendanceRecordsBean.Record> list) {
        // The list is changed in place and the adapter is notified; the empty-state text then
        // shows only when there are zero records.
        records.clear();
        records.addAll(list);
        logAdapter.notifyDataSetChanged();
        noinfoTv.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取本人某月的考勤记录
     *
     * @param time 月份 yyyy-MM
     */
    private void loadRecords(final String time) {
        // With no network it returns before touching the label or the dialog, so the previously
        // loaded month stays on screen.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            return;
        }
        // The label changes before the reply arrives, so it shows the requested month even when
        // the load fails.
        idTvMonth.setText(time);
        loadProgressDialog("正在加载");
        Map<String, String> params = new HashMap<String, String>();
        params.put("bid", "5");
        params.put("queryTime", time);
        JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest(Urls.GET_ATTENDANC_LOG_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The code arrives as a string and is parsed to an int; a missing code
                            // throws JSONException, which is handled below.
                            switch (Integer.valueOf(response.getString("code"))) {
                                case 1:
                                    dismissProgressDialog();
                                    showRecords(AttendanceRecordsBean.formatRecordData(response.toString()));
                                    break;
                                case 0:
                                    dismissProgressDialog();
                                    ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                    break;
                                case -1:
                                    // Code -1 leaves the dialog up, logs in again, and then calls
                                    // loadRecords with the same month, which reuses the dialog
                                    // that is still open.
                                    RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                        @Override
                                        public void beginRequest() {
                                            loadRecords(time);
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley-level failures close the dialog and show the busy message; the list keeps
                // its previous contents.
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, this);
    }
}
