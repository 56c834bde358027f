/*
 * Renders material rows with name, unit and stock, plus a quantity button tied to a shared cart
 * count map. Each bind reads the item's current cart count and caps the button at the stock. The
 * button's add and delete callbacks change the cart first and then tell ShopCartImp. The setters
 * let the owner attach the ShopCartImp and choose whether the quantity controls are shown.
 */
package com.velviro.task.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.shop.imp.ShopCartImp;
import com.velviro.shop.wiget.CjyAnimaShopButton;
import com.velviro.task.bean.ClientMaterialBean;
import com.velviro.task.bean.MaterialShopCartBean;
import com.mcxtzhang.lib.IOnAddDelListener;
import com.ygj.R;

import java.util.List;

/**
 * <p>材料主页Adapter
 */

public class MaterialPickAdapter extends BaseQuickAdapter<ClientMaterialBean, BaseViewHolder> {

    private MaterialShopCartBean<ClientMaterialBean> shopCart;
    private ShopCartImp shopCartImp;
    /**
     * False by default, which hides the quantity button on every row until setmCanUpdate(true) is
     * called.
     */
    private boolean canUpdate;

    public ShopCartImp getmShopCartImp() {
        return shopCartImp;
    }

    public void setmShopCartImp(ShopCartImp mShopCartImp) {
        this.shopCartImp = mShopCartImp;
    }

    public void setmCanUpdate(boolean mCanUpdate) {
        this.canUpdate = mCanUpdate;
    }

    public MaterialPickAdapter(@Nullable List<ClientMaterialBean> data, final MaterialShopCartBean<ClientMaterialBean> shopCart) {
        super(R.layout.ct_item_material_list, data);
        this.shopCart = shopCart;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClientMaterialBean dataBean) {

        // Captured at bind time and handed to ShopCartImp together with the button.
        final int position = helper.getLayoutPosition();
        //初始化数据
        helper.setText(R.id.id_tv_name, dataBean.getName());
        helper.setText(R.id.model, dataBean.getUnit());
        helper.setText(R.id.id_tv_stocks, dataBean.getStore() + "");
        final CjyAnimaShopButton button = helper.getView(R.id.btnEle);
        //设置是否显示
        button.setVisibility(canUpdate ? View.VISIBLE : View.GONE);
        //库存为0时显示补货状态
        button.setReplenish(dataBean.getStore() == 0);
        //购物车中是否存在  存在则currentCount为其数量，否则为0
        int currentCount;
        // Items absent from the cart map start at 0, so a recycled button never keeps another
        // item's count.
        if (shopCart.getSingleMap().containsKey(dataBean)) {
            currentCount = shopCart.getSingleMap().get(dataBean);
        } else {
            currentCount = 0;
        }
        button.invalidate();
        button.setCount(currentCount);
        button.setMaxCount(dataBean.getStore());
        button.setmOnClickImpl(new CjyAnimaShopButton.OnClickImpl() {

            //添加了商品时回调
            @Override
            public boolean onAddBtnClick() {
                boolean operate = false;
                // count为当前路径页面内个数
                int count = button.getCount();
                // Example: with 4 in stock and the button already at 4, adding shows the stock
                // hint and returns false.
                if (count >= dataBean.getStore()) {
                    ToastUtils.showOnceToast(mContext, R.string.ct_stocksNotMatch_hint);
                } else if (shopCartImp != null && shopCart.addSingleMap(dataBean)) {
                    LogUtils.d(TAG, "onAddBtnClick= true");
                    shopCartImp.add(button, position);
                    operate = true;
                }
                return operate;
            }

            //删除了商品时回调
            @Override
            public boolean onDelBtnClick() {
                boolean operate = false;
                if (shopCartImp != null) {
                    // Only a successful subtraction from the cart notifies ShopCartImp and returns
                    // true.
                    if (shopCart.subSingleMap(dataBean)) {
                        shopCartImp.remove(button, position);
                        operate = true;
                    }
                }
                return operate;
            }
        });
        //数据加减是否成功
        button.setOnAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int currentCount) {
                // Success callbacks copy the new count back into the button; the failure callbacks
                // change nothing.
                button.setCount(currentCount);
            }

            @Override
            public void onAddFailed(int rejectCount, FailType failType) {
            }

            @Override
            public void onDelSuccess(int currentCount) {
                button.setCount(currentCount);
            }

            @Override
            public void onDelFaild(int rejectCount, FailType failType) {
            }
        });

    }

}
