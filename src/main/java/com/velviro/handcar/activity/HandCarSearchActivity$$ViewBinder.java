/*
 * Wires the search screen's views for ButterKnife: bind finds each required view by id, casts it
 * and assigns it to the matching field of the target activity. The area-choice row also gets a
 * debouncing click listener that forwards to the activity's onClick. unbind nulls every bound
 * field.
 */
package com.velviro.handcar.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ygj.R;

public class HandCarSearchActivity$$ViewBinder<T extends HandCarSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_recycler, "field 'idRecycler'");
    target.idRecycler = finder.castView(view, R.id.id_recycler, "field 'idRecycler'");
    view = finder.findRequiredView(source, R.id.idRl_choseArea, "field 'idRlChoseArea' and method 'onClick'");
    target.idRlChoseArea = finder.castView(view, R.id.idRl_choseArea, "field 'idRlChoseArea'");
    // DebouncingOnClickListener forwards to onClick, which runs its own fast-double-click check as
    // well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.idTv_Area, "field 'idTvArea'");
    target.idTvArea = finder.castView(view, R.id.idTv_Area, "field 'idTvArea'");
    view = finder.findRequiredView(source, R.id.idTv_counts, "field 'idTvCounts'");
    target.idTvCounts = finder.castView(view, R.id.idTv_counts, "field 'idTvCounts'");
  }

  /**
   * Clears each field so the activity no longer refers to the views.
   */
  @Override public void unbind(T target) {
    target.idRecycler = null;
    target.idRlChoseArea = null;
    target.idTvArea = null;
    target.idTvCounts = null;
  }
}
