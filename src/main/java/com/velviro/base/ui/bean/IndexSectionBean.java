/*
 * Row model for IndexAdapter: one constructor builds a titled header row, and the other wraps an
 * IndexViewBean as a content row.
 */
package com.velviro.base.ui.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

public class IndexSectionBean extends SectionEntity<IndexViewBean> implements Serializable {

    public IndexSectionBean(boolean isHeader, String header) {
        // isHeader decides whether the adapter binds this row as a header.
        super(isHeader, header);
    }


    public IndexSectionBean(IndexViewBean t) {
        super(t);
    }
}
