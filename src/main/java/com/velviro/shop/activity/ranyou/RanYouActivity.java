/*
 * Lets the user buy fuel from one shop item by entering either litres or an amount of money, then
 * builds a pre-order and opens the payment screen. The shop and goods beans come from the
 * launching intent and fill the header text views. Tapping the litre row or the money row sets
 * pricingMode and opens an input dialog. When the value is confirmed it goes through
 * updateViewText, which fills the other field and recomputes the total. The text views themselves
 * hold the state: the next button reads the litres, money and total back from them to build the
 * order, so all later arithmetic parses their text as numbers.
 */
package com.velviro.shop.activity.ranyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.CompoundsBean;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.DateUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.shop.activity.common.ShopPayTypeActivity;
import com.velviro.shop.bean.GoodsBean;
import com.velviro.shop.bean.ShopBean;
import com.velviro.shop.bean.common.AddPreOrderParamsBean;
import com.velviro.shop.bean.ranyou.ShopPaySuccessBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能描述： 加油
 * 传入的参数：shopBean；goodsBean
 */
public class RanYouActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same object as this, kept so anonymous listeners can use it as the Context for dialogs,
     * toasts and intents.
     */
    private RanYouActivity activity;
    /**
     * A new dialog is created on every showInputAlert call, and onItemClick compares against this
     * field so it only acts on clicks from the current dialog.
     */
    private AlertView alertView;
    @Bind(R.id.idBtn_next)
    Button idBtnNext;

    @Bind(R.id.idTv_yuanJia)
    TextView idTvYuanJia;
    @Bind(R.id.idTv_danJia)
    TextView idTvDanJia;
    @Bind(R.id.idTv_xiaoLiang)
    TextView idTvXiaoLiang;
    @Bind(R.id.idTv_name)
    TextView idTvName;
    @Bind(R.id.idTv_L)
    TextView idTvL;
    @Bind(R.id.idTv_money)
    TextView idTvMoney;
    /**
     * Not bound by ButterKnife; it is looked up in each newly inflated dialog layout, so it stays
     * null until the first dialog is built, and hideKeyboard and alertShowExt depend on it being
     * set.
     */
    EditText inputEdit;
    @Bind(R.id.idTv_moneyDetail)
    TextView idTvMoneyDetail;
    @Bind(R.id.idRl_LHint)
    RelativeLayout idRlLHint;
    @Bind(R.id.idRl_moneyHint)
    RelativeLayout idRlMoneyHint;
    @Bind(R.id.idRl_nameHint)
    RelativeLayout idRlNameHint;

    // 0：按升数输入；1：按金额输入
    private int pricingMode;

    /**
     * Filled in init from the stored bound user; its phone and name go into the pre-order.
     */
    private UserBean userBean;
    private CompoundsBean compoundsBean;
    private GoodsBean goodsBean;
    /**
     * Its first address entry, when present, and its id go into the pre-order.
     */
    private ShopBean shopBean;

    /**
     * ButterKnife must bind before init runs, because bindIntentData writes the intent values into
     * the bound text views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_jiayou);
        activity = this;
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
        mTitleTextView.setText(R.string.ctShopRanYouTitleText);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        // Both the ShopBean and GoodsBean extras are expected, since goodsBean is read right away
        // to fill the header views.
        bindIntentData(getIntent());
        userBean = CtUtil.getBindUserBean(activity);
        compoundsBean = CtUtil.getBindCompoundsBean(activity, userBean);
    }

    private void bindIntentData(Intent intent) {
        shopBean = intent.getParcelableExtra("ShopBean");
        goodsBean = intent.getParcelableExtra("GoodsBean");
        idTvName.setText(goodsBean.getItemName());
        // The unit price shown here is what updateTotalMoney multiplies; the list price in
        // idTvYuanJia is what the litre and money conversions divide and multiply by.
        idTvDanJia.setText(goodsBean.getNewItemPrice());
        // Concatenating with an empty string turns the value into text, which the conversion
        // methods later parse back as a float.
        idTvYuanJia.setText("" + goodsBean.getItemPrice());
        idTvXiaoLiang.setText("" + goodsBean.getItemSeq());

    }

    /**
     * Inflates a fresh input layout on each call and passes it to the dialog as its extra view;
     * the dialog is only built here and is shown by alertShowExt.
     */
    private void showInputAlert(String title) {
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.shop_inclued_extview1, null);
        alertView = CtUtil.showAlertView(getString(R.string.ct_Shop_TiShi), title,
                getString(R.string.ct_cancel), new String[]{"确定"},
                null, activity, true,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        //点击事件
                        hideKeyboard();
                        if (o == alertView) {
                            // Position -1 is treated as the cancel button; any other position is
                            // the single confirm option.
                            if (position != -1) {
                                String inputText = inputEdit.getText().toString().trim();
                                // Blank or non-numeric input leaves every field unchanged;
                                // otherwise the number is parsed, formatted by getPriceFormat and
                                // routed by pricingMode.
                                if (!StringUtils.isBlank(inputText)) {
                                    try {
                                        double result = Double.parseDouble(inputText);
                                        String resultStr = CtUtil.getPriceFormat(result);
                                        updateViewText(resultStr);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }, false, new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        hideKeyboard();
                    }
                }, false, extView);
        // Must run after inflation and before alertShowExt, which writes the current value into
        // this field.
        inputEdit = (EditText) ButterKnife.findById(extView, R.id.idEdit_text);
    }

    /**
     * Both branches end with updateTotalMoney, which reads idTvL, so in money mode
     * updateCountFromMoney must fill the litre field first.
     */
    public void updateViewText(String resultTest) {
        // Any pricingMode other than 0 or 1 leaves all fields unchanged.
        switch (pricingMode) {
            case 0:
                idTvL.setText(resultTest);
                updateMoneyFromCount(resultTest);
                updateTotalMoney();
                break;
            case 1:
                idTvMoney.setText(resultTest);
                updateCountFromMoney(resultTest);
                updateTotalMoney();
                break;
        }
    }

    /**
     * 根据钱，更新共多少L
     *
     * @param result
     */
    private void updateCountFromMoney(String result) {
        // Example: a money value of 100 with a list price of 8 gives 12.5 litres, which is
        // formatted through getPriceFormat.
        float price = Float.parseFloat(idTvYuanJia.getText().toString().trim());
        float money = Float.parseFloat(result);
        double counts = money / price;
        idTvL.setText(CtUtil.getPriceFormat(counts));
    }

    /**
     * 根据L，更新总的money
     *
     * @param result
     */
    private void updateMoneyFromCount(String result) {
        // Example: 20 litres at a list price of 7.5 gives 150.
        float price = Float.parseFloat(idTvYuanJia.getText().toString().trim());
        float counts = Float.parseFloat(result);
        double money = price * counts;
        idTvMoney.setText(CtUtil.getPriceFormat(money));
    }

    //最后的结果----单价  * 数量
    private void updateTotalMoney() {
        // Example: a unit price of 7 and 20 litres gives a detail total of 140, independent of the
        // list price used for the money field.
        float price = Float.parseFloat(idTvDanJia.getText().toString().trim());
        float total = Float.parseFloat(idTvL.getText().toString().trim());
        double money = price * total;
        idTvMoneyDetail.setText(CtUtil.getPriceFormat(money));
    }


    /**
     * Prefills the dialog with the current text of the field being edited, then shows it.
     */
    public void alertShowExt(String extContent) {
        inputEdit.setText(extContent);
        alertView.show();
    }

    private void hideKeyboard() {
        mInputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound to the next button and both input rows; a rapid second tap is dropped by
     * isFastDoubleClick.
     */
    @OnClick({R.id.idBtn_next, R.id.idRl_LHint, R.id.idRl_moneyHint})
    @Override
    public void onClick(View v) {
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.idBtn_next:
                // To proceed, at least one of litres or money must be filled in, and the computed
                // total must be neither blank nor exactly "0.00".
                if (StringUtils.isBlank(idTvL.getText().toString().trim())
                        && StringUtils.isBlank(idTvMoney.getText().toString().trim())) {
                    ToastUtils.showOnceToast(activity, R.string.ctShopInputBuyInfoText);
                    break;
                } else if (StringUtils.isBlank(idTvMoneyDetail.getText().toString().trim())
                        || idTvMoneyDetail.getText().toString().equals("0.00")) {
                    ToastUtils.showOnceToast(activity, R.string.ctShopInputBuyMoneyDetailText);
                    break;
                } else {
                    AddPreOrderParamsBean addPreOrderParamsBean = new AddPreOrderParamsBean();
                    // The address is left unset when the shop has no address entries.
                    if (shopBean.getShopAddress() != null && shopBean.getShopAddress().size() > 0) {
                        addPreOrderParamsBean.setAddress(shopBean.getShopAddress().get(0));
                    }
                    addPreOrderParamsBean.setPhone(userBean.getPhone());
                    addPreOrderParamsBean.setDeliveryName(userBean.getName());
                    addPreOrderParamsBean.setUserPhone(userBean.getPhone());
                    addPreOrderParamsBean.setRemark("");
                    addPreOrderParamsBean.setTotalPrice(idTvMoneyDetail.getText().toString());

                    addPreOrderParamsBean.setShopId("" + shopBean.getShopId());

                    List<GoodsBean> mShopOrderItemServiceList = new ArrayList<>();
                    // The litre text is written onto goodsBean before it goes into the single-item
                    // list, so the order carries the entered quantity.
                    goodsBean.setItemNumbersFloat(idTvL.getText().toString());
                    mShopOrderItemServiceList.add(goodsBean);
                    addPreOrderParamsBean.setmShopOrderItemServiceList(mShopOrderItemServiceList);

                    addPreOrderParamsBean.setBookTime(DateUtil.getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    ShopPaySuccessBean paySuccessBean = new ShopPaySuccessBean();
                    // The success bean carries the money field, the computed total and the item
                    // list separately from the order params for the payment screen.
                    paySuccessBean.setIdTvMoney(idTvMoney.getText().toString().trim());
                    paySuccessBean.setIdTvMoneyDetail(addPreOrderParamsBean.getTotalPrice());
                    paySuccessBean.setmShopOrderItemServiceList(addPreOrderParamsBean.getmShopOrderItemServiceList());
                    Intent intent = new Intent(activity, ShopPayTypeActivity.class);
                    intent.putExtra("AddPreOrderParamsBean", addPreOrderParamsBean);
                    intent.putExtra("ShopPaySuccessBean", paySuccessBean);
                    startActivity(intent);
                }
                break;
            case R.id.idRl_LHint:
                // The mode must be set before the dialog opens, so that the confirmed value goes
                // to the litre field.
                pricingMode = 0;
                showInputAlert(getString(R.string.ctShopInputBuyCountsText));
                alertShowExt(idTvL.getText().toString().trim());
                break;
            case R.id.idRl_moneyHint:
                // Money mode, so that the confirmed value goes to the money field and the litres
                // are derived from it.
                pricingMode = 1;
                showInputAlert(getString(R.string.ctShopInputBuyMoneyText));
                alertShowExt(idTvMoney.getText().toString().trim());
                break;
        }
    }
}
