/*
 * Gives multi-type lists a ViewHolder that can only be created through the static create factory.
 */
package com.velviro.base.delegatebase.recyclers;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 多类型列表的 ViewHolder
 */
public class MultipleViewHolder extends BaseViewHolder {

    private MultipleViewHolder(View view) {
        super(view);
    }

    public static MultipleViewHolder create(View view) {
        return new MultipleViewHolder(view);
    }
}
