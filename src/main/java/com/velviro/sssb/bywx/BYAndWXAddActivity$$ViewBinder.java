/*
 * Binds the activity's three views by id and throws if any is missing from the layout. Clicks on
 * the commit button are routed to the activity's onClick. unbind sets those fields back to null so
 * the views can be released.
 */
package com.velviro.sssb.bywx;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ygj.R;

public class BYAndWXAddActivity$$ViewBinder<T extends BYAndWXAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_gridview, "field 'photoGridview'");
    target.photoGridview = finder.castView(view, R.id.photo_gridview, "field 'photoGridview'");
    view = finder.findRequiredView(source, R.id.describe_edit, "field 'describeEdit'");
    target.describeEdit = finder.castView(view, R.id.describe_edit, "field 'describeEdit'");
    view = finder.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = finder.castView(view, R.id.commit_btn, "field 'commitBtn'");
    // DebouncingOnClickListener ignores clicks that arrive before the frame of the previous click
    // ends, so a fast double tap on commit calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind(T target) {
    target.photoGridview = null;
    target.describeEdit = null;
    target.commitBtn = null;
  }
}
