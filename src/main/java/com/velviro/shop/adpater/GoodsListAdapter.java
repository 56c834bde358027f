/*
 * Binds each goods item to a list row showing its image, stock, sales, name, current price and
 * struck-through earlier price. Based on the shop id, each row shows either a buy view or an
 * animated add/remove counter. The counter starts from the quantity already held in the shared
 * ShopCart passed to the constructor. Its clicks update that cart and then notify the ShopCartImp
 * set through setmShopCartImp. Without a ShopCartImp, add and remove clicks change nothing and
 * return false.
 */
package com.velviro.shop.adpater;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velviro.common.cjyimageloader.CjyImageLoaderStrategyManager;
import com.velviro.common.util.LogUtils;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.ShopCart;
import com.velviro.shop.imp.ShopCartImp;
import com.velviro.shop.wiget.CjyAnimaShopButton;
import com.mcxtzhang.lib.IOnAddDelListener;
import com.ygj.R;

import java.util.List;

/**
 * 功能描述： 商品列表
 */
public class GoodsListAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
    /**
     * Optional callback; add and remove clicks are ignored until it is set.
     */
    private ShopCartImp shopCartImp;

    /**
     * Shared cart whose per-item map is keyed by GoodsBean; the counts are read from it on every
     * bind.
     */
    private ShopCart shopCart;

    public ShopCartImp getmShopCartImp() {
        return shopCartImp;
    }

    public void setmShopCartImp(ShopCartImp shopCartImp) {
        this.shopCartImp = shopCartImp;
    }


    public GoodsListAdapter(@Nullable List<GoodsBean> data, ShopCart shopCart) {
        super(R.layout.shop_item_goodslist, data);
        this.shopCart = shopCart;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GoodsBean item) {
        // Captured once per bind and reused in the callbacks, so shopCartImp receives the position
        // the row had at bind time.
        final int position = helper.getLayoutPosition();
        CjyImageLoaderStrategyManager mImageLoaderStrategyManager = CjyImageLoaderStrategyManager.newInstance();
        mImageLoaderStrategyManager.showImage(helper.getView(R.id.id_item_img), item.getImgUrl(),
                CjyImageLoaderStrategyManager.getDefaultOptionsTwo(true));
        helper.setText(R.id.id_tv_stocks, "" + item.getItemStocks());
        helper.setText(R.id.id_tv_salesVolume, "" + item.getItemSeq());
        helper.setText(R.id.id_tv_name, item.getItemName());
        helper.setText(R.id.id_tv_price, mContext.getResources().getString(R.string.ct_unitPriceSymbol_hint) +
                item.getNewItemPrice());
        // When the earlier price turns into blank text, the current price is shown in its place,
        // still struck through.
        if (StringUtils.isBlank("" + item.getItemPrice())) {
            helper.setText(R.id.id_tv_priceBefore, mContext.getResources().getString(R.string.ct_unitPriceSymbol_hint) +
                    item.getNewItemPrice());
        } else {
            helper.setText(R.id.id_tv_priceBefore, mContext.getResources().getString(R.string.ct_unitPriceSymbol_hint) +
                    item.getItemPrice());
        }
        TextView priceBefore = (TextView) helper.getView(R.id.id_tv_priceBefore);
        priceBefore.getPaint().setStrikeThruText(true);
        //加油的商品
        //店铺ID：189、217；
        //两个店铺都用加油的样式；其他店铺用购物车的样式
        boolean isRanYou = (189 == item.getShopId() || 217 == item.getShopId());
        // The buy view's click is routed through the adapter's child-click listener; this view is
        // visible only for the two fuel shops, and all other shops show the counter instead.
        helper.addOnClickListener(R.id.idTvBuy);
        helper.setVisible(R.id.idTvBuy, isRanYou);
        helper.setVisible(R.id.btnEle, !isRanYou);

        final CjyAnimaShopButton button = helper.getView(R.id.btnEle);
        //判断是否处于补货中；由库存来判断；库存为0，则是补货中
        button.setReplenish(item.getItemStocks() == 0);
        // Stays zero when the item is not in the cart.
        int count = 0;
        LogUtils.d(TAG, "mShopCart.getShoppingSingle()" + shopCart.getShoppingSingle().containsKey(item));
        LogUtils.d(TAG, "mShopCart.getShoppingSingle()" + shopCart.getShoppingSingle().size());
        if (shopCart.getShoppingSingle().containsKey(item)) {
            count = shopCart.getShoppingSingle().get(item);
        }
        LogUtils.d(TAG, "count" + count);
        //设置数量
        button.invalidate();
        // The maximum is the stock, so a stock of 0 both marks the item as replenishing and caps
        // the counter at zero.
        button.setCount(count);
        button.setMaxCount(item.getItemStocks());
        // 回调接口，包括删除数量和添加数量的回调
        button.setmOnClickImpl(new CjyAnimaShopButton.OnClickImpl() {
            @Override
            public boolean onAddBtnClick() {
                //如果数量达到库存；则提醒；
                if (button.getCount() >= item.getItemStocks()) {
                    //提示
                    ToastUtils.showOnceToast(mContext, R.string.ct_stocksNotMatch_hint);
                    return false;
                } else {
                    // The cart changes only when a ShopCartImp exists, and the callback is told
                    // only when addShoppingSingle reports success; if either check fails, the
                    // method returns false.
                    if (null != GoodsListAdapter.this.shopCartImp) {
                        if (shopCart.addShoppingSingle(item)) {
                            LogUtils.d(TAG, "onAddBtnClick= true");
                            GoodsListAdapter.this.shopCartImp.add(button, position);
                            return true;
                        }
                    }
                }
                return false;
            }

            //刷新购物车中的单品
            @Override
            public boolean onDelBtnClick() {
                if (null != shopCartImp) {
                    // Mirrors the add path: the cart decrement must succeed before the removal is
                    // reported.
                    if (shopCart.subShoppingSingle(item)) {
                        shopCartImp.remove(button, position);
                        return true;
                    }
                }
                return false;
            }
        });
        // On success the reported number is written back into the button; failures are ignored.
        button.setOnAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int countNumber) {
                LogUtils.d(TAG, position + "=onAddSuccess: " + countNumber);
                button.setCount(countNumber);
            }

            @Override
            public void onAddFailed(int msgRes, FailType type) {
            }

            @Override
            public void onDelSuccess(int countNumber) {
                LogUtils.d(TAG, position + "= onDelSuccess: " + countNumber);
                button.setCount(countNumber);
            }

            @Override
            public void onDelFaild(int msgRes, FailType type) {
            }
        });
    }
}
