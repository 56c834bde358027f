/*
 * Recycler row backed by an insertion-ordered map of arbitrary keys to values. It is filled from
 * MultipleEntityBuilder and read back through the unchecked generic getField. The adapter takes
 * the view type from the ITEM_TYPE entry.
 */
package com.velviro.base.delegatebase.recyclers;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * 实体类
 */
public class MultipleItemEntity implements MultiItemEntity {

    private final ReferenceQueue<LinkedHashMap<Object, Object>> referenceQueue = new ReferenceQueue<>();
    private final LinkedHashMap<Object, Object> fieldMap = new LinkedHashMap<>();
    /**
     * fieldMap is also held as a strong field, so this soft reference is not cleared while the
     * entity is reachable, and get() returns fieldMap.
     */
    private final SoftReference<LinkedHashMap<Object, Object>> fieldMapRef =
            new SoftReference<>(fieldMap, referenceQueue);

    MultipleItemEntity(LinkedHashMap<Object, Object> fields) {
        this.fieldMapRef.get().putAll(fields);
    }

    public static MultipleEntityBuilder builder(){
        return new MultipleEntityBuilder();
    }

    @Override
    public int getItemType() {
        // This unboxes the stored Integer, so an entity built without setItemType throws
        // NullPointerException here.
        return (int) fieldMapRef.get().get(MultipleFields.ITEM_TYPE);
    }

    @SuppressWarnings("unchecked")
    public final <T> T getField(Object key) {
        return (T) fieldMapRef.get().get(key);
    }

    public final LinkedHashMap<?, ?> getFields() {
        return fieldMapRef.get();
    }

    public final MultipleItemEntity setField(Object key, Object value) {
        fieldMapRef.get().put(key, value);
        return this;
    }
}
