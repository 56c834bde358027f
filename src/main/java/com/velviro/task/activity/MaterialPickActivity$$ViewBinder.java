/*
 * Connects MaterialPickActivity's layout views to its fields and sends taps on four of them to its
 * onClick. bind looks up each required view by resource id in source through the finder, casts it
 * to the field's declared type and stores it on the target. The four clickable views also get a
 * debouncing listener that forwards the tapped view to target.onClick. unbind clears the same
 * fields, so bind must run before any of them is read.
 */
package com.velviro.task.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ygj.R;

/**
 * Bounded by MaterialPickActivity so one binder serves that activity or a subclass. It sits in the
 * activity's package because it writes the activity's package-private fields directly.
 */
public class MaterialPickActivity$$ViewBinder<T extends MaterialPickActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView gets a description used in ButterKnife's error when the id is absent from
    // source, so a layout missing any of these ids fails inside bind instead of leaving a null
    // field.
    target.imageRightSp = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageRightSp, "field 'imageRightSp'"), R.id.imageRightSp, "field 'imageRightSp'");
    target.imageRightCg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.imageRightCg, "field 'imageRightCg'"), R.id.imageRightCg, "field 'imageRightCg'");
    target.tvShenPiNameHint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvShenPiNameHint, "field 'tvShenPiNameHint'"), R.id.tvShenPiNameHint, "field 'tvShenPiNameHint'");
    target.tvShenPiName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvShenPiName, "field 'tvShenPiName'"), R.id.tvShenPiName, "field 'tvShenPiName'");
    // Reused for the four views that need both a field and a click listener, so each is looked up
    // once.
    View view;
    view = (View) finder.findRequiredView(source, R.id.rlShenPiAll, "field 'rlShenPiAll' and method 'onClick'");
    target.rlShenPiAll = (RelativeLayout) finder.castView(view, R.id.rlShenPiAll, "field 'rlShenPiAll'");
    // ButterKnife's debouncing listener filters rapid repeat taps before it calls doClick.
    // Attaching a listener also makes the row clickable, which the activity later overrides in
    // some states.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is a final parameter so the anonymous listener can capture it. The tapped view is
        // passed on so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    target.tvCangGuanNameHint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCangGuanNameHint, "field 'tvCangGuanNameHint'"), R.id.tvCangGuanNameHint, "field 'tvCangGuanNameHint'");
    target.tvCangGuanName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCangGuanName, "field 'tvCangGuanName'"), R.id.tvCangGuanName, "field 'tvCangGuanName'");
    view = (View) finder.findRequiredView(source, R.id.rlCangGuanAll, "field 'rlCangGuanAll' and method 'onClick'");
    target.rlCangGuanAll = (RelativeLayout) finder.castView(view, R.id.rlCangGuanAll, "field 'rlCangGuanAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name differs from the resource id here, so the description string names the field
    // to make a failure traceable.
    target.idLlTitle = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_llTitle, "field 'idLlTitle'"), R.id.id_llTitle, "field 'idLlTitle'");
    target.idRecycler = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.id_recycler, "field 'idRecycler'"), R.id.id_recycler, "field 'idRecycler'");
    target.idRefreshLayout = (SmartRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_refreshLayout, "field 'idRefreshLayout'"), R.id.id_refreshLayout, "field 'idRefreshLayout'");
    target.idLlOne = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.id_llOne, "field 'idLlOne'"), R.id.id_llOne, "field 'idLlOne'");
    target.shoppingCart = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.shopping_cart, "field 'shoppingCart'"), R.id.shopping_cart, "field 'shoppingCart'");
    view = (View) finder.findRequiredView(source, R.id.shopping_cart_layout, "field 'shoppingCartLayout' and method 'onClick'");
    target.shoppingCartLayout = (FrameLayout) finder.castView(view, R.id.shopping_cart_layout, "field 'shoppingCartLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.shoppingCartTotalNum = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.shopping_cart_total_num, "field 'shoppingCartTotalNum'"), R.id.shopping_cart_total_num, "field 'shoppingCartTotalNum'");
    target.mainLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'"), R.id.mainLayout, "field 'mainLayout'");
    view = (View) finder.findRequiredView(source, R.id.id_tv_buyNow, "field 'idTvBuyNow' and method 'onClick'");
    target.idTvBuyNow = (TextView) finder.castView(view, R.id.id_tv_buyNow, "field 'idTvBuyNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field assigned in bind, so the target no longer holds these views. The click
   * listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.imageRightSp = null;
    target.imageRightCg = null;
    target.tvShenPiNameHint = null;
    target.tvShenPiName = null;
    target.rlShenPiAll = null;
    target.tvCangGuanNameHint = null;
    target.tvCangGuanName = null;
    target.rlCangGuanAll = null;
    target.idLlTitle = null;
    target.idRecycler = null;
    target.idRefreshLayout = null;
    target.idLlOne = null;
    target.shoppingCart = null;
    target.shoppingCartLayout = null;
    target.shoppingCartTotalNum = null;
    target.mainLayout = null;
    target.idTvBuyNow = null;
  }
}
