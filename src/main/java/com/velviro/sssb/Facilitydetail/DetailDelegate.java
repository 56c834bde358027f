/*
 * Hosts the detail screen for one facility: a vertical list plus content pages built from a single
 * ContentBean. create packs the bean, type id and type name into the arguments, and onCreate
 * unpacks them. onLazyInitView then sets the title from the bean's name and loads the child
 * delegates, so the bean must be in the arguments before this page first initialises.
 */
package com.velviro.sssb.Facilitydetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ContentFrameLayout;
import android.view.View;

import butterknife.Bind;

import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.velviro.sssb.Facilitydetail.content.ContentDetailDelegate;
import com.velviro.sssb.Facilitydetail.list.DetailVerticalListDelegate;
import com.velviro.sssb.bywx.BaoYangListDelegate;
import com.velviro.sssb.bywx.WeiXiuListDelegate;
import com.ygj.R;

/**
 * 描述：设备详情tab页，外层tab
 */
public class DetailDelegate extends LhkDelegate {

    private static final String TAG = DetailDelegate.class.getSimpleName();
    private static final String ARG_CONTENT = "ARG_CONTENT";
    private static final String ARG_TYPE_ID = "ARG_TYPE_ID";
    private static final String ARG_TYPE_NAME = "TYPE_NAME";
    /**
     * Read from ARG_CONTENT in onCreate; the title and each of the three content pages are built
     * from it.
     */
    public ContentBean mContentBean = null;
    public long mTypeId;
    public String mTypeName = null;

    @Bind(R.id.sort_content_container)
    ContentFrameLayout sortContentContainer;
    @Bind(R.id.sort_content_container2)
    ContentFrameLayout sortContentContainer2;
    @Bind(R.id.sort_content_container3)
    ContentFrameLayout sortContentContainer3;


    /**
     * Plain accessors for the bound containers; the fields are null before binding and after
     * unbind.
     */
    public ContentFrameLayout getSortContentContainer() {
        return sortContentContainer;
    }

    public void setSortContentContainer(ContentFrameLayout sortContentContainer) {
        this.sortContentContainer = sortContentContainer;
    }

    public ContentFrameLayout getSortContentContainer2() {
        return sortContentContainer2;
    }

    public void setSortContentContainer2(ContentFrameLayout sortContentContainer2) {
        this.sortContentContainer2 = sortContentContainer2;
    }

    public ContentFrameLayout getSortContentContainer3() {
        return sortContentContainer3;
    }

    public void setSortContentContainer3(ContentFrameLayout sortContentContainer3) {
        this.sortContentContainer3 = sortContentContainer3;
    }

    @Override
    public void findViews(View parentView) {
        super.findViews(parentView);
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_sssb_detail;
    }

    /**
     * Nothing is set up at bind time; all UI setup waits for onLazyInitView.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mContentBean = arguments.getParcelable(ARG_CONTENT);
            mTypeId = arguments.getLong(ARG_TYPE_ID);
            mTypeName = arguments.getString(ARG_TYPE_NAME);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    private void initData() {
        mTitleTextView.setText(mContentBean.getName() + "明细");
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        // The vertical list goes into vertical_list_container, which is not one of the bound sort
        // containers.
        DetailVerticalListDelegate detailGoodsClassifyFragment = new DetailVerticalListDelegate();
        getSupportDelegate().loadRootFragment(R.id.vertical_list_container, detailGoodsClassifyFragment);

        // The three content pages are loaded in this order, each built from mContentBean; the last
        // one also receives the type name read from ARG_TYPE_NAME.
        getSupportDelegate().loadRootFragment(R.id.sort_content_container, BaoYangListDelegate.create(mContentBean));
        getSupportDelegate().loadRootFragment(R.id.sort_content_container, WeiXiuListDelegate.create(mContentBean));
        getSupportDelegate().loadRootFragment(R.id.sort_content_container, ContentDetailDelegate.newInstance(1,mContentBean,mTypeName));
    }


    /**
     * Factory for a detail page: all three values travel in the arguments so that onCreate can
     * restore them. typeId is stored with putLong and read back with getLong.
     */
    public static DetailDelegate create(ContentBean bean, long typeId, String typeName) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTENT, bean);
        args.putLong(ARG_TYPE_ID, typeId);
        args.putString(ARG_TYPE_NAME, typeName);

        DetailDelegate fragment = new DetailDelegate();
        fragment.setArguments(args);
        return fragment;
    }
}
