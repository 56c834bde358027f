/*
 * Binds BYAndWXAddDelegate's photo grid, description field and commit button from the source view
 * by id, failing when any of them is missing. It also sends commit-button clicks to the delegate's
 * onClick. unbind drops all three references.
 */
package com.velviro.sssb.bywx;

import android.view.View;

import com.ygj.R;

public class BYAndWXAddDelegate$$ViewBinder<T extends BYAndWXAddDelegate> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_gridview, "field 'photoGridview'");
    target.photoGridview = finder.castView(view, R.id.photo_gridview, "field 'photoGridview'");
    view = finder.findRequiredView(source, R.id.describe_edit, "field 'describeEdit'");
    target.describeEdit = finder.castView(view, R.id.describe_edit, "field 'describeEdit'");
    view = finder.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = finder.castView(view, R.id.commit_btn, "field 'commitBtn'");
    // ButterKnife's debouncing listener ignores a rapid repeat tap, so a double tap on commit
    // yields one onClick.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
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
