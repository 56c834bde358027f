/*
 * Shows one product passed in the launching Intent and opens its review list. onCreate inflates
 * the layout, binds the annotated views, then calls the base-class setup hooks in order. The last
 * hook, init, reads the GoodsBean extra and fills the views. A tap on the review row passes the
 * same bean on to GoodsEvaluateListActivity.
 */
package com.velviro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.BaseActivity;
import com.velviro.common.cjyimageloader.CjyImageLoaderStrategyManager;
import com.velviro.common.util.CtUtil;
import com.velviro.shop.bean.GoodsBean;
import com.ygj.R;

/**
 * 商品详情：图片、名称、价格、库存、销量和描述；可查看该商品的评价。
 * 传入的参数：GoodsBean
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.id_item_img)
    ImageView idItemImg;
    @Bind(R.id.id_tv_name)
    TextView idTvName;
    @Bind(R.id.id_tv_price)
    TextView idTvPrice;
    @Bind(R.id.id_tv_stocks)
    TextView idTvStocks;
    @Bind(R.id.id_tv_salesVolume)
    TextView idTvSalesVolume;
    @Bind(R.id.id_tv_goodsDesc)
    TextView idTvGoodsDesc;
    @Bind(R.id.id_rl_goodsEvaluate)
    RelativeLayout idRlGoodsEvaluate;

    /**
     * Kept so the click handler can build Intents from it; it is the same object as this.
     */
    private GoodsDetailActivity activity;
    private GoodsBean goodsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_goodsdetail);
        activity = this;
        // Binding must follow setContentView, since it looks the ids up in the inflated layout,
        // and must come before init, which writes to these views.
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_goodsDetailTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // The caller must put a GoodsBean under the key "GoodsBean"; without it the extra is null
        // and showGoods fails on its first getter.
        goodsBean = getIntent().getParcelableExtra("GoodsBean");
        showGoods();
    }

    private void showGoods() {
        CjyImageLoaderStrategyManager.newInstance().showImage(idItemImg, goodsBean.getImgUrl(),
                CjyImageLoaderStrategyManager.getDefaultOptionsTwo(true));
        idTvName.setText(goodsBean.getItemName());
        // The price shown is the unit-price symbol string followed by the current price
        // newItemPrice, not the original itemPrice.
        idTvPrice.setText(getResources().getString(R.string.ct_unitPriceSymbol_hint) + goodsBean.getNewItemPrice());
        // Concatenating with "" turns the int into text; passing the int itself would make setText
        // treat it as a string resource id.
        idTvStocks.setText("" + goodsBean.getItemStocks());
        // itemSeq holds the sales count, so it fills the sales-volume view.
        idTvSalesVolume.setText("" + goodsBean.getItemSeq());
        idTvGoodsDesc.setText(goodsBean.getItemDesc());
    }

    @OnClick({R.id.id_rl_goodsEvaluate})
    @Override
    public void onClick(View v) {
        // Repeated taps within the double-click window are dropped, so one quick burst of taps
        // opens only one review screen.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_rl_goodsEvaluate://查看评价
                Intent intent = new Intent(activity, GoodsEvaluateListActivity.class);
                intent.putExtra("GoodsBean", goodsBean);
                startActivity(intent);
                break;
        }
    }
}
