/*
 * Shows the detail of one document approval list item as twelve label/value rows, in a
 * pull-to-refresh list whose refresh is turned off. The item comes from the DocApproveListBean and
 * tagType extras. init uses tagType to pick one of three Volley GET loaders. Each successful load
 * fills detailBean, dataList and fstmStr, then shows the right nav button and the top-bar options
 * that fit that type. Those options preview the body file, sign the document, or open
 * ExamineInstructionsActivity with detailBean. A preview uploads the body to a document preview
 * service and keeps the returned uuid, so the remote copy is deleted on the next init or
 * onRestart.
 */
package com.velviro.docapprove.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.android.pulltorefresh.library.PullToRefreshBase;
import com.velviro.android.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.BaseApplication;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.HttpClientUpload;
import com.velviro.common.http.toolbox.JsonObjectDefaultGetRequest;
import com.velviro.common.http.toolbox.JsonObjectDefaultPostRequest;
import com.velviro.common.http.toolbox.RequestManage;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.AppInfoUtil;
import com.velviro.common.util.CtJsonTool;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.docapprove.adapter.DocApproveListDetailAdapter;
import com.velviro.docapprove.bean.DocApproveListBean;
import com.velviro.docapprove.bean.DocApproveListDeatilBean;
import com.velviro.docapprove.bean.IDocViewBean;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：公文审批列表项点击跳转的详情页面，包括公告、待签收公文、待收文处理、待批示
 */
public class DocApproveListDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * TAG
     */
    private  static final String TAG=DocApproveListDetailActivity.class.getSimpleName();

    /**
     * Pull-to-refresh wrapper around the detail ListView; init disables its refresh modes and
     * reads the inner ListView from it.
     */
    @Bind(R.id.id_detail_listview)
    PullToRefreshListView idDetailListview;

    /**
     * Outer frame of the drop-down option bar; a tap on it goes through onClick to
     * showSelectedBar, which closes the bar while it is open.
     */
    @Bind(R.id.id_fl_selected_outside)
    FrameLayout idFlSelectedOutside;

    /**
     * Option that previews the body file; the announce, sign and processing loaders make it
     * visible only when fstmStr is not blank.
     */
    @Bind(R.id.id_tv_selected_one)
    TextView idTvSelectedOne;

    /**
     * Option that signs the document; only loadSignDetail makes it visible, and only after
     * detailBean has been set.
     */
    @Bind(R.id.id_tv_selected_two)
    TextView idTvSelectedTwo;

    /**
     * Option that opens the instruction form; only loadProcessingDetail makes it visible, after
     * detailBean has been set.
     */
    @Bind(R.id.id_tv_selected_three)
    TextView idTvSelectedThree;

    /**
     * Inner container of the option bar; showSelectedBar plays the enter animation on it, not on
     * the outer frame.
     */
    @Bind(R.id.id_selected_all_ll)
    LinearLayout idSelectedAllLl;


    /**
     * Separator shown together with the first option by the sign and processing loaders when
     * fstmStr is not blank.
     */
    @Bind(R.id.id_view_line_one)
    View idViewLineOne;

    @Bind(R.id.id_view_line_two)
    View idViewLineTwo;

    /**
     * ListView为空对应View
     */
    @Bind(R.id.id_ll_no_info_all)
    LinearLayout idLlNoInfoAll;

    /**
     * Its text is replaced with the no-connection message when signDocument, loadSignDetail,
     * loadProcessingDetail or openViewSession run with net_mode 0.
     */
    @Bind(R.id.noinfo_tv)
    TextView noinfoTv;//无数据对应的View

    /**
     * 动画
     */
    private Animation enterAnimation;
    /**
     * Its listener hides the outer frame when the animation ends; showSelectedBar hides the frame
     * directly and does not start this animation.
     */
    private Animation exitAnimation;


    /**
     * Activity对象
     */
    private DocApproveListDetailActivity activity;

    //选择栏是否展开
    public  boolean isOpenSelected;
    /**
     * Value of the fstmStr field of the response's result object; uploadAndPreview treats it as
     * the path of the file to upload.
     */
    private String fstmStr;
    /**
     * Uuid of the last file uploaded to the preview service; init restores it from preferences,
     * and init and onRestart ask the service to delete it while it is not blank.
     */
    private String fileUuid;

    /**
     * Read only by the handler's message 55 branch: a value of 1.0 or more opens the file locally,
     * anything lower uploads it.
     */
    private double progress;
    /**
     * File taken from the handler's message 55; UploadFileTask deletes it from local storage after
     * a successful upload.
     */
    private File file;

    /**
     * 接口返回的bean对象
     */
    private DocApproveListDeatilBean detailBean;

    /**
     * UserBean
     */
    private UserBean userBean;

    /**
     * CompoundsBean
     */
    private CompoundsBean compoundsBean;


    /**
     * ListView数据源
     */
    private String[] titles = {"主题", "批示意见", "正文",  "文件编号", "发文时间", "发文部门", "文件状态", "文件类型", "文件密级",
            "起草人", "审批人", "批准人"};

    /**
     * Row values in the same order as titles, one per title; each loader appends twelve values, so
     * index 0 pairs with 主题 and index 11 with 批准人.
     */
    private List<String> dataList = new ArrayList<>();

    /**
     * 适配器
     */
    private DocApproveListDetailAdapter adapter;

    /**
     * 消息55：用WPS打开文件，或上传文件后预览
     */
    private Handler handler = new Handler(new Handler.Callback() {
        // Handler.Callback contract: returning false lets the Handler's own handleMessage run
        // after this one.
        @Override
        public boolean handleMessage(Message msg) {
            // Only what 55 has a branch; every other message falls to default and is ignored.
            switch (msg.what) {
                case 55:
                    file = (File) msg.obj;
                    // Example: with progress 1.0, the file opens in the office app if its package
                    // is installed, else a toast shows the file size hint; with progress 0.5, the
                    // file path goes to UploadFileTask instead.
                    if (progress >= 1.0) {
                        dismissProgressDialog();
                        if (AppInfoUtil.isAppInstalled(activity, "cn.wps.moffice_eng")) {
                            Intent wpsIntent = CtUtil.getWPSIntent(file);
                            startActivity(wpsIntent);
                            // Break leaves the switch at once, so the size hint toast below is
                            // shown only when the app is missing.
                            break;
                        }
                        ToastUtils.showOnceLongToast(activity, R.string.ct_docapprove_attachement_file_size_hint);
                        break;
                    }
                    // The path is wrapped in a String[] so the raw AsyncTask receives that array
                    // as its params and doInBackground can cast it back.
                    new UploadFileTask().execute(new String[]{file.getPath()});
                    break;
                default:
                    break;
            }
            // Returns false for every message, so the Handler's own handleMessage also runs.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_docapprove_listdetail);
        this.activity=this;
        // Binding must come before init, which reads the bound views (list, frame, inner
        // container) right away.
        ButterKnife.bind(activity);
        initTitleNavBar();
        findViewById();
        setListener();
        // init must run last because it needs the views bound above and the title bar set up by
        // initTitleNavBar.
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
        // User and compounds beans are read before any loader runs, because every request adds
        // compoundsBean.getId() as compoundsId.
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        userBean= CtUtil.getBindUserBean(activity);
        compoundsBean=CtUtil.getBindCompoundsBean(activity,userBean);
        //初始化动画
        enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_enter);
        exitAnimation =  AnimationUtils.loadAnimation(activity, R.anim.scale_selectedbar_out);
        // The listener hides the whole outer frame once the exit animation ends.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                idFlSelectedOutside.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Refresh is turned off; the list only shows the single detail loaded once in init.
        idDetailListview.setMode(PullToRefreshBase.Mode.DISABLED);

        //设置ListViews
        ListView ListView=idDetailListview.getRefreshableView();
        // AdapterView shows idLlNoInfoAll whenever the adapter is empty, for example for tagType 3
        // and 4, which load nothing.
        ListView.setEmptyView(idLlNoInfoAll);
        // The adapter holds the same dataList instance the loaders append to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter=new DocApproveListDetailAdapter(activity,dataList,titles);
        ListView.setAdapter(adapter);

        //获取公文审批模块listview点击跳转进来传递的信息
        Intent intent=getIntent();
        if(intent!=null){
            DocApproveListBean docApproveListBean=intent.getParcelableExtra("docApproveListBean");
            // A missing tagType becomes -1, which matches no case; the progress dialog opened on
            // the next line then stays up.
            int tagType = intent.getIntExtra("tagType", -1);
            // The dialog opens before the switch, and each branch or its request callbacks must
            // dismiss it.
            loadProgressDialog("正在加载");
            switch (tagType) {
                case 0://公告
                    mTitleTextView.setText(R.string.ct_docapprove_zero_title);
                    loadAnnounceDetail(docApproveListBean.getRowguid());
                    break;
                // tagType 1 uses the processing detail loader, which later shows the instruction
                // option.
                case 1:
                    mTitleTextView.setText(R.string.ct_docapprove_one_title);
                    loadProcessingDetail(docApproveListBean.getFno());
                    break;
                // tagType 2 uses the sign detail loader, which later shows the sign option.
                case 2:
                    mTitleTextView.setText(R.string.ct_docapprove_two_title);
                    loadSignDetail(docApproveListBean.getFno());
                    break;
                // Types 3 and 4 only set the title and close the dialog, so the empty view stays
                // shown.
                case 3://待批示
                    mTitleTextView.setText(R.string.ct_docapprove_three_title);
                    dismissProgressDialog();
                    break;
                case 4://待批准
                    mTitleTextView.setText(R.string.ct_docapprove_four_title);
                    dismissProgressDialog();
                    break;
            }
        }


        //初始化时删除一下用户的文档
        fileUuid=PreferencesUtils.getString(activity,"jkey_idocview_file_uuid");
        if(!StringUtils.isBlank(fileUuid)){
            deleteDocument(fileUuid);
        }

    }

    @Override
    protected void HandleRightNavBtn() {
        // The right nav button appears only after a successful load, so the option bar can only be
        // toggled once data exists.
        showSelectedBar();
    }

    @Override
    @OnClick({R.id.id_fl_selected_outside, R.id.id_tv_selected_three, R.id.id_tv_selected_two,R.id.id_tv_selected_one})
    public void onClick(View v) {
        // Taps that come too soon after the last one are dropped, so one quick double tap cannot,
        // for example, sign twice.
        if (CtUtil.isFastDoubleClick()) return;
        switch (v.getId()){
            case R.id.id_fl_selected_outside: //外围点击事件
                showSelectedBar();
                break;

            case R.id.id_tv_selected_one: //预览正文
                // Each option first calls showSelectedBar; the bar is open when an option is
                // tapped, so the call closes it.
                showSelectedBar();
                uploadAndPreview(fstmStr);
                break;

            case R.id.id_tv_selected_two: //签收公文
                showSelectedBar();
                loadProgressDialog("正在提交");
                // detailBean is non-null here because this option is made visible only in
                // loadSignDetail after detailBean is set.
                signDocument(userBean.getName(),detailBean.getFno());
                break;

            case R.id.id_tv_selected_three: //填写批示意见
                showSelectedBar();
                Intent intent=new Intent(activity,ExamineInstructionsActivity.class);
                // The whole detail bean goes to the instruction screen under the extra key
                // DocApproveListDeatilBean.
                intent.putExtra("DocApproveListDeatilBean",detailBean);
                startActivity(intent);
                break;

        }

    }

    /**
     * 弹出并隐藏顶部栏
     */
    public void showSelectedBar(){

        // Toggle: open → frame hidden at once with no animation; closed → frame shown and the
        // inner container animated in. isOpenSelected tracks the state.
        if(isOpenSelected){
            //隐藏选择栏
            idFlSelectedOutside.setVisibility(View.GONE);
            isOpenSelected=false;
        }else{
            idFlSelectedOutside.setVisibility(View.VISIBLE);
            //显示选择栏
            idSelectedAllLl.startAnimation(enterAnimation);
            isOpenSelected=true;
        }
    }


    @Override
    protected void onDestroy() {
        if(handler!=null){
            // A null token removes every pending callback and message, so message 55 cannot start
            // an upload after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        // Animations are cancelled and dropped before super.onDestroy so no listener touches views
        // afterwards.
        if(exitAnimation!=null){
            exitAnimation.cancel();
            exitAnimation=null;
        }
        if(enterAnimation!=null){
            enterAnimation.cancel();
            enterAnimation=null;
        }
        super.onDestroy();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the user returns, for example from OfficePreviewActivity, so the
        // previewed remote file is deleted then; fileUuid is not cleared, so each later restart
        // asks for the same delete again.
        if(!StringUtils.isBlank(fileUuid)){
            deleteDocument(fileUuid);
        }
    }

    //---------------------------------------------Volley请求网络数据---------------------------------------------

    /**
     * 功能描述(公告)：请求服务端数据，初始化界面信息
     *
     * @param rowguid rowguid
     */
    private void loadAnnounceDetail(final String rowguid) {
        // net_mode 0 means offline here: only a toast is shown and the dialog closed, and no
        // request is queued.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity,R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{
            // 设置请求参数
            Map<String, String> params = new HashMap<>();
            params.put("rowguid", rowguid);// rowguid
            // OAflag and compoundsId are sent with every detail and sign request in this class,
            // along with the item key.
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());//单位ID
            JsonObjectDefaultGetRequest jor = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/announcement/queryDetail.action?async=y&", params,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {

                    try {
                        // The code arrives as a string and is parsed to int; codes other than -1,
                        // 0 and 1 match no case, and the dialog stays open.
                        int code = Integer.valueOf(response.getString("code"));
                        switch (code) {

                            case -1: //-1 代表session过期，需要重新获取session
                                // On -1 the dialog stays open; RequestManage logs in again and
                                // then beginRequest calls loadAnnounceDetail with the same
                                // rowguid.
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadAnnounceDetail(rowguid);
                                    }
                                });
                                break;

                            case 0: //服务器出错
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;

                            case 1:
                                dismissProgressDialog();
                                // The whole response is turned into the bean; each getter is
                                // null-checked so dataList never holds null and keeps its
                                // twelve-row order.
                                detailBean = DocApproveListDeatilBean.formatAnnounceDetailBeanData(response.toString());
                                dataList.add(detailBean.getFtitle()==null?"":detailBean.getFtitle());
                                dataList.add(detailBean.getFps()==null?"":detailBean.getFps());
                                dataList.add(detailBean.getFcon()==null?"":detailBean.getFcon());
                                dataList.add(detailBean.getFno()==null?"":detailBean.getFno());
                                dataList.add(detailBean.getFdate()==null?"":detailBean.getFdate());
                                dataList.add(detailBean.getFbm()==null?"":detailBean.getFbm());
                                dataList.add(detailBean.getFstate()==null?"":detailBean.getFstate());
                                dataList.add(detailBean.getFclass()==null?"":detailBean.getFclass());
                                dataList.add(detailBean.getFmj()==null?"":detailBean.getFmj());
                                dataList.add(detailBean.getFmen1()==null?"":detailBean.getFmen1());
                                dataList.add(detailBean.getFmen2()==null?"":detailBean.getFmen2());
                                dataList.add(detailBean.getFcurmen()==null?"":detailBean.getFcurmen());
                                adapter.notifyDataSetChanged();

                                //实现解析主体部分---------
                                JSONObject jo=response.getJSONObject("result");
                                fstmStr = CtJsonTool.GetStringFromJSON(jo, "fstmStr");
                                // The announcement type shows the right nav button only when there
                                // is a body file, since the preview option is its only one.
                                if(!StringUtils.isBlank(fstmStr)){
                                    showRightTxtBtn(activity.getResources().getString(R.string.ct_select_text));
                                    idTvSelectedOne.setVisibility(View.VISIBLE);
                                }

                                break;


                        }
                    } catch (JSONException e) {

                        // A JSONException, for example a missing code or result, is only printed;
                        // the dialog is not dismissed on this path.
                        e.printStackTrace();
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failure from Volley: dialog closed and the busy message
                    // shown.
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jor,this);

        }
    }

    /**
     * 功能描述(待签收公文)：请求服务端数据，初始化界面信息
     *
     * @param fno fno
     */
    private void loadSignDetail(final String fno) {
        // Offline also puts the no-connection text into the empty view, which stays visible
        // because no rows are added.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity,R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{
            // 设置请求参数
            Map<String, String> params = new HashMap<>();
            params.put("fno", fno);// fno
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());//单位ID
            JsonObjectDefaultGetRequest jor = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/documentReceipt/queryOfficialDocumentSignDetail.action?async=y&", params,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {

                    try {
                        int code = Integer.valueOf(response.getString("code"));
                        // Same code handling as the announcement loader: -1 re-logs in and
                        // retries, 0 shows the error, 1 fills rows, any other value does nothing.
                        switch (code) {

                            case -1: //-1 代表session过期，需要重新获取session
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        loadSignDetail(fno);
                                    }
                                });
                                break;

                            case 0: //服务器出错
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;

                            case 1:
                                dismissProgressDialog();
                                // The sign detail response is parsed with the same announcement
                                // formatter, so all three loaders fill rows in one layout.
                                detailBean = DocApproveListDeatilBean.formatAnnounceDetailBeanData(response.toString());
                                dataList.add(detailBean.getFtitle()==null?"":detailBean.getFtitle());
                                dataList.add(detailBean.getFps()==null?"":detailBean.getFps());
                                dataList.add(detailBean.getFcon()==null?"":detailBean.getFcon());
                                dataList.add(detailBean.getFno()==null?"":detailBean.getFno());
                                dataList.add(detailBean.getFdate()==null?"":detailBean.getFdate());
                                dataList.add(detailBean.getFbm()==null?"":detailBean.getFbm());
                                dataList.add(detailBean.getFstate()==null?"":detailBean.getFstate());
                                dataList.add(detailBean.getFclass()==null?"":detailBean.getFclass());
                                dataList.add(detailBean.getFmj()==null?"":detailBean.getFmj());
                                dataList.add(detailBean.getFmen1()==null?"":detailBean.getFmen1());
                                dataList.add(detailBean.getFmen2()==null?"":detailBean.getFmen2());
                                dataList.add(detailBean.getFcurmen()==null?"":detailBean.getFcurmen());
                                adapter.notifyDataSetChanged();

                                // Unlike the announcement loader, the right nav button is always
                                // shown here, because the sign option is always offered.
                                showRightTxtBtn(activity.getResources().getString(R.string.ct_select_text));

                                //实现解析主体部分---------
                                JSONObject jo=response.getJSONObject("result");
                                fstmStr = CtJsonTool.GetStringFromJSON(jo, "fstmStr");
                                // The preview option and its separator appear only when a body
                                // file path came back.
                                if(!StringUtils.isBlank(fstmStr)){

                                    idTvSelectedOne.setVisibility(View.VISIBLE);
                                    idViewLineOne.setVisibility(View.VISIBLE);
                                }

                                // Sign option shown last; from here on detailBean is set, which
                                // onClick relies on for getFno.
                                idTvSelectedTwo.setVisibility(View.VISIBLE);

                                break;


                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);

                }
            });
            BaseApplication.getInstance().addToRequestQueue(jor,this);

        }
    }

    /**
     * 功能描述(待签收公文)：签收公文
     *
     * @param username username
     * @param fno fno
     */
    private void signDocument(final String username, final String fno) {
        // Offline check: nothing is sent and the dialog opened in onClick is closed.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity,R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{
            // 设置请求参数
            Map<String, String> params = new HashMap<>();
            params.put("username", username);// username
            params.put("fno", fno);// fno
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());//单位ID
            JsonObjectDefaultGetRequest jor = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/documentReceipt/officialDocumentSign.action?async=y&", params,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {

                    try {
                        // getInt is used here instead of parsing a string; a failure is caught
                        // below and reported as an error, unlike the loaders.
                        int code = response.getInt("code");
                        switch (code) {

                            case -1: //-1 代表session过期，需要重新获取session
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        // The retry after re-login resends with the same username
                                        // and fno captured in the closure.
                                        signDocument(username,fno);
                                    }
                                });
                                break;

                            case 0: //服务器出错
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                            case 1: //签收成功
                                dismissProgressDialog();
                                // On success a one-button dialog is shown; its click closes the
                                // dialog and asks ActivityCollector to finish an activity.
                                CtUtil.showYesNoDialog(activity, null, "签收成功", null, "好的", null,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                                dialog.cancel();
                                                ActivityCollector.newInStance().finishActivity();
                                            }
                                        });

                                break;

                            // Any code other than -1, 0 or 1 is shown as the server error message
                            // and closes the dialog.
                            default:
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        // A bad or missing code closes the dialog and shows the error toast, so
                        // the dialog never stays open here.
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The Volley error message is logged before the dialog is closed.
                    LogUtils.d(TAG,"单个签收公文VolleyError------"+error.getMessage());
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jor,this);

        }
    }

    /**
     * 功能描述(公文审批)：请求服务端数据，初始化界面信息
     *
     * @param fno fno
     */
    private void loadProcessingDetail(final String fno) {
        // Offline: toast, empty view text, dialog closed; no request is sent.
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity,R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        }else{
            // 设置请求参数
            Map<String, String> params = new HashMap<>();
            params.put("fno", fno);// fno
            params.put("OAflag", "1");
            params.put("compoundsId", compoundsBean.getId());//单位ID
            JsonObjectDefaultGetRequest jor = new JsonObjectDefaultGetRequest("http://203.0.113.7:8080/YGJ/documentProcessing/queryDocumentProcessingDetail.action?async=y&", params,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {

                    try {
                        int code = Integer.valueOf(response.getString("code"));
                        // Codes other than -1, 0 and 1 match no case and leave the dialog open.
                        switch (code) {

                            case -1: //-1 代表session过期，需要重新获取session
                                RequestManage.getInstance().requestLoginWhenSessionDead(activity, new RequestManage.DoNextRequestListener() {
                                    @Override
                                    public void beginRequest() {
                                        // After re-login the same fno is requested again; rows are
                                        // appended only on success, so a retry does not add rows
                                        // twice.
                                        loadProcessingDetail(fno);
                                    }
                                });
                                break;

                            case 0: //服务器出错
                                dismissProgressDialog();
                                ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                                break;

                            case 1:
                                dismissProgressDialog();
                                detailBean = DocApproveListDeatilBean.formatAnnounceDetailBeanData(response.toString());
                                dataList.add(detailBean.getFtitle()==null?"":detailBean.getFtitle());
                                dataList.add(detailBean.getFps()==null?"":detailBean.getFps());
                                dataList.add(detailBean.getFcon()==null?"":detailBean.getFcon());
                                dataList.add(detailBean.getFno()==null?"":detailBean.getFno());
                                dataList.add(detailBean.getFdate()==null?"":detailBean.getFdate());
                                dataList.add(detailBean.getFbm()==null?"":detailBean.getFbm());
                                dataList.add(detailBean.getFstate()==null?"":detailBean.getFstate());
                                dataList.add(detailBean.getFclass()==null?"":detailBean.getFclass());
                                dataList.add(detailBean.getFmj()==null?"":detailBean.getFmj());
                                dataList.add(detailBean.getFmen1()==null?"":detailBean.getFmen1());
                                dataList.add(detailBean.getFmen2()==null?"":detailBean.getFmen2());
                                dataList.add(detailBean.getFcurmen()==null?"":detailBean.getFcurmen());
                                adapter.notifyDataSetChanged();


                                // The right nav button is always shown for this type because the
                                // instruction option is always offered.
                                showRightTxtBtn(activity.getResources().getString(R.string.ct_select_text));

                                //实现解析主体部分---------
                                JSONObject jo=response.getJSONObject("result");
                                fstmStr = CtJsonTool.GetStringFromJSON(jo, "fstmStr");
                                if(!StringUtils.isBlank(fstmStr)){
                                    idTvSelectedOne.setVisibility(View.VISIBLE);
                                    idViewLineOne.setVisibility(View.VISIBLE);
                                }
                                // The instruction option is shown on every successful load;
                                // onClick then passes the loaded detailBean on.
                                idTvSelectedThree.setVisibility(View.VISIBLE);
                                break;


                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d(TAG,"公文审批列表详情VolleyError------"+error.getMessage());
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(jor,this);

        }
    }



    /*************************************IDocView*********************************************************/
    /**
     * 功能描述：打开Session，预览文档
     * @param fileUuid fileUuid
     */
    private void openViewSession(String fileUuid) {
        // 本地没有网络
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            noinfoTv.setText(R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {

            // The file's uuid is appended to the session endpoint path of the preview service, and
            // the request is sent as a POST with a token parameter.
            String requestUrl = "http://api.idocv.com/session/"+fileUuid;

            Map params = new HashMap<String, String>();
            //测试用token
            params.put("token", "testtoken");


            JsonObjectDefaultPostRequest jor = new JsonObjectDefaultPostRequest(requestUrl,params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            handleResponse(response);
                        }

                        public void handleResponse(JSONObject response) {

                            try {
                                String code = response.getString("code");
                                String desc = CtJsonTool.GetStringFromJSON(response, "desc");
                                // The code is read as a string and parsed; desc is read first so
                                // the failure branch can show it.
                                switch (Integer.valueOf(code)) {

                                    case 1: //获取session 成功
                                        dismissProgressDialog();
                                        // The returned session id, not the uuid, is appended to
                                        // the view path that OfficePreviewActivity loads.
                                        String docSession = CtJsonTool.GetStringFromJSON(response, "session");
                                        String urlFull = "http://api.idocv.com/view/" + docSession;
                                        Intent intent= new Intent(activity, OfficePreviewActivity.class);
                                        intent.putExtra("urlFull",urlFull);
                                        startActivity(intent);
                                        break;

                                    default: //获取session 失败
                                        dismissProgressDialog();
                                        // Any code other than 1 shows the service's desc text as a
                                        // short toast.
                                        ToastUtils.showShortToast(activity,desc);
                                        break;

                                }
                            } catch (JSONException e) {

                                // Parse failures are only printed, and the dialog is left as it
                                // is.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley failure closes the dialog and shows the busy message.
                    dismissProgressDialog();
                    ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);

                }
            });

            BaseApplication.getInstance().addToRequestQueue(jor,this);
        }

    }

    /**
     *
     * @param filrPath 文件的路径
     */
    private void uploadAndPreview(String filrPath) {
        // The dialog opens before the network check, so the offline branch has to close it again.
        loadProgressDialog("正在打开，请稍后");
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // The file path from fstmStr is uploaded through Retrofit with public mode; the call
            // is composed with the activity and its DESTROY event before subscribing.
            RetrofitTools.getApiService().oaFileUpload("http://api.idocv.com/doc/upload","testtoken","public",filrPath)
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new Observer<IDocViewBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(IDocViewBean uploadBean) {

                            // onNext does all the work; onComplete and onError also close the
                            // dialog, and closing it twice causes no separate branch.
                            handleUploadBean(uploadBean);

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);
                        }

                        @Override
                        public void onComplete() {
                            dismissProgressDialog();
                        }

                        public void handleUploadBean(IDocViewBean uploadBean) {
                            dismissProgressDialog();
                            LogUtils.d(TAG, "上传文档: " + uploadBean.toString());
                            // The code is parsed from the bean's string; 1 means uploaded, any
                            // other value shows the bean's desc.
                            switch (Integer.parseInt(uploadBean.getCode())) {

                                case 1:
                                    // The uuid goes into both the field and preferences, so
                                    // onRestart and the next init can delete the remote copy.
                                    fileUuid=uploadBean.getUuid();
                                    PreferencesUtils.putString(activity,"jkey_idocview_file_uuid",fileUuid);
                                    // For a public upload the view URL is built straight from the
                                    // uuid, with no session request as in openViewSession.
                                    String urlFull="http://api.idocv.com/view/"+fileUuid;
                                    LogUtils.d(TAG,"urlFull:"+urlFull);
                                    Intent intent= new Intent(activity, OfficePreviewActivity.class);
                                    intent.putExtra("urlFull",urlFull);
                                    startActivity(intent);
                                    break;

                                default:
                                    // Failure text comes from the service's desc field.
                                    ToastUtils.showShortToast(activity,uploadBean.getDesc());
                                    break;
                            }
                        }
                    });


        }
    }

    /**
     * 上传文件的异步类
     */
    private class UploadFileTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because the handler calls execute with a String[], which becomes the
            // whole params array.
            return doUpload((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread, so the result handler below can close the dialog, show
            // toasts and start the session request.
            onUploadResult((String) o);
        }

        protected String doUpload(String... files) {

            // Stays empty when the upload throws, so onUploadResult then gets an empty string.
            String result = "";

            try {
                Map<String, String> params = new HashMap<>();
                params.put("token","testtoken");
                // Private mode; the view for such an upload is opened through openViewSession
                // rather than a direct uuid URL.
                params.put("mode","private");
                // Blocking upload of the first path only, sent as the form field named file; it
                // runs on the AsyncTask background thread.
                result = HttpClientUpload.uploadFileSingle("http://api.idocv.com/doc/upload",files[0], params, "file");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG,"异常======上传失败");
            }
            // Example: a network failure logs the upload error and returns "", and new
            // JSONObject("") then throws JSONException in onUploadResult.
            return result;
        }

        protected void onUploadResult(String result) {
            LogUtils.d(TAG,"文件上传返回值------"+result);
            // The dialog is closed before parsing, so it closes whether or not the result parses.
            dismissProgressDialog();
            try {
                // An empty or non-JSON result throws here and ends in the catch, showing no
                // message.
                JSONObject jo=new JSONObject(result);
                //获取code
                String  code=CtJsonTool.GetStringFromJSON(jo,"code");
                //获取uuid
                String  uuid=CtJsonTool.GetStringFromJSON(jo,"uuid");
                //获取desc
                String  desc=CtJsonTool.GetStringFromJSON(jo,"desc");

                // A code of 1 means the upload worked; any other value shows desc. A non-numeric
                // code throws NumberFormatException, which this catch does not handle.
                switch (Integer.parseInt(code)){
                    //code为1 成功
                    case 1:
                        //删除本地文件
                        if(file.exists()){
                            // The local copy held in the file field is removed once the service
                            // holds the document.
                            file.delete();
                        }

                        // Stored in the field only, not in preferences, so onRestart can delete it
                        // but a later init cannot.
                        fileUuid=uuid;
                        // A private upload needs a session before viewing, so openViewSession
                        // builds the preview URL.
                        openViewSession(uuid);

                        break;

                    default:
                        ToastUtils.showShortToast(activity,desc);
                        break;

                }

            } catch (JSONException e) {
                // JSON failures are only printed, with no toast.
                e.printStackTrace();
            }
        }

    }

    /**
     * 删除文档
     */
    private void deleteDocument(String fileUuid) {
        // 本地没有网络
        if (GlobalVariables.net_mode == 0) {
            // Offline: only a toast and dialog dismissal; the remote file stays and fileUuid is
            // kept for the next try.
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {

            // The uuid is appended to the delete path, and the call sends the same token value as
            // the uploads.
            String requestUrl = "http://api.idocv.com/doc/delete/"+fileUuid;

            // Composed with the activity and its DESTROY event, the same as uploadAndPreview.
            RetrofitTools.getApiService().oaFileDelete(requestUrl,"testtoken")
                    .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new Observer<JsonObject>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(JsonObject deleteBean) {

                            handleDeleteResponse(deleteBean);

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed delete only shows the busy toast; fileUuid and the
                            // preference are left unchanged.
                            ToastUtils.showOnceLongToast(activity,R.string.ct_service_is_busy);
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.d(TAG, "删除文档onComplete: " );
                        }

                        public void handleDeleteResponse(JsonObject deleteBean) {
                            // The delete response is only logged; its content does not change any
                            // state.
                            LogUtils.d(TAG, "删除文档: " + deleteBean.toString());
                        }
                    });

        }
    }

}
