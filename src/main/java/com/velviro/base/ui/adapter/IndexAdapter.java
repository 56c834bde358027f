/*
 * Renders a sectioned list of functions from IndexSectionBean rows, where the base adapter calls
 * convertHead for header rows and convert for content rows according to each row's header flag.
 * Header rows show only their title. Content rows show the wrapped IndexViewBean's name with its
 * picture drawn above the text.
 */
package com.velviro.base.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.base.ui.bean.IndexSectionBean;
import com.velviro.base.ui.bean.IndexViewBean;
import com.ygj.R;

import java.util.List;

public class IndexAdapter extends BaseSectionQuickAdapter<IndexSectionBean,BaseViewHolder>{


    /**
     * @param layoutResId  The layout resource id of each item.
     * @param sectionHeadResId The section head layout id for each item
     * @param data         The initial items
     */
    public IndexAdapter(int layoutResId, int sectionHeadResId, List<IndexSectionBean> data) {
        // The base class inflates layoutResId for content rows and sectionHeadResId for header
        // rows.
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, IndexSectionBean item) {
        // header is the title given to IndexSectionBean's header constructor.
        holder.setText(R.id.id_tv_levelName, item.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, IndexSectionBean item) {
        // t holds the bean passed to the content constructor.
        IndexViewBean viewBean = item.t;
        holder.setText(R.id.id_tvIndex,viewBean.getFunctionName());
        TextView view =  holder.getView(R.id.id_tvIndex);
        // getFunctionPics must return a drawable resource id, because an unknown id makes
        // getDrawable throw.
        Drawable drawable= ContextCompat.getDrawable(mContext,viewBean.getFunctionPics());
        // Putting the drawable in the top slot places the icon above the text, sized to its
        // intrinsic bounds.
        view.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);

    }


}
