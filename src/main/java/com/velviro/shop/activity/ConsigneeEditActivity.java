/*
 * Adds a new delivery address or edits an existing one, depending on whether a ConsigneeBean
 * arrived under the "ConsigneeBean" extra. init loads the bound user and, when editing, prefills
 * the name, phone and address fields. The save button checks the three fields in order, shows a
 * progress dialog, then calls either the add endpoint, with the user's phone as owner, or the
 * update endpoint, with the address id. Both success paths end in startResult, which hands
 * RESULT_OK back to the caller and closes the screen. Failures leave the form open and show a
 * toast.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.bean.ConsigneeBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

public class ConsigneeEditActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.id_editName)
    EditText idEditName;
    @Bind(R.id.id_editPhone)
    EditText idEditPhone;
    @Bind(R.id.id_editDetailAddress)
    EditText idEditDetailAddress;
    @Bind(R.id.id_tv_saveConsignee)
    TextView idTvSaveConsignee;

    private ConsigneeEditActivity activity;
    /**
     * Null means add mode; onClick tests this field to choose between the add and update
     * endpoints.
     */
    private ConsigneeBean consigneeBean;//用户地址实体，当为空时即为添加新的地址
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_consignees_edit);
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

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_consigneeEditTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // The user is loaded even in edit mode, but only the add path reads it, passing its phone
        // as the owner of the new address.
        userBean = CtUtil.getBindUserBean(ConsigneeEditActivity.this.activity);
        consigneeBean = getIntent().getParcelableExtra("ConsigneeBean");
        if (consigneeBean != null)
            showConsignee(consigneeBean);
    }

    /**
     * 将编辑的地址进行显示
     *
     * @param consigneeBean
     */
    private void showConsignee(ConsigneeBean consigneeBean) {
        idEditName.setText(consigneeBean.getUserDeliveryAddrUsername());
        // Moves the cursor to the end of the prefilled name so typing appends to it; the length
        // used is that of the text just set.
        idEditName.setSelection(consigneeBean.getUserDeliveryAddrUsername().length());
        idEditPhone.setText(consigneeBean.getUserDeliveryAddrPhone());
        idEditDetailAddress.setText(consigneeBean.getUserDeliveryAddrAddress());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.id_tv_saveConsignee})
    public void onClick(View v) {
        // Ignores a tap that follows the previous one too quickly, so a double tap on save does
        // not send two requests.
        if (CtUtil.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.id_tv_saveConsignee://保存地址
                // Each field is trimmed before it is checked and before it is sent, so a value of
                // only spaces is rejected and saved values carry no surrounding spaces.
                String consignName = idEditName.getText().toString().trim();//联系人
                if (StringUtils.isBlank(consignName)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_editConsigneeNameEmpty);
                    return;
                }
                String consignPhone = idEditPhone.getText().toString().trim();//联系电话
                if (StringUtils.isBlank(consignPhone)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_editConsigneePhoneEmpty);
                    return;
                }
                if ((consignPhone.length() != 11) || (!CtUtil.checkPhone(consignPhone))) {
                    ToastUtils.showOnceLongToast(activity, R.string.ct_phone_erro);
                    return;
                }

                String consignAddress = idEditDetailAddress.getText().toString().trim();//详细地址
                if (StringUtils.isBlank(consignAddress)) {
                    ToastUtils.showOnceToast(activity, R.string.ct_editConsigneeAddressEmpty);
                    return;
                }

                LogUtils.d("ConsigneeEditActivity", "consignName=" + consignName + ",consignPhone" + consignPhone + ",consignAddress" + consignAddress);
                // The progress dialog is opened here by the caller; both submit methods dismiss it
                // on every outcome, the no-network case included.
                if (consigneeBean == null) {
                    loadProgressDialog(getResources().getString(R.string.ct_commiting));
                    submitAddConsignee(consignAddress,consignName, consignPhone, userBean.getPhone());
                } else {
                    loadProgressDialog(getResources().getString(R.string.ct_commiting));
                    // The update call takes the address id first, made into a String by the ""
                    // concatenation, and sends no owner phone, unlike the add call.
                    submitUpdateConsignee(consigneeBean.getUserDeliveryAddrId() + "", consignAddress,consignName, consignPhone);
                }

                break;
        }
    }

    /**
     * Returns an empty but non-null Intent; ConsigneeInfoManagerActivity only checks for RESULT_OK
     * and non-null data before reloading its list, so the saved address itself need not be sent
     * back.
     */
    public void startResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        ActivityCollector.newInStance().finishActivity();
    }

    /**
     * 添加新的收货地址
     *
     */
    private void submitAddConsignee(String consignAddress,String consigneeRecipient, String consigneePhone, String consigneeOwnerPhone) {
        if (GlobalVariables.net_mode == 0) {//没有网络
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // Arguments go in the order address, recipient, recipient phone, owner phone; the
            // String response is not used.
            RetrofitTools.getApiService().addConsignee("5",consignAddress,consigneeRecipient, consigneePhone, consigneeOwnerPhone)
                    .compose(RxUtil.<String>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onCodeError(String bean) {
                            onAddError(bean);
                        }

                        @Override
                        public void onSuccess(String bean) {
                            onAddSuccess(bean);
                        }

                        // The dialog is dismissed before startResult finishes the screen, so it
                        // does not outlive the activity that opened it.
                        private void onAddSuccess(String bean) {
                            LogUtils.d("ConsigneeEditActivity", "添加成功");
                            dismissProgressDialog();
                            startResult();
                        }

                        // A server-reported error and a thrown failure (onFailure) show different
                        // toasts; the form keeps what was typed so the user can tap save again.
                        private void onAddError(String bean) {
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
     * 更新新的收货地址
     *
     * @param consigneeId   收货地址id
     */
    private void submitUpdateConsignee(String consigneeId, String consignAddress,String consigneeRecipient, String consigneePhone) {
        if (GlobalVariables.net_mode == 0) {//没有网络
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
        } else {
            // Same flow as the add request, except that the server updates the address with the
            // given id instead of creating one.
            RetrofitTools.getApiService().updateConsignee("5",consigneeId,consignAddress,consigneeRecipient, consigneePhone)
                    .compose(RxUtil.<String>applySchedulers(activity, ActivityEvent.DESTROY))
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onCodeError(String bean) {
                            onUpdateError(bean);
                        }

                        @Override
                        public void onSuccess(String bean) {
                            onUpdateSuccess(bean);
                        }

                        // On success the screen closes straight away through startResult, without
                        // a confirmation toast.
                        private void onUpdateSuccess(String bean) {
                            dismissProgressDialog();
                            startResult();
                        }

                        private void onUpdateError(String bean) {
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
