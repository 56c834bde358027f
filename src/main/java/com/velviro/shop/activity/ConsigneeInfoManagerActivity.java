/*
 * Lists the user's delivery addresses and lets them pick, edit, add or delete one. The list comes
 * from the "ConsigneeBeanList" extra when present, otherwise from the server. A single ArrayList
 * field backs the adapter and is changed in place so the adapter sees every update. Picking an
 * address stores its id in preferences and returns the list to the caller. Add and edit open
 * ConsigneeEditActivity for a result and reload the list when it reports success. Deleting asks
 * for confirmation, calls the delete endpoint and posts an event if the deleted address was the
 * stored current one.
 */
package com.velviro.shop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.PreferencesUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.adpater.ConsigneeInfoManagerAdapter;
import com.velviro.shop.bean.ConsigneeBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货人信息管理页面
 */
public class ConsigneeInfoManagerActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.id_RecyclerConsigneeAddress)
    RecyclerView idRecyclerConsigneeAddress;
    @Bind(R.id.id_tv_addNewConsignee)
    TextView idTvAddNewConsignee;

    private ConsigneeInfoManagerActivity activity;
    private UserBean userBean;
    /**
     * Created once and never reassigned; the adapter keeps this same instance, so updates have to
     * clear and refill it rather than replace it.
     */
    private ArrayList<ConsigneeBean> consigneeList = new ArrayList<>();
    private ConsigneeInfoManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_consignees_info);
        activity = this;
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

    /**
     * 覆写该方法，重新设置左上角返回按钮的功能：
     * 点击返回时，将其中的联系人列表数据回传给上个页面
     */
    @Override
    protected void HandleLeftNavBtn() {
        // The list handed back is the live field, so it already holds any reloads and deletions
        // made on this screen.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("ConsigneeBeanList",consigneeList);
        setResult(RESULT_OK,intent);
        //关闭当前收货人信息管理页面
        ActivityCollector.newInStance().finishActivity();
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_consigneeManagerTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        userBean = CtUtil.getBindUserBean(ConsigneeInfoManagerActivity.this.activity);
        //获取上个页面传递来的地址集合列表
        ArrayList<ConsigneeBean> consigneeList = getIntent().getParcelableArrayListExtra("ConsigneeBeanList");
        // When no list was passed, the adapter below is first built over an empty list, which
        // fills in once the server response arrives.
        if (consigneeList == null) {/*当传递的地址为空时，请求地址集合列表*/
            loadConsigneeList(userBean.getPhone());
        } else {/*不为空时，赋值地址列表*/
            // The local variable of the same name shadows the field, so `this.` is needed to copy
            // into the list the adapter uses.
            this.consigneeList.addAll(consigneeList);
        }
        // The adapter gets the field itself, not a copy, which is why notifyDataSetChanged after
        // changing the field is enough to refresh it.
        adapter = new ConsigneeInfoManagerAdapter(activity, this.consigneeList, new ConsigneeInfoManagerAdapter.OnThisClickListenerI() {
            @Override
            public void OnRlSelectThisClik(ConsigneeBean bean) {
                //对当前使用地址进行暂存
                PreferencesUtils.putLong(activity, "jkey_shop_current_consignee_id", bean.getUserDeliveryAddrId());
                // The id stored just above under "jkey_shop_current_consignee_id" is what
                // onRemoveSuccess later compares against, to tell whether the current address was
                // deleted.
                Intent intent = new Intent();
                //点击列表任何一个地址，即回传列表数据
                intent.putParcelableArrayListExtra("ConsigneeBeanList", ConsigneeInfoManagerActivity.this.consigneeList);
                setResult(RESULT_OK, intent);
                //需要关闭当前收货人信息管理界面
                ActivityCollector.newInStance().finishActivity();
            }

            @Override
            public void OnTvEditThisClik(ConsigneeBean consigneeBean) {
                Intent intent = new Intent(activity, ConsigneeEditActivity.class);
                intent.putExtra("ConsigneeBean", consigneeBean);
                // Request code 136 matches the case in onActivityResult; passing the bean puts
                // ConsigneeEditActivity into edit mode.
                startActivityForResult(intent, 136);
            }

            @Override
            public void OnTvDeleteThisClik(ConsigneeBean consigneeBean, int position) {
                CtUtil.showYesNoDialog(activity, null, getResources().getString(R.string.ct_deleteAddress_hint),
                        getResources().getString(R.string.ct_ok), getResources().getString(R.string.ct_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog opened here is dismissed inside removeConsignee on
                                // every outcome; the position captured from the tapped row is used
                                // after the response to drop that row.
                                loadProgressDialog(getResources().getString(R.string.ct_deleteing));
                                removeConsignee(consigneeBean.getUserDeliveryAddrId() + "", position);
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });
            }
        });
        idRecyclerConsigneeAddress.setLayoutManager(new LinearLayoutManager(activity));
        idRecyclerConsigneeAddress.setItemAnimator(new DefaultItemAnimator());
        idRecyclerConsigneeAddress.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.id_tv_addNewConsignee})
    public void onClick(View v) {
        if (CtUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.id_tv_addNewConsignee:
                // No ConsigneeBean extra is passed, so ConsigneeEditActivity opens in add mode;
                // the result comes back under the same code 136.
                startActivityForResult(new Intent(activity, ConsigneeEditActivity.class), 136);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 136://添加或编辑收货地址回调
                // ConsigneeEditActivity.startResult returns RESULT_OK with a non-null Intent, so
                // both tests pass after a save; leaving that screen any other way triggers no
                // reload.
                if (resultCode == RESULT_OK && data != null) {
                    loadProgressDialog(getResources().getString(R.string.ct_loading));
                    // The whole list is fetched again instead of patched locally, so new and
                    // edited entries appear as the server stored them.
                    loadConsigneeList(userBean.getPhone());
                }
                break;
        }
    }

    //屏蔽系统返回键，只能通过左上角返回
    @Override
    public void onBackPressed() {

    }

    /**
     * 加载收货人列表
     */
    private void loadConsigneeList(String userPhone) {
        // Without a network only a toast is shown and the current list stays as it is.
        if (GlobalVariables.net_mode == 0) {//没有网络
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService().queryConsigneeList("5", userPhone)
                    .compose(RxUtil.<List<ConsigneeBean>>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<List<ConsigneeBean>>() {
                        @Override
                        public void onCodeError(List<ConsigneeBean> bean) {
                            onLoadError(bean);
                        }

                        @Override
                        public void onSuccess(List<ConsigneeBean> bean) {
                            onLoadSuccess(bean);
                        }

                        // Clearing and refilling the same instance keeps the adapter's reference
                        // valid; notifyDataSetChanged then redraws every row.
                        private void onLoadSuccess(List<ConsigneeBean> bean) {
                            dismissProgressDialog();
                            ArrayList<ConsigneeBean> tempList = (ArrayList<ConsigneeBean>) bean;
                            consigneeList.clear();
                            consigneeList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }

                        private void onLoadError(List<ConsigneeBean> bean) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }

    /**
     * 移除收货人信息
     *
     * @param consigneeId 收货地址id
     */
    private void removeConsignee(String consigneeId, final int position) {
        if (GlobalVariables.net_mode == 0) {//没有网络
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            RetrofitTools.getApiService().deleteConsignee("5", consigneeId)
                    .compose(RxUtil.<String>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onCodeError(String bean) {
                            onRemoveError(bean);
                        }

                        @Override
                        public void onSuccess(String bean) {
                            onRemoveSuccess(bean);
                        }

                        private void onRemoveSuccess(String bean) {
                            dismissProgressDialog();
                            // The default of -1 applies when no address was ever picked. For
                            // example, with 12 stored, deleting id "12" compares "12" with "12"
                            // and posts event 69.
                            long currentSelectConsigneeId = PreferencesUtils.getLong(activity, "jkey_shop_current_consignee_id", -1L);
                            if (consigneeId.equals(currentSelectConsigneeId + ""))//若删除的地址是当前使用的地址
                                CtUtil.sendEventBusPost(69);//发送事件，进行地址刷新
                            // The row is removed locally at the position taken when delete was
                            // tapped, instead of reloading the list from the server.
                            consigneeList.remove(position);
                            adapter.notifyDataSetChanged();
                        }

                        private void onRemoveError(String bean) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            dismissProgressDialog();
                            ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                        }
                    });
        }
    }
}
