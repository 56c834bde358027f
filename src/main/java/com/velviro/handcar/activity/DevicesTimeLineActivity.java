/*
 * Shows the track of one device for a chosen minute as a vertical step list. The device bean and
 * the minute-precision date text come from the launching Intent; initDeviceInfo shows the name and
 * ID, then asks for the track with ":00" added to the time. On success each track point becomes a
 * two-line step, a closing step is appended, and setStepViews draws them all as completed; a
 * failure leaves the step view empty and shows a toast.
 */
package com.velviro.handcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyachi.stepview.VerticalStepView;
import com.velviro.base.BaseActivity;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.ToastUtils;
import com.velviro.handcar.bean.ActionTrackBean;
import com.velviro.handcar.bean.InspectionsDevicesBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 名    称：手推车巡检轨迹信息
 */
public class DevicesTimeLineActivity extends BaseActivity {
    private final static String TAG = DevicesTimeLineActivity.class.getSimpleName();
    @Bind(R.id.idTv_code)
    TextView idTvCode;
    @Bind(R.id.idTv_name)
    TextView idTvName;
    @Bind(R.id.step_view)
    VerticalStepView stepView;
    private DevicesTimeLineActivity activity;
    /**
     * Read from the Intent extra "InspectionsDevicesBean"; it must be present, since its name and
     * id are read right away.
     */
    private InspectionsDevicesBean device;
    /**
     * Minute precision as sent by the launching screen; ":00" is added only when it is used in the
     * request.
     */
    private String dateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_handcar_inspectionsdevices_timeline);
        ButterKnife.bind(this);
        // Views are bound before init, which writes the name and ID text.
        activity = this;

        this.initTitleNavBar();
        this.findViewById();
        this.setListener();
        this.init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_handCarInspectionDevicesTimeLineText);
        this.showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        this.initDeviceInfo();
    }

    private void initDeviceInfo() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("InspectionsDevicesBean");
        // The "名称:" and "ID:" prefixes make the string non-empty before getEmptyStrIsNull is
        // applied.
        idTvName.setText(CtUtil.getEmptyStrIsNull("名称:" + device.getDeviceName()));
        idTvCode.setText(CtUtil.getEmptyStrIsNull("ID:" + device.getDeviceId()));

        dateTime = intent.getStringExtra("dateTime");

        // The area id comes from the bound user's area group, and the numeric device id is turned
        // into a String by concatenation with "". Example: a dateTime ending "10:15" is sent
        // ending "10:15:00".
        this.requestActionTrack(CtUtil.getBindCompoundsBean(activity, CtUtil.getBindUserBean(activity)).getId(),
                dateTime + ":00", "" + device.getDeviceId());
    }

    private void setStepViews(List<String> stepsBeanList) {
        stepView
                .setStepsViewIndicatorComplectingPosition(stepsBeanList.size())//设置完成的步数
                .reverseDraw(false)
                .setStepViewTexts(stepsBeanList)//总步骤
                .setTextSize(12)//set textSize
                .setLinePaddingProportion(0.85f)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(activity, R.color.blue_title_bar_color))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(activity, R.color.ct_white))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(activity, R.color.ct_gray_deep))//设置StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(activity, R.color.ct_gray_deep))//设置StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(activity, R.drawable.nct_stepcar))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(activity, R.drawable.ct_whilte_bg_selector))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(activity, R.drawable.nct_stepcar));//设置StepsViewIndicator AttentionIcon
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 查询手推车巡检轨迹信息
     *
     * @param owner    园区id
     * @param dateTime 年月日时间
     * @param devicId  设备id
     */
    private void requestActionTrack(String owner, String dateTime, String devicId) {
        // The dialog is shown before the network check, so the offline branch below must dismiss
        // it too.
        this.loadProgressDialog(getString(R.string.loading));
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            this.dismissProgressDialog();
            return;
        }

        RetrofitTools.getApiService().queryActionTrack("1", owner, dateTime, devicId).compose(
                RxUtil.applySchedulers(activity, ActivityEvent.DESTROY)
        ).subscribe(new BaseObserver<List<ActionTrackBean>>() {

            @Override
            public void onSuccess(List<ActionTrackBean> o) {
                handleSuccess(o);
            }

            @Override
            public void onCodeError(List<ActionTrackBean> data) {
                handleCodeError(data);
            }

            @Override
            public void onFailure(Throwable e) {
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
            }

            protected void handleSuccess(List<ActionTrackBean> response) {
                dismissProgressDialog();

                List<String> stepsBeanList = new ArrayList<>();

                for (ActionTrackBean bean : response) {
                    // Each point becomes the area name and its time, split by "\r\n" into two
                    // lines of one step.
                    stepsBeanList.add(bean.getAreaName() + "\r\n" + bean.getTime());
                }

                // Appended even when the response has no points, in which case the view shows this
                // single step.
                stepsBeanList.add("手推车轨迹信息结束");

                setStepViews(stepsBeanList);

            }

            // A code error, like a failure, only dismisses the dialog and shows a toast;
            // setStepViews is not called.
            protected void handleCodeError(List<ActionTrackBean> response) {
                dismissProgressDialog();
                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
            }
        });
    }
}
