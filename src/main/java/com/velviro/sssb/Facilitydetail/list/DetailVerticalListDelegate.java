/*
 * Builds the vertical menu shown inside DetailDelegate. onBindView only sets up the RecyclerView.
 * The menu data is created later in onLazyInitView: one bean for each label in tabBtnText,
 * converted by DetailVerticalListDataConverter and passed, together with the parent
 * DetailDelegate, to DetailVerticalListAdapter.
 */
package com.velviro.sssb.Facilitydetail.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.base.delegatebase.recyclers.MultipleItemEntity;
import com.velviro.sssb.Facilitydetail.DetailDelegate;
import com.velviro.sssb.Facilitydetail.bean.ViewDetailVerticalListBean;
import com.velviro.sssb.Facilitydetail.content.ItemType;
import com.ygj.R;

import java.util.ArrayList;

public class DetailVerticalListDelegate extends LhkDelegate {

    RecyclerView mRecyclerView = null;
    /**
     * The order of these labels fixes the row positions; index 5, the last one, is the row the
     * adapter opens as an activity instead of switching content.
     */
    String[] tabBtnText = {"设备档案","设备图片","保养记录","维修记录","作业指导","巡检记录"};

    @Override
    public Object setLayout() {
        return R.layout.delegate_sssb_vertical_list_detail;
    }

    @Override
    public void findViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.rv_vertical_menu_list );
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){

        }
    }

    private void initRecyclerView(){
        final LinearLayoutManager manager = new LinearLayoutManager( getContext() );
        mRecyclerView.setLayoutManager( manager );
        // With no item animator, the notifyItemChanged calls that move the highlight redraw rows
        // at once instead of cross-fading them.
        mRecyclerView.setItemAnimator( null );
    }



    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initRecyclerView();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView( savedInstanceState );

        ArrayList<ViewDetailVerticalListBean> dataList = new ArrayList<>();
        // Each bean's id equals its index, but the content type does not follow the index: row 2
        // carries BAOYANGJILU (2), while row 1 carries TUPIAN (3) and row 4 carries ZUOYE (6). So
        // the adapter must pick content by the stored type, never by position.
        for (int i = 0; i < tabBtnText.length; i++){
            ViewDetailVerticalListBean viewDetailVerticalListBean = new ViewDetailVerticalListBean( );
            switch (i){
                case 0:
                    viewDetailVerticalListBean.setId(i);
                    viewDetailVerticalListBean.setName(tabBtnText[i]);
                    viewDetailVerticalListBean.setContentItemType(ItemType.DANAN);
                    dataList.add( viewDetailVerticalListBean );
                    break;
                case 1:
                    viewDetailVerticalListBean.setId(i);
                    viewDetailVerticalListBean.setName(tabBtnText[i]);
                    viewDetailVerticalListBean.setContentItemType(ItemType.TUPIAN);
                    dataList.add( viewDetailVerticalListBean );
                    break;
                case 2:
                    viewDetailVerticalListBean.setId(i);
                    viewDetailVerticalListBean.setName(tabBtnText[i]);
                    viewDetailVerticalListBean.setContentItemType(ItemType.BAOYANGJILU);
                    dataList.add( viewDetailVerticalListBean );
                    break;
                case 3:
                    viewDetailVerticalListBean.setId(i);
                    viewDetailVerticalListBean.setName(tabBtnText[i]);
                    viewDetailVerticalListBean.setContentItemType(ItemType.WEIXIUJILU);
                    dataList.add( viewDetailVerticalListBean );
                    break;
                case 4:
                    viewDetailVerticalListBean.setId(i);
                    viewDetailVerticalListBean.setName(tabBtnText[i]);
                    viewDetailVerticalListBean.setContentItemType(ItemType.ZUOYE);
                    dataList.add( viewDetailVerticalListBean );
                    break;
                case 5:
                    viewDetailVerticalListBean.setId(i);
                    viewDetailVerticalListBean.setName(tabBtnText[i]);
                    viewDetailVerticalListBean.setContentItemType(ItemType.XUNJIAN);
                    dataList.add( viewDetailVerticalListBean );
                    break;
            }
        }

        // Only the first row starts highlighted, which matches the adapter's initial mPrePosition
        // of 0.
        final ArrayList<MultipleItemEntity> data =
                new DetailVerticalListDataConverter().setData( dataList ).convert();
        // The parent must be a DetailDelegate or this cast throws; the adapter reads the
        // ContentBean and type name from it each time the content is switched.
        final DetailDelegate mDelegate = (DetailDelegate) getParentDelegate();
        final DetailVerticalListAdapter ADAPTER = new DetailVerticalListAdapter( data,mDelegate);
        // The adapter is attached only here, so the list stays empty until lazy initialisation
        // runs.
        mRecyclerView.setAdapter( ADAPTER );
    }

}
