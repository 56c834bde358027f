/*
 * Lets the user either create a new meeting or edit an existing one; the mode depends on whether
 * the launching Intent carries a QueryMeetingBean extra. Form input goes through the save helpers
 * into one of two holders: createParams when creating, or the passed-in meetingBean when updating.
 * isCreating picks the holder in every branch. Startup asks the server for sign points to build a
 * picker. Clicks then collect a sign point, start and end times from one shared time picker, and
 * employees from AttendMeetingActivity, and submitting runs validateForm before the add or update
 * request. Selected employee ids travel to applyAuthorization through a preference key, which
 * onDestroy and failed adds reset to an empty string.
 */
package com.velviro.meetsign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.velviro.attendance.bean.SignPointBean;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.meetsign.bean.QueryMeetingBean;
import com.velviro.meetsign.bean.ServerCreateMeetingParamsBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 新建会议
 */
public class MeetingCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, used when logging which alert button was pressed after a meeting is added.
     */
    private static final String TAG = MeetingCreateActivity.class.getSimpleName();

    /**
     * These views are filled by ButterKnife.bind in onCreate, so they are null until that call and
     * must not be touched earlier.
     */
    @Bind(R.id.id_btn_build_meeting)
    Button idBtnBuildMeeting;
    @Bind(R.id.id_edit_meeting_name)
    EditText idEditMeetingName;
    @Bind(R.id.id_rl_begintime_all)
    RelativeLayout idRlBegintimeAll;
    @Bind(R.id.id_rl_endtime_all)
    RelativeLayout idRlEndtimeAll;
    @Bind(R.id.begintime_tv)
    TextView begintimeTv;
    @Bind(R.id.endtime_tv)
    TextView endtimeTv;
    @Bind(R.id.meeting_num_tv)
    TextView meetingNumTv;
    @Bind(R.id.id_edit_describe)
    EditText idEditDescribe;
    @Bind(R.id.id_img_check_authorization)
    ImageView idImgCheckAuthorization;
    @Bind(R.id.id_ll_authorization_all)
    LinearLayout idLlAuthorizationAll;
    @Bind(R.id.id_rl_sign_point_all)
    RelativeLayout idRlSignPointAll;
    @Bind(R.id.id_rl_meeting_employee_list)
    RelativeLayout idRlMeetingEmployeeList;
    /**
     * Set only in loadMeetingData. Every save helper, validation branch and submit branch reads
     * it, so data never mixes between createParams and meetingBean.
     */
    private boolean isCreating;//是否是新建状态，true：新建，false：更新状态
    /**
     * Self reference used as the Context inside the anonymous listeners and observers below, where
     * this would mean the inner object.
     */
    private MeetingCreateActivity activity;
    /**
     * Flipped by toggleAuthorization. Only when true does applyAuthorization read the stored id
     * JSON and require at least one selected employee.
     */
    private boolean authorizeChecked;
    /**
     * Replaced as a whole from the AttendMeetingActivity result and sent back to it as
     * existEmployeeList, so the earlier choice is shown again.
     */
    private ArrayList<DistributionEmployeeBean> selectedEmployees = new ArrayList<>();
    /**
     * Stays null until the sign point request succeeds; onClick checks for null, so a tap before
     * loading finishes does nothing.
     */
    private OptionsPickerView signPointPicker;
    /**
     * One picker serves both time rows. The View passed to show() comes back in onTimeSelect and
     * decides whether a start or an end time was picked.
     */
    private TimePickerView timePicker;
    /**
     * Non-null only in update mode. Edits are written straight into this object, and the update
     * request reads them back from it.
     */
    private QueryMeetingBean meetingBean;
    /**
     * Created only in create mode and left null while updating, so every access sits behind an
     * isCreating check or a create-only path.
     */
    private ServerCreateMeetingParamsBean createParams;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_meetingcreate);
        activity = this;
        // Must run after setContentView, which inflates the bound ids, and before init, which
        // writes into the bound views.
        ButterKnife.bind(this);
        initTitleNavBar();//加载统一标题导航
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
        // Sets the create title first; loadMeetingData, called next, replaces it with the update
        // title when a meeting was passed in.
        mTitleTextView.setText(R.string.ct_meetingCreate_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        loadMeetingData();
        initTimePicker();
    }

    /**
     * Starts the sign point request and then decides the mode; the request runs in both modes,
     * although only create mode lets the picker open.
     */
    private void loadMeetingData() {
        UserBean userBean = CtUtil.getBindUserBean(activity);
        CompoundsBean compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
        // Every outcome of requestGetSignPointByCompounds dismisses this dialog, including the
        // no-network return.
        loadProgressDialog("\u6b63\u5728\u83b7\u53d6\u7b7e\u5230\u70b9");
        requestGetSignPointByCompounds(compoundsBean.getId());
        // A non-null extra means update mode. From here on isCreating decides which holder the
        // save helpers write to.
        meetingBean = getIntent().getParcelableExtra("QueryMeetingBean");

        //有会议对象信息时候，是更新状态，无会议对象信息是新建状态
        if (meetingBean != null) {
            isCreating = false;
            fillMeetingInfo(meetingBean);
        } else {
            isCreating = true;
            createParams = new ServerCreateMeetingParamsBean();
        }

    }

    /**
     * Copies the meeting into the form and places each cursor after the existing text. The
     * authorization row is hidden because the update request sends no authorization fields.
     */
    private void fillMeetingInfo(QueryMeetingBean meetingBean) {
        mTitleTextView.setText(R.string.ct_meetingUpdate_text);
        idEditMeetingName.setText(meetingBean.getName());
        idEditMeetingName.setSelection(meetingBean.getName().length());
        idEditDescribe.setText(meetingBean.getDescription());
        idEditDescribe.setSelection(meetingBean.getDescription().length());
        idLlAuthorizationAll.setVisibility(View.GONE);
        meetingNumTv.setText(meetingBean.getSignPoint().getName());
        begintimeTv.setText(meetingBean.getStartTime());
        endtimeTv.setText(meetingBean.getEndTime());
        idBtnBuildMeeting.setText(R.string.ct_update_ok);
    }

    /**
     * Reached only in update mode: the callers either test isCreating first or sit in the update
     * branch. The status string is parsed as an int, so "0" allows time edits and "1" does not.
     */
    private boolean isStatusEditable() {
        //状态为0时才允许修改时间
        return Integer.parseInt(meetingBean.getStatus()) == 0;
    }


    /**
     * Builds the shared picker from the current time, this year and the next year, using the
     * yyyy-MM-dd HH:mm format that the text views and the date parsing below also use.
     */
    private void initTimePicker() {

        Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
        int year = nowCalendar.get(Calendar.YEAR);
        timePicker = CtUtil.getTimePickerView(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // v is the row that was passed to timePicker.show, which tells the two time fields
                // apart.
                switch (v.getId()) {
                    case R.id.id_rl_begintime_all:
                        // The order check runs only when an end time is already saved, so picking
                        // the start time first always succeeds.
                        String endTime = isCreating ? createParams.getEndTime() : meetingBean.getEndTime();
                        if (!StringUtils.isBlank(endTime)) {
                            Calendar calendarBegin = Calendar.getInstance(Locale.CHINA);
                            calendarBegin.setTime(date);

                            Calendar calendarEnd = Calendar.getInstance(Locale.CHINA);
                            calendarEnd.setTime(DateUtil.getParseDateTime(endtimeTv.getText().toString(), "yyyy-MM-dd HH:mm"));
                            // after is strict, so a start equal to the end is accepted. With end
                            // 10:00, a start of 10:00 is kept, but 10:30 shows a toast and returns
                            // without changing the text or the holder.
                            if (calendarBegin.after(calendarEnd)) {
                                ToastUtils.showOnceLongToast(activity, R.string.ct_meeting_begintime_after_begintime_text);
                                return;
                            }
                        }
                        // The text view keeps minutes only; saveStartTime adds the seconds, so the
                        // view and the holder differ in format.
                        begintimeTv.setText(DateUtil.getFormatDateTime(date, "yyyy-MM-dd HH:mm"));
                        saveStartTime(begintimeTv.getText().toString());
                        break;

                    case R.id.id_rl_endtime_all:
                        Calendar calendarEndtime = Calendar.getInstance(Locale.CHINA);
                        calendarEndtime.setTime(date);

                        Calendar calendarBegintime = Calendar.getInstance(Locale.CHINA);
                        // Parses the start from the text view. onClick opens this picker for the
                        // end time only after a start has been saved, so there is text to parse.
                        calendarBegintime.setTime(DateUtil.getParseDateTime(begintimeTv.getText().toString(), "yyyy-MM-dd HH:mm"));
                        // before is strict, so an end equal to the start is accepted and saved.
                        if (calendarEndtime.before(calendarBegintime)) {
                            ToastUtils.showOnceLongToast(activity, R.string.ct_meeting_endtime_before_begintime_text);
                            return;
                        } else {
                            endtimeTv.setText(DateUtil.getFormatDateTime(date, "yyyy-MM-dd HH:mm"));
                            saveEndTime(endtimeTv.getText().toString());
                        }
                        break;

                    default:
                        break;
                }

            }
        }, nowCalendar, year, year + 1, "yyyy-MM-dd HH:mm", null, true, true);
    }

    /**
     * Routes the name to the holder for the current mode; saveDescription, saveStartTime and
     * saveEndTime follow the same pattern.
     */
    private void saveName(String name) {
        if (isCreating) {
            createParams.setName(name);
        } else {
            meetingBean.setName(name);
        }
    }

    private void saveDescription(String description) {
        if (isCreating) {
            createParams.setDescription(description);
        } else {
            meetingBean.setDescription(description);
        }
    }

    /**
     * Adds seconds to the picker text, so a value such as "… 09:30" is stored as "… 09:30:00" in
     * the form the requests send.
     */
    private void saveStartTime(String startTime) {
        if (isCreating) {
            createParams.setStartTime(startTime + ":00");
        } else {
            meetingBean.setStartTime(startTime + ":00");
        }
    }

    private void saveEndTime(String endTime) {
        if (isCreating) {
            createParams.setEndTime(endTime + ":00");
        } else {
            meetingBean.setEndTime(endTime + ":00");
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast and false. Create
     * mode needs a sign point, both times and a valid authorization choice. Update mode needs
     * times only while the status still allows edits. The description is checked last.
     */
    private boolean validateForm() {
        boolean isValidated = false;
        String name = idEditMeetingName.getText().toString().trim();
        if (StringUtils.isBlank(name)) {
            ToastUtils.showOnceToast(activity, R.string.ct_meeting_edit_name_text);
        } else {
            // The name is stored before the other checks, so a form that fails later still has its
            // trimmed name in the holder.
            saveName(name);
            if (isCreating) {
                if (StringUtils.isBlank(createParams.getSignPointId())) {
                    ToastUtils.showOnceToast(activity, R.string.ct_meeting_select_sign_point_text);
                    return isValidated;
                }
                if (StringUtils.isBlank(createParams.getStartTime()) || StringUtils.isBlank(createParams.getEndTime())) {
                    ToastUtils.showOnceToast(activity, R.string.ct_meeting_select_time_text);
                    return isValidated;
                }
                // Besides checking, applyAuthorization writes isNeedAuthorize and the id string
                // into createParams. It must run here, before the add request reads those fields.
                if (!applyAuthorization()) {
                    ToastUtils.showOnceToast(activity, R.string.ct_meeting_select_employee_text);
                    return isValidated;
                }
            } else {
                if (isStatusEditable()) {

                    // Update times come from the meeting passed in, or from the picker if the user
                    // changed them.
                    if (StringUtils.isBlank(meetingBean.getStartTime()) || StringUtils.isBlank(meetingBean.getEndTime())) {
                        ToastUtils.showOnceToast(activity, R.string.ct_meeting_select_time_text);
                        return isValidated;
                    }
                }
            }
            // Trimmed, so a description of only spaces counts as blank and fails.
            String description = idEditDescribe.getText().toString().trim();
            if (StringUtils.isBlank(description)) {
                ToastUtils.showOnceToast(activity, R.string.ct_meeting_describe_text);
            } else {
                saveDescription(description);
                isValidated = true;
            }
        }
        return isValidated;
    }

    @Override
    protected void onDestroy() {
        // Clears the stored id JSON so that a later screen does not pick up this selection through
        // applyAuthorization.
        PreferencesUtils.putString(activity, "jkey_employeeIdList_json", "");
        super.onDestroy();
    }

    @OnClick({R.id.id_btn_build_meeting, R.id.id_ll_authorization_all, R.id.id_rl_meeting_employee_list,
            R.id.id_rl_sign_point_all, R.id.id_rl_begintime_all, R.id.id_rl_endtime_all})
    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps, so a double tap on submit cannot send two requests.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_btn_build_meeting://建会议，更新会议
                // validateForm fills the holder, and the request then reads its values back from
                // that holder.
                if (validateForm()) {
                    loadProgressDialog("\u6b63\u5728\u63d0\u4ea4");
                    if (isCreating) {
                        // Arguments follow the parameter order of requestAddMeetingInfo, which
                        // passes them in the same order to addMeeting.
                        requestAddMeetingInfo(createParams.getDescription(), createParams.getIsNeedAuthorize(), createParams.getEmployeeIdListStr(), createParams.getStartTime(), createParams.getEndTime(), createParams.getName(), createParams.getAddress(), createParams.getSignPointId());
                    } else {
                        // Update sends only the id, name, description and times; the sign point
                        // and authorization cannot change after creation.
                        requestUpdateMeetingInfo(meetingBean.getId(), meetingBean.getName(), meetingBean.getDescription(), meetingBean.getStartTime(), meetingBean.getEndTime());
                    }

                }
                break;
            case R.id.id_ll_authorization_all://授权开关
                toggleAuthorization();
                break;
            // Opens the employee picker with the current selection; onActivityResult handles the
            // answer under request code 84.
            case R.id.id_rl_meeting_employee_list://选择员工
                Intent intent = new Intent(activity, AttendMeetingActivity.class);
                intent.putExtra("tagFrom", 1);
                intent.putExtra("existEmployeeList", selectedEmployees);
                activity.startActivityForResult(intent, 84);
                break;
            case R.id.id_rl_sign_point_all://选择会议号
                // The sign point is fixed once a meeting exists, so update mode shows a toast
                // instead of the picker.
                if (!isCreating) {
                    ToastUtils.showOnceLongToast(activity, R.string.ct_meetingUpdateSignPointNoAllow);
                    return;
                }
                if (signPointPicker != null) {
                    signPointPicker.show();
                }
                break;
            case R.id.id_rl_begintime_all://选开始时间
                // The short circuit means isStatusEditable is only called in update mode, where
                // meetingBean is non-null.
                if (isCreating || isStatusEditable()) {
                    timePicker.show(idRlBegintimeAll);
                } else {
                    ToastUtils.showOnceLongToast(activity, R.string.ct_meetingUpdateTimeNoAllow);
                }
                break;
            case R.id.id_rl_endtime_all://选结束时间
                if (isCreating || isStatusEditable()) {
                    // Requires a saved start before the end can be chosen, so the end check in
                    // onTimeSelect always has a start to compare against.
                    String beginTime = isCreating ? createParams.getStartTime() : meetingBean.getStartTime();
                    if (StringUtils.isBlank(beginTime)) {
                        ToastUtils.showOnceLongToast(activity, R.string.ct_meeting_selected_begintime_first_text);
                    } else {
                        timePicker.show(idRlEndtimeAll);
                    }
                } else {
                    ToastUtils.showOnceLongToast(activity, R.string.ct_meetingUpdateTimeNoAllow);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the flag, the check icon and the employee row together. Unchecking keeps
     * selectedEmployees and the stored JSON, but applyAuthorization ignores them while the flag is
     * false.
     */
    private void toggleAuthorization() {
        if (authorizeChecked) {//处于打钩选中状态
            idImgCheckAuthorization.setImageResource(R.drawable.ct_checked_no);
            idRlMeetingEmployeeList.setVisibility(View.GONE);
            authorizeChecked = false;
        } else {
            idImgCheckAuthorization.setImageResource(R.drawable.ct_checked_yes);
            idRlMeetingEmployeeList.setVisibility(View.VISIBLE);
            authorizeChecked = true;
        }
    }

    /**
     * Unchecked: it stores "0" and a null id string and returns true. Checked with employees: it
     * stores "1" and the stored JSON (rebuilt from the selection when blank) and returns true.
     * Checked with an empty selection: it returns
     * false before touching createParams.
     */
    private boolean applyAuthorization() {
        int isNeedAuthorize = 0;//是否需要授权，0：不授权，1：授权
        String employeeIdsListJson = null;
        if (authorizeChecked) {//参会授权项打钩
            // This JSON is written by onActivityResult whenever the returned selection is not
            // empty.
            employeeIdsListJson = PreferencesUtils.getString(activity, "jkey_employeeIdList_json", null);
            if (selectedEmployees.size() == 0) {
                isNeedAuthorize = 0;
                return (isNeedAuthorize == 1) ? true : false;
            }
            if (StringUtils.isBlank(employeeIdsListJson)) {
                List<Integer> employeeIdsList = new ArrayList<Integer>();
                for (DistributionEmployeeBean employeeBean : selectedEmployees) {
                    employeeIdsList.add(Integer.parseInt(employeeBean.getId()));
                }
                employeeIdsListJson = GsonUtil.toJson(employeeIdsList);
            }
            isNeedAuthorize = 1;
        }
        createParams.setIsNeedAuthorize(isNeedAuthorize + "");
        createParams.setEmployeeIdListStr(employeeIdsListJson);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 84:
                // A cancelled or empty result keeps the earlier selection and stored JSON
                // unchanged.
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                ArrayList<DistributionEmployeeBean> selectedEmployeeArrayList = data.getParcelableArrayListExtra("existEmployeeList");
                if (selectedEmployeeArrayList != null) {
                    // Clear then addAll replaces the selection rather than merging it, so
                    // employees removed in the picker disappear here.
                    selectedEmployees.clear();
                    selectedEmployees.addAll(selectedEmployeeArrayList);
                    List<Integer> employeeIdsList = new ArrayList<Integer>();
                    for (DistributionEmployeeBean employeeBean : selectedEmployeeArrayList) {
                        // Ids arrive as strings and are stored as ints; for example "12" and "7"
                        // become the list [12, 7] before serialization.
                        int id = Integer.parseInt(employeeBean.getId());
                        employeeIdsList.add(id);
                    }
                    // An empty result leaves an older JSON in preferences. applyAuthorization
                    // still returns false, because it checks selectedEmployees, which is now
                    // empty.
                    if (selectedEmployeeArrayList.size() > 0) {//存选中的员工id json
                        String employeeIdsListJson = GsonUtil.toJson(employeeIdsList);
                        PreferencesUtils.putString(activity, "jkey_employeeIdList_json", employeeIdsListJson);
                    }
                }
                break;
            default:
                break;
        }
    }


    //服务器请求------

    public void requestGetSignPointByCompounds(String compoundsId) {
        // With no network it shows a toast, closes the dialog and returns without sending a
        // request; the two request methods below do the same.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        RetrofitTools.getApiService().querySignPoint("5", compoundsId)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response is cast to a list of SignPointBean; that list is both the
                        // picker's data and the lookup source when an item is chosen.
                        showSignPoints((List<SignPointBean>) response);
                    }

                    @Override
                    public void onCodeError(Object o) {
                        showError((List<SignPointBean>) o);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        activity.dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                    // Builds the picker. Its selection writes into createParams, which only create
                    // mode can reach, because onClick refuses to open the picker while updating.
                    public void showSignPoints(final List<SignPointBean> signPoints)
                    {
                        activity.dismissProgressDialog();
                        signPointPicker = CtUtil.getOptionsPickerViewUnLinkage(activity, new OptionsPickerView.OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                                // options1 indexes the same signPoints list the picker was built
                                // from, so the chosen row maps straight to its bean.
                                SignPointBean settingBean = signPoints.get(options1);
                                meetingNumTv.setText(settingBean.getName());
                                createParams.setSignPointId(settingBean.getId());
                                createParams.setAddress(settingBean.getAddress());
                            }
                        }, signPoints, null, null);
                    }

                    public void showError(List<SignPointBean> signPoints)
                    {
                        activity.dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                });
    }

    //新建会议
    public void requestAddMeetingInfo(String description, String isNeedAuthorize, String employeeIdListStr, String startTime, String endTime, String name, String address, String signPointId) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        RetrofitTools.getApiService().addMeeting("5", description, isNeedAuthorize, employeeIdListStr, startTime, endTime, name, address,
         signPointId)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        activity.dismissProgressDialog();
                        // Success alert. Position -1, the close action according to the inline
                        // comment, calls finishActivity() on ActivityCollector. Any other
                        // position, such as the continue-adding button, falls to default and
                        // leaves the form as it is.
                        CtUtil.showAlertView(activity.getString(R.string.ct_tips), activity.getResources().getString(R.string.ct_meeting_add_success_text), activity.getResources().getString(R.string.ct_close_text), new String[]{activity.getResources().getString(R.string.ct_meeting_goon_add_text)}, null, activity, true, new OnItemClickListener() {

                            @Override
                            public void onItemClick(Object o, int position) {
                                LogUtils.d(TAG, "position=" + position);
                                switch (position) {
                                    case -1://点击关闭
                                        ActivityCollector.newInStance().finishActivity();
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }, false, null, true);

                    }

                    @Override
                    public void onCodeError(Object o) {
                        activity.dismissProgressDialog();
                        // Both failure paths clear the stored id JSON; selectedEmployees itself is
                        // not cleared here.
                        PreferencesUtils.putString(activity, "jkey_employeeIdList_json", "");
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        activity.dismissProgressDialog();
                        PreferencesUtils.putString(activity, "jkey_employeeIdList_json", "");
                    }
                });
    }

    /**
     * Sends the edited meetingBean fields; the dialog opened by onClick is dismissed in every
     * outcome.
     */
    public void requestUpdateMeetingInfo(String meetingId, String name, String description, String startTime, String endTime) {
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }
        RetrofitTools.getApiService().updateMeetingInfo("5", meetingId, name, description, startTime, endTime)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        activity.dismissProgressDialog();
                        // The alert has no item listener; the action happens on dismiss, which
                        // closes this screen, the detail and manager screens, then starts a new
                        // manager screen so that the list is rebuilt.
                        CtUtil.showAlertView(activity.getString(R.string.ct_tips), activity.getResources().getString(R.string.ct_meetingUpdateSuccess), activity.getResources().getString(R.string.ct_close_text), null, null, activity, true, null, false, new OnDismissListener() {

                            @Override
                            public void onDismiss(Object o) {
                                //这里返回主页面时也相当于更新了信息
                                ActivityCollector.newInStance().finishActivity();
                                ActivityCollector.newInStance().finishActivity(MeetingDetailActivity.class);
                                ActivityCollector.newInStance().finishActivity(MeetingManageraActivity.class);
                                Intent intent = new Intent(activity, MeetingManageraActivity.class);
                                startActivity(intent);
                            }
                        }, true);
                    }

                    @Override
                    public void onCodeError(Object o) {
                        activity.dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        activity.dismissProgressDialog();
                    }
                });
    }

}
