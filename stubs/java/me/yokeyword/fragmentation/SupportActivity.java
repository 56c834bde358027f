/*
 * Stand-in for Fragmentation (me.yokeyword.fragmentation): only what this app's screens call,
 * written from those callers. Hosts a stack of screens in one container; Back returns to the
 * previous screen and leaves the activity from the first one. The screens' Rx requests are bound
 * to the activity's lifecycle (ActivityEvent), so it sits on RxAppCompatActivity.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class SupportActivity extends RxAppCompatActivity {

    /** 在容器 containerId 中放入第一个界面 */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragmentDelegate.addOnTop(getSupportFragmentManager(), containerId, toFragment);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
