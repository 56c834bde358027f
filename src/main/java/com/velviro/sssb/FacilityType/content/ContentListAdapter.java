/*
 * Binds one facility row for ContentDelegate's list, showing the facility's name, code and
 * installation position in three text views.
 */
package com.velviro.sssb.FacilityType.content;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.ygj.R;

import java.util.List;

public class ContentListAdapter extends BaseQuickAdapter<ContentBean, BaseViewHolder> {

    private static final String TAG = "ContentListAdapter";

    public ContentListAdapter(@Nullable List<ContentBean> data) {
        super(R.layout.item_section_content_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentBean bean) {
        String name = bean.getName();
        String code = bean.getCode();
        String installationPosition = bean.getInstallationPosition();
        helper.setText(R.id.tvName, name);
        helper.setText(R.id.tvCode, code);
        helper.setText(R.id.tvInstallLation, installationPosition);
    }
}
