/*
 * Shows one record for a facility and a date passed in through the arguments. create writes the
 * bean and the date, onCreate reads them, and onBindView sets the title and sends a single query.
 * The last record of a successful reply fills four text views and up to four image views. Failures
 * only show a toast.
 */
package com.velviro.sssb.bywx;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Bind;

import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.common.cjyimageloader.CjyImageLoaderStrategyManager;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.velviro.sssb.bywx.bean.MaintenanceBean;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ygj.R;

import java.util.List;

public class WeiXiuInfoDelegate extends LhkDelegate {
    private static final String TAG = "WeiXiuInfoDelegate";
    private static final String ARG_CONTENT = "ARG_CONTENT";
    private static final String ARG_MAINTENANCEDATE = "ARG_MAINTENANCEDATE";

    /**
     * Both remain null without arguments, and initData uses mContentBean unchecked, so create or
     * equivalent arguments are required.
     */
    private ContentBean mContentBean = null;
    private String mMaintenanceDate = null;

    @Override
    protected int setStatusBarView() {
        return super.setStatusBarView();
    }

    @Override
    protected int setTitleBar() {
        return super.setTitleBar();
    }

    /**
     * Set by the view binder from the layout given in setLayout and written by the request
     * callback once the reply arrives.
     */
    @Bind(R.id.tv_arrow_value)
    AppCompatTextView tvArrowValue;
    @Bind(R.id.tvEmployeeName)
    AppCompatTextView tvEmployeeName;
    @Bind(R.id.tvStatus)
    AppCompatTextView tvStatus;
    @Bind(R.id.tvReport)
    AppCompatTextView tvReport;
    @Bind(R.id.img1)
    AppCompatImageView img1;
    @Bind(R.id.img2)
    AppCompatImageView img2;
    @Bind(R.id.img3)
    AppCompatImageView img3;
    @Bind(R.id.img4)
    AppCompatImageView img4;

    @Override
    public void findViews(View view) {
        super.findViews(view);
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_weixiujilu_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading arguments here, ahead of onBindView, guarantees both fields are filled before
        // initData builds the request.
        Bundle args = getArguments();
        if(args != null) {
            mContentBean = args.getParcelable(ARG_CONTENT);
            mMaintenanceDate = args.getString(ARG_MAINTENANCEDATE);
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initData();
    }

    private void initData() {
        // The title is the facility name plus a fixed suffix; mTitleTextView comes from the base
        // class.
        mTitleTextView.setText(mContentBean.getName() + "维修记录");
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // Concatenation with an empty string turns the id into text, so 42 is sent as "42".
        requestQueryFacilityMaintenance("" + mContentBean.getId(), mMaintenanceDate);
    }

    private void requestQueryFacilityMaintenance(String facilityId, String maintenanceDate) {
        // Same call as in BaoYangInfoDelegate except that the last literal is "2". applySchedulers
        // receives this fragment and FragmentEvent.DESTROY to bind the request to it.
        RetrofitTools.getApiService().queryFacilityMaintenance("5",
                facilityId, maintenanceDate, "2")
                .compose(RxUtil.applySchedulers(this, FragmentEvent.DESTROY))
                .subscribe(new BaseObserver<List<MaintenanceBean>>() {
                    @Override
                    public void onSuccess(List<MaintenanceBean> result) {
                        // Only the final list element is displayed: with four records, index 3 is
                        // used and the rest are ignored. A null or empty list changes nothing on
                        // screen.
                        if (result != null && result.size() > 0) {
                            MaintenanceBean maintenanceBean = result.get(result.size() - 1);

                            tvArrowValue.setText(maintenanceBean.getMaintenanceTime());
                            tvEmployeeName.setText(maintenanceBean.getEmployeeName());
                            tvStatus.setText(maintenanceBean.getStatus());
                            tvReport.setText(maintenanceBean.getReport());

                            // When picUrls is blank no image is loaded and the four image views
                            // stay as the layout left them.
                            if(!StringUtils.isBlank(maintenanceBean.getPicUrls())) {
                                // Trailing empty pieces are dropped by split, so "x.jpg;" gives a
                                // single URL.
                                String[] urlArray = maintenanceBean.getPicUrls().split(";");
                                if(urlArray.length > 0) {
                                    AppCompatImageView[] imageArray = {img1, img2, img3, img4};

                                    // Bounded by both arrays: six URLs load only the first four,
                                    // and one URL loads img1 and leaves the other three unchanged.
                                    for(int i = 0; i < urlArray.length && i < imageArray.length; i++) {
                                        CjyImageLoaderStrategyManager.newInstance().showImage(imageArray[i], urlArray[i],
                                                CjyImageLoaderStrategyManager.getDefaultOptionsTwo(true));
                                    }
                                }
                            }
                        }
                    }

                    // On either error the views are left as they are and no retry is made; only a
                    // long toast appears.
                    @Override
                    public void onCodeError(List<MaintenanceBean> result) {
                        ToastUtils.showOnceLongToast(getLhkActivity(),
                                R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showOnceLongToast(getLhkActivity(),
                                R.string.ct_service_is_busy);
                    }
                });
    }

    /**
     * Use this factory instead of the constructor: it writes the bean and the date under the keys
     * onCreate reads, and arguments survive recreation of the fragment.
     */
    public static WeiXiuInfoDelegate create(ContentBean contentBean, String maintenanceDate) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTENT, contentBean);
        args.putString(ARG_MAINTENANCEDATE, maintenanceDate);
        WeiXiuInfoDelegate fragment = new WeiXiuInfoDelegate();
        fragment.setArguments(args);
        return fragment;
    }
}
