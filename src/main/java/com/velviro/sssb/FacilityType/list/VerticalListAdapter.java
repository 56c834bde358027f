/*
 * Left-hand menu of facility types, where one row is highlighted and tapping another row swaps the
 * right-hand content. Selection lives in each entity's TAG field and in mPrePosition, which starts
 * at 0 to match the first row that VerticalListDataConverter marks as selected. A tap clears the
 * old row's TAG and sets the new one. It then rebinds both rows so convert repaints them, builds a
 * ContentDelegate for the tapped type and swaps it in through the SssbDelegate's child fragment
 * manager.
 */
package com.velviro.sssb.FacilityType.list;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;

import com.velviro.base.delegatebase.recyclers.MultipleFields;
import com.velviro.base.delegatebase.recyclers.MultipleItemEntity;
import com.velviro.base.delegatebase.recyclers.MultipleRecyclerAdapter;
import com.velviro.base.delegatebase.recyclers.MultipleViewHolder;
import com.velviro.sssb.FacilityType.content.ContentDelegate;
import com.velviro.sssb.SssbDelegate;
import com.ygj.R;

import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

/**
 * 左侧垂直菜单列表
 */
public class VerticalListAdapter extends MultipleRecyclerAdapter {

    /**
     * Index of the highlighted row. It must agree with the entity whose TAG is true, or the old
     * highlight is not cleared on the next tap.
     */
    private int mPrePosition = 0;

    private final SssbDelegate DELEGATE;

    protected VerticalListAdapter(List<MultipleItemEntity> data, SssbDelegate delegate) {
        super(data);
        this.DELEGATE = delegate;
        // Type 5 must match the ITEM_TYPE that VerticalListDataConverter gives each entry, since
        // convert only fills in rows of this type.
        addItemType(5, R.layout.item_vertical_menu_list);
    }

    @Override
    protected void convert(MultipleViewHolder holder, final MultipleItemEntity entity) {
        super.convert(holder, entity);
        switch (holder.getItemViewType()) {
            case 5:
                final String text = entity.getField(MultipleFields.TEXT);
                final boolean isClicked = entity.getField(MultipleFields.TAG);
                final AppCompatTextView name = holder.getView(R.id.tv_vertical_item_name);
                final View lineView = holder.getView(R.id.view_line);
                final View itemView = holder.itemView;
                // The listener is set again on every bind. It reads getAdapterPosition at click
                // time, so it uses the row's current position rather than the one it had when
                // bound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int currentPosition = holder.getAdapterPosition();
                        // Tapping the row that is already highlighted does nothing, so no new
                        // content page is built.
                        if (mPrePosition != currentPosition) {
                            getData().get(mPrePosition).setField(MultipleFields.TAG, false);
                            notifyItemChanged(mPrePosition);

                            entity.setField(MultipleFields.TAG, true);
                            notifyItemChanged(currentPosition);
                            mPrePosition = currentPosition;
                            // For example, with mPrePosition 0 and a tap on row 2, row 0 loses its
                            // TAG and row 2 gains it. mPrePosition becomes 2, and row 2's ID and
                            // TEXT are sent to showContent.
                            long typeId = getData().get(currentPosition).getField(MultipleFields.ID);
                            String typeName = getData().get(currentPosition).getField(MultipleFields.TEXT);
                            // Go To  显示右侧内容
                            showContent(typeId, typeName);
                        }
                    }
                });
                // Colors and line visibility are set in both branches because holders are recycled
                // and would otherwise keep the previous row's look.
                if (!isClicked) {
                    lineView.setVisibility(View.INVISIBLE);
                    name.setTextColor(ContextCompat.getColor(mContext, R.color.ct_gray_deep));
                    itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ct_gray_simaple));
                } else {
                    lineView.setVisibility(View.VISIBLE);
                    name.setTextColor(ContextCompat.getColor(mContext, R.color.blue_title_bar_color));
                    lineView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.blue_title_bar_color));
                    itemView.setBackgroundColor(Color.WHITE);
                }
                holder.setText(R.id.tv_vertical_item_name, text);
                break;
            default:
                break;
        }
    }

    private void showContent(long typeId, String typeName) {
        ContentDelegate contentDelegate = ContentDelegate.newInstance(typeId, typeName);
        switchContent(contentDelegate);
    }

    private void switchContent(ContentDelegate contentDelegate) {
        // This replaces the ContentDelegate already present under SssbDelegate. If none is found
        // there, the tap still moves the highlight but the content stays unchanged.
        ContentDelegate lhkDelegate = SupportHelper.findFragment(DELEGATE.getChildFragmentManager(), ContentDelegate.class);
        Log.d(TAG, "switchContent: contentDelegate" + lhkDelegate );
        if (lhkDelegate != null) {
            lhkDelegate.getSupportDelegate().replaceFragment(contentDelegate, false);
        }
    }
}
