/*
 * Shows one meeting read from the "QueryMeetingBean" parcelable extra and sends taps on its rows
 * to related screens. onCreate binds the views with ButterKnife before init runs, so
 * loadMeetingInfo can write into the bound fields. onClick is wired to the update, employee and
 * sign-point views through @OnClick and reuses the same bean, passing it on as the
 * "QueryMeetingBean" extra.
 */
package com.velviro.meetsign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.BaseActivity;
import com.velviro.common.util.CtUtil;
import com.velviro.meetsign.bean.QueryMeetingBean;
import com.ygj.R;

/**
 * 会议详情
 */
public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener {

    private MeetingDetailActivity activity;
    @Bind(R.id.id_tv_meetingStatus)
    TextView idTvMeetingStatus;
    @Bind(R.id.id_tv_meetingName)
    TextView idTvMeetingName;
    @Bind(R.id.idImg_status)
    ImageView idImgStatus;
    @Bind(R.id.idTv_code)
    TextView idTvCode;
    @Bind(R.id.idTv_beginTime)
    TextView idTvBeginTime;
    @Bind(R.id.idTv_endTime)
    TextView idTvEndTime;
    @Bind(R.id.idTv_address)
    TextView idTvAddress;
    @Bind(R.id.idRl_signPoint)
    RelativeLayout idRlSignPoint;
    @Bind(R.id.idTv_description)
    TextView idTvDescription;
    @Bind(R.id.idTv_authorize)
    TextView idTvAuthorize;
    @Bind(R.id.idView_lineThree)
    View idViewLineThree;
    @Bind(R.id.idTv_update)
    TextView idTvUpdate;
    @Bind(R.id.idRl_employeeInfo)
    RelativeLayout idRlEmployeeInfo;
    @Bind(R.id.idLl_option)
    LinearLayout idLlOption;
    private QueryMeetingBean meetingBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_meetingdetail);
        activity = this;
        // Must run before init, because loadMeetingInfo writes to the @Bind fields; running init
        // first would leave them unset.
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
        mTitleTextView.setText(R.string.ct_meeting_detail_info_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        loadMeetingInfo();
    }

    /**
     * 加载会议信息
     */
    private void loadMeetingInfo() {
        // Kept in a field because onClick later forwards this same bean, or reads its sign point,
        // on every tap.
        meetingBean = getIntent().getParcelableExtra("QueryMeetingBean");
        idTvMeetingName.setText(meetingBean.getName());
        // The status text and the status image both come from the same status value through
        // CtUtil, so they always match.
        idTvMeetingStatus.setText(CtUtil.getMeetingStatusText(activity, meetingBean.getStatus()));
        idImgStatus.setImageResource(CtUtil.getMeetingStatusImg(activity, meetingBean.getStatus(), true));
        idTvCode.setText(meetingBean.getCode());
        idTvBeginTime.setText(meetingBean.getStartTime());
        idTvEndTime.setText(meetingBean.getEndTime());
        idTvAddress.setText(meetingBean.getAddress());
        idTvDescription.setText(meetingBean.getDescription());
        // The same isNeedAuthorize value also decides in onClick which screen the employee row
        // opens.
        idTvAuthorize.setText(CtUtil.getMeetingAuthorizeText(activity, meetingBean.getIsNeedAuthorize()));
        //如果是已结束的 隐藏底部操作按钮
        if("2".equals(meetingBean.getStatus())){
            // "2" is the status that MeetingManageraActivity's statusOptions labels as ended, so
            // for such meetings the whole option bar is hidden.
            idLlOption.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.idRl_employeeInfo, R.id.idTv_update, R.id.idRl_signPoint})
    public void onClick(View v) {
        // Drops a tap that follows the previous one too quickly, so one double tap cannot start
        // the same screen twice.
        if (CtUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.idTv_update:{
                // Editing reuses MeetingCreateActivity and gives it the current bean to start
                // from.
                Intent updateIntent = new Intent(activity,MeetingCreateActivity.class);
                updateIntent.putExtra("QueryMeetingBean",meetingBean);
                activity.startActivity(updateIntent);
            }
                break;
            case R.id.idRl_employeeInfo: {
                // A value of 0 opens the sign log; any other value opens AttendMeetingActivity
                // with tagFrom 0.
                if (0 == meetingBean.getIsNeedAuthorize()) {
                    Intent intent = new Intent(activity, MeetingSignLogActivity.class);
                    intent.putExtra("QueryMeetingBean", meetingBean);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(activity, AttendMeetingActivity.class);
                    intent.putExtra("QueryMeetingBean", meetingBean);
                    intent.putExtra("tagFrom", 0);
                    startActivity(intent);
                }
            }
            break;
            case R.id.idRl_signPoint: {
                QueryMeetingBean.SignPoint signPoint = meetingBean.getSignPoint();
                // A missing sign-point name falls back to a placeholder string, while the code is
                // appended as returned, so the dialog text is the name, a line break, then the
                // code label and code.
                String name = signPoint.getName() == null ? getString(R.string.ct_unKnowNameTxt) : signPoint.getName();
                String info = name + "\n" + getString(R.string.ct_codeTxt) + signPoint.getCode();
                // Shows the sign-point info in an alert whose only button label is the close text.
                CtUtil.showAlertView(getString(R.string.ctMeetingSignPointInfoHint),info,getString(R.string.ct_close_text),null,null,activity,true,null,true,null,true);
            }
            break;
            default:
                break;

        }
    }
}
