/*
 * Settings screen with one contact row. onCreate inflates the layout, finds the row, makes the
 * activity its click listener, then sets the title and back button. A tap on the row opens
 * CtEmContactActivity.
 */
package com.velviro.myself.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velviro.base.BaseActivity;
import com.velviro.common.util.CtUtil;
import com.ygj.R;

/**
 * 消息设置：通讯录入口
 */
public class CtEmSettingActivity extends BaseActivity implements View.OnClickListener {

    private View contactRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_emsetting);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        contactRow = findViewById(R.id.id_rl_contact);
    }

    @Override
    protected void setListener() {
        // The activity itself handles the click, so onClick compares view ids to tell which view
        // was tapped.
        contactRow.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_setting_em_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
    }

    @Override
    public void onClick(View v) {
        // Taps that CtUtil.isFastDoubleClick reports as too quick are dropped before a second
        // contact screen can be started.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.id_rl_contact) {
            startActivity(new Intent(this, CtEmContactActivity.class));
        }
    }
}
