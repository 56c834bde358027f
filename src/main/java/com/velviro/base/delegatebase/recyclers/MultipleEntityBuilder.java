/*
 * Collects key-value pairs, including the item type, into one insertion-ordered map and builds a
 * MultipleItemEntity from it. The map is static, so every builder shares it and each new builder
 * clears it. One entity must therefore be finished with build() before the next builder is
 * created. build() copies the entries into the entity, so later builder changes do not reach it.
 */
package com.velviro.base.delegatebase.recyclers;

import java.util.LinkedHashMap;

/**
 * 实体类构建者
 */
public class MultipleEntityBuilder {
    private static final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();

    public MultipleEntityBuilder() {
        entries.clear();
    }

    public final MultipleEntityBuilder setItemType(int itemType) {
        entries.put(MultipleFields.ITEM_TYPE, itemType);
        return this;
    }

    public final MultipleEntityBuilder setField(Object key,Object value){
        entries.put(key,value);
        return this;
    }

    public final MultipleEntityBuilder setFields(LinkedHashMap<?, ?> map){
        entries.putAll(map);
        return this;
    }

    public final MultipleItemEntity build() {
        return new MultipleItemEntity(entries);
    }

}
