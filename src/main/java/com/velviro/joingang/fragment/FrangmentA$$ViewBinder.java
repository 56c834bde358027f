/*
 * Assigns and clears FrangmentA's id_tv_text field for ButterKnife, called from bind and unbind.
 */
package com.velviro.joingang.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ygj.R;

public class FrangmentA$$ViewBinder<T extends FrangmentA> implements  ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: it fails if the view lacks id_tv_text, and the result is then cast to
    // TextView.
    view = finder.findRequiredView(source, R.id.id_tv_text, "field 'id_tv_text'");
    target.id_tv_text = (TextView) finder.castView(view, R.id.id_tv_text, "field 'id_tv_text'");
  }

  @Override 
  public void unbind(T target) {
    target.id_tv_text = null;
  }
}
