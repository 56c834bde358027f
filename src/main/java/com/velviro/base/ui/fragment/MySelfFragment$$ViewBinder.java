/*
 * ButterKnife binder for MySelfFragment: bind finds the required R.id.idRecycler view in source
 * and casts it into the target's idRecycler field, and unbind sets that field back to null.
 */
package com.velviro.base.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.ygj.R;

public class MySelfFragment$$ViewBinder<T extends MySelfFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.idRecycler, "field 'idRecycler'");
    target.idRecycler = finder.castView(view, R.id.idRecycler, "field 'idRecycler'");
  }

  @Override public void unbind(T target) {
    target.idRecycler = null;
  }
}
