/*
 * Binds the single detail row that ContentDetailDelegate builds, choosing a layout by the row's
 * item type and filling it from the row's ContentBean. The constructor registers one layout for
 * each ItemType value it can show, and convert switches on the holder's view type to decide which
 * views to fill. Every branch that binds data checks the ContentBean for null first, so a row
 * without one keeps its layout's default contents.
 */
package com.velviro.sssb.Facilitydetail.content;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.cjyimageloader.CjyImageLoaderStrategyManager;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.velviro.sssb.Facilitydetail.bean.ViewContentDetailBean;
import com.ygj.R;

import java.util.List;

public class ContentDetailAdapter extends BaseMultiItemQuickAdapter<ViewContentDetailBean,BaseViewHolder> {
    /**
     * Only these four types have a layout here; BAOYANGJILU and WEIXIUJILU are not registered with
     * this adapter.
     */
    public ContentDetailAdapter(List<ViewContentDetailBean> data) {
        super( data );
        addItemType( ItemType.DANAN, R.layout.delegate_detail_danan );
        addItemType( ItemType.TUPIAN,R.layout.delegate_detail_tupian );
        addItemType( ItemType.XUNJIAN,R.layout.delegate_detail_xunjian );
        addItemType( ItemType.ZUOYE,R.layout.delegate_detail_zuoye );
    }

    @Override
    protected void convert(BaseViewHolder holder, ViewContentDetailBean item) {
        final ContentBean contentBean = item.getContentBean();
        switch (holder.getItemViewType()){
            case ItemType.DANAN:
                if(contentBean != null){
                    // The value fields of the DANAN layout come from the bean, except the type
                    // text, which comes from the row because the delegate passes the type name
                    // separately from the ContentBean.
                    holder.setText( R.id.tv_sbCodeValue, CtUtil.getEmptyStrIsNull( contentBean.getCode() ) )
                    .setText(R.id.tv_sbNameValue, CtUtil.getEmptyStrIsNull( contentBean.getName() ))
                    .setText(R.id.tv_sbTypeValue,CtUtil.getEmptyStrIsNull(item.getTypeName()))
                    .setText(R.id.tv_sbModelValue,CtUtil.getEmptyStrIsNull(contentBean.getModel()))
                    .setText(R.id.tv_sbParamsValue,CtUtil.getEmptyStrIsNull(contentBean.getParameters()))
                    .setText(R.id.tv_sbPurpuseValue,CtUtil.getEmptyStrIsNull(contentBean.getPurpose()))
                    .setText(R.id.tv_sbStatusValue,CtUtil.getEmptyStrIsNull(contentBean.getStatus()))
                    .setText(R.id.tv_sbLevelValue,CtUtil.getEmptyStrIsNull(""))
                    .setText(R.id.tv_sbInstallTimeValue,CtUtil.getEmptyStrIsNull(contentBean.getInstallationTime()))
                    .setText(R.id.tv_sbFactoryValue,CtUtil.getEmptyStrIsNull(contentBean.getManufacturer()))
                    .setText(R.id.tv_sbInstallAddressValue,CtUtil.getEmptyStrIsNull(contentBean.getInstallationPosition()))
                    .setText(R.id.tv_sbRemarkValue,CtUtil.getEmptyStrIsNull(contentBean.getRemarks()));
                }
                break;
            case ItemType.TUPIAN:
                if(contentBean != null && !StringUtils.isBlank(contentBean.getPicUrls())){
                    // URLs are separated by semicolons; Java's split drops trailing empty strings,
                    // so "a;b;" gives two entries, and a value made only of semicolons gives a
                    // zero-length array that the check below skips.
                    String[] imageUrls = contentBean.getPicUrls().split(";");
                    if(imageUrls.length > 0){
                        View[] imageViews = new View[]{holder.getView(R.id.img1),holder.getView(R.id.img2),holder.getView(R.id.img3),holder.getView(R.id.img4)};
                        // only as many images as there are image views
                        for(int i = 0; i < imageUrls.length && i < imageViews.length; i++){
                            // Each image view gets a new loader instance with the default options;
                            // with "a;b" only img1 and img2 are loaded, and img3 and img4 are left
                            // untouched.
                            CjyImageLoaderStrategyManager.newInstance().showImage(imageViews[i],imageUrls[i],CjyImageLoaderStrategyManager.getDefaultOptions());
                        }
                    }
                }
                break;
            case ItemType.XUNJIAN:
                // The XUNJIAN layout is inflated but nothing is bound to it.
                break;
            case ItemType.ZUOYE:
                if(contentBean != null){
                    holder.setText(R.id.tvWorkInstruction,CtUtil.getEmptyStrIsNull(contentBean.getWorkInstruction()));
                }
                break;
        }
    }
}
