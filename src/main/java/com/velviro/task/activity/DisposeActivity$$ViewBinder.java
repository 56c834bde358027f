/*
 * Binds DisposeActivity's annotated fields to their views and links four of those views to its
 * onClick. bind looks up each view by ID in source and casts it to the field's type before
 * assigning it. The four tappable views (the three menu entries and the overlay) get a debouncing
 * listener that passes the click on to target.onClick. unbind sets all the bound fields back to
 * null. It is called from ButterKnife.bind(this) in the activity's onCreate, so the fields can be
 * used from then on.
 */
package com.velviro.task.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ygj.R;

public class DisposeActivity$$ViewBinder<T extends DisposeActivity> implements ButterKnife.ViewBinder<T> {
@Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each view that is both a field and a click target, so it is looked up once and
    // used for both.
    View view;
    // findRequiredView throws if the layout lacks the ID; the description string names the field
    // in that error. castView checks the type.
    target.photoGridview = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.photo_gridview, "field 'photoGridview'"), R.id.photo_gridview, "field 'photoGridview'");
    target.describeEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.describe_edit, "field 'describeEdit'"), R.id.describe_edit, "field 'describeEdit'");
    target.starsRb = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.stars_rb, "field 'starsRb'"), R.id.stars_rb, "field 'starsRb'");
    target.idRlStarts = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_rlStarts, "field 'idRlStarts'"), R.id.id_rlStarts, "field 'idRlStarts'");
    view = (View) finder.findRequiredView(source, R.id.id_tv_selected_one, "field 'idTvSelectedOne' and method 'onClick'");
    target.idTvSelectedOne = (TextView) finder.castView(view, R.id.id_tv_selected_one, "field 'idTvSelectedOne'");
    // The debouncing wrapper ignores taps that come too close together, on top of the activity's
    // own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    // Plain View fields need no cast, so the looked-up view is assigned as it is.
    target.idViewLineOne = (View) finder.findRequiredView(source, R.id.id_view_line_one, "field 'idViewLineOne'");
    view = (View) finder.findRequiredView(source, R.id.id_tv_selected_two, "field 'idTvSelectedTwo' and method 'onClick'");
    target.idTvSelectedTwo = (TextView) finder.castView(view, R.id.id_tv_selected_two, "field 'idTvSelectedTwo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    target.idViewLineTwo = (View) finder.findRequiredView(source, R.id.id_view_line_two, "field 'idViewLineTwo'");
    view = (View) finder.findRequiredView(source, R.id.id_tv_selected_three, "field 'idTvSelectedThree' and method 'onClick'");
    target.idTvSelectedThree = (TextView) finder.castView(view, R.id.id_tv_selected_three, "field 'idTvSelectedThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    target.idSelectedAllLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_selected_all_ll, "field 'idSelectedAllLl'"), R.id.id_selected_all_ll, "field 'idSelectedAllLl'");
    view = (View) finder.findRequiredView(source, R.id.id_fl_selected_outside, "field 'idFlSelectedOutside' and method 'onClick'");
    target.idFlSelectedOutside = (FrameLayout) finder.castView(view, R.id.id_fl_selected_outside, "field 'idFlSelectedOutside'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears only the view fields; the click listeners stay on the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.photoGridview = null;
    target.describeEdit = null;
    target.starsRb = null;
    target.idRlStarts = null;
    target.idTvSelectedOne = null;
    target.idViewLineOne = null;
    target.idTvSelectedTwo = null;
    target.idViewLineTwo = null;
    target.idTvSelectedThree = null;
    target.idSelectedAllLl = null;
    target.idFlSelectedOutside = null;
  }
}
