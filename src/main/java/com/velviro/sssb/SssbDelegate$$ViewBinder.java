/*
 * Connects SssbDelegate's two view fields to views found by id in the inflated layout, and clears
 * them again on unbind.
 */
package com.velviro.sssb;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ygj.R;

public class SssbDelegate$$ViewBinder<T extends SssbDelegate> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.idEdit_inputText, "field 'idEditInputText'");
    target.idEditInputText = finder.castView(view, R.id.idEdit_inputText, "field 'idEditInputText'");
    view = finder.findRequiredView(source, R.id.idImg_search, "field 'idImgSearch'");
    target.idImgSearch = finder.castView(view, R.id.idImg_search, "field 'idImgSearch'");
  }

  @Override
  public void unbind(T target) {
    // Setting the fields to null releases the views so the delegate does not keep them after
    // unbinding.
    target.idEditInputText = null;
    target.idImgSearch = null;
  }
}
