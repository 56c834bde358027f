/*
 * Renders the vertical menu of the detail screen and swaps the content fragment when a row is
 * picked. convert draws each row from its TAG field and attaches a click handler. A click moves
 * the highlight from mPrePosition to the tapped row, reads that row's content item type and
 * replaces the matching child fragment of the DetailDelegate. Row 5 opens
 * PatrolLogManagerActivityNew instead. The highlight state lives both in the entities' TAG fields
 * and in mPrePosition, so the two must agree.
 */
package com.velviro.sssb.Facilitydetail.list;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.base.delegatebase.recyclers.MultipleFields;
import com.velviro.base.delegatebase.recyclers.MultipleItemEntity;
import com.velviro.base.delegatebase.recyclers.MultipleRecyclerAdapter;
import com.velviro.base.delegatebase.recyclers.MultipleViewHolder;
import com.velviro.patrol.activity.PatrolLogManagerActivityNew;
import com.velviro.sssb.Facilitydetail.DetailDelegate;
import com.velviro.sssb.Facilitydetail.content.ContentDetailDelegate;
import com.velviro.sssb.Facilitydetail.content.ItemType;
import com.velviro.sssb.bywx.BaoYangListDelegate;
import com.velviro.sssb.bywx.WeiXiuListDelegate;
import com.ygj.R;

import java.util.List;

import me.yokeyword.fragmentation.SupportHelper;

public class DetailVerticalListAdapter extends MultipleRecyclerAdapter {

    private final DetailDelegate DELEGATE;
    /**
     * Index of the highlighted row; it starts at 0 because the converter marks the first entity as
     * selected.
     */
    private int mPrePosition = 0;

    protected DetailVerticalListAdapter(List<MultipleItemEntity> data,DetailDelegate delegate) {
        super( data );
        this.DELEGATE = delegate;
        // View type 5 matches the ITEM_TYPE the converter puts on every entity, so every menu row
        // uses this layout.
        addItemType( 5, R.layout.item_vertical_menu_list_detail);
    }

    @Override
    protected void convert(final MultipleViewHolder holder, final MultipleItemEntity entity) {
        super.convert( holder, entity );
        switch (holder.getItemViewType()){
            case 5:
                String name = entity.getField( MultipleFields.TEXT );
                final boolean isSelected = entity.getField( MultipleFields.TAG );
                final AppCompatTextView tvName = holder.getView( R.id.tv_vertical_item_name );
                final View lineView = holder.getView( R.id.view_line );
                final View itemView = holder.itemView;
                itemView.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, so it is
                        // still correct if rows have shifted. Position 5 opens the activity and
                        // leaves the highlight and mPrePosition unchanged.
                        final int currentPosition = holder.getAdapterPosition();
                        //跳转到原功能界面
                        if (currentPosition == 5) {
                            Intent intent = new Intent( DELEGATE.getLhkActivity(), PatrolLogManagerActivityNew.class );
                            DELEGATE.startActivity( intent );
                        }else if (mPrePosition != currentPosition) {
                            // Example: with row 0 highlighted and row 2 tapped, row 0's TAG
                            // becomes false and it is redrawn, row 2's TAG becomes true and it is
                            // redrawn, mPrePosition becomes 2, and row 2's content type picks the
                            // fragment. Tapping the already highlighted row does nothing.
                            getData().get(mPrePosition).setField( MultipleFields.TAG, false );
                            notifyItemChanged(mPrePosition);
                            entity.setField( MultipleFields.TAG, true );
                            notifyItemChanged(currentPosition);
                            mPrePosition = currentPosition;
                            final int contentType = getData().get( currentPosition).getField( MultipleFields.CONTENT_ITEMTYPE);
                            showContent(contentType);
                        }
                    }
                } );
                // The row's look depends only on TAG, so the redraw triggered by notifyItemChanged
                // is what moves the highlight on screen.
                if (!isSelected) {
                    lineView.setVisibility( View.INVISIBLE );
                    tvName.setTextColor( ContextCompat.getColor( mContext, R.color.ct_gray_deep) );
                    itemView.setBackgroundColor( ContextCompat.getColor( mContext, R.color.ct_gray_simaple) );
                } else {
                    lineView.setVisibility( View.VISIBLE );
                    tvName.setTextColor( ContextCompat.getColor( mContext, R.color.blue_title_bar_color) );
                    lineView.setBackgroundColor( ContextCompat.getColor( mContext, R.color.blue_title_bar_color) );
                    itemView.setBackgroundColor( Color.WHITE );
                }
                holder.setText( R.id.tv_vertical_item_name, name );
                break;
        }
    }

    private void showContent(int contentItemType){
        checkContentItemType(contentItemType);
    }

    /**
     * BAOYANGJILU and WEIXIUJILU get their own list fragments built from the DetailDelegate's
     * ContentBean. Every other type, including unknown ones, goes to ContentDetailDelegate along
     * with the type name.
     */
    private void checkContentItemType(int contentItemType){
        switch (contentItemType){
            case ItemType.BAOYANGJILU:
                switchContent(BaoYangListDelegate.create(DELEGATE.mContentBean));
                break;
            case ItemType.WEIXIUJILU:
                switchContent(WeiXiuListDelegate.create(DELEGATE.mContentBean));
                break;
            default:
                switchContent(ContentDetailDelegate.newInstance(contentItemType,DELEGATE.mContentBean,DELEGATE.mTypeName));
        }
    }

    private void switchContent(LhkDelegate delegate){
        // The existing child fragment of the same class as the new one is looked up in DELEGATE's
        // child fragment manager and replaced without adding to the back stack. If no fragment of
        // that class is found, nothing changes.
        LhkDelegate currentDelegate = null;
        if(delegate instanceof  ContentDetailDelegate){
            currentDelegate = SupportHelper.findFragment(DELEGATE.getChildFragmentManager(),ContentDetailDelegate.class);
        }
        if(delegate instanceof  BaoYangListDelegate){
            currentDelegate = SupportHelper.findFragment(DELEGATE.getChildFragmentManager(),BaoYangListDelegate.class);
        }
        if(delegate instanceof  WeiXiuListDelegate){
            currentDelegate = SupportHelper.findFragment(DELEGATE.getChildFragmentManager(),WeiXiuListDelegate.class);
        }
        if(currentDelegate != null){
            currentDelegate.getSupportDelegate().replaceFragment(delegate,false);
        }
    }

}
