/*
 * Gives every screen a shared title bar, a reusable progress dialog and registration in
 * ActivityCollector. onCreate adds the activity to the collector, and onDestroy closes the dialog
 * and removes the activity again. The title bar views are looked up only in initTitleNavBar, so
 * the show and hide helpers need it to have run after setContentView. The bar's left and right
 * buttons send clicks to HandleLeftNavBtn and HandleRightNavBtn, which subclasses override; by
 * default left finishes the screen and right does nothing.
 */
package com.velviro.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.ygj.R;

/**
 * 界面基类：顶部导航栏（布局里 include ct_title_bar）、加载对话框，创建时加入 ActivityCollector，销毁时移出。
 * 子类在 setContentView 之后依次调用 initTitleNavBar()、findViewById()、setListener()、init()。
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    private ImageView mRightLine;
    private ImageView mLeftLine;
    protected LinearLayout mBtnNavLeft;
    protected LinearLayout mBtnNavRight;
    protected TextView mTitleTextView;
    protected TextView mBtnNavLeftTv;
    protected TextView mBtnNavRightTv;

    protected InputMethodManager mInputMethodManager;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for hideSoftKeyboard.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // addActivity skips an activity already in the stack, so a repeated call adds no
        // duplicate.
        ActivityCollector.newInStance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that a showing dialog is not left attached to a
        // destroyed window.
        dismissProgressDialog();
        ActivityCollector.newInStance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 查找控件
     */
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 界面初始化
     */
    protected abstract void init();

    /**
     * 初始化顶部导航栏
     */
    protected void initTitleNavBar() {
        // Looks the views up in the content view, so all of them come back null if this runs
        // before setContentView or the layout lacks the title bar; every show and hide helper then
        // fails on these fields.
        mTitleTextView = (TextView) findViewById(R.id.sys_title_txt);
        mBtnNavLeft = (LinearLayout) findViewById(R.id.btn_nav_left);
        mBtnNavLeftTv = (TextView) findViewById(R.id.btn_nav_left_tv);
        mBtnNavRight = (LinearLayout) findViewById(R.id.btn_nav_right);
        mBtnNavRightTv = (TextView) findViewById(R.id.btn_nav_right_tv);
        mLeftLine = (ImageView) findViewById(R.id.title_line_left);
        mRightLine = (ImageView) findViewById(R.id.title_line_right);
    }

    protected void hideRightNavaBtn() {
        // INVISIBLE keeps the button's space in the bar, while hideRightNavaBtnGone lets the
        // layout close the gap.
        mBtnNavRightTv.setVisibility(View.INVISIBLE);
    }

    protected void hideRightNavaBtnGone() {
        mBtnNavRightTv.setVisibility(View.GONE);
    }

    protected void showLeftNavaBtn(int drawableId) {
        mBtnNavLeftTv.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(drawableId);
        // Bounds are set by hand because setCompoundDrawables draws a drawable only within the
        // bounds it already has.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnNavLeftTv.setCompoundDrawables(drawable, null, null, null);
        mLeftLine.setVisibility(View.VISIBLE);
        // The listener goes on the whole LinearLayout container, not only the text, so the full
        // button area responds to taps.
        mBtnNavLeft.setOnClickListener(leftNavBtnListener);
    }

    protected void showRightNavaBtn(int drawableId) {
        mBtnNavRightTv.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnNavRightTv.setCompoundDrawables(drawable, null, null, null);
        mRightLine.setVisibility(View.VISIBLE);
        mBtnNavRight.setOnClickListener(rightNavBtnListener);
    }

    protected void showRightTxtBtn(String str) {
        mBtnNavRightTv.setVisibility(View.VISIBLE);
        mBtnNavRightTv.setText(str);
        mRightLine.setVisibility(View.VISIBLE);
        mBtnNavRight.setOnClickListener(rightNavBtnListener);
    }

    /**
     * Field initializers create these listeners when the activity object is constructed, before
     * any show method can attach them.
     */
    private View.OnClickListener leftNavBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            HandleLeftNavBtn();
        }
    };

    private View.OnClickListener rightNavBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            HandleRightNavBtn();
        }
    };

    /**
     * 子类处理左边按钮监听事件，默认关闭当前界面
     */
    protected void HandleLeftNavBtn() {
        // Going through the collector takes this activity off the stack as well as finishing it.
        ActivityCollector.newInStance().finishActivity(this);
    }

    /**
     * 子类处理右边按钮监听事件
     */
    protected void HandleRightNavBtn() {

    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            mInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 显示不可取消的加载对话框
     */
    protected void loadProgressDialog(String message) {
        // One dialog is created on first use and then reused; later calls only change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // The dialog is not shown again while it is already showing, nor on a finishing activity.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was created yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
