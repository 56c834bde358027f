/*
 * Shows one task ticket that arrives in the launching Intent and lets the user accept it or go on
 * to handle it. onCreate binds views and attaches listeners, then init reads the "task_obj" parcel
 * and the "flag" extra and calls fillDetail. fillDetail picks a branch from the ticket's numeric
 * category, which sets the title, fills the fields, relabels the hints and hides rows that
 * category lacks, then sets up the photo grid and the progress list and decides which buttons
 * show. Tapping receive sends a network request whose success response enables the next button,
 * and next opens DisposeActivity with the same task. The header row toggles the progress list, and
 * a tapped photo opens a full-screen pager over the shared photoUrls list.
 */
package com.velviro.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.common.view.MyScrollListView;
import com.velviro.task.adapter.TaskDetailPhotoAdapter;
import com.velviro.task.adapter.TaskProgressListAdapter;
import com.velviro.task.bean.InternalPhotoBean;
import com.velviro.task.bean.OwnerBean;
import com.velviro.task.bean.TaskBean;
import com.velviro.task.bean.TicketCategories;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 操作任务单详细内容界面
 */
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = TaskDetailActivity.class.getSimpleName();
    /**
     * Holds this instance so the anonymous listeners and adapters below can use it as their
     * Context.
     */
    private TaskDetailActivity activity;
    /**
     * Read from the "flag" extra. 2 shows both buttons with next disabled, 1 shows only next, and
     * -1 (used when the extra is absent) or any other value hides both buttons.
     */
    private int flag;//是否是未接任务单
    private TaskBean task;
    private OwnerBean owner;
    /**
     * Status labels loaded from resources in init, then passed to the progress adapter as a list.
     */
    private String[] statusArray;
    private InternalPhotoBean employee;
    /**
     * Shared by the photo adapter and the image pager Intent. It is filled in fillDetail before
     * the adapter is built, and a tapped grid position indexes straight into it.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();

    private GridView photoGridView;
    private MyScrollListView progressListView;

    private TaskDetailPhotoAdapter photoAdapter;
    private TaskProgressListAdapter progressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_task_listdetail);
        activity = this;
        // Must run after setContentView so the @OnItemClick binding on the photo grid can find its
        // view.
        ButterKnife.bind(this);//初始化注解
        initTitleNavBar();
        // The order matters: views are looked up before setListener attaches handlers and before
        // init writes into them. Swapping these steps would use null fields.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        // The fields these views go into are declared further down the class.
        scrollView = (ScrollView) findViewById(R.id.repair_detail_log_scrollView);

        codeText = (TextView) findViewById(R.id.repair_code_tv);
        dateText = (TextView) findViewById(R.id.repair_date_tv);
        onDoorTimeText = (TextView) findViewById(R.id.repair_ondoor_time_tv);
        compoundsText = (TextView) findViewById(R.id.repair_compounds_tv);
        personText = (TextView) findViewById(R.id.repair_person_tv);
        phoneText = (TextView) findViewById(R.id.repair_phone_tv);
        contentText = (TextView) findViewById(R.id.repair_content_tv);
        statusText = (TextView) findViewById(R.id.repairlog_status_tv);
        queryDetailLayout = (LinearLayout) findViewById(R.id.repair_query_detail_ll);
        queryDetailImage = (ImageView) findViewById(R.id.repair_query_detail_img);
        progressListView = (MyScrollListView) findViewById(R.id.repairlog_list_listview);
        photoGridView = (GridView) findViewById(R.id.repair_photo_gridview);
        receiverButton = (Button) findViewById(R.id.receiver_btn);
        nextButton = (Button) findViewById(R.id.next_btn);


        // Hint labels beside each value. Every non-repair branch rewrites them; repair tickets
        // keep the layout's own text.
        codeHintText = (TextView) findViewById(R.id.repair_code_hint_tv);
        dateHintText = (TextView) findViewById(R.id.repair_date_hint_tv);
        onDoorTimeLayout = (LinearLayout) findViewById(R.id.repair_ondoor_time_ll);
        onDoorTimeLine = findViewById(R.id.repair_ondoor_time_line);

        compoundsHintText = (TextView) findViewById(R.id.repair_compounds_hint_tv);
        personHintText = (TextView) findViewById(R.id.repair_person_hint_tv);
        phoneHintText = (TextView) findViewById(R.id.repair_phone_hint_tv);
        contentHintText = (TextView) findViewById(R.id.repair_content_hint_tv);
        statusHintText = (TextView) findViewById(R.id.repairlog_status_hint_tv);

        personLayout = (LinearLayout) findViewById(R.id.repair_person_ll);
        personLine = findViewById(R.id.repair_person_line);

        compoundsLayout = (RelativeLayout) findViewById(R.id.repair_compounds_rl);
        compoundsLine = findViewById(R.id.repair_compounds_line);
    }

    @Override
    protected void setListener() {
        queryDetailLayout.setOnClickListener(this);
        receiverButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private ScrollView scrollView;
    private TextView codeText;
    private TextView dateText;
    private LinearLayout onDoorTimeLayout;
    private View onDoorTimeLine;
    private TextView onDoorTimeText;
    private RelativeLayout compoundsLayout;
    private View compoundsLine;
    private TextView compoundsText;
    private TextView personText;
    private LinearLayout personLayout;
    private View personLine;
    private TextView phoneText;
    private TextView contentText;
    private TextView statusText;
    private LinearLayout queryDetailLayout;
    private ImageView queryDetailImage;
    /**
     * Starts true, so the first tap on the header row shows the list with an up arrow, and the
     * second tap hides it again with a down arrow.
     */
    private boolean expanded = true;   //进度信息折叠展开标识，true代表收缩
    private Button receiverButton;
    private Button nextButton;

    private TextView codeHintText;
    private TextView dateHintText;
    private TextView personHintText;
    private TextView compoundsHintText;
    private TextView phoneHintText;
    private TextView contentHintText;
    private TextView statusHintText;

    @Override
    protected void init() {
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // Scrolls back to the top so the ticket header is what shows first.
        scrollView.smoothScrollTo(0, 0);
        statusArray = getResources().getStringArray(R.array.ct_repair_status_array);

        //判断是否为从未接提交过来的，2：待接，1：已接
        Intent intent = getIntent();
        // The task extra is required here: task is dereferenced right away in getUser, so an
        // Intent without "task_obj" fails at that call.
        if (intent != null) {
            task = (TaskBean) intent.getParcelableExtra("task_obj");
            // With no "flag" extra this becomes -1, which later hides both action buttons.
            flag = intent.getIntExtra("flag", -1);
            // owner is read only by the repair and complaint branches; every other category reads
            // employee, which must then be non-null.
            owner = task.getUser();
            employee = task.getEmployee();
            fillDetail();
        }
    }

    /**
     * 填充详细内容数据
     */
    private void fillDetail() {
        // The category is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException. A value that matches no branch leaves the title, fields and hints
        // as the layout set them.
        int categories = Integer.parseInt(task.getCategories());
        // Repair is the only branch that keeps the appointment-time and address rows and the
        // layout's default hints, and it is the only one that fills the on-door time.
        if (TicketCategories.REPAIR.getValue() == categories) {
            //维修任务单
            mTitleTextView.setText(getString(R.string.ct_task_repair) + getString(R.string.ct_task_detail_title));
            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            onDoorTimeText.setText(task.getBespeakTime());
            compoundsText.setText(task.getAddress());
            // For repair and complaint tickets the person shown is the ticket's user (owner), not
            // the employee.
            personText.setText(owner.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));
        } else if (TicketCategories.COMPLAINT.getValue() == categories) {
            //投诉任务单
            mTitleTextView.setText(getString(R.string.ct_task_complaints) + getString(R.string.ct_task_detail_title));
            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            compoundsText.setText(task.getAddress());
            personText.setText(owner.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));

            //和报修界面的提示文字不一样，通过修改界面来区分
            codeHintText.setText(R.string.ct_complaints_code);
            dateHintText.setText(R.string.ct_complaints_date);


            // Complaints keep the address row but hide the appointment-time row together with its
            // divider line.
            onDoorTimeLayout.setVisibility(View.GONE);
            onDoorTimeLine.setVisibility(View.GONE);
            compoundsHintText.setText(R.string.ct_complaintsr_compounds);
            personHintText.setText(R.string.ct_complaints_person);
            phoneHintText.setText(R.string.ct_complaints_phone);
            contentHintText.setText(R.string.ct_complaints_content);
            statusHintText.setText(R.string.ct_complaints_status);

        } else if (TicketCategories.EMPLOYEECOMLAINT.getValue() == categories) {
            //内部投诉任务单
            mTitleTextView.setText(getString(R.string.ct_task_internalcomplaints) + getString(R.string.ct_task_detail_title));
            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            // Internal complaints name the employee, not the owner, so employee must be set for
            // this category.
            personText.setText(employee.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));

            //和报修界面的提示文字不一样，通过修改界面来区分
            codeHintText.setText(R.string.ct_complaints_code);
            dateHintText.setText(R.string.ct_complaints_date);
            personHintText.setText(R.string.ct_complaints_person);
            phoneHintText.setText(R.string.ct_complaints_phone);
            contentHintText.setText(R.string.ct_complaints_content);
            statusHintText.setText(R.string.ct_complaints_status);

            onDoorTimeLayout.setVisibility(View.GONE);
            onDoorTimeLine.setVisibility(View.GONE);
            // The address row and its divider are hidden as well as the time row, leaving only
            // code, date, person, phone, content and status.
            compoundsLayout.setVisibility(View.GONE);
            compoundsLine.setVisibility(View.GONE);


        } else if (TicketCategories.PHENOMENON.getValue() == categories) {
            //随手拍任务单
            mTitleTextView.setText(getString(R.string.ct_task_casuallyphoto) + getString(R.string.ct_task_detail_title));
            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            // Casually-taken-photo tickets use the same layout as internal complaints, with their
            // own set of hint strings.
            personText.setText(employee.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));

            //和报修界面的提示文字不一样，通过修改界面来区分
            codeHintText.setText(R.string.ct_casuallyphoto_code);
            dateHintText.setText(R.string.ct_casuallyphoto_date);
            personHintText.setText(R.string.ct_casuallyphoto_person);
            phoneHintText.setText(R.string.ct_casuallyphoto_phone);
            contentHintText.setText(R.string.ct_casuallyphoto_content);
            statusHintText.setText(R.string.ct_casuallyphoto_status);

            onDoorTimeLayout.setVisibility(View.GONE);
            onDoorTimeLine.setVisibility(View.GONE);
            compoundsLayout.setVisibility(View.GONE);
            compoundsLine.setVisibility(View.GONE);


        } else if (TicketCategories.DISPATCHCENTER.getValue() == categories) {
            //调度任务单
            mTitleTextView.setText(getString(R.string.ct_dispatchCenter) + getString(R.string.ct_task_detail_title));
            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            // Dispatch tickets follow the same pattern, with dispatch-specific hint strings.
            personText.setText(employee.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));

            //和报修界面的提示文字不一样，通过修改界面来区分
            codeHintText.setText(R.string.ct_dispatchCenterCode);
            dateHintText.setText(R.string.ct_dispatchCenterDate);
            personHintText.setText(R.string.ct_dispatchCenterPerson);
            phoneHintText.setText(R.string.ct_dispatchCenterPhone);
            contentHintText.setText(R.string.ct_dispatchCenterContent);
            statusHintText.setText(R.string.ct_dispatchCenterStatus);

            onDoorTimeLayout.setVisibility(View.GONE);
            onDoorTimeLine.setVisibility(View.GONE);
            compoundsLayout.setVisibility(View.GONE);
            compoundsLine.setVisibility(View.GONE);


        } else if (TicketCategories.TRANSPORTATION.getValue() == categories) {
            //运输任务单
            mTitleTextView.setText(getString(R.string.ct_transportation) + getString(R.string.ct_task_detail_title));
            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            // Transportation tickets follow the same pattern, with transportation-specific hint
            // strings.
            personText.setText(employee.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));

            //和报修界面的提示文字不一样，通过修改界面来区分
            codeHintText.setText(R.string.ct_transportationCode);
            dateHintText.setText(R.string.ct_transportationDate);
            personHintText.setText(R.string.ct_transportationPerson);
            phoneHintText.setText(R.string.ct_transportationPhone);
            contentHintText.setText(R.string.ct_transportationContent);
            statusHintText.setText(R.string.ct_transportationStatus);

            onDoorTimeLayout.setVisibility(View.GONE);
            onDoorTimeLine.setVisibility(View.GONE);
            compoundsLayout.setVisibility(View.GONE);
            compoundsLine.setVisibility(View.GONE);


        } else if (TicketCategories.DUTY.getValue() == categories) {
            //值班任务单
            mTitleTextView.setText(getString(R.string.ct_dutyTask) + getString(R.string.ct_task_detail_title));

            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            personText.setText(employee.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));

            //和报修界面的提示文字不一样，通过修改界面来区分
            codeHintText.setText(R.string.ct_code);
            dateHintText.setText(R.string.ct_date);
            personHintText.setText(R.string.ct_person);
            phoneHintText.setText(R.string.ct_phone);
            contentHintText.setText(R.string.ct_content);
            statusHintText.setText(R.string.ct_status);

            onDoorTimeLayout.setVisibility(View.GONE);
            onDoorTimeLine.setVisibility(View.GONE);
            compoundsLayout.setVisibility(View.GONE);
            compoundsLine.setVisibility(View.GONE);


        } else if (TicketCategories.PICKING.getValue() == categories) {
            //捡货任务单
            mTitleTextView.setText(getString(R.string.ct_pickingTask) + getString(R.string.ct_task_detail_title));

            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            personText.setText(employee.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));

            //和报修界面的提示文字不一样，通过修改界面来区分
            codeHintText.setText(R.string.ct_code);
            dateHintText.setText(R.string.ct_date);
            personHintText.setText(R.string.ct_person);
            phoneHintText.setText(R.string.ct_phone);
            contentHintText.setText(R.string.ct_content);
            statusHintText.setText(R.string.ct_status);

            onDoorTimeLayout.setVisibility(View.GONE);
            onDoorTimeLine.setVisibility(View.GONE);
            compoundsLayout.setVisibility(View.GONE);
            compoundsLine.setVisibility(View.GONE);


        } else if (TicketCategories.ASSIGNMENT.getValue() == categories) {
            //派件任务单
            mTitleTextView.setText(getString(R.string.ct_assignmentTask) + getString(R.string.ct_task_detail_title));


            codeText.setText(task.getCode());
            dateText.setText(task.getGetTime());
            personText.setText(employee.getName());
            phoneText.setText(task.getSubUserPhone());
            contentText.setText(task.getContext());
            statusText.setText(CtUtil.getStatus(activity, task.getStatus()));

            //和报修界面的提示文字不一样，通过修改界面来区分
            codeHintText.setText(R.string.ct_code);
            dateHintText.setText(R.string.ct_date);
            personHintText.setText(R.string.ct_person);
            phoneHintText.setText(R.string.ct_phone);
            contentHintText.setText(R.string.ct_content);
            statusHintText.setText(R.string.ct_status);

            onDoorTimeLayout.setVisibility(View.GONE);
            onDoorTimeLine.setVisibility(View.GONE);
            compoundsLayout.setVisibility(View.GONE);
            compoundsLine.setVisibility(View.GONE);
        }


        // A blank picture string hides the grid and leaves photoUrls as it was. Otherwise
        // CtUtil.getPicUrlsList turns the string into a list of URLs.
        String photo_urls = task.getPicUrls();
        if (StringUtils.isBlank(photo_urls)) {
            photoGridView.setVisibility(View.GONE);
        } else {
            photoGridView.setVisibility(View.VISIBLE);
            // Clears the list first so that filling it again does not add duplicate entries.
            photoUrls.clear();
            ArrayList<String> urls = CtUtil.getPicUrlsList(photo_urls);
            photoUrls.addAll(urls);
        }

        //待接订单
        if (2 == flag) {
            // A ticket waiting to be accepted shows both buttons, with next disabled until a
            // successful receive response in requestReceive enables it.
            receiverButton.setVisibility(View.VISIBLE);
            setButtonState(receiverButton, true);

            nextButton.setVisibility(View.VISIBLE);
            setButtonState(nextButton, false);
        } else if (1 == flag) {
            //已接任务单
            receiverButton.setVisibility(View.GONE);
            // An accepted ticket hides receive and enables next at once, so the user can go
            // straight to handling it.
            setButtonState(receiverButton, false);
            nextButton.setVisibility(View.VISIBLE);
            setButtonState(nextButton, true);
        } else {
            // Any other flag value makes the screen view-only.
            receiverButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        // The adapter is built only after photoUrls is filled. When the string was blank, the list
        // stays as it was and the grid stays hidden.
        photoAdapter = new TaskDetailPhotoAdapter(activity, photoUrls);
        photoGridView.setAdapter(photoAdapter);

        // Reads statusText's current text, so it must come after the category branch has set it.
        // It receives the full status label list and the task as well.
        progressAdapter = new TaskProgressListAdapter(activity, Arrays.asList(statusArray), statusText.getText().toString(), task);
        progressListView.setAdapter(progressAdapter);
    }


    @Override
    public void onClick(View view) {
        // Taps that come too quickly after the last one are ignored, so a double tap cannot send
        // receive twice or open DisposeActivity twice.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.receiver_btn:
                requestReceive();
                break;
            case R.id.repair_query_detail_ll:
                toggleProgressList(queryDetailImage);
                break;
            case R.id.next_btn:
                // Passes the same parcelable under "task_obj", the key init reads on this screen.
                Intent complaintDetailIntent = new Intent(activity,
                        DisposeActivity.class);
                complaintDetailIntent.putExtra("task_obj", task);
                startActivity(complaintDetailIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 接收单子
     */
    private void requestReceive() {
        // A net_mode of 0 counts as offline: it only shows a toast and sends no request.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity,
                    R.string.ct_net_is_no_connect);
        } else {
            Map<String, String> params = new HashMap<>();
            // Carries the id of this single ticket under the "ticketIds" key.
            params.put("ticketIds", task.getId());
            // The response listener gets a plain Object and casts it to JSONObject before handling
            // it.
            JsonObjectDefaultGetRequest request = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/service/getTicketByMySelf.action?async=y&", params, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((JSONObject) o);
                }

                public void handleResponse(JSONObject json) {
                    LogUtils.d(TAG, "response=============" + json.toString());
                    try {
                        // The result code arrives as a string. A missing or non-numeric code
                        // throws into the catch below, which only prints the stack trace and
                        // leaves the buttons as they were.
                        int code = Integer.valueOf(json.getString("code"));
                        switch (code) {
                            // Code -1 hands a callback to RequestManage, and that callback calls
                            // requestReceive again, sending the same ticket id once more.
                            case -1://未登录
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        requestReceive();
                                    }
                                });
                                break;

                            // Code 0 shows an error toast. Codes with no case here do nothing.
                            case 0:
                                ToastUtils.showOnceLongToast(activity,
                                        R.string.ct_net_is_no_error);
                                break;
                            // On success the receive button is relabelled and disabled, and next
                            // is enabled. This is how a pending ticket moves on to handling
                            // without reopening the screen.
                            case 1:
                                // 结果：操作成功
                                receiverButton.setText("已接单");
                                setButtonState(receiverButton, false);
                                ToastUtils.showLongToast(activity,
                                        "接单成功！");
                                setButtonState(nextButton, true);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or server failure it logs the Volley message, closes the
                    // progress dialog and shows a busy toast; the button states are not changed.
                    LogUtils.d(TAG, "VolleyError------" + volleyError.getMessage());
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity,
                            R.string.ct_service_is_busy);
                }
            });

            // Queues the request through the application object, passing this activity along with
            // it.
            BaseApplication.getInstance().addToRequestQueue(request, this);

        }
    }

    /**
     * 设置按钮的可用状态及背景
     */
    private void setButtonState(Button button, boolean state) {
        // The enabled state and the look change together: true gives the blue selector background
        // and enables the button, false gives a plain gray color and disables it.
        if (state) {
            button.setBackgroundResource(R.drawable.ct_blue_btn_bg_selector);
            button.setEnabled(true);
        } else {
            button.setBackgroundResource(R.color.ct_gray);
            button.setEnabled(false);
        }
    }


    /**
     * 切换进度信息的显示和隐藏
     */
    private void toggleProgressList(ImageView image) {
        // Each call flips the list's visibility and the arrow image, then inverts expanded so the
        // next tap does the opposite.
        if (expanded) {
            image.setImageResource(R.drawable.ct_window_arrow_up);
            progressListView.setVisibility(View.VISIBLE);
            expanded = false;
        } else {
            image.setImageResource(R.drawable.ct_window_arrow_down);
            progressListView.setVisibility(View.GONE);
            expanded = true;
        }
    }

    @OnItemClick({R.id.repair_photo_gridview})
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the photo grid is handled; taps from any other AdapterView are ignored.
        switch (parent.getId()) {
            case R.id.repair_photo_gridview:
                Intent intent = new Intent(activity, ImageViewPagerActivity.class);
                intent.putExtra("isEdit", false);
                // The tapped position lines up with photoUrls because the grid's adapter was built
                // from the same list.
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imageUrlList", photoUrls);
                startActivity(intent);
                break;
        }
    }
}
