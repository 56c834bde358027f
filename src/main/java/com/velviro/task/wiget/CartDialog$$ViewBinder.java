/*
 * Connects a CartDialog to its layout. bind looks up ten views by resource id from source, casts
 * each one and stores it in the dialog's fields. It gives four of those views a debounced click
 * listener that forwards to the dialog's onClick, and unbind clears the same ten fields. bind must
 * run after the dialog's content view is set, because every lookup is required.
 */
package com.velviro.task.wiget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ygj.R;

public class CartDialog$$ViewBinder<T extends CartDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails, using the quoted description, when the id is absent from
   * source, so a layout missing any of these ids stops binding at that view. The single local view
   * is reused for every lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // idLine is a plain View field, so it is stored without a castView step.
    view = finder.findRequiredView(source, R.id.id_line, "field 'idLine'");
    target.idLine = view;
    view = finder.findRequiredView(source, R.id.clear_layout, "field 'clearLayout' and method 'onClick'");
    target.clearLayout = finder.castView(view, R.id.clear_layout, "field 'clearLayout'");
    // The debounced listener ignores rapid repeat taps, so a burst of taps on the clear row
    // reaches onClick once; the same pattern repeats for the other three clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.recycleview, "field 'recycleview'");
    target.recycleview = finder.castView(view, R.id.recycleview, "field 'recycleview'");
    view = finder.findRequiredView(source, R.id.linearlayout, "field 'linearlayout'");
    target.linearlayout = finder.castView(view, R.id.linearlayout, "field 'linearlayout'");
    view = finder.findRequiredView(source, R.id.shopping_cart_bottom, "field 'shoppingCartBottom' and method 'onClick'");
    target.shoppingCartBottom = finder.castView(view, R.id.shopping_cart_bottom, "field 'shoppingCartBottom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.shopping_cart, "field 'shoppingCart'");
    target.shoppingCart = finder.castView(view, R.id.shopping_cart, "field 'shoppingCart'");
    view = finder.findRequiredView(source, R.id.shopping_cart_layout, "field 'shoppingCartLayout' and method 'onClick'");
    target.shoppingCartLayout = finder.castView(view, R.id.shopping_cart_layout, "field 'shoppingCartLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.lineview, "field 'lineview'");
    target.lineview = finder.castView(view, R.id.lineview, "field 'lineview'");
    view = finder.findRequiredView(source, R.id.shopping_cart_total_num, "field 'shoppingCartTotalNum'");
    target.shoppingCartTotalNum = finder.castView(view, R.id.shopping_cart_total_num, "field 'shoppingCartTotalNum'");
    view = finder.findRequiredView(source, R.id.id_ll_all, "field 'idLlAll' and method 'onClick'");
    target.idLlAll = finder.castView(view, R.id.id_ll_all, "field 'idLlAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views and still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.idLine = null;
    target.clearLayout = null;
    target.recycleview = null;
    target.linearlayout = null;
    target.shoppingCartBottom = null;
    target.shoppingCart = null;
    target.shoppingCartLayout = null;
    target.lineview = null;
    target.shoppingCartTotalNum = null;
    target.idLlAll = null;
  }
}
