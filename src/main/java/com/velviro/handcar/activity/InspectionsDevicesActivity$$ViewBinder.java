/*
 * Attaches the three views of an InspectionsDevicesActivity to its fields by resource id, and
 * clears those fields again on unbind.
 */
package com.velviro.handcar.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ygj.R;

public class InspectionsDevicesActivity$$ViewBinder<T extends InspectionsDevicesActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, naming the field in its message, if the id is not in the
   * bound layout. The view is then cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.idRecycler, "field 'idRecycler'");
    target.idRecycler = finder.castView(view, R.id.idRecycler, "field 'idRecycler'");
    view = finder.findRequiredView(source, R.id.idTv_area, "field 'idTvArea'");
    target.idTvArea = finder.castView(view, R.id.idTv_area, "field 'idTvArea'");
    view = finder.findRequiredView(source, R.id.idTv_date, "field 'idTvDate'");
    target.idTvDate = finder.castView(view, R.id.idTv_date, "field 'idTvDate'");
  }

  /**
   * Once unbind runs, idRecycler, idTvArea and idTvDate read as null in the activity, so no code
   * may touch them afterwards.
   */
  @Override public void unbind(T target) {
    target.idRecycler = null;
    target.idTvArea = null;
    target.idTvDate = null;
  }
}
