/*
 * Shows Alipay, WeChat and UnionPay rows with one check mark each, records which row the user
 * tapped, and sends the payment through the matching payByXxx method inherited from
 * OrderPayActivity. A subclass first binds the views and calls initData, which fills the
 * check-image array that selectPayType reads. It then calls initRequestParamsService, which sets
 * the goods name and description sent with Alipay and WeChat payments. Once its pre-order request
 * returns, it passes the pay type, amount and result bean to startToPayWayBy. If payment does not
 * finish, onPayNotDone shows an alert whose extra button is handled by mOnItemClickListener.
 */
package com.velviro.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.alertview.OnItemClickListener;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.shop.bean.PayParamsResultBean;
import com.ygj.R;

/**
 * 选择支付方式并付款的界面基类（布局含支付宝、微信、银联三行和应付金额 id_final_money）。
 * 子类在 ButterKnife.bind 之后调用 initData，用 initRequestParamsService 设好商品信息，
 * 提交预订单后把结果交给 startToPayWayBy 付款。没有付款时弹出提示，按钮交给 mOnItemClickListener。
 */
public abstract class OrderPayTypeActivity extends OrderPayActivity implements View.OnClickListener {

    @Bind(R.id.id_final_money)
    protected TextView idFinalMoney;
    @Bind(R.id.id_imgSelectAlipay)
    ImageView idImgSelectAlipay;
    @Bind(R.id.id_imgSelectWeiXin)
    ImageView idImgSelectWeiXin;
    @Bind(R.id.id_imgSelectUnion)
    ImageView idImgSelectUnion;

    /**
     * 选中的支付方式：0支付宝，1微信，2银联，-1未选择
     */
    protected int currentPayWay = -1;

    /**
     * “支付未完成”提示的按钮处理（0 为查看订单），由子类设置
     */
    protected OnItemClickListener mOnItemClickListener;

    /**
     * Index 0, 1 and 2 match the currentPayWay codes, and initData must fill this array before any
     * row is clicked, because selectPayType dereferences every entry.
     */
    private ImageView[] payTypeImages = new ImageView[3];
    private String goodsName;//商品名称
    private String body;//描述信息

    /**
     * 初始化数据
     */
    protected void initData() {
        payTypeImages[0] = idImgSelectAlipay;
        payTypeImages[1] = idImgSelectWeiXin;
        payTypeImages[2] = idImgSelectUnion;
    }

    /**
     * 设置付款时的商品名称（第一件商品名，最多 15 字，多件时加“等”）和描述信息
     */
    protected void initRequestParamsService(String firstGoodsName, int goodsCount) {
        // Requires a non-null name. For example, a 20-character name keeps its first 15
        // characters, and with goodsCount 3 the result becomes those 15 characters plus "等", so
        // the suffix can push the length to 16.
        goodsName = firstGoodsName.length() > 15 ? firstGoodsName.substring(0, 15) : firstGoodsName;
        if (goodsCount > 1) {
            goodsName += "等";
        }
        body = getResources().getString(R.string.ct_body_hint);
    }

    /**
     * Each of the three clickable rows maps to the same index that payTypeImages and currentPayWay
     * use.
     */
    @OnClick({R.id.alipay_paytypes_client_rl, R.id.weixin_paytypes_client_rl, R.id.unionpay_paytypes_client_rl})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_paytypes_client_rl:
                selectPayType(0);
                break;
            case R.id.weixin_paytypes_client_rl:
                selectPayType(1);
                break;
            case R.id.unionpay_paytypes_client_rl:
                selectPayType(2);
                break;
            default:
                break;
        }
    }

    /**
     * Records the choice, then redraws all three check images so that only the image at payWay
     * shows the selected drawable and any earlier choice is cleared.
     */
    private void selectPayType(int payWay) {
        currentPayWay = payWay;
        for (int i = 0; i < payTypeImages.length; i++) {
            payTypeImages[i].setImageResource(i == payWay ? R.drawable.img_mail_center_list_item_check_selected
                    : R.drawable.img_mail_center_list_item_check_normal);
        }
    }

    /**
     * 按支付方式付款
     *
     * @param payType 支付方式："0"支付宝，"1"微信，"2"银联
     * @param total   金额（元）
     * @param bean    预订单返回的支付参数
     */
    protected void startToPayWayBy(String payType, String total, PayParamsResultBean bean) {
        // payType must be a numeric string, otherwise parseInt throws NumberFormatException. A
        // number outside 0 to 2 reaches the default branch and nothing is paid.
        int payWay = Integer.parseInt(payType);
        switch (payWay) {
            case 0:
            case 1:
                // 支付宝、微信都需要订单号和后台通知地址
                if (bean == null || StringUtils.isBlank(bean.getOut_trade_no()) || StringUtils.isBlank(bean.getNotifyUrl())) {
                    ToastUtils.showOnceLongToast(this, R.string.ct_pay_params_empty);
                    return;
                }
                // Both Alipay and WeChat get the goods name computed in initRequestParamsService.
                // Alipay also gets the description and the amount in yuan, while WeChat gets the
                // amount converted to fen by CtUtil.yuanToFen.
                if (payWay == 0) {
                    payByAlipay(goodsName, body, total, bean.getOut_trade_no(), bean.getNotifyUrl());
                } else {
                    payByWX(goodsName, CtUtil.yuanToFen(total), bean.getOut_trade_no(), bean.getNotifyUrl());
                }
                break;
            case 2:
                // UnionPay uses a different set of fields from the bean: tn, orderId and txnTime
                // must all be non-blank, otherwise the same empty-parameter toast is shown and
                // payment stops.
                if (bean == null || StringUtils.isBlank(bean.getTn()) || StringUtils.isBlank(bean.getOrderId())
                        || StringUtils.isBlank(bean.getTxnTime())) {
                    ToastUtils.showOnceLongToast(this, R.string.ct_pay_params_empty);
                    return;
                }
                payByUnion(bean);
                break;
            default:
                break;
        }
    }

    /**
     * The alert has an OK button and one query-order button. Button clicks go to
     * mOnItemClickListener, which stays null unless the subclass assigns it.
     */
    @Override
    protected void onPayNotDone() {
        CtUtil.showAlertView(getString(R.string.ct_Shop_TiShi), getString(R.string.ct_payNotDone_hint),
                getString(R.string.ct_ok), new String[]{getString(R.string.ct_queryOrder_hint)}, null,
                this, true, mOnItemClickListener, false, null, true);
    }
}
