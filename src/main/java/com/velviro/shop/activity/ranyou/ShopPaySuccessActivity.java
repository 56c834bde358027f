/*
 * Shows the receipt after a payment from a ShopPaySuccessBean passed in the Intent. It lists the
 * first purchased item's name and quantity, the amount, its breakdown and the payment time. The
 * finish button closes this screen through ActivityCollector.
 */
package com.velviro.shop.activity.ranyou;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.ranyou.ShopPaySuccessBean;
import com.ygj.R;

import java.util.List;

/**
 * 功能描述：支付成功，显示购买的商品、升数、金额和支付时间
 * 传入的参数：ShopPaySuccessBean
 */
public class ShopPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.idTv_name)
    TextView idTvName;
    @Bind(R.id.idTv_L)
    TextView idTvL;
    @Bind(R.id.idTv_money)
    TextView idTvMoney;
    @Bind(R.id.idTv_moneyDetail)
    TextView idTvMoneyDetail;
    @Bind(R.id.idTv_date)
    TextView idTvDate;
    @Bind(R.id.idBtn_commit)
    Button idBtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_paysuccess);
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
        mTitleTextView.setText(R.string.ct_paySuccessTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // The Intent must carry the bean under "ShopPaySuccessBean"; if it is missing the value is
        // null and the next line fails.
        ShopPaySuccessBean paySuccessBean = getIntent().getParcelableExtra("ShopPaySuccessBean");
        List<GoodsBean> goods = paySuccessBean.getmShopOrderItemServiceList();
        // Only the first item is shown, and its quantity comes from the fractional
        // itemNumbersFloat; with a null or empty list, the name and quantity views keep their
        // layout text.
        if (goods != null && goods.size() > 0) {
            idTvName.setText(goods.get(0).getItemName());
            idTvL.setText(goods.get(0).getItemNumbersFloat());
        }
        idTvMoney.setText(paySuccessBean.getIdTvMoney());
        idTvMoneyDetail.setText(paySuccessBean.getIdTvMoneyDetail());
        idTvDate.setText(paySuccessBean.getIdTvDate());
    }

    @OnClick({R.id.idBtn_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idBtn_commit://完成
                ActivityCollector.newInStance().finishActivity(this);
                break;
        }
    }
}
