/*
 * Root screen for facility equipment, with a search bar, a QR-scan button and a two-pane category
 * view filled from the server. onLazyInitView first sets up the title, buttons and search
 * listeners, then requests categories for the user's bound compound. On success the left container
 * gets the full category list and the right container gets the content of the first category.
 * Typed searches open SearchListDelegate with mode 1, while scanned codes arrive from the host
 * activity over the event bus and open it with mode 0. The event bus registration in
 * onActivityCreated is paired with the unregistration in onDestroy.
 */
package com.velviro.sssb;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.base.ui.eventbean.SSSBScanCodeBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.sssb.FacilityType.bean.VerticalListBean;
import com.velviro.sssb.FacilityType.content.ContentDelegate;
import com.velviro.sssb.FacilityType.list.VerticalListDelegate;
import com.velviro.sssb.FacilityTypeSearch.SearchListDelegate;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 *@描述:设施设备
 */

public class SssbDelegate extends LhkDelegate implements View.OnClickListener {
    private static final String TAG = "SssbDelegate";
    /**
     * Filled by the generated ViewBinder, so these fields cannot be private.
     */
    @Bind(R.id.idEdit_inputText)
    EditText idEditInputText;
    @Bind(R.id.idImg_search)
    ImageView idImgSearch;

    @Override
    protected int setTitleBar() {
        return super.setTitleBar();
    }

    @Override
    protected int setStatusBarView() {
        return super.setStatusBarView();
    }

    @Override
    public void findViews(View mRoot) {
        super.findViews(mRoot);
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_sssb;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registration lets onEventMainThread receive the scan events posted by
        // SheShiSheBeiActivity.
        CtUtil.registerEventBus(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops scan events from reaching this delegate after it is destroyed.
        CtUtil.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Views and listeners are set up before the request, whose callback then loads child
        // fragments into the layout's containers.
        initData();
        requestQueryFacilityTypes(CtUtil.getBindCompoundsBean(getLhkActivity(),
                CtUtil.getBindUserBean(getLhkActivity())).getId());
    }


    private void initData() {
        mTitleTextView.setText(R.string.ct_sssbTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightNavaBtn(R.drawable.ct_qrcode_logonew);

        idImgSearch.setOnClickListener(this);
        idEditInputText.setHint("搜索一下设备");
        idEditInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed (true). Any other
                // action returns false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索功

                    String searchText = idEditInputText.getText().toString().trim();
                    if (StringUtils.isBlank(searchText)) {
                        ToastUtils.showOnceToast(getLhkActivity(), R.string.ct_searchGoodsEmptyTextSssb);
                    } else {
                        // The keyboard path checks for a fast double trigger only when text is
                        // present, so an empty search always shows the toast.
                        if (!CtUtil.isFastDoubleClick()) {
                            // Mode 1 marks a search made from typed text.
                            getSupportDelegate().start(SearchListDelegate.newInstance(searchText, 1));
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void HandleRightNavBtn() {
        if (!CtUtil.isFastDoubleClick()) {
            CtUtil.openNewQRCodeActivity(getLhkActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the keyboard path, the guard here wraps the whole click, so a fast repeat tap
        // shows no empty-text toast either.
        if (!CtUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.idImg_search:
                    String searchText = idEditInputText.getText().toString().trim();
                    if (StringUtils.isBlank(searchText)) {
                        ToastUtils.showOnceToast(getLhkActivity(), R.string.ct_searchGoodsEmptyTextSssb);
                    } else {
                        getSupportDelegate().start(SearchListDelegate.newInstance(searchText, 1));
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Runs on the main thread for each SSSBScanCodeBean posted while registered. It opens the
     * search in mode 0 using the scanned text.
     */
    public void onEventMainThread(SSSBScanCodeBean codeBean) {
        if (codeBean != null) {
            getSupportDelegate().start(SearchListDelegate.newInstance(codeBean.getText(), 0));
        }
    }

    /**
     * 请求设施设备的分类
     * ①1-园区 ②2-商户 ③3-社区 ④4-物业；⑤5-医院
     */
    private void requestQueryFacilityTypes(String id) {
        // The type "5" is the hospital code in the list above. The subscription is disposed when
        // this fragment reaches DESTROY, so callbacks do not run after that.
        RetrofitTools.getApiService()
                .queryFacilityTypes("5", id)
                .compose(RxUtil.applySchedulers(this, FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<List<VerticalListBean>>() {
                    @Override
                    public void onSuccess(List<VerticalListBean> datas) {
                        // A null or empty result loads nothing, leaving both containers blank
                        // without a message.
                        if (datas != null && datas.size() > 0) {
                            getSupportDelegate().loadRootFragment(R.id.vertical_list_container, VerticalListDelegate.newInstance((ArrayList<VerticalListBean>) datas));
                            // The first category is shown in the content pane by default.
                            VerticalListBean bean = datas.get(0);
                            getSupportDelegate().loadRootFragment(R.id.sort_content_container, ContentDelegate.newInstance(bean.getId(), bean.getName()));
                        }
                    }

                    @Override
                    public void onCodeError(List<VerticalListBean> response) {
                        // A response carrying an error code shows the network-error toast, and
                        // transport failures below show the service-busy toast.
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showOnceLongToast(getLhkActivity(), R.string.ct_service_is_busy);
                    }
                });
    }
}
