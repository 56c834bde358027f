/*
 * Binds RegisterActivity's views. bind looks up each of the six ids in the source, casts the view
 * into the matching target field, and attaches the target's onClick to the commit and get-code
 * buttons. unbind clears those six fields again.
 */
package com.velviro.base.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ygj.R;

public class RegisterActivity$$ViewBinder<T extends com.velviro.base.ui.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the layout,
    // and castView does the same on a type mismatch.
    view = finder.findRequiredView(source, R.id.idEdit_company, "field 'idEditCompany'");
    target.idEditCompany = finder.castView(view, R.id.idEdit_company, "field 'idEditCompany'");
    view = finder.findRequiredView(source, R.id.idEdit_name, "field 'idEditName'");
    target.idEditName = finder.castView(view, R.id.idEdit_name, "field 'idEditName'");
    view = finder.findRequiredView(source, R.id.idEdit_phone, "field 'idEditPhone'");
    target.idEditPhone = finder.castView(view, R.id.idEdit_phone, "field 'idEditPhone'");
    view = finder.findRequiredView(source, R.id.idBtn_commit, "field 'idBtnCommit' and method 'onClick'");
    target.idBtnCommit = finder.castView(view, R.id.idBtn_commit, "field 'idBtnCommit'");
    // ButterKnife's debouncing listener ignores repeat taps that arrive before the current one has
    // been handled, then forwards to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.idEdit_auth, "field 'idEditAuth'");
    target.idEditAuth = finder.castView(view, R.id.idEdit_auth, "field 'idEditAuth'");
    view = finder.findRequiredView(source, R.id.idBtn_getAuth, "field 'idBtnGetAuth' and method 'onClick'");
    target.idBtnGetAuth = finder.castView(view, R.id.idBtn_getAuth, "field 'idBtnGetAuth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every bound field, so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.idEditCompany = null;
    target.idEditName = null;
    target.idEditPhone = null;
    target.idBtnCommit = null;
    target.idEditAuth = null;
    target.idBtnGetAuth = null;
  }
}
