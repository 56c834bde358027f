/*
 * Shows one day's patrol ticket counts for the user's bound compound as a name list beside a
 * 24-column grid of hourly counts. init creates both adapters, sets today's date and requests the
 * day's logs; the response fills patrolLogs, and the scroll listener then copies each visible
 * row's hour counts into hourTicketCounts for the grid. Picking a date in the time picker clears
 * the grid, resets the initial-load flag and requests the new day. Tapping a grid cell opens the
 * card log list for that row and hour, so both lists and the tracked visible range must stay in
 * step.
 */
package com.velviro.patrol.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.velviro.patrol.adapter.PatrolManagerHourRecyclerAdapterNew;
import com.velviro.patrol.adapter.PatrolManagerNameListAdapterNew;
import com.velviro.patrol.bean.PatrolLogBean;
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
 * 描述：巡更管理
 */

public class PatrolLogManagerActivityNew extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.id_lv_patrol_name_list)
    ListView idLvPatrolNameList;
    @Bind(R.id.id_rv_identify_recycle)
    RecyclerView idRvIdentifyRecycle;
    @Bind(R.id.id_tv_chose_date)
    TextView idTvChoseDate;
    @Bind(R.id.id_img_arrow)
    ImageView idImgArrow;
    @Bind(R.id.id_rl_chose_date_all)
    RelativeLayout idRlChoseDateAll;
    /**
     * Self-reference used as the Context for adapters, dialogs, toasts and intents created inside
     * anonymous listeners.
     */
    private PatrolLogManagerActivityNew activity;
    private PatrolManagerNameListAdapterNew nameListAdapter;
    private PatrolManagerHourRecyclerAdapterNew hourAdapter;
    // 时间选择器
    private TimePickerView timePicker;
    // 当前选中的小区
    private CompoundsBean compoundsBean;
    // 当前列表首行的索引
    private int firstVisibleItem;
    // 当前列表尾行的索引+1
    private int lastVisibleItem;
    // 姓名列表的数据源
    private List<PatrolLogBean> patrolLogs = new ArrayList<PatrolLogBean>();
    // 巡更小时列表的数据源
    private List<Integer> hourTicketCounts = new ArrayList<Integer>();
    //初始加载标记
    private boolean initialLoad=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_patrol_manager_new);
        this.activity = this;
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        // init must run before setListener, because setListener attaches a click listener to
        // hourAdapter, which only exists once init has created it.
        init();
        setListener();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {
        // Keeps the hour grid in step with the visible name rows: onScroll records the visible
        // range, and the grid is rebuilt only when scrolling stops or on the first pass that has
        // visible items.
        idLvPatrolNameList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // At the end of the list the selection moves one row past the first
                        // visible row; otherwise it snaps back to the first visible row. The grid
                        // is rebuilt from the range recorded before this selection takes effect.
                        if ((firstVisibleItem < lastVisibleItem) && (lastVisibleItem == patrolLogs.size())) {
                            idLvPatrolNameList.setSelection(firstVisibleItem+1);
                        } else {
                            idLvPatrolNameList.setSelection(firstVisibleItem);
                        }
                        updateHourList(firstVisibleItem,lastVisibleItem);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                PatrolLogManagerActivityNew.this.firstVisibleItem = firstVisibleItem;
                PatrolLogManagerActivityNew.this.lastVisibleItem = firstVisibleItem + visibleItemCount;
                // After loading or a date change, the name list may fill without any user scroll,
                // so the first onScroll with visible rows builds the grid once and clears the
                // flag.
                if (initialLoad&&visibleItemCount>0){
                    updateHourList(PatrolLogManagerActivityNew.this.firstVisibleItem,PatrolLogManagerActivityNew.this.lastVisibleItem);
                    initialLoad=false;
                }

            }
        });

        hourAdapter.setOnItemClickListener(new PatrolManagerHourRecyclerAdapterNew.OnItemClickListener() {
                                               @Override
                                               public void onItemclick(View view, int position) {

                                                   // Both time bounds come from the date text currently
                                                   // shown, so the detail screen covers the same day as
                                                   // the grid.
                                                   Intent intent = new Intent(activity, PatrolCardLogListActivity.class);
                                                   intent.putExtra("startTime", buildDayBoundary(true, idTvChoseDate.getText().toString()));
                                                   intent.putExtra("endTime", buildDayBoundary(false, idTvChoseDate.getText().toString()));
                                                   intent.putExtra("hour", position % 24);
                                                   // The division is integer division, done before
                                                   // Math.ceil, so row is firstVisibleItem plus
                                                   // position/24. For example, firstVisibleItem 3 and
                                                   // position 50 give 122/24 = 5, which is row 5 and
                                                   // hour 50 % 24 = 2. This mapping assumes each
                                                   // visible row adds exactly 24 counts to the grid.
                                                   int row = (int) Math.ceil(((firstVisibleItem * 24 + position))/24);
                                                   LogUtils.d("PatrolLogManagerActivityNew","hour------"+position % 24);
                                                   LogUtils.d("PatrolLogManagerActivityNew","lineIndex------"+row);
                                                   // The row index points into patrolLogs, which holds
                                                   // every loaded row, not only the visible ones, so
                                                   // the cast bean is the tapped person's log.
                                                   intent.putExtra("PatrolLogBean", (Parcelable) patrolLogs.get(row));
                                                   startActivity(intent);

                                               }
                                           }
        );
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_patrol_manager_title_text);
        this.showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        //名字列表初始化
        nameListAdapter = new PatrolManagerNameListAdapterNew(activity, patrolLogs);
        idLvPatrolNameList.setAdapter(nameListAdapter);
        //小时表初始化
        hourAdapter = new PatrolManagerHourRecyclerAdapterNew(activity, hourTicketCounts);
        // Twenty-four columns, so each row of counts taken from one PatrolLogBean lines up with
        // the hours 0 to 23.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 24, GridLayoutManager.VERTICAL, false);
        idRvIdentifyRecycle.setLayoutManager(gridLayoutManager);
        idRvIdentifyRecycle.setItemAnimator(new DefaultItemAnimator());
        idRvIdentifyRecycle.setAdapter(hourAdapter);
        //时间选择器初始化
        initTimePicker();
        // 默认是今天的日期
        idTvChoseDate.setText(DateUtil.getFormatDateTime(new Date(), "yyyy-MM-dd"));
        // 默认选择的小区
        UserBean userBean = CtUtil.getBindUserBean(activity);
        // The compound bound to the current user supplies the id for every request, including
        // later ones made from the date picker.
        compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
        String startTime = buildDayBoundary(true, idTvChoseDate.getText().toString());
        String endTime = buildDayBoundary(false, idTvChoseDate.getText().toString());
        loadProgressDialog("正在加载");
        // The progress dialog opened here is closed by requestPatrolLogs on success, on error, or
        // when there is no network.
        requestPatrolLogs(compoundsBean.getId(), startTime, endTime);
    }

    private void initTimePicker() {
        Calendar endDate = Calendar.getInstance(Locale.CHINA);
        Calendar startDate = Calendar.getInstance(Locale.CHINA);
        // The picker allows dates from one year before now up to now, and it opens on the current
        // date.
        startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) - 1);
        timePicker = new TimePickerView.Builder(activity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // 更新日期
                idTvChoseDate.setText(DateUtil.getFormatDateTime(date, "yyyy-MM-dd"));
                String startTime = buildDayBoundary(true, idTvChoseDate.getText().toString());
                String endTime = buildDayBoundary(false, idTvChoseDate.getText().toString());
                // 更新巡更记录数据
                loadProgressDialog("正在加载");
                // Clears the grid and resets the initial-load flag before the new data arrives, so
                // the next onScroll with visible rows rebuilds the grid.
                updateHourList(-1,-1);
                requestPatrolLogs(compoundsBean.getId(), startTime, endTime);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(endDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
        // 关闭时恢复箭头
        timePicker.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                idImgArrow.setImageResource(R.drawable.arrow_up);
            }
        });
        timePicker.setDialogOutSideCancelable(true);
        timePicker.setKeyBackCancelable(true);
    }

    // 创建一天的时间边界的字符，分结束与开始
    private String buildDayBoundary(boolean isStartTime, String date) {
        // Turns the yyyy-MM-dd text into the first or last second of that day, giving an inclusive
        // range for a single day.
        return isStartTime ? (date + " 00:00:00") : (date + " 23:59:59");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({ R.id.id_rl_chose_date_all})
    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored, so the picker cannot be shown twice. The arrow points
        // down while the picker is open, and the picker's dismiss listener sets it back.
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {

                case R.id.id_rl_chose_date_all:
                    idImgArrow.setImageResource(R.drawable.arrow_down);
                    timePicker.show(v);
                    break;
            }
        }
    }

    // 更新巡更记录，(-1, -1) 表示清空并重置初始加载标记
    private void updateHourList(int firstVisibleItem, int lastVisibleItem) {
        // The shared list is cleared in both cases because the grid adapter reads hourTicketCounts
        // directly.
        hourTicketCounts.clear();
        // The pair (-1, -1) is the only input that resets the grid without reading patrolLogs.
        if (firstVisibleItem == -1 && lastVisibleItem == -1) {
            initialLoad=true;
            hourAdapter.notifyDataSetChanged();
        } else {
            // The visible rows' counts are joined in list order, so grid position p belongs to the
            // visible row p / 24.
            for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
                hourTicketCounts.addAll(patrolLogs.get(i).getHourTicketCounts());
            }
            hourAdapter.notifyDataSetChanged();
            // When the last name row is visible, the grid scrolls to its final cell; otherwise it
            // returns to the top, following the name list's direction.
            if (lastVisibleItem==patrolLogs.size()){
                idRvIdentifyRecycle.smoothScrollToPosition(hourTicketCounts.size()-1);
            }else {
                idRvIdentifyRecycle.smoothScrollToPosition(0);
            }

        }
    }

    protected boolean isLastItemVisible() {
        final PatrolManagerNameListAdapterNew adapter = (PatrolManagerNameListAdapterNew) idLvPatrolNameList.getAdapter();

        // An empty or missing adapter counts as fully visible, so this check returns true.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {

            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = idLvPatrolNameList.getLastVisiblePosition();
            LogUtils.d("PatrolLogManagerActivityNew","isLastItemVisible() called with: lastItemPosition=" + lastItemPosition);
            LogUtils.d("PatrolLogManagerActivityNew","isLastItemVisible() called with: lastVisiblePosition=" + lastVisiblePosition);
            // The check runs only when the last visible position is the last or second-to-last
            // item. It then tests whether that child's bottom edge lies within the list's bottom,
            // meaning the row is not cut off.
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition - idLvPatrolNameList.getFirstVisiblePosition();

                final int childCount = idLvPatrolNameList.getChildCount() - 1;
                // Clamped to the real child count, so getChildAt stays within the views that are
                // attached.
                final int index = Math.min(childIndex, childCount);

                final View lastVisibleChild = idLvPatrolNameList.getChildAt(index);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= idLvPatrolNameList.getBottom();
                }
            }
        }

        return false;
    }

    protected boolean isFirstItemVisible() {
        final PatrolManagerNameListAdapterNew adapter = (PatrolManagerNameListAdapterNew) idLvPatrolNameList.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            // True only when the first row is the first visible position and its top edge is not
            // scrolled above the list.
            return idLvPatrolNameList.getFirstVisiblePosition() == 0
                    && idLvPatrolNameList.getChildAt(0).getTop() >= 0;
        }
    }

    private void requestPatrolLogs(final String compoundsId, final String startTime, final String endTime) {
        // With net_mode 0, no request is sent, and the dialog opened by the caller is closed here.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // The query sends the compound id and the two day bounds; bid is sent as the fixed
            // value 5.
            map.put("bid", "5");
            map.put("compoundsId", compoundsId);
            map.put("startTime", startTime);
            map.put("endTime", endTime);
            JsonObjectDefaultGetRequest jsonRequest = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/inspectionAction!getInspectionTicketCountsGroupByPointByDate.action?async=y&", map, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A code of 1 means the data arrived, -1 means the session has ended, and
                        // 0 means a server error. Any other code falls through with no action, and
                        // the progress dialog stays open.
                        int code = Integer.valueOf(response.getString("code"));
                        switch (code) {
                            case 1:
                                dismissProgressDialog();
                                // 清空列表
                                patrolLogs.clear();
                                hourTicketCounts.clear();
                                List<PatrolLogBean> logBeans = PatrolLogBean.formatPatrolLogData(response.toString());
                                if (logBeans.size() > 0) {
                                    patrolLogs.addAll(logBeans);
                                }
                                // Only the name list is notified here. The grid is refilled
                                // through the initial-load path in onScroll once the rows are laid
                                // out.
                                nameListAdapter.notifyDataSetChanged();
                                break;

                            case -1:
                                // The user is logged in again, then the same request is repeated
                                // with the same compound and time bounds. The progress dialog
                                // stays open until that retry finishes.
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {

                                    @Override
                                    public void beginRequest() {
                                        requestPatrolLogs(compoundsId, startTime, endTime);
                                    }
                                });
                                break;

                            case 0:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                        }
                    } catch (JSONException e) {
                        // A response that cannot be parsed is treated like error code 0: the
                        // dialog is closed and the same error toast is shown.
                        e.printStackTrace();
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a Volley network or server failure, the dialog is closed and a "service
                    // busy" message is shown. The lists keep whatever they held before.
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jsonRequest, activity);
        }
    }

}
