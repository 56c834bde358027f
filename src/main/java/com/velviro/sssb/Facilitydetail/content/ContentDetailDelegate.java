/*
 * Fragment that shows one kind of equipment detail as a one-row list. newInstance packs the item
 * type, ContentBean and type name into the arguments, and onCreate reads them back. onBindView
 * wraps them in a single ViewContentDetailBean that ContentDetailAdapter renders with the layout
 * for that type. The click listeners open further screens from the parent delegate, depending on
 * the stored item type.
 */
package com.velviro.sssb.Facilitydetail.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.sssb.FacilityType.bean.ContentBean;
import com.velviro.sssb.Facilitydetail.bean.ViewContentDetailBean;
import com.velviro.sssb.bywx.BYAndWXAddDelegate;
import com.velviro.sssb.bywx.WeiXiuInfoDelegate;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

public class ContentDetailDelegate extends LhkDelegate {
    private static final String ARG_ITEMTYPE = "ARG_ITEMTYPE";
    private static final String ARG_CONTENTBEAN = "ARG_CONTENTBEAN";
    private static final String ARG_TYPE_NAME = "TYPE_NAME";
    private static final String ARG_PARAMSBEAN = "ARG_PARAMSBEAN";
    private static final String TAG= "ContentDetailDelegate";
    /**
     * Read from the arguments in onCreate; it stays 0 when there are none, a value no ItemType
     * constant uses.
     */
    private int mItemType = 0;
    public String mTypeName = null;
    private ContentBean mContentBean = null;
    private ContentDetailAdapter mContentAdapter = null;
    private RecyclerView mRecyclerView = null;
    /**
     * Holds exactly one row after initData, and the adapter is constructed over this same list.
     */
    private List<ViewContentDetailBean> mData = new ArrayList<>();

    /**
     * Use this factory rather than the constructor, because onCreate reads its state only from the
     * arguments bundle; the ContentBean travels as a Parcelable.
     */
    public static ContentDetailDelegate newInstance(int itemType, ContentBean contentBean, String typeName){
        Bundle args = new Bundle();
        args.putInt( ARG_ITEMTYPE, itemType );
        args.putParcelable(ARG_CONTENTBEAN,contentBean);
        args.putString(ARG_TYPE_NAME,typeName);
        ContentDetailDelegate delegate = new ContentDetailDelegate();
        delegate.setArguments( args );
        return delegate;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment's onCreate runs before its view is built, so initData later sees the values
        // that were passed to newInstance.
        Bundle args = getArguments();
        if(args != null){
            mItemType = args.getInt( ARG_ITEMTYPE );
            mContentBean = args.getParcelable( ARG_CONTENTBEAN );
            mTypeName = args.getString(ARG_TYPE_NAME);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_sssb_list_content_detail;
    }

    @Override
    public void findViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById( R.id.rv_list_content );
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // initData has to run before initRecycler because the adapter is built over mData and
        // renders what it holds when it is attached.
        initData();
        initRecycler();
    }

    private void initData(){
        // Clearing first means a repeated onBindView, for example after the view is recreated,
        // still leaves one row instead of two.
        mData.clear();
        ViewContentDetailBean data_danan = new ViewContentDetailBean();
        // The adapter switches on this item type to choose the row's layout.
        data_danan.setItemType( mItemType);
        data_danan.setContentBean( mContentBean );
        data_danan.setTypeName( mTypeName );
        mData.add(data_danan);
    }

    private void initRecycler(){
        mContentAdapter = new ContentDetailAdapter( mData );
        mContentAdapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only WEIXIUJILU reacts to a row click; it starts WeiXiuInfoDelegate from the
                // parent delegate's support delegate rather than from this child fragment.
                switch (mItemType){
                    case ItemType.DANAN:
                        break;
                    case ItemType.TUPIAN:
                        break;
                    case ItemType.BAOYANGJILU:
                        break;
                    case ItemType.WEIXIUJILU:
                        getParentDelegate().getSupportDelegate().start(new WeiXiuInfoDelegate());
                        break;
                    case ItemType.XUNJIAN:
                        break;
                    case ItemType.ZUOYE:
                        break;
                }
            }
        } );
        mContentAdapter.setOnItemChildClickListener( new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks for BAOYANGJILU and WEIXIUJILU both open BYAndWXAddDelegate from
                // the parent, and every other type ignores them.
                switch (mItemType){
                    case ItemType.DANAN:
                        break;
                    case ItemType.TUPIAN:
                        break;
                    case ItemType.BAOYANGJILU:
                        getParentDelegate().getSupportDelegate().start(new BYAndWXAddDelegate());
                        break;
                    case ItemType.WEIXIUJILU:
                        getParentDelegate().getSupportDelegate().start(new BYAndWXAddDelegate());
                        break;
                    case ItemType.XUNJIAN:
                        break;
                    case ItemType.ZUOYE:
                        break;
                }
            }
        } );
        // This relies on findViews having already set mRecyclerView.
        mRecyclerView.setAdapter( mContentAdapter );

        LinearLayoutManager lm = new LinearLayoutManager(getLhkActivity()  );
        mRecyclerView.setLayoutManager( lm );

    }

}
