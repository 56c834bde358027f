/*
 * Holds the left-hand type menu inside SssbDelegate. The type list comes in through the arguments
 * bundle from newInstance and is copied into mVerticalListBeanList in onCreate. onBindView only
 * sets the layout manager; the adapter is built later, in onLazyInitView, from the converted
 * entries. The parent delegate is cast to SssbDelegate and handed to the adapter, so this delegate
 * must be a child of SssbDelegate.
 */
package com.velviro.sssb.FacilityType.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velviro.base.delegatebase.delegates.LhkDelegate;
import com.velviro.base.delegatebase.recyclers.MultipleItemEntity;
import com.velviro.sssb.FacilityType.bean.VerticalListBean;
import com.velviro.sssb.SssbDelegate;
import com.ygj.R;

import java.util.ArrayList;

/**
 * 我的类别List 最左侧的垂直菜单
 */
public class VerticalListDelegate extends LhkDelegate {

    RecyclerView mRecyclerView = null;

    private static final String ARG_VERTICALLISTS = "ARG_VERTICALLISTS";
    /**
     * This list starts empty and stays empty if the bundle holds no list or an empty one, and the
     * menu then shows no rows.
     */
    private ArrayList<VerticalListBean> mVerticalListBeanList = new ArrayList<>();

    public static VerticalListDelegate newInstance(ArrayList<VerticalListBean> verticalListBeanList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARG_VERTICALLISTS, verticalListBeanList);
        VerticalListDelegate delegate = new VerticalListDelegate();
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_sssb_vertical_list;
    }

    @Override
    public void findViews(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.rv_vertical_menu_list);
    }

    private void initRecyclerView() {
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        // With no item animator, the notifyItemChanged calls from selection changes rebind rows
        // without RecyclerView's default change animation.
        mRecyclerView.setItemAnimator(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<VerticalListBean> beans = bundle.getParcelableArrayList(ARG_VERTICALLISTS);
            if (beans != null && beans.size() > 0) {
                mVerticalListBeanList.clear();
                mVerticalListBeanList.addAll(beans);
            }
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        initRecyclerView();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This runs after onCreate has filled the list, so the converter sees the types from the
        // arguments, and the first entry arrives marked as selected.
        final ArrayList<MultipleItemEntity> data = new VerticalListDataConverter().setData(mVerticalListBeanList).convert();
        // The cast throws ClassCastException if the parent is any other delegate type.
        SssbDelegate sssbDelegate = (SssbDelegate) getParentDelegate();
        final VerticalListAdapter adapter = new VerticalListAdapter(data, sssbDelegate);
        mRecyclerView.setAdapter(adapter);
    }
}
