/*
 * Attaches the recycler view and the refresh layout of SearchListDelegate to its package-visible
 * fields, and sets both fields to null on unbind. findRequiredView stops binding when either id is
 * missing from the bound view.
 */
package com.velviro.sssb.FacilityTypeSearch;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ygj.R;

public class SearchListDelegate$$ViewBinder<T extends SearchListDelegate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_recycler, "field 'idRecycler'");
    target.idRecycler = (RecyclerView) finder.castView(view, R.id.id_recycler, "field 'idRecycler'");
    view = finder.findRequiredView(source, R.id.id_refreshLayout, "field 'idRefreshLayout'");
    target.idRefreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.id_refreshLayout, "field 'idRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.idRecycler = null;
    target.idRefreshLayout = null;
  }
}
