/*
 * Binds each ContentBean search result into one row of the item_searchlist layout. Name, code,
 * install position, type name, purpose and model go into text views after passing through
 * CtUtil.getEmptyStrIsNull. The first picture URL, if there is one, is loaded into the row image
 * through CjyImageLoaderStrategyManager.
 */
package com.velviro.sssb.FacilityTypeSearch;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.cjyimageloader.CjyImageLoaderStrategyManager;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.ygj.R;

import java.util.List;

public class SearchListAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    public SearchListAdapter(@Nullable List<ContentBean> data) {
        super(R.layout.item_searchlist, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContentBean item) {
        holder.setText(R.id.id_tv_name, CtUtil.getEmptyStrIsNull(item.getName()));
        holder.setText(R.id.tvCode, "编码:" + CtUtil.getEmptyStrIsNull(item.getCode()));
        holder.setText(R.id.tvInstallAddress, "安装位置:" + CtUtil.getEmptyStrIsNull(item.getInstallationPosition()));
        holder.setText(R.id.idType, CtUtil.getEmptyStrIsNull(item.getFacility_type_name()));
        holder.setText(R.id.tvPurpuse, CtUtil.getEmptyStrIsNull(item.getPurpose()));
        holder.setText(R.id.tvModel, CtUtil.getEmptyStrIsNull(item.getModel()));
        // picUrls holds several URLs joined by ';' and only the first is shown, so "a.jpg;b.jpg"
        // splits into two and loads a.jpg. A value made only of separators, such as ";;", splits
        // to a zero-length array, so no image call happens for that row.
        if (!StringUtils.isBlank(item.getPicUrls())) {
            String[] split = item.getPicUrls().split(";");
            if (split.length > 0) {//不一定有图片，注意判断
                CjyImageLoaderStrategyManager.newInstance().showImage(holder.getView(R.id.id_item_img), split[0], CjyImageLoaderStrategyManager.getDefaultOptionsTwo(true));
            }
        }else {
            // A blank picUrls still calls showImage with an empty URL and the same options.
            CjyImageLoaderStrategyManager.newInstance().showImage(holder.getView(R.id.id_item_img), "", CjyImageLoaderStrategyManager.getDefaultOptionsTwo(true));
        }
    }
}
