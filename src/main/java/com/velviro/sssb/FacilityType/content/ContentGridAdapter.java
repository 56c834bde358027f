/*
 * Binds a facility to a grid cell, with its name in the text view and its first picture in the
 * image view. picUrls holds one or more addresses separated by semicolons.
 */
package com.velviro.sssb.FacilityType.content;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.cjyimageloader.CjyImageLoaderStrategyManager;
import com.velviro.common.util.StringUtils;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.ygj.R;

import java.util.List;

public class ContentGridAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private static final String TAG = "ContentListAdapter";

    public ContentGridAdapter(@Nullable List<ContentBean> data) {
        super(R.layout.item_section_content_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentBean bean) {
        String name = bean.getName();
        String picUrls = bean.getPicUrls();
        helper.setText(R.id.tv, name);
        // 如果有多张图片,则只显示第一张
        if (!StringUtils.isBlank(picUrls)) {
            // For example, "a.jpg;b.jpg" splits to two entries and only a.jpg is shown. ";;" is
            // not blank but splits to an empty array, so the length check skips loading.
            String[] urls = bean.getPicUrls().split(";");
            if (urls.length > 0) {
                CjyImageLoaderStrategyManager.newInstance().showImage(
                        helper.getView(R.id.iv),
                        urls[0],
                        CjyImageLoaderStrategyManager.getDefaultOptionsTwo(true));
            }
        } else {
            // Blank or null picUrls still go through the loader, with an empty address and the
            // same options.
            CjyImageLoaderStrategyManager.newInstance().showImage(
                    helper.getView(R.id.iv),
                    "",
                    CjyImageLoaderStrategyManager.getDefaultOptionsTwo(true));
        }
    }
}
