/*
 * Shows one casually-photo ticket record passed in the launching Intent as a Parcelable, together
 * with the bound user's name and phone, its photos in a grid and a collapsible progress list.
 * onCreate fixes the order: layout, ButterKnife binding, title bar, view lookup, listeners, then
 * init, which reads the Intent and fills every view. The photo URL list is shared by the grid
 * adapter and the full-screen viewer, so grid positions line up with viewer indices. Tapping the
 * detail row toggles the progress list, and tapping a photo opens ImageViewPagerActivity at that
 * photo.
 */
package com.velviro.casuallyphoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.ImageViewPagerActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.casuallyphoto.adapter.CasuallyPhotoProgressListAdapter;
import com.velviro.casuallyphoto.adapter.CasuallyPhotologdetailPhotoAdapter;
import com.velviro.casuallyphoto.bean.CasualllyPhotoTicketLogBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.view.MyScrollListView;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 随手拍图片记录详情页
 */
public class CasuallyPhotoLogDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final static String TAG = CasuallyPhotoLogDetailActivity.class.getSimpleName();

    private CasuallyPhotoLogDetailActivity activity;
    private ScrollView scrollView;
    private TextView codeTv, dateTv, personTv, phoneTv, contentTv;
    private TextView statusTv;//受理状态
    private LinearLayout queryDetailLayout;
    private ImageView queryDetailImg;
    private MyScrollListView logListView;
    private CasuallyPhotoProgressListAdapter progressAdapter;
    private GridView photoGridView;
    private CasuallyPhotologdetailPhotoAdapter photoAdapter;
    private CasualllyPhotoTicketLogBean ticketLog;
    private UserBean userBean;
    /**
     * Starts true, so the first tap on the detail row expands the list and flips the arrow to
     * point up.
     */
    private boolean logListCollapsed = true; //进度列表是否收起
    /**
     * Loaded in init from resources and handed whole to the progress adapter in fillViews.
     */
    private String[] repairStatusArray;//可报修状态数组

    /**
     * Filled once in fillViews and never replaced, so the same instance reaches both the grid
     * adapter and the viewer Intent.
     */
    private ArrayList<String> picUrlList = new ArrayList<String>(); //图片链接集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_casuallylog_detail_layout);
        activity = this;
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }


    @Override
    protected void findViewById() {
        // These lookups depend on the layout set in onCreate, so this method has to run after
        // setContentView.
        scrollView = (ScrollView) findViewById(R.id.complaints_detail_log_scrollView);
        codeTv = (TextView) findViewById(R.id.complaints_code_tv);
        dateTv = (TextView) findViewById(R.id.complaints_date_tv);
        personTv = (TextView) findViewById(R.id.complaints_person_tv);
        phoneTv = (TextView) findViewById(R.id.complaints_phone_tv);
        contentTv = (TextView) findViewById(R.id.complaints_content_tv);
        statusTv = (TextView) findViewById(R.id.complaintslog_status_tv);
        queryDetailLayout = (LinearLayout) findViewById(R.id.complaints_query_detail_ll);
        queryDetailImg = (ImageView) findViewById(R.id.complaints_query_detail_img);
        logListView = (MyScrollListView) findViewById(R.id.complaintslog_list_listview);
        photoGridView = (GridView) findViewById(R.id.complaints_photo_gridview);

    }

    @Override
    protected void setListener() {
        queryDetailLayout.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_casually_photo_log_detail_title);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // Puts the scroll view at its top before any content is filled in.
        scrollView.smoothScrollTo(0, 0);
        repairStatusArray = getResources().getStringArray(R.array.ct_repair_status_array);

        // The person and phone fields show this bound user, not data taken from the ticket.
        userBean = CtUtil.getBindUserBean(activity);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra key must match the one the launching code used when it put the Parcelable.
            ticketLog = (CasualllyPhotoTicketLogBean) intent.getParcelableExtra("casualllyPhotoLog_obj");
            fillViews();
        }
    }

    /**
     * 给页面控件赋值
     */
    private void fillViews() {
        codeTv.setText(ticketLog.getCode());
        dateTv.setText(ticketLog.getGetTime());
        personTv.setText(userBean.getName());
        phoneTv.setText(userBean.getPhone());
        contentTv.setText(ticketLog.getContext());
        statusTv.setText(CtUtil.getStatus(activity, ticketLog.getStatus()));

        String picUrls = ticketLog.getPicUrls();
        // A blank URL string hides the grid; the adapter is still created below with the empty
        // list, so the grid simply has no cells.
        if (StringUtils.isBlank(picUrls)) {
            photoGridView.setVisibility(View.GONE);
        } else {
            photoGridView.setVisibility(View.VISIBLE);
            picUrlList.clear();
            picUrlList.addAll(CtUtil.getPicUrlsList(picUrls));
        }
        photoAdapter = new CasuallyPhotologdetailPhotoAdapter(activity, picUrlList);
        photoGridView.setAdapter(photoAdapter);

        // The status text is read back from statusTv, so it must be set above before this adapter
        // is built; the adapter also receives the full status array and the whole ticket.
        progressAdapter = new CasuallyPhotoProgressListAdapter(activity, Arrays.asList(repairStatusArray), statusTv.getText().toString(), ticketLog);
        logListView.setAdapter(progressAdapter);
    }

    @Override
    public void onClick(View v) {
        // Taps that CtUtil.isFastDoubleClick reports as too fast are dropped, so a double tap
        // cannot expand and collapse the list in one go.
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.complaints_query_detail_ll:
                    toggleLogList(queryDetailImg);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 切换进度列表的展开与收起
     */
    private void toggleLogList(ImageView detailImg) {
        // The flag, the arrow and the visibility always change together: arrow up while the list
        // is shown, arrow down while it is hidden.
        if (logListCollapsed) {
            detailImg.setImageResource(R.drawable.ct_window_arrow_up);
            logListView.setVisibility(View.VISIBLE);
            logListCollapsed = false;
        } else {
            detailImg.setImageResource(R.drawable.ct_window_arrow_down);
            logListView.setVisibility(View.GONE);
            logListCollapsed = true;
        }
    }

    /**
     * OnItemClick 类型的事件
     */
    @OnItemClick({R.id.complaints_photo_gridview})
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.complaints_photo_gridview: //查看大图
                Intent intent = new Intent(activity, ImageViewPagerActivity.class);
                intent.putExtra("isEdit", false);
                // The tapped grid position becomes the viewer's start index, which lines up
                // because the grid and the viewer share picUrlList in the same order; isEdit is
                // passed as false.
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imageUrlList", picUrlList);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

}
