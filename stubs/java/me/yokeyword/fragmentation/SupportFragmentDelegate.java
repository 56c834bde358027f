/*
 * Stand-in for Fragmentation (me.yokeyword.fragmentation): only what this app's screens call,
 * written from those callers. Screens stack in a container: only the top one of a container is
 * shown, the others are hidden.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragmentDelegate {

    private final SupportFragment mFragment;

    SupportFragmentDelegate(SupportFragment fragment) {
        this.mFragment = fragment;
    }

    /** 在本 Fragment 所在的容器中打开 toFragment（可返回），本 Fragment 隐藏 */
    public void start(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        mFragment.getFragmentManager().beginTransaction()
                .hide(mFragment)
                .add(mFragment.getId(), toFragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** 返回上一个 */
    public void pop() {
        mFragment.getFragmentManager().popBackStack();
    }

    /** 在本 Fragment 的子容器 containerId 中放入 toFragment，盖住该容器中已有的 */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        FragmentManager fm = mFragment.getChildFragmentManager();
        fm.executePendingTransactions();
        addOnTop(fm, containerId, toFragment);
    }

    /** 用 toFragment 替换本 Fragment，放在同一容器的最上面 */
    public void replaceFragment(SupportFragment toFragment, boolean addToBackStack) {
        FragmentManager fm = mFragment.getFragmentManager();
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = hideOthers(fm, mFragment.getId(), fm.beginTransaction())
                .remove(mFragment)
                .add(mFragment.getId(), toFragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /** 在 fm 的容器 containerId 中加入 toFragment（可返回），该容器中已有的隐藏 */
    static void addOnTop(FragmentManager fm, int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        hideOthers(fm, containerId, fm.beginTransaction())
                .add(containerId, toFragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    static FragmentTransaction hideOthers(FragmentManager fm, int containerId, FragmentTransaction ft) {
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == containerId && !f.isHidden()) {
                ft.hide(f);
            }
        }
        return ft;
    }
}
