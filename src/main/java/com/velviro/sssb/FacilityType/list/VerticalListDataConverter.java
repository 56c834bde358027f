/*
 * Turns the type beans into menu entries of item type 5, each carrying the bean's id and name,
 * with TAG as the selection flag. Only the first entry ends up with TAG true, which
 * VerticalListAdapter relies on by starting mPrePosition at 0. An empty input gives an empty list.
 */
package com.velviro.sssb.FacilityType.list;

import com.velviro.base.delegatebase.recyclers.DataConverter;
import com.velviro.base.delegatebase.recyclers.MultipleFields;
import com.velviro.base.delegatebase.recyclers.MultipleItemEntity;
import com.velviro.sssb.FacilityType.bean.VerticalListBean;

import java.util.ArrayList;

/**
 * 把垂直菜单数据转换为列表条目
 */
public final class VerticalListDataConverter extends DataConverter<ArrayList<VerticalListBean>> {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final ArrayList<MultipleItemEntity> dataList = new ArrayList<>();
        final ArrayList<VerticalListBean> dataJokers = getData();
        final int size = dataJokers.size();
        for (int i = 0; i < size; i++) {
            final VerticalListBean JOKER = dataJokers.get(i);
            long id = JOKER.getId();
            String name = JOKER.getName();
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(MultipleFields.ITEM_TYPE, 5)
                    .setField(MultipleFields.ID, id)
                    .setField(MultipleFields.TEXT, name)
                    .setField(MultipleFields.TAG, false)
                    .build();
            dataList.add(entity);
            // 默认选中第一项
            dataList.get(0).setField(MultipleFields.TAG, true);
        }

        return dataList;
    }
}
