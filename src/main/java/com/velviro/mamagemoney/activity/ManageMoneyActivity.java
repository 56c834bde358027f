/*
 * Shows the money-management screen: its layout plus a title bar with the title text and a back
 * button.
 */
package com.velviro.mamagemoney.activity;

import android.os.Bundle;

import com.velviro.base.BaseActivity;
import com.ygj.R;

/**
 * 理财（从服务界面的“理财”功能项或按钮进入）
 */
public class ManageMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_activity_managemoney);
        // The layout is set first because the steps after it work on its views. init runs last
        // because it uses the title bar views.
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
        mTitleTextView.setText(R.string.ct_manageMoneyTitle);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
    }
}
