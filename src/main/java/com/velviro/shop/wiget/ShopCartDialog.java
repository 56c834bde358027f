/*
 * Dialog that lists the goods in a shared ShopCart, lets the user change quantities or empty the
 * cart, and slides its content panel in and out. goodsList is a snapshot of the cart's keys that
 * backs the adapter. Every change goes to the cart first; then refreshGoods rebuilds the snapshot,
 * redraws the rows and totals, and closes the dialog once the cart is empty. Views and goodsList
 * are set in onCreate, which runs on the first show, and the other methods rely on that having
 * happened. dismiss notifies the listener first and calls the real Dialog dismiss only when the
 * slide-out ends.
 */
package com.velviro.shop.wiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.ToastUtils;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.ShopCart;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表的购物车弹窗：列出购物车中的商品，可加减数量、清空；关闭时通知 ShopCartDialogImp 刷新列表和合计。
 */
public class ShopCartDialog extends Dialog implements View.OnClickListener {

    private ShopCart shopCart;
    private Context context;
    private ShopCartDialogImp shopCartDialogImp;

    private LinearLayout idLlCartContent;
    private TextView shoppingCartTotalNum;
    private TextView shoppingCartTotalTv;
    private List<GoodsBean> goodsList;
    private BaseQuickAdapter<GoodsBean, BaseViewHolder> adapter;

    /**
     * theme is the dialog style resource handed to Dialog. The cart reference is stored, not
     * copied, so changes made here are visible to the caller.
     */
    public ShopCartDialog(Context context, ShopCart shopCart, ShopBean shopBean, int theme) {
        super(context, theme);
        this.context = context;
        this.shopCart = shopCart;
    }

    public void setShopCartDialogImp(ShopCartDialogImp shopCartDialogImp) {
        this.shopCartDialogImp = shopCartDialogImp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_dialog_cart);
        idLlCartContent = (LinearLayout) findViewById(R.id.id_ll_cartContent);
        shoppingCartTotalNum = (TextView) findViewById(R.id.shopping_cart_total_num);
        shoppingCartTotalTv = (TextView) findViewById(R.id.shopping_cart_total_tv);
        findViewById(R.id.id_ll_all).setOnClickListener(this);
        findViewById(R.id.shopping_cart_bottom).setOnClickListener(this);
        findViewById(R.id.id_tv_clearCart).setOnClickListener(this);

        // A copy of the cart's keys in map order. Adapter positions index into this list, so it
        // must be rebuilt whenever the cart changes.
        goodsList = new ArrayList<>(shopCart.getShoppingSingle().keySet());
        adapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.shop_item_cart_goods, goodsList) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsBean item) {
                helper.setText(R.id.id_tv_name, item.getItemName());
                helper.setText(R.id.id_tv_price, context.getString(R.string.ct_unitPriceSymbol_hint) + item.getNewItemPrice());
                // Each bound row reads its quantity from the cart at bind time.
                helper.setText(R.id.id_tv_cartCount, "" + shopCart.getShoppingSingle().get(item));
                helper.addOnClickListener(R.id.id_tv_cartAdd);
                helper.addOnClickListener(R.id.id_tv_cartRemove);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes goodsList, which matches the adapter because the adapter holds
                // this same list.
                changeCount(view, goodsList.get(position));
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        updateCartTotal();
    }

    private void changeCount(View view, GoodsBean goods) {
        // Rapid repeat taps are ignored, so one double tap does not add or remove two units.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.id_tv_cartAdd:
                //数量达到库存时提醒
                if (shopCart.getShoppingSingle().get(goods) >= goods.getItemStocks()) {
                    // For example, with stock 5 and 5 already in the cart, 5 >= 5 shows the notice
                    // and the cart is left as it was.
                    ToastUtils.showOnceToast(context, R.string.ct_stocksNotMatch_hint);
                    return;
                }
                shopCart.addShoppingSingle(goods);
                break;
            case R.id.id_tv_cartRemove:
                // Removing the last unit drops the good from the cart, so the refresh below
                // shortens the list.
                shopCart.subShoppingSingle(goods);
                break;
        }
        refreshGoods();
    }

    private void refreshGoods() {
        // Clears and refills the same list object the adapter holds, rather than assigning a new
        // one, so notifyDataSetChanged picks up the change.
        goodsList.clear();
        goodsList.addAll(shopCart.getShoppingSingle().keySet());
        adapter.notifyDataSetChanged();
        updateCartTotal();
        // An empty cart closes the dialog, whether it was cleared or its last unit was removed.
        if (shopCart.getShoppingAccount() == 0) {
            dismiss();
        }
    }

    private void updateCartTotal() {
        shoppingCartTotalNum.setText("" + shopCart.getShoppingAccount());
        // The total comes from getShoppingTotalPrice, is formatted by CtUtil.getPriceFormat, and
        // is prefixed with the currency symbol string.
        shoppingCartTotalTv.setText(context.getString(R.string.ct_unitPriceSymbol_hint)
                + CtUtil.getPriceFormat(shopCart.getShoppingTotalPrice()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_all:
            case R.id.shopping_cart_bottom:
                dismiss();
                break;
            case R.id.id_tv_clearCart:
                shopCart.clear();
                refreshGoods();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Slides the content panel up from 1000 px below its place to its resting position over
        // 300 ms.
        ObjectAnimator.ofFloat(idLlCartContent, "translationY", 1000f, 0f).setDuration(300).start();
    }

    @Override
    public void dismiss() {
        // The listener runs first, so the caller can refresh its list and totals while the panel
        // is still sliding out.
        if (shopCartDialogImp != null) {
            shopCartDialogImp.dialogDismiss();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(idLlCartContent, "translationY", 0f, 1000f).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The real Dialog dismiss is called only after the slide-out ends. Calling this
                // class's dismiss here would notify the listener again and restart the animation.
                ShopCartDialog.super.dismiss();
            }
        });
        animator.start();
    }

    /**
     * 弹窗关闭时的回调
     */
    public interface ShopCartDialogImp {
        void dialogDismiss();
    }
}
