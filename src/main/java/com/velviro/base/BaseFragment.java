/*
 * Gives the fragments of the main pages the same title bar, click routing and progress dialog as
 * BaseActivity, but looks the bar views up inside a root view passed in and does not register with
 * ActivityCollector. initTitleNavBar(rootView) must run before any show helper, because those
 * helpers use the fields it fills. Clicks on the left and right bar containers call
 * HandleLeftNavBtn and HandleRightNavBtn, which are both empty by default, so a fragment's left
 * button does nothing unless it is overridden. The dialog is created once on first use and closed
 * in onDestroy.
 */
package com.velviro.base;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.ygj.R;

/**
 * 主界面各页 Fragment 的基类：顶部导航栏（布局里 include ct_title_bar）与加载对话框。
 * 子类在 onActivityCreated 里依次调用 initTitleNavBar(rootView)、findViewById()、setListener()、initData()。
 */
public abstract class BaseFragment extends RxFragment {

    private ImageView mRightLine;
    private ImageView mLeftLine;
    protected LinearLayout mBtnNavLeft;
    protected LinearLayout mBtnNavRight;
    protected TextView mTitleTextView;
    protected TextView mBtnNavLeftTv;
    protected TextView mBtnNavRightTv;

    private ProgressDialog progressDialog;

    @Override
    public void onDestroy() {
        // Closes the dialog before the fragment is destroyed, so the dialog does not outlive the
        // page that showed it.
        dismissProgressDialog();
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
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化顶部导航栏
     */
    protected void initTitleNavBar(View rootView) {
        // Searches only rootView, so rootView must be the inflated layout that includes the title
        // bar; any id not found leaves its field null.
        mTitleTextView = (TextView) rootView.findViewById(R.id.sys_title_txt);
        mBtnNavLeft = (LinearLayout) rootView.findViewById(R.id.btn_nav_left);
        mBtnNavLeftTv = (TextView) rootView.findViewById(R.id.btn_nav_left_tv);
        mBtnNavRight = (LinearLayout) rootView.findViewById(R.id.btn_nav_right);
        mBtnNavRightTv = (TextView) rootView.findViewById(R.id.btn_nav_right_tv);
        mLeftLine = (ImageView) rootView.findViewById(R.id.title_line_left);
        mRightLine = (ImageView) rootView.findViewById(R.id.title_line_right);
    }

    protected void showLeftNavaBtn(int drawableId) {
        mBtnNavLeftTv.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnNavLeftTv.setCompoundDrawables(drawable, null, null, null);
        mLeftLine.setVisibility(View.VISIBLE);
        mBtnNavLeft.setOnClickListener(leftNavBtnListener);
    }

    /**
     * Setting text does not remove a drawable set earlier by showLeftNavaBtn, so both would show
     * together.
     */
    protected void showLeftTxtBtn(String str) {
        mBtnNavLeftTv.setVisibility(View.VISIBLE);
        mBtnNavLeftTv.setText(str);
        mLeftLine.setVisibility(View.VISIBLE);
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
     * Created when the fragment is constructed, so they exist before any show method attaches
     * them.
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
     * 子类处理左边按钮监听事件
     */
    protected void HandleLeftNavBtn() {

    }

    /**
     * 子类处理右边按钮监听事件
     */
    protected void HandleRightNavBtn() {

    }

    /**
     * 显示不可取消的加载对话框
     */
    protected void loadProgressDialog(String message) {
        if (progressDialog == null) {
            // Built with getActivity() on first use, so the first call must happen while the
            // fragment is attached; later calls reuse the same dialog.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // Only a dialog that is already showing is skipped; the message is updated either way.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
