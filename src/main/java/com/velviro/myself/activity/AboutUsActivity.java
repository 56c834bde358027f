/*
 * Shows a static about screen. After the layout and title bar are set up, init writes the app name
 * resource and a version line into two text views. No listeners are attached.
 */
package com.velviro.myself.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velviro.base.BaseActivity;
import com.velviro.common.util.AppInfoUtil;
import com.ygj.R;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends BaseActivity {

    private TextView appNameTextView;
    private TextView versionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_aboutus);
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        appNameTextView = (TextView) findViewById(R.id.id_tv_appName);
        versionTextView = (TextView) findViewById(R.id.id_tv_version);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_aboutus_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);
        appNameTextView.setText(R.string.app_name);
        // The label resource and the version name from AppInfoUtil are joined with a single space,
        // so the line reads as the label followed by the version.
        versionTextView.setText(getString(R.string.ct_aboutus_version_text) + " " + AppInfoUtil.getVersionName(this));
    }
}
