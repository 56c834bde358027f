/*
 * Connects the task list fragment's bound fields to views in its inflated layout, and sends clicks
 * from four of them to the fragment's single onClick method. bind looks up each id through the
 * finder, casts the view to the field's type and stores it. unbind clears every one of those
 * fields, so the fragment keeps no references to a view hierarchy that has been torn down.
 */
package com.velviro.base.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ygj.R;

public class TaskListFragment$$ViewBinder<T extends TaskListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings passed to the finder name the field, and the method where one is
   * bound. ButterKnife puts them in the exception it throws when a required id is missing from the
   * layout or the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_recycler, "field 'idRecycler'");
    target.idRecycler = finder.castView(view, R.id.id_recycler, "field 'idRecycler'");
    view = finder.findRequiredView(source, R.id.id_refreshLayout, "field 'idRefreshLayout'");
    target.idRefreshLayout = finder.castView(view, R.id.id_refreshLayout, "field 'idRefreshLayout'");
    view = finder.findRequiredView(source, R.id.id_llOne, "field 'idLlOne'");
    target.idLlOne = finder.castView(view, R.id.id_llOne, "field 'idLlOne'");
    view = finder.findRequiredView(source, R.id.id_tv_selected_one, "field 'idTvSelectedOne' and method 'onClick'");
    target.idTvSelectedOne = finder.castView(view, R.id.id_tv_selected_one, "field 'idTvSelectedOne'");
    // DebouncingOnClickListener drops clicks that arrive right after an earlier one. The
    // fragment's onClick also checks CtUtil.isFastDoubleClick, so a quick double tap is filtered
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.id_tv_selected_two, "field 'idTvSelectedTwo' and method 'onClick'");
    target.idTvSelectedTwo = finder.castView(view, R.id.id_tv_selected_two, "field 'idTvSelectedTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.id_selected_all_ll, "field 'idSelectedAllLl'");
    target.idSelectedAllLl = finder.castView(view, R.id.id_selected_all_ll, "field 'idSelectedAllLl'");
    view = finder.findRequiredView(source, R.id.id_fl_selected_outside, "field 'idFlSelectedOutside' and method 'onClick'");
    target.idFlSelectedOutside = finder.castView(view, R.id.id_fl_selected_outside, "field 'idFlSelectedOutside'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.id_view_line_two, "field 'idViewLineTwo'");
    // No cast is needed here because the field is declared as a plain View.
    target.idViewLineTwo = view;
    view = finder.findRequiredView(source, R.id.id_tv_selected_three, "field 'idTvSelectedThree' and method 'onClick'");
    target.idTvSelectedThree = finder.castView(view, R.id.id_tv_selected_three, "field 'idTvSelectedThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    // ButterKnife.unbind in the fragment's onDestroyView lands here, and each field bound above is
    // reset to null.
    target.idRecycler = null;
    target.idRefreshLayout = null;
    target.idLlOne = null;
    target.idTvSelectedOne = null;
    target.idTvSelectedTwo = null;
    target.idSelectedAllLl = null;
    target.idFlSelectedOutside = null;
    target.idViewLineTwo = null;
    target.idTvSelectedThree = null;
  }
}
