/*
 * Multi-type recycler adapter over MultipleItemEntity lists, with an optional owning LhkDelegate.
 * It is created from a list or from a DataConverter's output. It registers itself as its own
 * span-size lookup, so in a grid each item's width comes from its SPAN_SIZE field.
 */
package com.velviro.base.delegatebase.recyclers;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.base.delegatebase.delegates.LhkDelegate;

import java.util.List;

/**
 * 多类型RecyclerView适配器
 */
public class MultipleRecyclerAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder>
        implements BaseQuickAdapter.SpanSizeLookup {

    private boolean mIsInitBanner = false;
    private LhkDelegate mLhkDelegate = null;


    protected MultipleRecyclerAdapter(List<MultipleItemEntity> data) {
        super(data);
        init();
    }

    protected MultipleRecyclerAdapter(List<MultipleItemEntity> data, LhkDelegate delegate) {
        super(data);
        this.mLhkDelegate = delegate;
        init();
    }

    public static MultipleRecyclerAdapter create(List<MultipleItemEntity> data, LhkDelegate delegate) {
        return new MultipleRecyclerAdapter(data, delegate);
    }

    /**
     * convert() is called once, at creation. Data the converter produces later reaches the adapter
     * only by passing a new list to refresh.
     */
    public static MultipleRecyclerAdapter create(DataConverter converter, LhkDelegate delegate) {
        return new MultipleRecyclerAdapter(converter.convert(), delegate);
    }

    public void refresh(List<MultipleItemEntity> datas) {
        getData().clear();
        setNewData(datas);
        notifyDataSetChanged();
    }

    private void init() {
        // The adapter registers itself as the lookup so that getSpanSize below is consulted for
        // every position.
        setSpanSizeLookup(this);
    }


    @Override
    protected MultipleViewHolder createBaseViewHolder(View view) {
        return MultipleViewHolder.create(view);
    }

    @Override
    protected void convert(final MultipleViewHolder holder, final MultipleItemEntity entity) {
        holder.getItemViewType();
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // When a GridLayoutManager is used, every item needs an Integer SPAN_SIZE; a missing one
        // unboxes null and throws NullPointerException. For example, in a 4-column grid, spans of
        // 4 then 1 give a full-width row followed by a single cell.
        return getData().get(position).getField(MultipleFields.SPAN_SIZE);
    }
}
