/*
 * Connects LogisticsProcessActivity's view fields to the views in its content and routes three
 * click targets to its onClick. bind looks up each id in source through the finder, casts the view
 * to the field's type and stores it. unbind later sets the same nineteen fields back to null.
 * Every lookup here is required, so bind must run after the layout is in place.
 */
package com.velviro.shop.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baoyachi.stepview.HorizontalStepView;
import com.ygj.R;

public class LogisticsProcessActivity$$ViewBinder<T extends com.velviro.shop.activity.LogisticsProcessActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with an error naming the field if the id is absent from
   * source, so a layout that drops one of these ids breaks binding. The quoted text is used only
   * for that message.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is found first, then castView converts it to the field's declared type and reports
    // the same description if the cast fails.
    view = finder.findRequiredView(source, R.id.step_view, "field 'stepView'");
    target.stepView = finder.castView(view, R.id.step_view, "field 'stepView'");
    view = finder.findRequiredView(source, R.id.id_ConsigneeName, "field 'idConsigneeName'");
    target.idConsigneeName = finder.castView(view, R.id.id_ConsigneeName, "field 'idConsigneeName'");
    view = finder.findRequiredView(source, R.id.id_ConsigneePhone, "field 'idConsigneePhone'");
    target.idConsigneePhone = finder.castView(view, R.id.id_ConsigneePhone, "field 'idConsigneePhone'");
    view = finder.findRequiredView(source, R.id.id_ConsigneeAddress, "field 'idConsigneeAddress'");
    target.idConsigneeAddress = finder.castView(view, R.id.id_ConsigneeAddress, "field 'idConsigneeAddress'");
    view = finder.findRequiredView(source, R.id.id_tv_out_trade_no, "field 'idTvOutTradeNo'");
    target.idTvOutTradeNo = finder.castView(view, R.id.id_tv_out_trade_no, "field 'idTvOutTradeNo'");
    view = finder.findRequiredView(source, R.id.id_tv_payTradeTime, "field 'idTvPayTradeTime'");
    target.idTvPayTradeTime = finder.castView(view, R.id.id_tv_payTradeTime, "field 'idTvPayTradeTime'");
    view = finder.findRequiredView(source, R.id.id_ll_bookTimeAll, "field 'idLlBookTimeAll'");
    target.idLlBookTimeAll = finder.castView(view, R.id.id_ll_bookTimeAll, "field 'idLlBookTimeAll'");
    view = finder.findRequiredView(source, R.id.id_tv_bookTime, "field 'idTvBookTime'");
    target.idTvBookTime = finder.castView(view, R.id.id_tv_bookTime, "field 'idTvBookTime'");
    view = finder.findRequiredView(source, R.id.id_tv_OrderCategory, "field 'idTvOrderCategory'");
    target.idTvOrderCategory = finder.castView(view, R.id.id_tv_OrderCategory, "field 'idTvOrderCategory'");
    view = finder.findRequiredView(source, R.id.id_tv_PayMethod, "field 'idTvPayMethod'");
    target.idTvPayMethod = finder.castView(view, R.id.id_tv_PayMethod, "field 'idTvPayMethod'");
    view = finder.findRequiredView(source, R.id.id_tv_remark, "field 'idTvRemark'");
    target.idTvRemark = finder.castView(view, R.id.id_tv_remark, "field 'idTvRemark'");
    // This view both fills a field and gets a listener, hence the combined description. The
    // listener forwards to the activity's single onClick, which branches on the view id.
    view = finder.findRequiredView(source, R.id.id_tv_confirmReceipt, "field 'idTvConfirmReceipt' and method 'onClick'");
    target.idTvConfirmReceipt = finder.castView(view, R.id.id_tv_confirmReceipt, "field 'idTvConfirmReceipt'");
    // DebouncingOnClickListener filters rapid repeated clicks before doClick runs, in addition to
    // the activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.idTv_cancelOrder, "field 'idTvCancelOrder' and method 'onClick'");
    target.idTvCancelOrder = finder.castView(view, R.id.idTv_cancelOrder, "field 'idTvCancelOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.id_LineOne, "field 'idLineOne'");
    // idLineOne is declared as a plain View, so the found view is stored without a cast.
    target.idLineOne = view;
    view = finder.findRequiredView(source, R.id.idRl_orderOtherStatus, "field 'idRlOrderOtherStatus'");
    target.idRlOrderOtherStatus = finder.castView(view, R.id.idRl_orderOtherStatus, "field 'idRlOrderOtherStatus'");
    view = finder.findRequiredView(source, R.id.idTv_orderOtherStatus, "field 'idTvOrderOtherStatus'");
    target.idTvOrderOtherStatus = finder.castView(view, R.id.idTv_orderOtherStatus, "field 'idTvOrderOtherStatus'");
    view = finder.findRequiredView(source, R.id.id_recycler, "field 'idRecycler'");
    target.idRecycler = finder.castView(view, R.id.id_recycler, "field 'idRecycler'");
    view = finder.findRequiredView(source, R.id.id_tv_actualPay, "field 'idTvActualPay'");
    target.idTvActualPay = finder.castView(view, R.id.id_tv_actualPay, "field 'idTvActualPay'");
    view = finder.findRequiredView(source, R.id.id_shopName, "field 'idShopName'");
    target.idShopName = finder.castView(view, R.id.id_shopName, "field 'idShopName'");
    // The goods detail row has only a click handler and no field, which is why unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.id_rlGoodsBuyDetail, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls every bound field so the activity no longer holds references to its views. The click
   * listeners set in bind are not touched here.
   */
  @Override
  public void unbind(T target) {
    target.stepView = null;
    target.idConsigneeName = null;
    target.idConsigneePhone = null;
    target.idConsigneeAddress = null;
    target.idTvOutTradeNo = null;
    target.idTvPayTradeTime = null;
    target.idLlBookTimeAll = null;
    target.idTvBookTime = null;
    target.idTvOrderCategory = null;
    target.idTvPayMethod = null;
    target.idTvRemark = null;
    target.idTvConfirmReceipt = null;
    target.idTvCancelOrder = null;
    target.idLineOne = null;
    target.idRlOrderOtherStatus = null;
    target.idTvOrderOtherStatus = null;
    target.idRecycler = null;
    target.idTvActualPay = null;
    target.idShopName = null;
  }
}
