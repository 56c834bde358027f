/*
 * Shows the cart's items in a dialog that slides in and out, lets the user raise or lower each
 * item's quantity, and keeps a total badge in step with the cart. The MaterialShopCartBean passed
 * in is the shared state. Its single map supplies the item list and receives every add, remove and
 * clear, and its account drives the badge and the automatic close at zero. setmCanUpdate must be
 * called before the first show, since onCreate reads canUpdate once for the clear row and the
 * adapter. dismiss plays the slide-out first and closes the window only when that animation ends.
 */
package com.velviro.task.wiget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.ToastUtils;
import com.velviro.shop.imp.ShopCartImp;
import com.velviro.task.adapter.PopupCartAdapter;
import com.velviro.task.bean.ClientMaterialBean;
import com.velviro.task.bean.MaterialShopCartBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

public class CartDialog extends Dialog implements View.OnClickListener, ShopCartImp {
    @Bind(R.id.id_line)
    View idLine;
    @Bind(R.id.clear_layout)
    LinearLayout clearLayout;
    @Bind(R.id.recycleview)
    RecyclerView recycleview;
    @Bind(R.id.linearlayout)
    LinearLayout linearlayout;
    @Bind(R.id.shopping_cart_bottom)
    LinearLayout shoppingCartBottom;
    @Bind(R.id.shopping_cart)
    ImageView shoppingCart;
    @Bind(R.id.shopping_cart_layout)
    FrameLayout shoppingCartLayout;
    @Bind(R.id.lineview)
    TextView lineview;
    @Bind(R.id.shopping_cart_total_num)
    TextView shoppingCartTotalNum;
    @Bind(R.id.id_ll_all)
    RelativeLayout idLlAll;

    /**
     * Notified when the slide-out starts, not when the window actually closes.
     */
    private CartDialogImp dialogImp;

    private MaterialShopCartBean<ClientMaterialBean> shopCartBean;
    private Context context;
    private PopupCartAdapter adapter;
    private boolean canUpdate;
    /**
     * Snapshot of the cart map's keys. Adapter positions index into this list, so it is rebuilt
     * whenever a remove succeeds.
     */
    private List<ClientMaterialBean> materials;

    public void setmCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public CartDialog(Context context, MaterialShopCartBean<ClientMaterialBean> shopCartBean,int theme) {
        super(context,theme);
        this.shopCartBean = shopCartBean;
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_cart_popupview);
        ButterKnife.bind(this);

        initRecyclerView();

        refreshClearLayout();
    }

    private void refreshClearLayout() {
        clearLayout.setVisibility(canUpdate ? View.VISIBLE : View.GONE);

        updateCartCount();
    }

    private void initRecyclerView() {
        recycleview.setLayoutManager(new LinearLayoutManager(getContext()));

        // The list's order follows the map's key-set iteration order.
        materials = new ArrayList<>(shopCartBean.getSingleMap().keySet());

        adapter = new PopupCartAdapter(materials,shopCartBean,canUpdate);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemChildClick(adapter, view, position);
            }
        });

        recycleview.setAdapter(adapter);
    }

    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // When CtUtil.isFastDoubleClick() reports a fast repeat, the tap is dropped entirely.
        if (!CtUtil.isFastDoubleClick()) {
            ClientMaterialBean bean = materials.get(position);
            int count = shopCartBean.getSingleMap().get(bean);
            switch (view.getId()) {
                case R.id.right_dish_add:
                    // With stock 5 and 5 already in the cart, the add is refused with a hint toast
                    // and nothing changes.
                    if (count == bean.getStore()) {
                        ToastUtils.showOnceToast(context, R.string.ct_stocksNotMatch_hint);
                        return;
                    }
                    boolean ret = shopCartBean.addSingleMap(bean);
                    if (ret) {
                        // Only this row's quantity changed, so refreshing one item is enough.
                        this.adapter.notifyItemChanged(position);
                        add(view, position);
                    }
                    break;
                case R.id.right_dish_remove:
                    boolean subRet = shopCartBean.subSingleMap(bean);
                    if (subRet) {
                        // The list is refilled from the map's current keys and fully redrawn, so
                        // positions match the map even if this item's key was dropped.
                        materials.clear();
                        materials.addAll(shopCartBean.getSingleMap().keySet());
                        this.adapter.notifyDataSetChanged();
                        remove(view, position);
                    }
                    break;
            }
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so linearlayout is bound before the
        // slide-in starts.
        super.show();
        animateIn(500);
    }

    @Override
    public void dismiss() {
        animateOut(500);
    }

    private void animateIn(int  duration) {
        AnimatorSet set = new AnimatorSet();
        // The layout starts 1000 px below its resting place and slides up to 0 over the given
        // duration.
        Animator translationY = ObjectAnimator.ofFloat(linearlayout, "translationY",1000f, 0f);
        set.playTogether(translationY.setDuration(duration));
        set.start();
    }

    private void animateOut(int duration) {
        AnimatorSet set = new AnimatorSet();
        Animator translationY = ObjectAnimator.ofFloat(linearlayout, "translationY",0f, 1000f);
        set.playTogether(translationY.setDuration(duration));
        set.start();

        if (dialogImp != null) {
            // The listener hears of the dismissal at the start of the 500 ms slide-out, while the
            // dialog is still visible.
            dialogImp.dialogDismiss();
        }

        // The listener is added after start(). The end callback still arrives because the
        // animation finishes on later frames, and it calls Dialog's own dismiss so this override
        // is not entered again.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                CartDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    @OnClick({R.id.shopping_cart_bottom, R.id.shopping_cart_layout,R.id.id_ll_all,R.id.clear_layout})
    @Override
    public void onClick(View v) {
        // The bottom bar, the cart icon and the outer layout all close the dialog; the clear row
        // empties the cart.
        switch (v.getId()) {
            case R.id.shopping_cart_bottom:
            case R.id.shopping_cart_layout:
            case R.id.id_ll_all:
                dismiss();
                break;
            case R.id.clear_layout:
                clear();
                break;
        }
    }

    /**
     * Called after a successful add. The view and position are unused; only the badge is
     * refreshed.
     */
    @Override
    public void add(View currentView, int position) {
        updateCartCount();
    }

    @Override
    public void remove(View currentView, int position) {
        updateCartCount();

        // Removing the last unit leaves the cart empty, so the dialog closes itself.
        if (shopCartBean.getAccount() == 0) {
            this.dismiss();
        }
    }

    public void clear() {
        shopCartBean.clear();
        updateCartCount();

        if (shopCartBean.getAccount() == 0) {
            this.dismiss();
        }
    }

    private void updateCartCount() {
        // With account 3 the badge shows "3"; with 0 or a null cart it is hidden.
        if (shopCartBean != null && shopCartBean.getAccount() > 0) {
            shoppingCartTotalNum.setVisibility(View.VISIBLE);
            shoppingCartTotalNum.setText("" + shopCartBean.getAccount());
        } else {
            shoppingCartTotalNum.setVisibility(View.GONE);
        }
    }

    public CartDialogImp getCartDialogImp() {
        return dialogImp;
    }

    public void setCartDialogImp(CartDialogImp dialogImp) {
        this.dialogImp = dialogImp;
    }

    public interface CartDialogImp {
        public void dialogDismiss();
    }
}
