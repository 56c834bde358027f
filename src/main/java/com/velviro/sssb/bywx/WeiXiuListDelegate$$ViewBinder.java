/*
 * Wires the repair-list screen's views into its fields. bind looks up each required view in the
 * source by resource id, casts it to the field's type and stores it on the target. For the manager
 * text view it also routes clicks to the target's onClick. unbind clears the same three fields, so
 * the target keeps no view references after it.
 */
package com.velviro.sssb.bywx;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ygj.R;

public class WeiXiuListDelegate$$ViewBinder<T extends com.velviro.sssb.bywx.WeiXiuListDelegate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.id_recycler, "field 'idRecycler'");
    target.idRecycler = (RecyclerView) finder.castView(view, R.id.id_recycler, "field 'idRecycler'");
    view = (View) finder.findRequiredView(source, R.id.id_refreshLayout, "field 'idRefreshLayout'");
    target.idRefreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.id_refreshLayout, "field 'idRefreshLayout'");
    // The description names both the field and the onClick method, so a missing view is reported
    // against both uses.
    view = (View) finder.findRequiredView(source, R.id.id_tv_manager, "field 'idTvManager' and method 'onClick'");
    target.idTvManager = (TextView) finder.castView(view, R.id.id_tv_manager, "field 'idTvManager'");
    // The debouncing listener drops rapid repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.idRecycler = null;
    target.idRefreshLayout = null;
    target.idTvManager = null;
  }
}
