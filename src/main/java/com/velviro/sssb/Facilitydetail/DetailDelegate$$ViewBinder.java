/*
 * Attaches the three ContentFrameLayout containers of DetailDelegate to its fields; they are found
 * by sort_content_container, sort_content_container2 and sort_content_container3. Unbind sets all
 * three fields to null. findRequiredView stops binding when any of these ids is missing from the
 * bound view, so each one must exist in the layout.
 */
package com.velviro.sssb.Facilitydetail;

import android.support.v7.widget.ContentFrameLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.ygj.R;

public class DetailDelegate$$ViewBinder<T extends DetailDelegate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sort_content_container, "field 'sortContentContainer'");
    target.sortContentContainer = (ContentFrameLayout) finder.castView(view, R.id.sort_content_container, "field 'sortContentContainer'");
    view = finder.findRequiredView(source, R.id.sort_content_container2, "field 'sortContentContainer2'");
    target.sortContentContainer2 = (ContentFrameLayout) finder.castView(view, R.id.sort_content_container2, "field 'sortContentContainer2'");
    view = finder.findRequiredView(source, R.id.sort_content_container3, "field 'sortContentContainer3'");
    target.sortContentContainer3 = (ContentFrameLayout) finder.castView(view, R.id.sort_content_container3, "field 'sortContentContainer3'");
  }

  @Override
  public void unbind(T target) {
    target.sortContentContainer = null;
    target.sortContentContainer2 = null;
    target.sortContentContainer3 = null;
  }
}
