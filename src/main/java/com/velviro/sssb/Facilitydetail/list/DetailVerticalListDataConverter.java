/*
 * Turns the menu beans into MultipleItemEntity rows for DetailVerticalListAdapter. Each row copies
 * its bean's id, name and content item type, all rows get view type 5, and only the first is
 * marked as selected.
 */
package com.velviro.sssb.Facilitydetail.list;

import com.velviro.base.delegatebase.recyclers.DataConverter;
import com.velviro.base.delegatebase.recyclers.MultipleFields;
import com.velviro.base.delegatebase.recyclers.MultipleItemEntity;
import com.velviro.sssb.Facilitydetail.bean.ViewDetailVerticalListBean;

import java.util.ArrayList;

/**
 * 将菜单数据转化成需要填充的数据格式
 */
public final class DetailVerticalListDataConverter extends DataConverter<ArrayList<ViewDetailVerticalListBean>> {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final ArrayList<MultipleItemEntity> ENTITIES = new ArrayList<MultipleItemEntity>();
        final ArrayList<ViewDetailVerticalListBean> dataList = getData();
        final int size = dataList.size();
        for (int i = 0; i < size; i++) {
            final ViewDetailVerticalListBean list = dataList.get( i );
            long id = list.getId();
            String text = list.getName();
            int itemType = list.getContentItemType();

            // ITEM_TYPE 5 must match the view type the adapter registers, and TAG is the selected
            // flag the adapter draws from.
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField( MultipleFields.ITEM_TYPE, 5 )
                    .setField( MultipleFields.ID, id )
                    .setField( MultipleFields.TEXT, text )
                    .setField( MultipleFields.TAG, false )
                    .setField(MultipleFields.CONTENT_ITEMTYPE,itemType)
                    .build();
            // Entity 0 exists from the first pass on, so the get(0) below never fails. An empty
            // input skips the loop and returns an empty list with nothing selected.
            ENTITIES.add( entity );
            //初始化的时候让第一个条目进行高亮选择
            ENTITIES.get(0).setField( MultipleFields.TAG, true );
        }

        return ENTITIES;
    }
}
