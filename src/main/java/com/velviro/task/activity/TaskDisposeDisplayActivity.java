/*
 * Shows one handling report that arrives as the "ticketReportsBean" parcel. Views and click
 * handlers are bound by ButterKnife annotations, so findViewById and setListener have nothing to
 * do. init sets the title and calls showReport only when the report is present. showReport fills
 * the type label, times, status, content, employee name and phone, and the photo grid. Tapping the
 * call text opens a yes/no dialog whose confirm dials the shown number, and tapping a photo opens
 * a full-screen pager.
 */
package com.velviro.task.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.task.adapter.TaskDetailPhotoAdapter;
import com.velviro.task.bean.TaskEmployeeBean;
import com.velviro.task.bean.TicketReportsBean;
import com.ygj.R;

import java.util.ArrayList;

/**
 * 操作任务单中处理单信息的显示界面
 */
public class TaskDisposeDisplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TaskDisposeDisplayActivity activity;
    private static final String TAG = TaskDisposeDisplayActivity.class.getSimpleName();
    private TicketReportsBean report;
    @Bind(R.id.name_hint_tv)
    TextView name_hint_tv;
    @Bind(R.id.starttime_tv)
    TextView starttime_tv;
    @Bind(R.id.disposetime_tv)
    TextView disposetime_tv;
    @Bind(R.id.status_tv)
    TextView status_tv;
    @Bind(R.id.report_content_tv)
    TextView report_content_tv;
    @Bind(R.id.name_tv)
    TextView name_tv;
    @Bind(R.id.phone_tv)
    TextView phone_tv;
    @Bind(R.id.id_tv_phone_call)
    TextView id_tv_phone_call;

    @Bind(R.id.id_scrollView_disposedisplay)
    ScrollView id_scrollView_disposedisplay;


    @Bind(R.id.disposedisplay_photo_gridview)
    GridView disposedisplay_photo_gridview;

    private TaskDetailPhotoAdapter photoAdapter;
    private ArrayList<String> photoUrls = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_disposedisplay);
        activity = this;
        // Fills the @Bind fields and attaches the @OnClick and @OnItemClick handlers. It must
        // follow setContentView and come before init writes into the views.
        ButterKnife.bind(this);//初始化注解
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
        mTitleTextView.setText(R.string.ct_dispose_display_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        Intent intent = getIntent();
        if (intent != null) {
            report = intent.getParcelableExtra("ticketReportsBean");
            // With no report the views keep their layout text and the photo grid has no adapter.
            if (report != null) {
                showReport();
            }
        }
    }

    private void showReport() {
        LogUtils.d(TAG, "ticketReportsBean.getCategories()" + report.getCategories());
        // The type label and the status text come from CtUtil lookups keyed by the report's
        // category and status values.
        name_hint_tv.setText(CtUtil.getTickerReportsNameByCategories(activity, report.getCategories()));
        starttime_tv.setText(report.getStartTime());
        disposetime_tv.setText(report.getDisposeTime());
        status_tv.setText(CtUtil.getTickerReportsNameByStatus(activity, report.getStatus()));
        report_content_tv.setText(report.getReport());
        TaskEmployeeBean employee = report.getEmployee();
        // With no employee, name_tv and phone_tv keep their layout text, and that phone text is
        // what the call dialog later reads.
        if (employee != null) {
            name_tv.setText(employee.getName());
            phone_tv.setText(employee.getPhone());
        }
        String photo_urls = report.getPicUrls();
        // A blank picture string hides the grid. Otherwise CtUtil.getPicUrlsList turns it into the
        // URL list the adapter and the pager share.
        if (StringUtils.isBlank(photo_urls)) {
            //photo_urls为空
            disposedisplay_photo_gridview.setVisibility(View.GONE);
        } else {
            disposedisplay_photo_gridview.setVisibility(View.VISIBLE);
            // Clears the list first so a repeat call does not duplicate entries.
            photoUrls.clear();
            ArrayList<String> urls = CtUtil.getPicUrlsList(photo_urls);
            photoUrls.addAll(urls);
        }

        photoAdapter = new TaskDetailPhotoAdapter(activity, photoUrls);
        disposedisplay_photo_gridview.setAdapter(photoAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.id_tv_phone_call})
    public void onClick(View view) {
        // Ignores taps that come too quickly after the last one, so the dialog cannot open twice.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.id_tv_phone_call:
                // The number is taken from the displayed text, so the number the user sees is the
                // one dialed.
                final String phoneNumber = phone_tv.getText().toString().trim();
                CtUtil.showYesNoDialog(
                        activity,
                        null,
                        "手机号码:" + phoneNumber,
                        activity.getResources().getString(R.string.ct_employee_phone_call_text),
                        activity.getResources().getString(R.string.ct_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm dials through CtUtil.callPhone, then closes the dialog.
                                CtUtil.callPhone(activity, phoneNumber);
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // Cancel only closes the dialog.
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }
                );
                break;
        }
    }

    @OnItemClick({R.id.disposedisplay_photo_gridview})
    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.disposedisplay_photo_gridview:
                Intent intent = new Intent(activity, ImageViewPagerActivity.class);
                intent.putExtra("isEdit", false);
                // The tapped position indexes photoUrls, the same list the grid adapter shows.
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imageUrlList", photoUrls);
                startActivity(intent);
                break;
        }
    }
}
