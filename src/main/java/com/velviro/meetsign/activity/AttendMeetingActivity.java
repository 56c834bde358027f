/*
 * Shows a meeting's attendees in a four-column grid in one of two modes, chosen by the "tagFrom"
 * intent extra. In mode 0 it downloads the attendees of a passed meeting and sorts them into all,
 * signed and unsigned maps keyed by id. The user can then filter by tab, delete people or pick
 * replacements, and finally posts the full id list back to the server. In mode 1 it only edits a
 * list handed in by the caller and returns it as the activity result on save. The adapter always
 * draws from selectedEmployees, and tabs, deletes and picker results all rewrite that one list in
 * place, so the instance must never be replaced.
 */
package com.velviro.meetsign.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.activity.SelectEmployeeActivity;
import com.velviro.base.ui.bean.DistributionEmployeeBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.GsonUtil;
import com.velviro.common.util.ToastUtils;
import com.velviro.meetsign.adapter.AttendMeetingAdapter;
import com.velviro.meetsign.bean.JoinEmployeeBean;
import com.velviro.meetsign.bean.QueryMeetingBean;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 出席会议
 */
public class AttendMeetingActivity extends BaseActivity implements View.OnClickListener{
  
  private static final String TAG = AttendMeetingActivity.class.getSimpleName();
  
  @Bind(R.id.id_all)
  TextView idAll;
  @Bind(R.id.id_sign)
  TextView idSign;
  @Bind(R.id.id_unSign)
  TextView idUnSign;
  @Bind(R.id.idView_allLine)
  View idViewAllLine;
  @Bind(R.id.idView_signLine)
  View idViewSignLine;
  @Bind(R.id.idView_unSignLine)
  View idViewUnSignLine;
  @Bind(R.id.id_recycler)
  RecyclerView idRecycler;
  @Bind(R.id.id_commit)
  TextView idCommit;
  @Bind(R.id.idLl_state)
  LinearLayout idLlState;
  
  /**
   * Reference to this screen, used as the Context for dialogs, toasts, colors and the layout
   * manager, including from inside anonymous callbacks.
   */
  private AttendMeetingActivity activity;
  /**
   * Mode read from the intent: 0 edits a stored meeting, 1 selects a list for the caller, and -1
   * if the extra is absent, which sets up nothing.
   */
  private int tagFrom;
  private AttendMeetingAdapter adapter;
  /**
   * The list the adapter displays. In mode 0 it holds only the subset for the current tab, so it
   * is not always the full attendee set; allEmployees is.
   */
  private ArrayList<DistributionEmployeeBean> selectedEmployees;//已选员工列表
  /**
   * Every map is keyed by employee id and filled only by rebuildEmployeeMaps; in mode 1 they stay
   * empty.
   */
  private ArrayMap<String,DistributionEmployeeBean> allEmployees;//所有下载的员工数据map
  private ArrayMap<String,DistributionEmployeeBean> signedEmployees;//已签到员工数据map
  private ArrayMap<String,DistributionEmployeeBean> unsignedEmployees;//未签到员工数据map
  /**
   * Only set in mode 0; in mode 1 it stays null and is handed to the adapter as null.
   */
  private QueryMeetingBean meetingBean;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ct_activity_meetingattend);
    // Views must be bound before init(), because initByTagFrom writes to them right away.
    ButterKnife.bind(this);
    activity = this;
    // The collections are created before init() since initByTagFrom fills them and the adapter
    // captures selectedEmployees.
    selectedEmployees = new ArrayList<>();
    allEmployees = new ArrayMap<>();
    signedEmployees = new ArrayMap<>();
    unsignedEmployees = new ArrayMap<>();
  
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
    mTitleTextView.setText(R.string.ct_meeting_employee_list_text);
    showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
    showRightTxtBtn(getResources().getString(R.string.ct_meetingUpdateEmployeeText));
    initByTagFrom();
  }
  
  private void initByTagFrom() {
    tagFrom = getIntent().getIntExtra("tagFrom",-1);
    switch (tagFrom){
      case 0://编辑状态
        idCommit.setText(R.string.ct_commit);
        idLlState.setVisibility(View.VISIBLE);
        meetingBean = getIntent().getParcelableExtra("QueryMeetingBean");
        // Status "2" hides the picker button and the commit button; setupDetailAdapter also
        // attaches no click listener then, so the list becomes read-only.
        if("2".equals(meetingBean.getStatus())){//状态为2时不能编辑
          hideRightNavaBtnGone();
          idCommit.setVisibility(View.GONE);
        }
        // The adapter is built before the request starts so that refreshEmployees always has an
        // adapter to notify.
        setupDetailAdapter();
        requestAttendMeetingInfo(meetingBean.getId());
        break;
      case 1://选择状态
        idCommit.setText(R.string.ct_save);
        idLlState.setVisibility(View.GONE);
        ArrayList<DistributionEmployeeBean> existEmployeeList =
            getIntent().getParcelableArrayListExtra("existEmployeeList");
        // Contents are copied into the existing list rather than replacing the reference, because
        // the adapter shares this instance.
        selectedEmployees.clear();
        selectedEmployees.addAll(existEmployeeList);
        setupEditAdapter();
        break;
      default:
        break;
    }
  }
  
  /**
   * Mode 1 adapter: tapping a tile asks for confirmation, and on confirm removes that row. The
   * maps are empty in this mode, so only the list removal takes effect.
   */
  private void setupEditAdapter() {
    adapter = new AttendMeetingAdapter(selectedEmployees,tagFrom,meetingBean);
    idRecycler.setLayoutManager(new GridLayoutManager(activity,4));
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // The tapped position is captured as final, so the confirm callback removes the same row
        // that was tapped even though it runs later.
        CtUtil.showAlertView(getString(R.string.ct_tipsDelete),
            getString(R.string.ctDeleteHint)
                + selectedEmployees.get(position).getName(),
            getString(R.string.ct_cancel), new String[]{getString(R.string.ct_ok)},
            null, activity, true,new OnItemClickListener() {
              @Override
              public void onItemClick(Object o, int i) {
                switch (i){
                  case 0://点击确定
                    DistributionEmployeeBean employeeBean = selectedEmployees.get(position);
                    allEmployees.remove(employeeBean.getId());
                    signedEmployees.remove(employeeBean.getId());
                    unsignedEmployees.remove(employeeBean.getId());
                    selectedEmployees.remove(position);
                    AttendMeetingActivity.this.adapter.notifyDataSetChanged();
                    break;
                  default:
                    break;
                }
              }
            },false,null,true);
      }
    });
    idRecycler.setAdapter(adapter);
  }
  
  private void setupDetailAdapter() {
    adapter = new AttendMeetingAdapter(selectedEmployees,tagFrom, meetingBean);
    idRecycler.setLayoutManager(new GridLayoutManager(activity,4));
    // Mode 0 adapter. A delete removes the person from the visible list and from all three maps,
    // so switching tabs cannot bring them back; for example, deleting row 1 on the signed tab
    // drops that person from both the signed map and the all map.
    if(!"2".equals(meetingBean.getStatus())){//状态为2时不能删除员工
      //设置点击事件
      adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
          if(canEdit()){
            CtUtil.showAlertView(getString(R.string.ct_tipsDelete),
                getString(R.string.ctDeleteHint)
                    + selectedEmployees.get(position).getName(),
                getString(R.string.ct_cancel), new String[]{getString(R.string.ct_ok)},
                null, activity, true,new OnItemClickListener() {
                  @Override
                  public void onItemClick(Object o, int i) {
                    switch (i){
                      case 0://点击确定
                        DistributionEmployeeBean employeeBean = selectedEmployees.get(position);
                        allEmployees.remove(employeeBean.getId());
                        signedEmployees.remove(employeeBean.getId());
                        unsignedEmployees.remove(employeeBean.getId());
                        selectedEmployees.remove(position);
                        AttendMeetingActivity.this.adapter.notifyDataSetChanged();
                        break;
                      default:
                        break;
                    }
                  }
                },false,null,true);
          }
        }
      });
    }
    idRecycler.setAdapter(adapter);
  }
  
  /**
   * Opens the employee picker with request code 41, whose result is handled in onActivityResult.
   */
  @Override
  protected void HandleRightNavBtn() {
    // The double-click guard stops the picker from being launched twice by rapid taps.
    if(!CtUtil.isFastDoubleClick()){
      Intent intent = new Intent(activity, SelectEmployeeActivity.class);
      intent.putExtra("selectMethod",0);
      switch (tagFrom){
        case 0://编辑状态
          if(canEdit()){//是否可编辑
            // The list may hold only one tab's subset, so a copy of every current attendee is
            // built instead; that way the picker is handed the whole set.
            ArrayList<DistributionEmployeeBean> existList = new ArrayList<>(allEmployees.values());
            intent.putParcelableArrayListExtra("existEmployeeList", existList);
            startActivityForResult(intent,41);
          }
          break;
        case 1://选择状态
          intent.putParcelableArrayListExtra("existEmployeeList", selectedEmployees);
          startActivityForResult(intent,41);
          break;
        default:
          break;
      }
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  
  /**
   * Tab clicks restyle and refilter the list; the commit button saves or returns the selection,
   * depending on the mode.
   */
  @OnClick({R.id.id_all, R.id.id_sign, R.id.id_unSign, R.id.id_commit})
  @Override
  public void onClick(View v) {
    if(!CtUtil.isFastDoubleClick()){
      switch (v.getId()){
        case R.id.id_all:
        case R.id.id_sign:
        case R.id.id_unSign:
          updateTabSelection(v.getId());
          break;
        case R.id.id_commit://提交更改
          commitMeeting();
          break;
        default:
          break;
      }
    }
  }
  
  /**
   * Resets all three tabs to the plain style, then highlights the chosen one and refills the
   * shared list from the matching map. Rows therefore appear in the map's internal key order, not
   * in the order they were downloaded.
   */
  private void updateTabSelection(int id) {
    idSign.setTextColor(ContextCompat.getColor(activity,R.color.ct_gray_deep));
    idUnSign.setTextColor(ContextCompat.getColor(activity,R.color.ct_gray_deep));
    idAll.setTextColor(ContextCompat.getColor(activity,R.color.ct_gray_deep));
    idSign.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    idUnSign.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    idAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    idViewSignLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.ct_line_color));
    idViewUnSignLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.ct_line_color));
    idViewAllLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.ct_line_color));
    // Cleared before the switch so an id that matches no case leaves an empty list rather than the
    // previous contents.
    selectedEmployees.clear();
    switch (id){
      case R.id.id_all:
        idAll.setTextColor(ContextCompat.getColor(activity,R.color.blue_title_bar_color));
        idAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        idViewAllLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.blue_title_bar_color));
        selectedEmployees.addAll(allEmployees.values());
        break;
      case R.id.id_sign:
        idSign.setTextColor(ContextCompat.getColor(activity,R.color.blue_title_bar_color));
        idSign.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        idViewSignLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.blue_title_bar_color));
        selectedEmployees.addAll(signedEmployees.values());
        break;
      case R.id.id_unSign:
        idUnSign.setTextColor(ContextCompat.getColor(activity,R.color.blue_title_bar_color));
        idUnSign.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        idViewUnSignLine.setBackgroundColor(ContextCompat.getColor(activity,R.color.blue_title_bar_color));
        selectedEmployees.addAll(unsignedEmployees.values());
        break;
      default:
        break;
    }
    adapter.notifyDataSetChanged();
  }
  
  /**
   * Rebuilds the three maps from the current list. Only JoinEmployeeBean entries are kept, and
   * plain beans are skipped, even for the all map. For example, [A state 1, B state 2, C state 0]
   * gives signed {A}, unsigned {B} and all {A, B, C}. A duplicate id keeps the later entry.
   */
  private void rebuildEmployeeMaps() {
    allEmployees.clear();
    signedEmployees.clear();
    unsignedEmployees.clear();
    for (DistributionEmployeeBean e : selectedEmployees){
      if(e instanceof JoinEmployeeBean){
        JoinEmployeeBean employee = (JoinEmployeeBean) e;
        switch (employee.getState()){
          case 1://已签到
            signedEmployees.put(employee.getId(),employee);
            break;
          case 2://未签到
            unsignedEmployees.put(employee.getId(),employee);
            break;
          default:
            break;
        }
        allEmployees.put(e.getId(),e);
      }
    }
  }
  
  /**
   * Mode 0 sends the ids from allEmployees, not the visible list, so an active tab filter never
   * drops anyone. Mode 1 returns the current list to the caller and closes the screen.
   */
  private void commitMeeting() {
    switch (tagFrom){
      case 0://编辑状态
        if(canEdit()){
          // An empty attendee set shows a toast, and the break leaves the switch without sending
          // anything.
          if(allEmployees.values().size()<=0){
            ToastUtils.showOnceToast(activity, R.string.ctMeetingAddMeetingAtLeastOne);
            break;
          }
          List<Integer> employeeList = new ArrayList();
          for (DistributionEmployeeBean e : allEmployees.values()) {
            // Ids must be numeric strings; a non-numeric id makes parseInt throw. Ids "12" and "7"
            // serialize to the JSON array [12,7], in the map's order.
            employeeList.add(Integer.parseInt(e.getId()));
          }
          requestUpdateMeetingJoinEmployee(meetingBean.getId(),GsonUtil.toJson(employeeList));
        }
        break;
      case 1://选择状态
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("existEmployeeList",selectedEmployees);
        setResult(RESULT_OK, intent);
        // The activity is closed through ActivityCollector right after the result is set, so the
        // caller receives the list under "existEmployeeList".
        ActivityCollector.newInStance().finishActivity();
        break;
      default:
        break;
    }
  }
  
  /**
   * Always returns true, so every canEdit() check passes.
   */
  private boolean canEdit() {
    return true;
  }
  
  /**
   * Handles the picker result from request code 41. In mode 0 each returned bean is rewrapped as a
   * JoinEmployeeBean; in mode 1 the list is taken as is.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode){
      case 41://选择员工界面
        if(resultCode==RESULT_OK && data!=null){
          ArrayList<DistributionEmployeeBean> selectedList =
              data.getParcelableArrayListExtra("existEmployeeList");
          switch (tagFrom){
            case 0://编辑状态
              List<DistributionEmployeeBean> resultList = new ArrayList<>();
              for (DistributionEmployeeBean e : selectedList){
                // The picker returns plain beans, so each is wrapped with its id and name. Its
                // sign state is copied from the existing attendee with the same id, and new people
                // keep the default state of a fresh JoinEmployeeBean.
                JoinEmployeeBean joinEmployeeBean = new JoinEmployeeBean();
                joinEmployeeBean.setId(e.getId());
                joinEmployeeBean.setName(e.getName());
                for(DistributionEmployeeBean eFromAllList:allEmployees.values()){
                  // The cast holds because rebuildEmployeeMaps only ever puts JoinEmployeeBean
                  // instances into allEmployees.
                  JoinEmployeeBean temp = (JoinEmployeeBean) eFromAllList;
                  if(temp.getId().equals(e.getId())){
                    joinEmployeeBean.setState(temp.getState());
                    break;
                  }
                }
                resultList.add(joinEmployeeBean);
              }
              selectedEmployees.clear();
              selectedEmployees.addAll(resultList);
              // The maps are rebuilt from the new full list, then the view is forced to the "all"
              // tab so the highlighted tab matches the list that is shown.
              rebuildEmployeeMaps();
              updateTabSelection(R.id.id_all);//更新tab选中项到所有员工
              break;
            case 1://选择状态
              selectedEmployees.clear();
              selectedEmployees.addAll(selectedList);
              break;
            default:
              break;
          }
          adapter.notifyDataSetChanged();
        }
        break;
      default:
        break;
    }
  }
  
  /***
   * 获取会议参与员工数据
   */
  public void requestAttendMeetingInfo(String meetId){
    // A net_mode of 0 is treated as offline: a toast is shown, the progress dialog is dismissed
    // and no request is made.
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(this.activity, R.string.ct_net_is_no_connect);
      dismissProgressDialog();
    } else {
      // The schedulers are applied with ActivityEvent.DESTROY, binding the request to this
      // activity's lifecycle.
      RetrofitTools.getApiService().queryMeetingJoinEmployeeList("5",meetId)
          .compose(RxUtil.<List<JoinEmployeeBean>>applySchedulers(this.activity,ActivityEvent.DESTROY))
          .subscribe(new BaseObserver<List<JoinEmployeeBean>>() {
            @Override
            public void onSuccess(List<JoinEmployeeBean> data) {
              // The full download replaces the list, so in every case it matches allEmployees; the
              // tab styling is left unchanged.
              refreshEmployees(data);
            }
            @Override
            public void onCodeError(List<JoinEmployeeBean> data) {
              // A server-side error code is routed to the same generic error toast as showNoError.
              showNoError(data);
            }
            @Override
            public void onFailure(Throwable e) {
              ToastUtils.showOnceLongToast(AttendMeetingActivity.this.activity, R.string
                  .ct_service_is_busy);
              dismissProgressDialog();
            }
          });
    }
  }
  
  /**
   * Replaces the list contents in place, rebuilds the maps and redraws the grid. It assumes the
   * adapter was already created by setupDetailAdapter.
   */
  public void refreshEmployees(List<JoinEmployeeBean> data) {
    selectedEmployees.clear();
    selectedEmployees.addAll(data);
    rebuildEmployeeMaps();
    adapter.notifyDataSetChanged();
  }
  
  /**
   * The data argument is ignored; only the progress dialog and a generic toast are handled.
   */
  public void showNoError(List<JoinEmployeeBean> data){
    dismissProgressDialog();
    ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
  }
  
  /***
   * 修改会议参与人
   * @param joinStr 参会员工string
   */
  public void requestUpdateMeetingJoinEmployee(String meetId,String joinStr){
    if (GlobalVariables.net_mode == 0) {
      ToastUtils.showOnceLongToast(this.activity, R.string.ct_net_is_no_connect);
      dismissProgressDialog();
    } else {
      // Posts the JSON id list built by commitMeeting for this meeting.
      RetrofitTools.getApiService().updateMeetingJoinEmployeeList("5",meetId,joinStr)
          .compose(RxUtil.<Object>applySchedulers(this.activity,ActivityEvent.DESTROY)).subscribe(new BaseObserver<Object>() {
        @Override
        public void onSuccess(Object data) {
          dismissProgressDialog();
          // On success the screen closes only after the user dismisses the confirmation dialog,
          // through the OnDismissListener.
          CtUtil.showAlertView(getString(R.string.ct_tips), getString(R.string
              .ctMeetingUpdateEmployeeSuccess),
              getString(R.string.ct_ok_two),null, null, activity, true, null, false, new
              OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                  ActivityCollector.newInStance().finishActivity();
                }
              },true);
        }
        @Override
        public void onCodeError(Object data) {
          // On an error code or a failure the screen stays open, so the user can retry the commit.
          dismissProgressDialog();
          ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
        }
        @Override
        public void onFailure(Throwable e) {
          ToastUtils.showOnceLongToast(activity, R.string
              .ct_service_is_busy);
          dismissProgressDialog();
        }
      });
    }
  }
}
