/*
 * Hosts two notice fragments in one container, system at index 0 and personal at index 1, and
 * switches between them by hiding and showing instead of replacing. The fragments array is created
 * in init and filled lazily by showFragment, which adds a fragment the first time its index is
 * shown. The right title image opens the selection bar of whichever fragment is on screen.
 * Switching to one fragment closes an open selection bar in the other. The left image calls
 * ActivityCollector's finishActivity.
 */
package com.velviro.message.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.base.ActivityCollector;
import com.velviro.base.BaseActivity;
import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.util.CtUtil;
import com.velviro.message.fragment.PersonNoticeFragment;
import com.velviro.message.fragment.SystemNoticeFragment;
import com.ygj.R;

public class NoticeCenterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = NoticeCenterActivity.class.getSimpleName();

    // Activity上下文
    private NoticeCenterActivity activityContext;

    // 全局控件
    @Bind(R.id.small_title_2)
    public RelativeLayout small_title_2;
    @Bind(R.id.id_left_img)
    public ImageView id_left_img;
    @Bind(R.id.id_right_img)
    public ImageView id_right_img;

    // 当前使用的用户
    public UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_notice_center_main);
        activityContext = NoticeCenterActivity.this;
        ButterKnife.bind(this);

        // 控件初始化
        findViewById();
        // 设置适配器事件响应
        setListener();
        // 初始化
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
        // 初始化数据
        mUserBean = CtUtil.getBindUserBean(activityContext);

        // The right image opens the selection bar, and the left image goes back.
        id_right_img.setImageResource(R.drawable.ct_item_list);
        id_left_img.setImageResource(R.drawable.ct_img_white_back_page_selector);

        // The array must exist before showFragment iterates it. Showing index 0 first adds the
        // system notice fragment.
        fragments = new Fragment[2];
        showFragment(0);
    }

    @Override
    @OnClick({R.id.id_left_img, R.id.id_right_img})
    public void onClick(View view) {
        // A click that isFastDoubleClick reports as too quick is dropped, so a rapid second tap
        // does nothing.
        if (CtUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.id_left_img:
                ActivityCollector.newInStance().finishActivity();
                break;
            case R.id.id_right_img: // 打开当前通知页的选择栏
                // Both flags are checked so that only the fragment currently on screen gets its
                // bar opened. If neither fragment qualifies, the click does nothing.
                if (fragments[0] != null && !fragments[0].isHidden() && fragments[0].isVisible()) { // 系统通知
                    SystemNoticeFragment fragment = (SystemNoticeFragment) fragments[0];
                    fragment.showSelectedBar(true);
                } else if (fragments[1] != null && !fragments[1].isHidden() && fragments[1].isVisible()) { // 个人通知
                    PersonNoticeFragment fragment = (PersonNoticeFragment) fragments[1];
                    fragment.showSelectedBar(true);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*=================*=================Fragment 切换 和 监听 *=================*=================*/
    // fragment集合
    private Fragment[] fragments;

    /**
     * 切换Fragment
     *
     * @param index 要显示的Fragment下标
     */
    private void showFragment(int index) {
        // Every existing fragment is hidden first, and the target is then added or shown in the
        // same transaction, so at most one is visible after the commit.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 隐藏所有Fragment
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
        switch (index) {
            case 0:
                // The first time, the fragment is added with a tag. Afterwards, the personal
                // fragment's open selection bar is closed before the system fragment is shown
                // again.
                if (fragments[0] == null) {
                    SystemNoticeFragment systemFragment = new SystemNoticeFragment();
                    fragments[0] = systemFragment;
                    ft.add(R.id.id_content, systemFragment, "SystemFragmentTag");
                } else {
                    PersonNoticeFragment personFragment = (PersonNoticeFragment) fragments[1];
                    if (personFragment.isOpenSelected) {
                        personFragment.showSelectedBar(false);
                    }
                    ft.show(fragments[0]);
                }
                break;
            case 1:
                if (fragments[1] == null) {
                    PersonNoticeFragment personFragment = new PersonNoticeFragment();
                    fragments[1] = personFragment;
                    ft.add(R.id.id_content, personFragment, "PersonFragmentTag");
                } else {
                    ft.show(fragments[1]);
                }
                // After the personal fragment is shown, the system fragment's selection bar is
                // closed if it is open, so no hidden bar stays open.
                SystemNoticeFragment systemFragment = (SystemNoticeFragment) fragments[0];
                if (systemFragment.isOpenSelected) {
                    systemFragment.showSelectedBar(false);
                }
                break;
        }
        // Unlike commit, this does not fail when the activity's state has already been saved;
        // instead the transaction may be lost on restore.
        ft.commitAllowingStateLoss();
    }
}
