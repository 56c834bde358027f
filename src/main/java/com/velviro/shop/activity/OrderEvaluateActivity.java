/*
 * Lets the user rate and describe one purchased item and posts the evaluation. The rating bar
 * listener keeps the star count as a one-character string. HandleRightNavBtn checks that string
 * and the text, then calls submitEvaluate. On success the screen hands the item's OrderDetailId
 * back to its caller with RESULT_OK.
 */
package com.velviro.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.http.toolbox.RetrofitTools;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.GlobalVariables;
import com.velviro.common.util.StringUtils;
import com.velviro.common.util.ToastUtils;
import com.velviro.retrofitrxjavalibrary.http.base.BaseObserver;
import com.velviro.retrofitrxjavalibrary.http.rx.RxUtil;
import com.velviro.shop.bean.OrderBean;
import com.velviro.shop.bean.OrderGoodsDetailBean;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ygj.R;

/**
 * 评价订单
 */
public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.stars_rb)
    RatingBar starsRb;
    @Bind(R.id.describe_edit)
    EditText describeEdit;
    @Bind(R.id.commit_btn)
    Button commitBtn;
    /**
     * Stays empty until the bar first changes; empty and "0" both count as no rating.
     */
    private String rating = "";//评价星级

    private OrderEvaluateActivity activity;
    private OrderGoodsDetailBean goodsDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shop_activity_evaluate);
        activity = this;
        ButterKnife.bind(this);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        // Shows the commit text button on the title bar; HandleRightNavBtn holds the commit logic.
        mTitleTextView.setText(R.string.ct_goodsEvaluate_hint);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        showRightTxtBtn(getString(R.string.ct_commit));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void HandleRightNavBtn() {
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        // Rejects the submit when no star was chosen or the bar was moved back to zero.
        if (StringUtils.isBlank(rating)|| "0".equals(rating)) {
            ToastUtils.showOnceToast(activity,R.string.shop_starNumHint_text);
            return;
        }
        // Trimmed, so text made only of whitespace counts as empty.
        String describe = describeEdit.getText().toString().trim();
        if(StringUtils.isBlank(describe)){
            ToastUtils.showOnceToast(activity,R.string.ct_goodsEvaluateInput_hint);
            return;
        }
        //提交评论
        UserBean loginUser = CtUtil.getBindUserBean(activity);
        // goodsDetail comes from the intent extras read in init, while the evaluator's name and
        // phone come from the bound user.
        submitEvaluate(goodsDetail.getItemId()+"", rating, describe,loginUser.getName(),loginUser.getPhone());
    }

    @Override
    protected void init() {
        loadExtras();
        initRatingListener();
    }

    private void loadExtras() {
        OrderBean order = getIntent().getParcelableExtra("OrderBean");
        // goodsDetail must be present, because HandleRightNavBtn and the success callback both
        // read its ids.
        goodsDetail = getIntent().getParcelableExtra("OrderGoodsDetailBean");
    }

    private void initRatingListener() {
        starsRb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // String.valueOf gives text such as "3.0", and its first character gives "3"; a
                // half-star "2.5" becomes "2", and 0.0 becomes "0", which HandleRightNavBtn
                // rejects.
                String starNum = String.valueOf(rating);//如3.0
                //运算返回int类型1，2，3，4，5等
                OrderEvaluateActivity.this.rating = starNum.substring(0, 1);//如获取到星级为3星则为3
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Nullable
    @OnClick({2131296416})
    public void onClick(View view) {
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()){

        }
    }

    /**
     * 提交评价
     *
     * @param itemId
     * @param ratingValue
     * @param describe
     */
    private void submitEvaluate(String itemId, String ratingValue, String describe, String userName, String userPhone) {
        // The dialog opens before the connectivity check, so the offline path has to dismiss it.
        loadProgressDialog(getResources().getString(R.string.ct_loading));
        if (GlobalVariables.net_mode == 0) {
            ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_connect);
            dismissProgressDialog();
            return;
        }

        RetrofitTools.getApiService().addEvaluate("5", itemId, ratingValue, describe, userName, userPhone)
                .compose(RxUtil.applySchedulers(activity, ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<Object>() {

                    @Override
                    public void onSuccess(Object baseObjectBean) {
                        dismissProgressDialog();
                        // OrderGoodsDetailActivity matches OrderDetailId to mark the item as
                        // evaluated; the result is set before ActivityCollector.finishActivity()
                        // because Android only delivers a result that was set before the activity
                        // finishes.
                        Intent intent = new Intent();
                        intent.putExtra("OrderDetailId", goodsDetail.getOrderDetailId());
                        setResult(Activity.RESULT_OK, intent);
                        ActivityCollector.newInStance().finishActivity();
                        ToastUtils.showOnceToast(activity,R.string.ct_goodsEvaluateSuccess_hint);
                    }

                    @Override
                    public void onCodeError(Object o) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_net_is_no_error);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        ToastUtils.showOnceLongToast(activity, R.string.ct_service_is_busy);
                    }

                });
    }
}
